/*
 * Forwards progress and title updates to an optional PageEventListener, then passes each one to
 * WebChromeClientWrapper's own handling. With no listener set, only the superclass behavior runs.
 */
package com.norvarel.framework.web.bridge.basic.jspackage;

import android.support.annotation.Keep;
import android.webkit.WebView;

import com.norvarel.framework.web.base.PageEventListener;
import com.norvarel.framework.web.bridge.basic.WebChromeClientWrapper;

@Keep
public class IPEWebChromeClientWrapper extends WebChromeClientWrapper {

    /**
     * May be null, in which case both overrides just delegate to the superclass.
     */
    private PageEventListener pageEventListener;

    public void setPageEventListener(PageEventListener pageEventListener) {
        this.pageEventListener = pageEventListener;
    }

    @Override
    public void onProgressChanged(WebView webView, int status) {

        if (pageEventListener != null) {
            pageEventListener.onProgressChanged(webView, status);
        }

        super.onProgressChanged(webView, status);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {

        if (pageEventListener != null) {
            pageEventListener.onReceivedTitle(webView, title);
        }

        super.onReceivedTitle(webView, title);
    }
}
