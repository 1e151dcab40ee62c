package com.norvarel.qkbase.web.view.wrap;

/**
 * A WebResourceInterceptor that looks at the page's requests by URL.
 */
public interface RequestInterceptor extends WebResourceInterceptor {
}
