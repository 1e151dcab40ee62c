package com.norvarel.qu.open.web.x5;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Holds a QApp X5 web view and sets up its WebSettings.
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
        WebSettings settings = webView == null ? null : webView.getSettings();
        if (settings == null) {
            return null;
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        return settings;
    }
}
