package com.norvarel.framework.x5.base;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * An X5 WebViewClient that hands every callback on to a base client, if one is set.
 */
public class WebViewClientWrapper extends WebViewClient {
    private WebViewClient base;

    public void setBase(WebViewClient base) {
        this.base = base;
    }

    public WebViewClient getBase() {
        return base;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return base != null ? base.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (base != null) {
            base.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (base != null) {
            base.onPageFinished(view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (base != null) {
            base.onLoadResource(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (base != null) {
            base.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        if (base != null) {
            base.onReceivedHttpError(view, request, response);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return base != null ? base.shouldInterceptRequest(view, url) : super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return base != null ? base.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
    }
}
