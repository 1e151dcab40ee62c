/*
 * HttpResponse built only from a status code and a message, which lets a failure be passed on
 * without a real network response.
 */
package com.norvarel.cydarex.utils.http;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.NapiResponse;

import java.util.List;

/**
 * 错误的resp
 */
public class ErrorResponse implements HttpResponse {
    private int code;
    private String message;

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    /**
     * There are no headers, body length or underlying NapiResponse. getHeaders and getResponse
     * return null, so callers must check before use.
     */
    @Override
    public List<NameValueUtils.NameValuePair> getHeaders() {
        return null;
    }

    @Override
    public long getContentLength() {
        return 0;
    }

    @Override
    public void close() {

    }

    @Override
    public NapiResponse getResponse() {
        return null;
    }
}
