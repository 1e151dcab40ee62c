/*
 * An ad report that can check its own validity and produce request name-value pairs for a user id.
 */
package com.zenlarex.cydarex.content.report;

import com.norvarel.framework.core.utils.NameValueUtils;

import java.util.List;

public interface AdReportable {
    List<NameValueUtils.NameValuePair> toNameValuePairs(String userId);

    boolean isValid();
}
