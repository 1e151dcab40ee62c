package com.norvarel.framework.http.interceptor;

/**
 * Url rewriting by a table delivered with the remote config. This app ships no such table, so
 * urls stay as they are.
 */
public class DomainAbInterceptor {

    /**
     * Url for the current A/B domain environment; the same url when no environment is set.
     */
    public String rewriteUrl(String url, boolean isRequest) {
        return url;
    }
}
