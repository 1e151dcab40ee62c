/*
 * Adapts WebViewClientWrapper so that page start, finish, resource load and error events reach an
 * optional PageEventListener before the superclass handles them. Subclasses supply parseParams,
 * which turns the starting URL into PageParams for the listener. The listener is always notified
 * first and the superclass second, and without a listener only the superclass runs.
 */
package com.norvarel.framework.web.bridge.basic.jspackage;

import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.norvarel.framework.web.base.PageEventListener;
import com.norvarel.framework.web.base.PageParams;
import com.norvarel.framework.web.bridge.basic.WebViewClientWrapper;

@Keep
public abstract class IPEWebViewClientWrapper extends WebViewClientWrapper {

    /**
     * Null means no event is forwarded and parseParams is never invoked.
     */
    private PageEventListener pageEventListener;

    /**
     * 设置页面事件监听句柄
     */
    public void setPageEventListener(PageEventListener pageEventListener) {
        this.pageEventListener = pageEventListener;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

        if (pageEventListener != null) {
            // parseParams runs only when a listener is set, so its cost is skipped otherwise.
            pageEventListener.onPageStarted(parseParams(webView, url));
        }

        super.onPageStarted(webView, url, bitmap);
    }

    /**
     * 解析参数
     */
    protected abstract PageParams parseParams(WebView webView, String url);

    @Override
    public void onPageFinished(WebView webView, String url) {

        if (pageEventListener != null) {
            // The listener gets no WebView or URL for this event, only the signal that the page
            // finished.
            pageEventListener.onPageFinished();
        }

        super.onPageFinished(webView, url);
    }

    @Override
    public void onLoadResource(WebView webView, String url) {

        if (pageEventListener != null) {
            pageEventListener.onLoadResource(webView, url);
        }

        super.onLoadResource(webView, url);
    }

    /**
     * This legacy error form carries an error code and failing URL; it is forwarded unchanged.
     */
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

        if (pageEventListener != null) {
            pageEventListener.onReceivedError(webView, errorCode, description, failingUrl);
        }

        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    /**
     * Annotated as requiring API 23, the level at which the platform reports HTTP errors such as
     * 404 responses through this callback.
     */
    @Override
    @RequiresApi(api = 23)
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse errorResponse) {

        if (pageEventListener != null) {
            pageEventListener.onReceivedHttpError(webView, webResourceRequest, errorResponse);
        }

        super.onReceivedHttpError(webView, webResourceRequest, errorResponse);
    }
}
