package com.norvarel.qkbase.web.view.wrap;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * A WebResourceInterceptor written as shouldIntercept.
 */
public interface ResourceInterceptor extends WebResourceInterceptor {

    WebResourceResponse shouldIntercept(WebView view, String url, String method);

    @Override
    default WebResourceResponse intercept(WebView view, String url, String method) {
        return shouldIntercept(view, url, method);
    }
}
