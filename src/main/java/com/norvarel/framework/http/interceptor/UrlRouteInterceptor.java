package com.norvarel.framework.http.interceptor;

import okhttp3.HttpUrl;

/**
 * Url rewriting by a table delivered with the remote config. This app ships no such table, so
 * no url has a replacement.
 */
public class UrlRouteInterceptor {

    private static final UrlRouteInterceptor INSTANCE = new UrlRouteInterceptor();

    public static UrlRouteInterceptor getInstance() {
        return INSTANCE;
    }

    /**
     * Routed url, or null when there is no route for it.
     */
    public String getReplaceUrl(HttpUrl url) {
        return null;
    }
}
