package com.norvarel.qkbase.web.view.wrap;

import android.webkit.WebView;

/**
 * Scroll and load events of a content web view.
 */
public interface OnWebScrollChangedListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onProgressChanged(WebView view, int progress);

    void onReceivedError(String url);
}
