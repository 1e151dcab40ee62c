/*
 * Scrollable X5 web view built on BaseWebView, whose constructor installs its own chrome and web
 * clients and requests standard full-screen video. WrapViewClient supplies parsed URL params and
 * the URL rewriter to the base client. It tries the resource interceptors before the web cache,
 * and after each page finishes runs the script injectors selected by the outer flags. With a
 * ScrollGestureHelper attached, touches go through it; without one, a touch move marks a pending
 * scroll that onScrollChanged reports once as a delta to the page event listener.
 */
package com.norvarel.qkbase.web.view.x5.wrap;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.x5.base.AbsUrlRewriter;
import com.norvarel.framework.x5.base.BaseWebView;
import com.norvarel.framework.x5.base.ChromeClientBase;
import com.norvarel.framework.x5.base.PageState;
import com.norvarel.framework.x5.base.WebViewClientBase;
import com.norvarel.open.webcache.WebCacheManager;
import com.norvarel.open.webcache.WebCacheResponses;
import com.norvarel.open.webcache.report.WebCacheReporter;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.web.view.PerfScriptInjector;
import com.norvarel.qkbase.web.view.StaticScriptInjector;
import com.norvarel.qkbase.web.view.TimedScriptInjector;
import com.norvarel.qkbase.web.view.x5.PageUrlParams;
import com.norvarel.cydarex.widgets.scrollerview.NestedScrollController;
import com.norvarel.cydarex.widgets.scrollerview.ScrollableWebContent;
import com.norvarel.cydarex.widgets.scrollerview.helper.ScrollGestureHelper;
import com.norvarel.cydarex.widgets.scrollerview.listener.OnScrollBarShowListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class X5WrapScrollWebView extends BaseWebView implements ScrollableWebContent {
    public interface ResourceInterceptor {
        @Nullable
        WebResourceResponse intercept(WebView webView, String url, String method);
    }

    /**
     * Set by a touch move while no gesture helper is attached, and cleared after onScrollChanged
     * reports one delta.
     */
    private boolean scrollPending = false;
    private ScrollGestureHelper scrollBarHelper;
    /**
     * Consulted in list order by WrapViewClient.interceptResponse on every resource request; an
     * empty list skips interception.
     */
    private List<ResourceInterceptor> interceptors = new ArrayList<>();
    private boolean supportShowCustomView = true;
    private boolean needInjectPerformanceJS;
    private boolean needInjectGameJS;
    private boolean needInjectLoanJS;
    private boolean detailMode = false;
    private OnScrollBarShowListener scrollBarListener;
    private AbsUrlRewriter urlRewriter;

    public X5WrapScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs in the constructor body, after field initializers, so interceptors and
        // supportShowCustomView already hold their values when the clients are built.
        initWebClients();
    }

    private void initWebClients() {
        // Clients come from this class's own getters, so the installed chrome client honours
        // supportShowCustomView and the web client is a WrapViewClient.
        setWebChromeClient(getWebChromeClient());
        setWebViewClient(getWebViewClient());
        configureVideoParams();
    }

    private void configureVideoParams() {
        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", true);
        // Nothing is configured when getX5WebViewExtension returns null.
        IX5WebViewExtension x5WebViewExtension = getX5WebViewExtension();
        if (x5WebViewExtension != null) {
            x5WebViewExtension.invokeMiscMethod("setVideoParams", data);
        }
    }

    public void setNeedInjectPerformanceJS(boolean needInjectPerformanceJS) {
        this.needInjectPerformanceJS = needInjectPerformanceJS;
    }

    public void setNeedInjectGameJS(boolean injectGameJS) {
        this.needInjectGameJS = injectGameJS;
    }

    public void setNeedInjectLoanJS(boolean needInjectLoanJS) {
        this.needInjectLoanJS = needInjectLoanJS;
    }

    public void setSupportShowCustomView(boolean supportShowCustomView) {
        this.supportShowCustomView = supportShowCustomView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // After a touch move, report the scroll delta once
        if (scrollPending && getPageEventListener() != null) {
            getPageEventListener().onScrollChanged(l - oldl, t - oldt, 0, 0);
            scrollPending = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollBarHelper != null) {
            // The superclass sees the event only if the helper returns true, since && stops at a
            // false result, and true is returned only when both accept it. On this path
            // scrollPending is never set.
            if (scrollBarHelper.handleTouchEvent(ev) && super.onTouchEvent(ev)) {
                return true;
            }
        } else {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                scrollPending = true;
            }
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setUrlRewriter(AbsUrlRewriter urlRewriter) {
        this.urlRewriter = urlRewriter;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return new ChromeClientBase(webManager) {
            @Override
            public boolean canShowCustomView() {
                // Read on each call, so setSupportShowCustomView also applies to the already
                // installed client.
                return supportShowCustomView;
            }
        };
    }

    @Override
    public WebViewClient getWebViewClient() {
        // Each call makes a new client; the one built during construction is the one
        // initWebClients installs.
        return new WrapViewClient(this);
    }

    public void setDetail(boolean detailMode) {
        this.detailMode = detailMode;
    }

    @Override
    public void attachGesture(NestedScrollController controller, GestureDetector detector) {
        scrollBarHelper = new ScrollGestureHelper(controller, this, detector);
    }

    @Override
    public void scrollWebBy(int dy) {
        // Vertical only: the horizontal component is always zero, here and in flingWeb.
        scrollBy(0, dy);
    }

    @Override
    public void flingWeb(int velocityY) {
        flingScroll(0, velocityY);
    }

    @Override
    public int getWebScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int getWebScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public void setOnScrollBarShowListener(OnScrollBarShowListener listener) {
        this.scrollBarListener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Every call, clamped or not, notifies the scroll bar listener and passes the vertical
        // values to the gesture helper; the superclass result is returned unchanged.
        boolean flag = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        if (scrollBarListener != null) {
            scrollBarListener.onScrollBarShow();
        }
        if (scrollBarHelper != null) {
            scrollBarHelper.onOverScrollBy(deltaY, scrollY, scrollRangeY, isTouchEvent);
        }
        return flag;
    }

    @Override
    public void evaluateJs(String javaScript) {
        // Failures are logged and swallowed, so callers get no exception and no sign that the
        // script did not run.
        try {
            super.evaluateJs(javaScript);
        } catch (Exception e) {
            Logger.error(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Holds the view through a SoftReference, so after the view is collected the rewriter is null
     * and interception is skipped.
     */
    private class WrapViewClient extends WebViewClientBase {
        private PageUrlParams urlParams;
        private SoftReference<X5WrapScrollWebView> viewRef;

        public WrapViewClient(X5WrapScrollWebView view) {
            super(view.webManager);
            viewRef = new SoftReference<>(view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The cache manager learns of the new page before the superclass handles the start.
            WebCacheManager.getInstance().onPageStarted(view.getContext(), url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Superclass handling runs first. Each injection then runs if its flag is set when the
            // page finishes, so a setter called during a load still affects that page.
            super.onPageFinished(view, url);
            if (needInjectPerformanceJS) {
                StaticScriptInjector.injectPerf(view);
            }

            if (needInjectGameJS) {
                PerfScriptInjector.injectPerf(view);
            }

            if (needInjectLoanJS) {
                TimedScriptInjector.injectPerf(view);
            }

            if (WebCacheManager.isEnabled()) {
                WebCacheReporter.report(view, url);
            }
        }

        @Override
        protected PageState parseUrlParams(String url){
            // The params are kept in a field and returned. An empty URL yields params built from
            // the url alone.
            urlParams = new PageUrlParams(url);

            if (TextUtils.isEmpty(url)) {
                return urlParams;
            }
            Uri uri = Uri.parse(url);
            // Uri.getQueryParameter throws UnsupportedOperationException for opaque URIs such as
            // "mailto:someone", so these are reported to crash reporting and returned without
            // title or pageType.
            if (uri.isOpaque()) {
                CrashReport.postCatchedException(new UnsupportedOperationException("This url isn't a hierarchical URI.:" + url));
                return urlParams;
            }
            urlParams.title = uri.getQueryParameter("title");
            urlParams.pageType = uri.getQueryParameter("pageType");
            return urlParams;
        }

        @Override
        protected AbsUrlRewriter getUrlRewriter() {
            if (this.viewRef != null) {
                X5WrapScrollWebView view = this.viewRef.get();
                if (view != null) {
                    return view.urlRewriter;
                }
            }
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Lookup order is custom interceptors, then the web cache when enabled, else the
            // superclass. With the cache enabled the superclass is not consulted, even when the
            // cache returns null. This overload has no method, so lowercase "get" is passed.
            WebResourceResponse customResponse = interceptResponse(view, url, "get");
            if (WebCacheManager.isEnabled()) {
                return customResponse == null ? WebCacheResponses.getCachedX5Response(view.getContext(), url) : customResponse;
            }
            return customResponse == null ? super.shouldInterceptRequest(view, url) : customResponse;
        }

        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Same order, but the interceptors receive the request's real method, for example
            // "POST".
            WebResourceResponse customResponse = interceptResponse(view, request.getUrl().toString(), request.getMethod());
            if (WebCacheManager.isEnabled()) {
                return customResponse == null ? WebCacheResponses.getCachedX5Response(view.getContext(), request.getUrl().toString()) : customResponse;
            }
            return customResponse == null ? super.shouldInterceptRequest(view, request) : customResponse;
        }

        WebResourceResponse interceptResponse(WebView view, String url, String method) {
            if (this.viewRef != null) {
                X5WrapScrollWebView webView = this.viewRef.get();
                if (webView != null) {
                    List<ResourceInterceptor> currentInterceptors = webView.interceptors;
                    if (currentInterceptors.isEmpty()) {
                        return null;
                    }

                    // An exception from any interceptor ends the loop and yields null, so later
                    // interceptors are not tried for that request; the error is logged only in
                    // debug builds.
                    try {
                        // The first interceptor that returns a response wins
                        for (ResourceInterceptor interceptor : currentInterceptors) {
                            WebResourceResponse customResponse = interceptor.intercept(view, url, method);
                            if (customResponse != null) {
                                return customResponse;
                            }
                        }
                    } catch (Exception e) {
                        if (App.debug) {
                            Log.e("CustomWebViewClient", "intercept: ", e);
                        }
                    }
                }
            }

            return null;
        }
    }
}
