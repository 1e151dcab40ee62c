package com.norvarel.framework.x5.base;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Holds an X5 web view and sets up its WebSettings.
 */
public class WebManager {
    private final WebView webView;

    public WebManager(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    public Context getContext() {
        return webView.getContext();
    }

    public WebSettings initSettings() {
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
        settings.setSavePassword(false);
        return settings;
    }
}
