package com.norvarel.qu.open.web.base;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Holds a QApp web view and sets up its WebSettings.
 */
public class BaseWebViewManager {
    protected WebView webView;

    public void attach(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    public Context getContext() {
        return webView == null ? null : webView.getContext();
    }

    public WebSettings initWebSetting() {
        if (webView == null) {
            return null;
        }
        WebSettings settings = webView.getSettings();
        if (settings == null) {
            return null;
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        return settings;
    }
}
