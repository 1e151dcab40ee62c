package com.norvarel.cydarex.http;

/**
 * Receives the raw response body before it is parsed.
 */
public interface BodyResponseListener {

    void onResponse(String body);
}
