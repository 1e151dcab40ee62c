package com.norvarel.framework.x5.base;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

/**
 * Page events of an X5 web view; every method does nothing by default.
 */
public abstract class WebViewCallback {

    public void onPageStarted(PageState state) {
    }

    public void onPageFinished() {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onProgressChanged(WebView view, int progress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
    }
}
