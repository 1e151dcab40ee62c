package com.norvarel.framework.web.bridge.basic.jspackage;

import android.webkit.WebView;

/**
 * Anything that owns a web view a bridge attaches to.
 */
public interface WebViewHost {
    WebView getWebView();
}
