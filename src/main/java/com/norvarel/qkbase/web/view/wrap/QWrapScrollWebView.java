/*
 * Extends an app WebView so that pages get a JavaScript bridge, URL rewriting, request
 * interception, optional script injection and nested-scroll coordination. Clients passed to
 * setWebViewClient and setWebChromeClient are not installed as given: each becomes the base of one
 * lazily built wrapper that the view keeps, and the page-event listener is pushed into whichever
 * wrappers already exist. A separate inner page client reaches back to the view through a soft
 * reference to read the rewriter and the interceptor list, and falls back to the web cache when
 * both the feature switch and the cache manager allow it. Touch, scroll and over-scroll callbacks
 * feed the page-event listener, an attached scroll-gesture helper and a scroll-bar listener.
 */
package com.norvarel.qkbase.web.view.wrap;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.util.CallProxy;
import com.norvarel.framework.web.base.BaseUrlRewriter;
import com.norvarel.framework.web.base.PageEventListener;
import com.norvarel.framework.web.bridge.BridgeManager;
import com.norvarel.framework.web.bridge.basic.jspackage.ApiJsPackage;
import com.norvarel.framework.web.bridge.basic.jspackage.IJsPackage;
import com.norvarel.framework.web.base.IUrlReWriter;
import com.norvarel.open.webcache.WebCacheManager;
import com.norvarel.open.webcache.WebCacheResponses;
import com.norvarel.open.webcache.report.WebCacheReporter;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.web.IBridgeFactoryService;
import com.norvarel.qkbase.web.view.FeatureSwitch;
import com.norvarel.qkbase.web.view.PerfScriptInjector;
import com.norvarel.qkbase.web.view.StaticScriptInjector;
import com.norvarel.qkbase.web.view.TimedScriptInjector;
import com.norvarel.qu.open.QAppWebView;
import com.norvarel.qu.open.web.base.BaseUrlParams;
import com.norvarel.qu.open.web.base.BaseWebChromeClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebViewClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebViewManager;
import com.norvarel.qu.open.web.qruntime.UrlParams;
import com.norvarel.qu.open.web.qruntime.wrapper.WebChromeClientWrapper;
import com.norvarel.qu.open.web.qruntime.wrapper.WebClientWrapper;
import com.norvarel.cydarex.web.H5BridgeProvider;
import com.norvarel.cydarex.web.IH5LocaleBridge;
import com.norvarel.cydarex.web.bridge.WebBridge;
import com.norvarel.cydarex.widgets.scrollerview.NestedScrollController;
import com.norvarel.cydarex.widgets.scrollerview.ScrollableWebContent;
import com.norvarel.cydarex.widgets.scrollerview.helper.ScrollGestureHelper;
import com.norvarel.cydarex.widgets.scrollerview.listener.OnScrollBarShowListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class QWrapScrollWebView extends QAppWebView implements WrapWebViewApi, ScrollableWebContent {

    private BaseUrlRewriter urlRewriter;

    private IH5LocaleBridge h5LocaleBridge;

    private ApiJsPackage jsPackageBridge;

    private PageEventListener pageEventListener;
    /**
     * Created on first use by getCallProxy and shared by init and every addJavascriptInterface
     * call, so all named interfaces go through this one proxy.
     */
    private CallProxy callProxy;

    /**
     * Each flag makes the inner client's onPageFinished run one injector after every finished
     * page; all start false.
     */
    private boolean needInjectPerformanceJS;
    private boolean needInjectGameJS;
    private boolean needInjectLoanJS;

    private ScrollGestureHelper scrollHelper;
    private OnScrollBarShowListener scrollBarShowListener;

    // set on ACTION_MOVE; the next scroll change reports its delta once
    private boolean scrollPending = false;

    /**
     * Built once by the getters below and then reused, so repeated set*Client calls only swap the
     * base client held inside them.
     */
    private FileChooserChromeClient qttWebChromeClient;
    private ParamParsingWebViewClient qttWebViewClient;

    /**
     * Copy-on-write, so the inner client can walk it on the WebView's request thread while
     * addInterceptor appends. Insertion order is the order interceptors are asked, and the same
     * interceptor can be added twice.
     */
    private java.util.List<WebResourceInterceptor> interceptors = new java.util.concurrent.CopyOnWriteArrayList<>();

    // 是否支持webview自定义的fullscreen回调
    private boolean supportShowCustomView = true;

    public QWrapScrollWebView(Context context) {
        super(context);
    }

    public QWrapScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The package is given this view and builds its bridge manager through the overridden
        // createBridge, which always supplies a WebBridge.
        this.jsPackageBridge = new ApiJsPackage(this) {

            @Override
            protected BridgeManager<IJsPackage> createBridge() {
                return new WebBridge<>();
            }
        };
        configureSettings();
        // The proxy is later registered under _dsbridge through super, which skips this class's
        // own addJavascriptInterface override; that override would otherwise offer the proxy to
        // itself.
        CallProxy proxy = getCallProxy();
        // 这里是解决Search Box Bridge漏洞的
        try {
            // The removals sit in a try that catches Throwable, so a failure here cannot stop init
            // before the bridge is registered.
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // 这是Web通信的关键方法
        super.addJavascriptInterface(proxy, "_dsbridge");
    }

    /**
     * Creates the proxy through QRuntimeSwitch on the first call; every later call returns that
     * same instance.
     */
    private CallProxy getCallProxy() {
        if (this.callProxy == null) {
            this.callProxy = QRuntimeSwitch.createCallProxy();
        }
        return this.callProxy;
    }

    private void configureSettings() {
        // UA
        String ua = getSettings().getUserAgentString()
                + " cydarex_android " + "cydarex_version_" + AppVersionUtils.getVersionName();
        // The user agent becomes the existing string plus " cydarex_android cydarex_version_" and
        // the version name, so a version name of 1.2.3 makes it end in "cydarex_version_1.2.3".
        getSettings().setUserAgentString(ua);
        // 去除密码
        getSettings().setSavePassword(false);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Base handling runs first, then the listener, if one is set, gets the same position and
        // clamp flags.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        if (pageEventListener != null) {
            pageEventListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    /**
     * Returns the single chrome wrapper, building it on the first call. Its full-screen check
     * reads supportShowCustomView each time it is asked, so setSupportShowCustomView works before
     * or after the wrapper exists. The listener known at creation is copied in, and later changes
     * arrive through setPageEventListener.
     */
    public final FileChooserChromeClient getQttWebChromeClient() {
        if (qttWebChromeClient == null) {
            qttWebChromeClient = new FileChooserChromeClient(this) {
                @Override
                protected boolean isFullScreenEnabled() {
                    return supportShowCustomView;
                }
            };
            qttWebChromeClient.setPageEventListener(this.pageEventListener);
        }
        return  qttWebChromeClient;
    }

    /**
     * Same lazy single instance as the chrome wrapper, with the listener known at creation copied
     * in.
     */
    public ParamParsingWebViewClient getQttWebViewClient() {
        if (qttWebViewClient == null) {
            qttWebViewClient = new ParamParsingWebViewClient();
            qttWebViewClient.setPageEventListener(this.pageEventListener);
        }
        return qttWebViewClient;
    }

    @Override
    public void setPageEventListener(PageEventListener pageEventListener) {
        // Stored for wrappers built later and forwarded to wrappers already built, so this may be
        // called before or after the clients are set; a null listener is forwarded the same way,
        // and the view's own callbacks skip it.
        this.pageEventListener = pageEventListener;
        if (qttWebViewClient != null) {
            qttWebViewClient.setPageEventListener(pageEventListener);
        }

        if (qttWebChromeClient != null) {
            qttWebChromeClient.setPageEventListener(pageEventListener);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // A second call replaces only the base inside the same wrapper, which is then installed
        // again.
        FileChooserChromeClient wrappedClient = getQttWebChromeClient();
        wrappedClient.setBase(client);
        super.setWebChromeClient(wrappedClient);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // As with the chrome client, the caller's client becomes the base of the one kept wrapper.
        ParamParsingWebViewClient wrappedClient = getQttWebViewClient();
        wrappedClient.setBase(client);
        super.setWebViewClient(wrappedClient);
    }

    @Override
    public BaseWebChromeClientWrapper getWebChromeClient() {
        // Builds a new wrapper around wm on each call; nothing here caches it.
        return new WebChromeClientWrapper(wm);
    }

    @Override
    public BaseWebViewClientWrapper getWebViewClient() {
        // A new inner client on each call, each reading the cache switch once when built.
        return new QWrapWebViewClient(this);
    }

    @Override
    public BaseWebViewManager getWebManager() {
        // When wm is null a fresh QRuntimeWebViewManager is returned; it is not stored in wm here,
        // so each such call yields another one.
        return wm == null ? new QRuntimeWebViewManager() : wm;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        CallProxy proxy = getCallProxy();
        // The proxy gets the first chance at every interface; only when it returns false is the
        // object registered with the WebView directly under the given name.
        if (!proxy.addJavascriptInterface(object, name)) {
            super.addJavascriptInterface(object, name);
        }
    }

    public void setNeedInjectPerformanceJS(boolean need) {
        this.needInjectPerformanceJS = need;
    }

    public void setNeedInjectGameJS(boolean need) {
        this.needInjectGameJS = need;
    }

    public void setNeedInjectLoanJS(boolean need) {
        this.needInjectLoanJS = need;
    }

    /**
     * Read live by the chrome wrapper's full-screen check, so it also affects a wrapper that
     * already exists.
     */
    public void setSupportShowCustomView(boolean support) {
        this.supportShowCustomView = support;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Every scroll change first reaches the listener as absolute positions. After a touch move
        // it also gets, once, the delta in the first two arguments with zeros after: a move from
        // t=100 to t=130 with l unchanged sends (l, 130, l, 100) and then (0, 30, 0, 0). With no
        // listener the flag stays set until one is present.
        if (pageEventListener != null) {
            pageEventListener.onScrollChanged(l, t, oldl, oldt);
        }
        if (scrollPending && pageEventListener != null) {
            pageEventListener.onScrollChanged(l - oldl, t - oldt,0, 0);
            scrollPending = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollHelper != null) {
            // With a gesture helper attached, the base WebView sees the event only when the helper
            // returns true, because && short-circuits, and scrollPending is never set on this
            // path.
            return scrollHelper.handleTouchEvent(event) && super.onTouchEvent(event);
        }
        // Without a helper, any move marks the next scroll change for a one-off delta report in
        // onScrollChanged.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            scrollPending = true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setUrlRewriter(BaseUrlRewriter rewriter) {
        this.urlRewriter = rewriter;
    }

    @Override
    public void addInterceptor(WebResourceInterceptor interceptor) {
        this.interceptors.add(interceptor);
    }

    @Override
    public boolean hasInterceptor(WebResourceInterceptor interceptor) {
        return this.interceptors.contains(interceptor);
    }

    @Override
    public void bindLocalBridge(View view) {
        if (h5LocaleBridge == null) {
            // The bridge is built once, from the view passed on the first call; later calls reuse
            // it whatever view they pass, but hand it to the provider again each time.
            this.h5LocaleBridge = ServiceLocator.getService(IBridgeFactoryService.class).createH5LocalBridge(view);
        }
        ServiceLocator.getService(H5BridgeProvider.class).setH5LocaleBridge(h5LocaleBridge);
    }

    @Override
    public void attachGesture(NestedScrollController controller, GestureDetector gestureDetector) {
        // Replaces any earlier helper; from then on it gates touch events in onTouchEvent and
        // receives over-scroll reports.
        scrollHelper = new ScrollGestureHelper(controller, this, gestureDetector);
    }

    @Override
    public void scrollWebBy(int delta) {
        // Vertical only; the horizontal offset is left unchanged.
        scrollBy(0, delta);
    }

    @Override
    public void flingWeb(int velocity) {
        // Vertical fling only; horizontal velocity is always zero.
        flingScroll(0, velocity);
    }

    @Override
    public void onViewAttached(View view) {

    }

    @Override
    public int getWebScrollOffset() {
        // Current vertical scroll offset in view pixels, matching getWebScrollRange.
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int getWebScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public void setOnScrollBarShowListener(OnScrollBarShowListener listener) {
        scrollBarShowListener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean value = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        // The scroll-bar listener is told on every call, whatever the base result, and the helper
        // gets only the vertical delta, position and range; the base result is returned unchanged.
        if (scrollBarShowListener != null) {
            scrollBarShowListener.onScrollBarShow();
        }

        if (scrollHelper != null) {
            scrollHelper.onOverScrollBy(deltaY, scrollY, scrollRangeY, isTouchEvent);
        }
        return value;
    }

    @Override
    public void evaluateJavascript(String script) {
        try {
            // Any Exception from the base call is logged and not rethrown, so callers never see
            // this call fail.
            super.evaluateJavascript(script);
        } catch (Exception e) {
            Logger.error(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Page client that reaches the outer view's rewriter and interceptors through a soft
     * reference, while it reads the injector flags from the enclosing view directly.
     */
    private class QWrapWebViewClient extends WebClientWrapper {

        private boolean webCacheEnabled = false;
        private SoftReference<QWrapScrollWebView> viewRef;
        private BaseUrlParams urlParams;

        public QWrapWebViewClient(QWrapScrollWebView webView) {
            super(webView.wm);
            this.viewRef = new SoftReference<>(webView);
            // The cache switch is read once, when the client is built, so later switch changes
            // only affect clients built afterwards.
            webCacheEnabled = FeatureSwitch.isEnabled("web_cache_2");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The cache manager hears of the page start before the base client does.
            WebCacheManager.getInstance().onPageStarted(view.getContext(), url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After base handling, each enabled injector runs on the finished page in the order
            // static, perf, timed. The cache report is sent only when both the switch captured at
            // construction and the cache manager allow it.
            if (needInjectPerformanceJS) {
                StaticScriptInjector.injectPerf(view);
            }
            if (needInjectGameJS) {
                PerfScriptInjector.injectPerf(view);
            }
            if (needInjectLoanJS) {
                TimedScriptInjector.injectPerf(view);
            }

            if (webCacheEnabled && WebCacheManager.isEnabled()) {
                WebCacheReporter.report(view, url);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public BaseUrlParams parseRequestParams(String url) {
            // Fresh params are built on every call and kept for getRequestParams, which therefore
            // returns the params of the last parsed url. An empty or null url comes back with no
            // fields filled in here.
            this.urlParams = new UrlParams();

            if (TextUtils.isEmpty(url)) {
                return urlParams;
            }

            final Uri uri = Uri.parse(url);
            // Opaque URIs, such as tel: or mailto: forms, are reported to the crash reporter and
            // returned without url, title or pageType, since Uri.getQueryParameter throws on
            // opaque URIs.
            if (uri.isOpaque()) {
                CrashReport.postCatchedException(new UnsupportedOperationException("This url isn't a hierarchical URI.:" + url));
                return urlParams;
            }

            urlParams.url = url;

            // For a url whose query is title=Home&pageType=list, title becomes Home and pageType
            // becomes list; a missing key leaves null.
            urlParams.title = uri.getQueryParameter("title");
            urlParams.pageType = uri.getQueryParameter("pageType");
            return urlParams;
        }

        @Override
        protected BaseUrlParams getRequestParams() {
            return this.urlParams;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Open claims the url without loading it, and Self loads it in this same view and
                // claims it. Any other status falls through to the base client's decision, and so
                // does any exception, which is logged first; a null rewriter makes this call
                // throw.
                IUrlReWriter.LoadingStatus loadingStatus = getUrlRewriter().getLoadingStatus(url);
                switch (loadingStatus) {
                    case Open:
                        return true;
                    case Self:
                        view.loadUrl(url);
                        return true;
                }
            } catch (Exception e) {
                CoreLogger.logException(e);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Returns null once the soft reference has been cleared or was never set.
         */
        BaseUrlRewriter getUrlRewriter() {
            if (viewRef != null) {
                QWrapScrollWebView wrapScrollWebView = viewRef.get();
                if (wrapScrollWebView != null) {
                    return wrapScrollWebView.urlRewriter;
                }
            }
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Interceptors are asked first. With the cache on, a null interceptor answer is
            // replaced by the cached response, and the result, even null, is returned without
            // asking the base client. With the cache off, the base client answers only when no
            // interceptor did. This overload always passes the method as "get".
            WebResourceResponse response = interceptRequest(view, url, "get");
            if(webCacheEnabled && WebCacheManager.isEnabled()) {
                if (response == null) {
                    response = WebCacheResponses.getCachedResponse(view.getContext(), url);
                }
                return response;
            } else {
                if (response != null) {
                    return response;
                }
                return super.shouldInterceptRequest(view, url);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Same decision order as the url overload, but interceptors get the request's own
            // method and the base fallback gets the full request.
            WebResourceResponse response = interceptRequest(view, request.getUrl().toString(), request.getMethod());
            if(webCacheEnabled && WebCacheManager.isEnabled()) {
                if (response == null) {
                    response = WebCacheResponses.getCachedResponse(view.getContext(), request.getUrl().toString());
                }
                return response;
            } else {
                if (response != null) {
                    return response;
                }
                return super.shouldInterceptRequest(view, request);
            }
        }

        WebResourceResponse interceptRequest(WebView view, String url, String method) {
            // Asks interceptors in insertion order and returns the first non-null response. The
            // result is null if the view has been collected, the list is empty or no interceptor
            // answers; an exception from any interceptor ends the walk with null and is logged
            // only when App.debug is set.
            if (viewRef != null) {
                QWrapScrollWebView wrapWebView = viewRef.get();
                if (wrapWebView != null) {
                    java.util.List<WebResourceInterceptor> interceptors = wrapWebView.interceptors;
                    if (interceptors.isEmpty()) {
                        return null;
                    }
                    try {
                        for (WebResourceInterceptor interceptor : interceptors) {
                            WebResourceResponse response = interceptor.intercept(view, url, method);
                            if (response != null) {
                                return response;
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
