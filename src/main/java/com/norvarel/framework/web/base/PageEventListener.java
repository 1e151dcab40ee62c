package com.norvarel.framework.web.base;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Page events of a web view. Every method does nothing by default.
 */
public abstract class PageEventListener {

    public void onPageStarted(UrlParams params) {
    }

    public void onPageFinished() {
    }

    public void onProgressChanged(WebView webView, int progress) {
    }

    public void onReceivedTitle(WebView webView, String title) {
    }

    public void onLoadResource(WebView webView, String url) {
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
    }
}
