package com.norvarel.qu.open.web.x5;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 web view client of a QApp web view: parses each started page's URL into BaseUrlParams.
 */
public abstract class BaseWebViewClientWrapper extends WebViewClient {
    protected final BaseWebViewManager manager;

    public BaseWebViewClientWrapper(BaseWebViewManager manager) {
        this.manager = manager;
    }

    protected abstract BaseUrlParams parseRequestParams(String url);

    protected abstract BaseUrlParams getRequestParams();

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        parseRequestParams(url);
        super.onPageStarted(view, url, favicon);
    }
}
