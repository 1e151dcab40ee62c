package com.norvarel.framework.http.interceptor;

import okhttp3.HttpUrl;

/**
 * Url rewriting by a table delivered with the remote config. This app ships no such table, so
 * no url has a replacement.
 */
public class UrlMappingInterceptor {

    private static final UrlMappingInterceptor INSTANCE = new UrlMappingInterceptor();

    public static UrlMappingInterceptor getInstance() {
        return INSTANCE;
    }

    /**
     * Mapped url for a web page, or null when there is none.
     */
    public String map(HttpUrl url) {
        return null;
    }
}
