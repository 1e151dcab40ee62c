/*
 * Defines a logging request sent to a fixed address rather than the configured API host; getObj
 * parses the body with JSONUtils and returns the resulting LogResponseModel.
 */
package com.norvarel.cydarex.content.response;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.old.ApiRequest;
import com.norvarel.cydarex.content.model.LogResponseModel;

/**
 * 日志http接口
 */
public class LogResponse implements ApiRequest {
    @Override
    public Object getObj(String response) {
        return parseBody(response);
    }

    public LogResponseModel parseBody(final String response) {
        return JSONUtils.fromJson(response, LogResponseModel.class);
    }

    @Override
    public String getUrl() {
        return "http://log.tracker.example/a.gif";
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }
}
