package com.norvarel.cydarex.report;

import com.norvarel.framework.core.utils.NameValueUtils;

import java.util.List;

/**
 * Something that can be sent as a report request.
 */
public interface ReportParamsSource {

    boolean isValid();

    List<NameValueUtils.NameValuePair> toParams(String userId);
}
