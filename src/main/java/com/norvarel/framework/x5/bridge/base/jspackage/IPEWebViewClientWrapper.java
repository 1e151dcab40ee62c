/*
 * Relays page start, page finish, resource loads, and both network and HTTP errors to an optional
 * WebViewCallback, notifying the listener before the superclass each time. Page start hands the
 * listener a PageState that the subclass builds from the URL in parseParams, so each concrete
 * subclass decides which parameters a page address carries.
 */
package com.norvarel.framework.x5.bridge.base.jspackage;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;

import com.norvarel.framework.x5.base.PageState;
import com.norvarel.framework.x5.base.WebViewCallback;
import com.norvarel.framework.x5.base.WebViewClientWrapper;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

@Keep
public abstract class IPEWebViewClientWrapper extends WebViewClientWrapper {
    private WebViewCallback pageEventListener;

    public void setPageEventListener(WebViewCallback pageEventListener) {
        this.pageEventListener = pageEventListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (pageEventListener != null) {
            // parseParams runs only when a listener is set, and the favicon is not passed on.
            pageEventListener.onPageStarted(parseParams(view, url));
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (pageEventListener != null) {
            // The listener is told only that loading finished; the view and URL stay with the
            // superclass.
            pageEventListener.onPageFinished();
        }
        super.onPageFinished(view, url);

    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (pageEventListener != null) {
            pageEventListener.onLoadResource(view, url);
        }
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (pageEventListener != null) {
            pageEventListener.onReceivedError(view, errorCode, description, failingUrl);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (pageEventListener != null) {
            pageEventListener.onReceivedHttpError(view, request, errorResponse);
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    //从页面地址解析提取参数
    protected abstract PageState parseParams(WebView view, String url);
}
