package com.norvarel.framework.x5.base;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * An X5 WebChromeClient that hands every callback on to a base client, if one is set.
 */
public class WebChromeClientWrapper extends WebChromeClient {
    private WebChromeClient base;

    public void setBase(WebChromeClient base) {
        this.base = base;
    }

    public WebChromeClient getBase() {
        return base;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (base != null) {
            base.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (base != null) {
            base.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return base != null ? base.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return base != null ? base.onJsConfirm(view, url, message, result) : super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return base != null ? base.onJsPrompt(view, url, message, defaultValue, result)
                : super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (base != null) {
            base.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (base != null) {
            base.onHideCustomView();
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return base != null ? base.getVideoLoadingProgressView() : super.getVideoLoadingProgressView();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return base != null ? base.onShowFileChooser(webView, filePathCallback, params)
                : super.onShowFileChooser(webView, filePathCallback, params);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        if (base != null) {
            base.openFileChooser(callback, acceptType, capture);
        } else {
            super.openFileChooser(callback, acceptType, capture);
        }
    }
}
