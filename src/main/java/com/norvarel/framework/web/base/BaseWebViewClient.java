package com.norvarel.framework.web.base;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of the framework's web views: asks the URL rewriter how to load each URL and
 * reports page events to the view's PageEventListener.
 */
public class BaseWebViewClient extends WebViewClient {
    protected final BaseWebViewManager manager;

    public BaseWebViewClient(BaseWebViewManager manager) {
        this.manager = manager;
    }

    protected BaseUrlRewriter getUrlRewriter() {
        return null;
    }

    /** Parses the page URL for the page-start event. */
    public UrlParams parseRequestParams(String url) {
        return new UrlParams(url);
    }

    protected PageEventListener getPageEventListener(WebView view) {
        return view instanceof PageEventSource ? ((PageEventSource) view).getPageEventListener() : null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        BaseUrlRewriter rewriter = getUrlRewriter();
        if (rewriter != null) {
            IUrlReWriter.LoadingStatus status = rewriter.getLoadingStatus(url);
            if (status == IUrlReWriter.LoadingStatus.Open) {
                return true;
            }
            if (status == IUrlReWriter.LoadingStatus.Self) {
                view.loadUrl(url);
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        PageEventListener listener = getPageEventListener(view);
        if (listener != null) {
            listener.onPageStarted(parseRequestParams(url));
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        PageEventListener listener = getPageEventListener(view);
        if (listener != null) {
            listener.onPageFinished();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        PageEventListener listener = getPageEventListener(view);
        if (listener != null) {
            listener.onLoadResource(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        PageEventListener listener = getPageEventListener(view);
        if (listener != null) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        PageEventListener listener = getPageEventListener(view);
        if (listener != null) {
            listener.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }
}
