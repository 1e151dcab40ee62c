/*
 * Adapts a WebView to the SDK's ICh4omeLike interface, so loadJs requests from the SDK become
 * WebView.loadUrl calls on the wrapped view.
 */
package com.norvarel.cydarex.ad.adservice;

import android.webkit.WebView;

import com.iclicash.advlib.__remote__.framework.Ch4omeFw.ICh4omeLike;

final class WebViewJsBridge implements ICh4omeLike {
    private final WebView webView;

    private WebViewJsBridge(WebView webView) {
        this.webView = webView;
    }

    public static ICh4omeLike wrap(WebView webView) {
        return new WebViewJsBridge(webView);
    }

    @Override
    public void loadJs(String url) {
        this.webView.loadUrl(url);
    }
}
