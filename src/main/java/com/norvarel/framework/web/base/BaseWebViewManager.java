package com.norvarel.framework.web.base;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

/**
 * Holds a web view and sets up its WebSettings.
 */
public class BaseWebViewManager {
    protected WebView webView;
    private boolean enabled = true;

    public void attach(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    public Context getContext() {
        return webView == null ? null : webView.getContext();
    }

    /** A disabled manager leaves the web view's settings as they are. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public WebSettings initSettings() {
        return initWebSettings();
    }

    public WebSettings initWebSettings() {
        if (webView == null) {
            return null;
        }
        WebSettings settings = webView.getSettings();
        if (settings == null || !enabled) {
            return settings;
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        File cacheDir = webView.getContext().getCacheDir();
        if (cacheDir != null) {
            settings.setDatabasePath(cacheDir.getAbsolutePath() + File.separator + "cydarex");
        }
        settings.setMediaPlaybackRequiresUserGesture(isMediaGestureRequired());
        return settings;
    }

    /** A user gesture is needed to start media unless a subclass allows autoplay. */
    public boolean isMediaGestureRequired() {
        return requiresUserGestureForMedia() && isMediaAutoPlayDisabled();
    }

    public boolean requiresUserGestureForMedia() {
        return true;
    }

    public boolean isMediaAutoPlayDisabled() {
        return true;
    }
}
