package com.norvarel.framework.http.napi;

/**
 * Sees every napi request before it is sent and may change it (e.g. its url).
 */
public interface HttpRequestInterceptor {
    HttpRequest intercept(HttpRequest request);
}
