package com.norvarel.framework.x5.base;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's X5 web view: settings from its manager and a page event listener for its clients.
 * Subclasses install their clients.
 */
public class BaseWebView extends WebView {
    protected final WebManager webManager;
    private WebViewCallback pageEventListener;

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webManager = new WebManager(this);
        webManager.initSettings();
    }

    public WebViewCallback getPageEventListener() {
        return pageEventListener;
    }

    public void setPageEventListener(WebViewCallback listener) {
        this.pageEventListener = listener;
    }

    public void evaluateJs(String script) {
        evaluateJavascript(script, null);
    }

    /** Current vertical scroll position in view pixels, matching getWebScrollRange. */
    public int getWebScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getWebScrollRange() {
        return computeVerticalScrollRange();
    }
}
