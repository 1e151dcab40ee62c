package com.norvarel.framework.http.interceptor;

/**
 * Url rewriting by a table delivered with the remote config. This app ships no such table, so
 * urls stay as they are.
 */
public class CdnRetryInterceptor {

    /**
     * Url to load; with cdn true (after a load error) the CDN fallback, and the same url when there is none.
     */
    public String rewrite(String url, boolean cdn) {
        return url;
    }
}
