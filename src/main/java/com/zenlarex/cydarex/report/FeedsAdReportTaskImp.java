/*
 * Implements the ad report service by moving each call onto ThreadPool.executor and forwarding it
 * to private helpers, so both public methods return before any reporting work runs.
 */
package com.zenlarex.cydarex.report;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.cydarex.ad.feeds.AdFeedResult;
import com.norvarel.cydarex.ad.report.AdReportModel;
import com.norvarel.cydarex.ad.report.AdReportService;

@QkServiceDeclare(api = AdReportService.class)
public class FeedsAdReportTaskImp implements AdReportService {

    private void reportFeed(int what, AdReportModel adReportModel) {
    }

    private static void reportFeedWithListener(int what, AdReportModel adReportModel, AdFeedResult adFeedResult) {
    }

    /**
     * Funnels result reports into reportFeedWithListener with the what value fixed at 3.
     */
    private static void reportFeedAsync(AdReportModel adReportModel, AdFeedResult adFeedResult) {
        reportFeedWithListener(3, adReportModel, adFeedResult);
    }

    @Override
    public void reportEvent(int what, AdReportModel adReportModel) {
        // The lambda captures the caller's model object, which is read later on an executor
        // thread.
        ThreadPool.executor.execute(() -> {
            reportFeed(what, adReportModel);
        });
    }

    @Override
    public void reportResult(AdReportModel adReportModel, AdFeedResult adFeedResult) {
        // Same hand-off as reportEvent; the model and the feed result are both passed on as is.
        ThreadPool.executor.execute(() -> {
            reportFeedAsync(adReportModel, adFeedResult);
        });
    }
}
