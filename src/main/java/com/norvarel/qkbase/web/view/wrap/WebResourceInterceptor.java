package com.norvarel.qkbase.web.view.wrap;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Answers a web view's resource request itself; null lets the request through.
 */
public interface WebResourceInterceptor {
    WebResourceResponse intercept(WebView view, String url, String method);
}
