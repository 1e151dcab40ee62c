/*
 * Wraps an X5 web view so it can sit inside a nested scroll container, with callers' web and
 * chrome clients running behind this class's own wrappers. setWebViewClient and setWebChromeClient
 * lazily build one X5WebViewClient and one FileChooserChromeClient, set the caller's client as
 * their base, and hand the wrappers to the superclass; the page event listener is pushed into
 * whichever wrappers already exist. ScrollViewClient, returned by getWebViewClient, reads the
 * outer flags, URL rewriter and interceptor list on each page event or request, so setter changes
 * apply to later events. Touches either go through an attached ScrollGestureHelper or mark a
 * pending scroll that onScrollChanged reports once as a delta.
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
import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.util.CallProxy;
import com.norvarel.framework.web.bridge.model.BridgeRequestModel;
import com.norvarel.framework.x5.base.AbsUrlRewriter;
import com.norvarel.framework.x5.base.WebViewAdapter;
import com.norvarel.framework.x5.bridge.BaseBridge;
import com.norvarel.framework.x5.bridge.base.jspackage.BridgedJsPackage;
import com.norvarel.framework.x5.bridge.base.jspackage.JsBridgeHost;
import com.norvarel.open.webcache.WebCacheManager;
import com.norvarel.open.webcache.WebCacheResponses;
import com.norvarel.open.webcache.report.WebCacheReporter;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.web.view.PerfScriptInjector;
import com.norvarel.qkbase.web.view.StaticScriptInjector;
import com.norvarel.qkbase.web.view.TimedScriptInjector;
import com.norvarel.qkbase.web.view.wrap.QRuntimeSwitch;
import com.norvarel.cydarex.widgets.scrollerview.NestedScrollController;
import com.norvarel.cydarex.widgets.scrollerview.ScrollableWebContent;
import com.norvarel.cydarex.widgets.scrollerview.helper.ScrollGestureHelper;
import com.norvarel.cydarex.widgets.scrollerview.listener.OnScrollBarShowListener;
import com.norvarel.qu.open.QAppX5WebView;
import com.norvarel.qu.open.web.qruntime.X5UrlParams;
import com.norvarel.qu.open.web.qruntime.wrapper.X5WebChromeClientWrapper;
import com.norvarel.qu.open.web.x5.BaseUrlParams;
import com.norvarel.qu.open.web.x5.BaseWebChromeClientWrapper;
import com.norvarel.qu.open.web.x5.BaseWebViewClientWrapper;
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

public class QX5WrapScrollWebView extends QAppX5WebView implements ScrollableWebContent {

    /**
     * Hook that may answer a resource request itself; a null result lets the next interceptor,
     * then the web cache or default loading, handle it.
     */
    public interface ResourceInterceptor {
        @Nullable
        WebResourceResponse intercept(WebView webView, String url, String method);
    }

    public static Boolean defaultFlag;
    /**
     * Set by a touch move only while no gesture helper is attached, and cleared once
     * onScrollChanged has reported one delta.
     */
    private boolean scrollPending = false;
    private ScrollGestureHelper scrollBarHelper;
    private OnScrollBarShowListener scrollBarListener;
    /**
     * Consulted in list order by ScrollViewClient.interceptResponse on every resource request; an
     * empty list skips interception entirely.
     */
    private List<ResourceInterceptor> interceptors = new ArrayList<>();
    private WebViewAdapter pageEventListener;
    private FileChooserChromeClient qttWebChromeClient;
    private X5WebViewClient qttWebViewClient;
    private boolean supportShowCustomView = true;
    private boolean needInjectPerformanceJS;
    private boolean needInjectGameJS;
    private boolean needInjectLoanJS;
    private BridgedJsPackage jsBridge;
    private CallProxy callProxy;
    private AbsUrlRewriter urlRewriter;

    public QX5WrapScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        configureVideoParams();

        jsBridge = new BridgedJsPackage(this) {
            @Override
            protected BaseBridge<JsBridgeHost> createBridge() {
                return new BaseBridge<JsBridgeHost>(this, new BridgeRequestModel());
            }
        };
        appendUserAgent();

        // Calls the superclass directly, because this class's addJavascriptInterface would offer
        // the proxy to itself instead of registering it under "_dsbridge".
        super.addJavascriptInterface(getCallProxy(), "_dsbridge");
    }

    /**
     * Creates the proxy on first use, so init and addJavascriptInterface share one instance.
     */
    private CallProxy getCallProxy() {
        if (callProxy == null) {
            callProxy = QRuntimeSwitch.createCallProxy();
        }
        return callProxy;
    }

    private void appendUserAgent() {
        String userAgent = getSettings().getUserAgentString();
        // Appends on every call, e.g. "<ua> cydarex_android cydarex_version_1.2.3". A second init
        // would add the suffix twice.
        userAgent = userAgent + " cydarex_android cydarex_version_" + AppVersionUtils.getVersionName();
        getSettings().setUserAgentString(userAgent);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // The superclass applies the over-scroll first, then the page event listener, if set, is
        // told about it.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (this.pageEventListener != null) {
            pageEventListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    /**
     * Per-view client combining URL parsing, URL rewriting, resource interception, the web cache
     * and script injection. It holds the view through a SoftReference, so once the view is
     * collected, rewriting and interception fall back to the superclass and cache paths.
     */
    private class ScrollViewClient extends BaseWebViewClientWrapper {
        private SoftReference<QX5WrapScrollWebView> viewRef;
        private X5UrlParams urlParams;
        private boolean loading;
        private String currentUrl;

        public ScrollViewClient(QX5WrapScrollWebView view) {
            super(view.wm);
            viewRef = new SoftReference<>(view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records the URL and resets the loading flag before the cache manager and the
            // superclass see the page start.
            currentUrl = url;
            loading = false;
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
        protected BaseUrlParams parseRequestParams(String url){
            // The params are kept in a field that getRequestParams returns, so it always reflects
            // the last URL parsed; an empty URL yields params carrying only the url.
            urlParams = new X5UrlParams();
            urlParams.url = url;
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
        protected BaseUrlParams getRequestParams(){
            return urlParams;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Rewriter status Open consumes the navigation without loading it here, and Self loads
            // the URL in this same view. Any other status, a missing rewriter or an exception from
            // the rewriter falls through to the superclass decision.
            try {
                AbsUrlRewriter urlRewriter = getUrlRewriter();
                if (urlRewriter != null) {
                    AbsUrlRewriter.LoadingStatus status = urlRewriter.getLoadingStatus(url);
                    switch (status) {
                        case Open:
                            return true;
                        case Self:
                            view.loadUrl(url);
                            return true;
                        default:
                            break;
                    }
                }
            } catch (Exception exp) {
                CoreLogger.logException(exp);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Returns null once the view has been collected, which makes shouldOverrideUrlLoading skip
         * rewriting.
         */
        private AbsUrlRewriter getUrlRewriter() {
            if (this.viewRef != null) {
                QX5WrapScrollWebView view = this.viewRef.get();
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
            // cache returns null. This overload carries no request method, so lowercase "get" is
            // passed.
            WebResourceResponse customResponse = interceptResponse(view, url, "get");
            if (WebCacheManager.isEnabled()) {
                return customResponse == null ? WebCacheResponses.getCachedX5Response(view.getContext(), url) : customResponse;
            }
            return customResponse == null ? super.shouldInterceptRequest(view, url) : customResponse;
        }

        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Same order as the URL-only overload, but the interceptors receive the request's real
            // method, for example "POST".
            WebResourceResponse customResponse = interceptResponse(view, request.getUrl().toString(), request.getMethod());
            if (WebCacheManager.isEnabled()) {
                return customResponse == null ? WebCacheResponses.getCachedX5Response(view.getContext(), request.getUrl().toString()) : customResponse;
            }
            return customResponse == null ? super.shouldInterceptRequest(view, request) : customResponse;
        }

        WebResourceResponse interceptResponse(WebView view, String url, String method) {
            // A cleared reference means no interception, and the caller moves on to the cache or
            // superclass.
            if (this.viewRef != null) {
                QX5WrapScrollWebView webView = this.viewRef.get();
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

    /**
     * Built once. isFullScreenAllowed reads supportShowCustomView on each call, so
     * setSupportShowCustomView still takes effect afterwards. The listener is copied in at
     * creation; later changes arrive through setPageEventListener.
     */
    public final FileChooserChromeClient getQttWebChromeClient() {
        if (qttWebChromeClient == null) {
            qttWebChromeClient = new FileChooserChromeClient(this) {
                @Override
                protected boolean isFullScreenAllowed() {
                    return QX5WrapScrollWebView.this.supportShowCustomView;
                }
            };
            qttWebChromeClient.setPageEventListener(pageEventListener);
        }
        return qttWebChromeClient;
    }

    public X5WebViewClient getQttWebViewClient() {
        if (qttWebViewClient == null) {
            qttWebViewClient = new X5WebViewClient();
            qttWebViewClient.setPageEventListener(pageEventListener);
        }
        return qttWebViewClient;
    }

    /**
     * Stores the listener for wrappers created later and pushes it into any already built, so it
     * may be set before or after the clients.
     */
    public void setPageEventListener(WebViewAdapter client) {
        pageEventListener = client;
        if (qttWebViewClient != null) {
            qttWebViewClient.setPageEventListener(client);
        }
        if (qttWebChromeClient != null) {
            qttWebChromeClient.setPageEventListener(client);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Each call reuses the same wrapper and sets the new client as its base before installing
        // the wrapper.
        FileChooserChromeClient chromeClient = getQttWebChromeClient();
        chromeClient.setBase(client);
        super.setWebChromeClient(chromeClient);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        X5WebViewClient webViewClient = getQttWebViewClient();
        webViewClient.setBase(client);
        super.setWebViewClient(webViewClient);
    }

    /**
     * Returns a fresh wrapper on each call, not the client installed through setWebChromeClient.
     */
    @Override
    public BaseWebChromeClientWrapper getWebChromeClient() {
        return new X5WebChromeClientWrapper(wm);
    }

    @Override
    public BaseWebViewClientWrapper getWebViewClient() {
        // Each call builds a new ScrollViewClient bound to this view.
        return new ScrollViewClient(this);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // The call proxy gets the first chance at the object; only when it returns false is the
        // object registered with the underlying web view.
        if (!getCallProxy().addJavascriptInterface(object, name)) {
            super.addJavascriptInterface(object, name);
        }
    }

    /**
     * Asks the X5 extension for standard full-screen video; nothing happens when
     * getX5WebViewExtension returns null.
     */
    private void configureVideoParams() {
        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", true);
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
        // The listener first gets the absolute positions. If a touch move was pending it then gets
        // the delta once, for example t=300 and oldt=250 give (0, 50, 0, 0).
        super.onScrollChanged(l, t, oldl, oldt);
        if (pageEventListener != null) {
            pageEventListener.onScrollChanged(l, t, oldl, oldt);
        }
        // After a touch move, report the scroll delta once
        if (scrollPending && pageEventListener != null) {
            pageEventListener.onScrollChanged(l - oldl, t - oldt, 0, 0);
            scrollPending = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With a helper attached, the superclass sees the event only if the helper returns true,
        // since && stops at a false result. True is returned only when both accept the event, and
        // scrollPending is never set on this path. Without a helper, ACTION_MOVE marks a pending
        // scroll for onScrollChanged.
        if (scrollBarHelper != null) {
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
    public void attachGesture(NestedScrollController controller, GestureDetector detector) {
        // Attaching a helper switches onTouchEvent to the helper path from then on.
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
        // Exposes the protected vertical offset and range computations through the
        // ScrollableWebContent interface.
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
    public void evaluateJavascript(String javaScript) {
        // Failures are logged and swallowed, so callers get no exception and no sign that the
        // script did not run.
        try {
            super.evaluateJavascript(javaScript);
        } catch (Exception e) {
            Logger.error(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
