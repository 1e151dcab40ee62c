package com.norvarel.qkbase.web.view.wrap;

/**
 * A WebResourceInterceptor for navigation requests; its third argument is the current page URL.
 */
public interface WebRequestInterceptor extends WebResourceInterceptor {
}
