package com.norvarel.qkbase.web.view.wrap;

/**
 * A WebResourceInterceptor under the name the article preloader implements.
 */
public interface ResourceInterceptor extends WebResourceInterceptor {
}
