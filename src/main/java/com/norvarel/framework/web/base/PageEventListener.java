package com.norvarel.framework.web.base;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Page events of a web view. Every method does nothing by default; a page start is also
 * reported as onLoadUrl and a page finish as onLoadFinished.
 */
public abstract class PageEventListener {

    public void onPageStarted(PageParams params) {
        onLoadUrl(params);
    }

    public void onPageFinished() {
        onLoadFinished();
    }

    public void onLoadUrl(UrlParams params) {
    }

    public void onLoadFinished() {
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
