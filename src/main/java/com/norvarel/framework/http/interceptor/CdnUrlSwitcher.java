package com.norvarel.framework.http.interceptor;

/**
 * Url rewriting by a table delivered with the remote config. This app ships no such table, so
 * urls stay as they are.
 */
public class CdnUrlSwitcher {

    /**
     * Url to load; with isError true an alternative address, and the same url when there is none.
     */
    public String switchUrl(String url, boolean isError) {
        return url;
    }
}
