/*
 * Forwards progress and title changes to an optional WebViewCallback before the wrapper's own
 * handling; with no listener set it only calls the superclass.
 */
package com.norvarel.framework.x5.bridge.base.jspackage;

import android.support.annotation.Keep;

import com.norvarel.framework.x5.base.WebChromeClientWrapper;
import com.norvarel.framework.x5.base.WebViewCallback;
import com.tencent.smtt.sdk.WebView;

@Keep
public class IPEWebChromeClientWrapper extends WebChromeClientWrapper {
    /**
     * Null until setPageEventListener is called; each event reads it fresh, so it can be replaced
     * or cleared at any time.
     */
    private WebViewCallback pageEventListener;

    public void setPageEventListener(WebViewCallback pageEventListener) {
        this.pageEventListener = pageEventListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (pageEventListener != null) {
            pageEventListener.onProgressChanged(view, newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (pageEventListener != null) {
            pageEventListener.onReceivedTitle(view, title);
        }
        super.onReceivedTitle(view, title);
    }

}
