/*
 * Service contract for ad reporting: an event id with its model, or a model with an AdFeedResult.
 */
package com.norvarel.cydarex.ad.report;

import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.cydarex.ad.feeds.AdFeedResult;

@QKServiceInterfaceDeclare
public interface AdReportService {

  void reportEvent(int eventId, AdReportModel model);

  void reportResult(AdReportModel model, AdFeedResult result);
}
