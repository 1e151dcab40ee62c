/*
 * Holds one POST's URL, body bytes, headers and callback so the same request can be sent again
 * through execute, as RetryScheduler does for a failed scene request.
 */
package com.sylelix.yodasdk.network;

import com.sylelix.yodasdk.utils.HttpUtil;

import java.util.Map;

public class HttpRequest2 {

    private String url;
    private byte[] body;
    private Map<String, String> headers;
    private HttpUtil.Callback callback;

    public HttpRequest2(String url, byte[] buff, Map<String, String> headers, HttpUtil.Callback callback) {
        this.url = url;
        this.body = buff;
        this.headers = headers;
        this.callback = callback;
    }

    public void execute() {
        HttpUtil.post(url, body, headers, callback);
    }

}
