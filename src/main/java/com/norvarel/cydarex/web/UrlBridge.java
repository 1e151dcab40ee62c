package com.norvarel.cydarex.web;

/**
 * Handles a URL a page navigates to; true when the URL was taken.
 */
public interface UrlBridge {
    boolean excuseUrl(String url);
}
