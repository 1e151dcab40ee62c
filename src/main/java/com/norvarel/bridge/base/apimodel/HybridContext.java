package com.norvarel.bridge.base.apimodel;

import android.content.Context;
import android.view.View;

/**
 * The page a bridge call comes from: its web view and that view's context.
 */
public class HybridContext {
    private final View webView;

    public HybridContext(View webView) {
        this.webView = webView;
    }

    public View getWebView() {
        return webView;
    }

    public Context getContext() {
        return webView == null ? null : webView.getContext();
    }
}
