package com.norvarel.cydarex.http;

/**
 * Result of a request: success flag, server (or HTTP) code, raw body and the parsed object.
 */
public interface ResponseListener {

    void onResponse(boolean success, int code, String body, Object result);
}
