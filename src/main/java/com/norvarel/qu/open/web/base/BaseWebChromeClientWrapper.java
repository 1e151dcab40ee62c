package com.norvarel.qu.open.web.base;

import android.webkit.WebChromeClient;

/**
 * Chrome client of a QApp web view, bound to its manager.
 */
public class BaseWebChromeClientWrapper extends WebChromeClient {
    protected final BaseWebViewManager manager;

    public BaseWebChromeClientWrapper(BaseWebViewManager manager) {
        this.manager = manager;
    }
}
