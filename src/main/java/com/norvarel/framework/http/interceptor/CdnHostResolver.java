package com.norvarel.framework.http.interceptor;

import okhttp3.HttpUrl;

/**
 * Url rewriting by a table delivered with the remote config. This app ships no such table, so
 * no url has a replacement.
 */
public class CdnHostResolver {

    private static final CdnHostResolver INSTANCE = new CdnHostResolver();

    public static CdnHostResolver getInstance() {
        return INSTANCE;
    }

    /**
     * Url on a CDN host for a web page, or null when there is none.
     */
    public String resolve(HttpUrl url) {
        return null;
    }
}
