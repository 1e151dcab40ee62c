package com.norvarel.framework.x5.base;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 web view client: asks the URL rewriter how to load each URL and reports page starts and
 * finishes to the view's page event listener.
 */
public abstract class WebViewClientBase extends WebViewClient {
    protected final WebManager manager;

    public WebViewClientBase(WebManager manager) {
        this.manager = manager;
    }

    protected abstract PageState parseUrlParams(String url);

    protected AbsUrlRewriter getUrlRewriter() {
        return null;
    }

    private static WebViewCallback listenerOf(WebView view) {
        return view instanceof BaseWebView ? ((BaseWebView) view).getPageEventListener() : null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AbsUrlRewriter rewriter = getUrlRewriter();
        if (rewriter != null) {
            AbsUrlRewriter.LoadingStatus status = rewriter.getLoadingStatus(url);
            if (status == AbsUrlRewriter.LoadingStatus.Open) {
                return true;
            }
            if (status == AbsUrlRewriter.LoadingStatus.Self) {
                view.loadUrl(url);
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebViewCallback listener = listenerOf(view);
        if (listener != null) {
            listener.onPageStarted(parseUrlParams(url));
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebViewCallback listener = listenerOf(view);
        if (listener != null) {
            listener.onPageFinished();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        WebViewCallback listener = listenerOf(view);
        if (listener != null) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
