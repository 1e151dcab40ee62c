package com.norvarel.cydarex.report;

import com.norvarel.framework.core.utils.NameValueUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Something that can be sent as a report request. Implementations name the params method
 * toNameValues or buildParams; toParams passes the call on to whichever is overridden.
 */
public interface ReportParamsSource {

    boolean isValid();

    default List<NameValueUtils.NameValuePair> toParams(String userId) {
        return toNameValues(userId);
    }

    default List<NameValueUtils.NameValuePair> toNameValues(String userId) {
        return buildParams(userId);
    }

    default List<NameValueUtils.NameValuePair> buildParams(String userId) {
        return new ArrayList<>();
    }
}
