package com.norvarel.qu.open.web.base;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of a QApp web view: parses each started page's URL into BaseUrlParams.
 */
public abstract class BaseWebViewClientWrapper extends WebViewClient {
    protected final BaseWebViewManager manager;

    public BaseWebViewClientWrapper(BaseWebViewManager manager) {
        this.manager = manager;
    }

    public abstract BaseUrlParams parseRequestParams(String url);

    protected abstract BaseUrlParams getRequestParams();

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        parseRequestParams(url);
        super.onPageStarted(view, url, favicon);
    }
}
