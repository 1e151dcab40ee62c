package com.norvarel.framework.http.model;

/**
 * A received response as reported to the HttpSdk request config.
 */
public class JFHttpResponse {
    public final String url;
    public final int code;
    public final long costMillis;

    public JFHttpResponse(String url, int code, long costMillis) {
        this.url = url;
        this.code = code;
        this.costMillis = costMillis;
    }
}
