package com.norvarel.qu.open.web.x5;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * X5 chrome client of a QApp web view, bound to its manager.
 */
public class BaseWebChromeClientWrapper extends WebChromeClient {
    protected final BaseWebViewManager manager;

    public BaseWebChromeClientWrapper(BaseWebViewManager manager) {
        this.manager = manager;
    }
}
