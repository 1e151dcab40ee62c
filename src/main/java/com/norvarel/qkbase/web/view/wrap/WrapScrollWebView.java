/*
 * A scroll-aware WebView built on QKWebView that supplies its own chrome client, page client and
 * settings manager to the framework. The page client reads the view's URL rewriter and interceptor
 * list through a soft reference, asks interceptors before the web cache or the base client, parses
 * title and pageType from each URL, and runs optional injection scripts when a page finishes.
 * Touch and over-scroll events feed an attached scroll-gesture helper and scroll-bar listener, and
 * a touch move makes the next scroll change report its delta to the page-event listener once.
 */
package com.norvarel.qkbase.web.view.wrap;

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
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.web.base.BaseUrlRewriter;
import com.norvarel.framework.web.base.BaseWebChromeClient;
import com.norvarel.framework.web.base.BaseWebViewClient;
import com.norvarel.framework.web.base.BaseWebViewManager;
import com.norvarel.open.webcache.WebCacheManager;
import com.norvarel.open.webcache.WebCacheResponses;
import com.norvarel.open.webcache.report.WebCacheReporter;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.web.IBridgeFactoryService;
import com.norvarel.qkbase.web.view.FeatureSwitch;
import com.norvarel.qkbase.web.view.PerfScriptInjector;
import com.norvarel.qkbase.web.view.StaticScriptInjector;
import com.norvarel.qkbase.web.view.TimedScriptInjector;
import com.norvarel.cydarex.basic.AppConfig;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.web.H5BridgeProvider;
import com.norvarel.cydarex.web.IH5LocaleBridge;
import com.norvarel.cydarex.web.QKWebView;
import com.norvarel.cydarex.web.basic.QKWebChromeClient;
import com.norvarel.cydarex.widgets.scrollerview.NestedScrollController;
import com.norvarel.cydarex.widgets.scrollerview.ScrollableWebContent;
import com.norvarel.cydarex.widgets.scrollerview.helper.ScrollGestureHelper;
import com.norvarel.cydarex.widgets.scrollerview.listener.OnScrollBarShowListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class WrapScrollWebView extends QKWebView implements WrapWebViewApi, ScrollableWebContent {

    private BaseUrlRewriter urlRewriter;

    private IH5LocaleBridge h5LocaleBridge;

    private boolean needInjectPerformanceJS;
    private boolean needInjectGameJS;
    private boolean needInjectLoanJS;

    private ScrollGestureHelper scrollHelper;
    private OnScrollBarShowListener scrollBarShowListener;

    // set on ACTION_MOVE; the next scroll change reports its delta once
    private boolean scrollPending = false;

    /**
     * Copy-on-write, so the page client can walk it on the WebView's request thread while
     * addInterceptor appends; insertion order is the order of asking, and duplicates are kept.
     */
    private java.util.List<WebResourceInterceptor> interceptors = new CopyOnWriteArrayList<>();

    // 是否支持webview自定义的fullscreen回调
    private boolean supportShowCustomView = true;

    public WrapScrollWebView(Context context) {
        super(context);
        configureSettings();
    }

    public WrapScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings();
    }

    private void configureSettings() {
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

    public void setSupportShowCustomView(boolean support) {
        this.supportShowCustomView = support;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the delta is reported here, once per touch move, through the inherited page-event
        // listener: a move from t=200 to t=180 with no horizontal change sends (0, -20, 0, 0).
        // With no listener the flag stays set.
        if (scrollPending && getPageEventListener() != null) {
            getPageEventListener().onScrollChanged(l - oldl, t - oldt, 0, 0);
            scrollPending = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollHelper != null) {
            // With a helper attached, the base view gets the event only when the helper returns
            // true, and scrollPending is never set, so no delta reports follow.
            return scrollHelper.handleTouchEvent(event) && super.onTouchEvent(event);
        }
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
    public BaseWebChromeClient getWebChromeClient() {
        // A new chrome client on each call; its full-screen check reads supportShowCustomView
        // live, so the setter also affects clients already handed out.
        return new QKWebChromeClient(webViewManager) {
            @Override
            public boolean isSupportShowCustomView() {
                return supportShowCustomView;
            }
        };
    }

    @Override
    public BaseWebViewClient getWebViewClient() {
        return new WrapWebViewClient(this);
    }

    /**
     * Settings manager used when webViewManager is null; being static, it cannot read this view's
     * fields.
     */
    private static class WrapWebViewManager extends BaseWebViewManager {

        @Override
        public WebSettings initSettings() {
            WebSettings settings = super.initSettings();
            // If the base settings are null, a toast tells the user some features are unavailable
            // and null is returned without further setup.
            if (settings == null) {
                MsgUtils.showToast(getContext(), "发生了一些错误，部分功能不可用，建议重启当前页面！");
                return settings;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // setWebContentsDebuggingEnabled is process-wide, so this turns remote debugging
                // on or off for every WebView in the app according to AppConfig.isSetTestHost; the
                // API exists only from KitKat.
                WebView.setWebContentsDebuggingEnabled(AppConfig.isSetTestHost());
            }
            return settings;
        }

       @Override
        public boolean requiresUserGestureForMedia() {
            FeaturesItemModel model = ServiceLocator.getService(SwitchQuery.class).getFeature("webview_media_auto_play");
            // Media needs a user gesture unless the webview_media_auto_play feature exists with
            // enable equal to 1; any other enable value, or a missing feature, keeps the
            // requirement.
            if (model != null) {
                return model.enable != 1;
            }
            return true;
        }
    }

    @Override
    public BaseWebViewManager getWebManager() {
        // While webViewManager is null, a fresh WrapWebViewManager is returned on each call; it is
        // not stored here.
        return webViewManager == null ? new WrapWebViewManager() : webViewManager;
    }

    /**
     * Page client that reaches the rewriter and interceptors through a soft reference, while it
     * reads the injector flags from the enclosing view.
     */
    private class WrapWebViewClient extends BaseWebViewClient {

        private boolean webCacheEnabled = false;
        private SoftReference<WrapScrollWebView> viewRef;
        private ParsedUrlParams urlParams;

        public WrapWebViewClient(WrapScrollWebView webView) {
            super(webView.webViewManager);
            this.viewRef = new SoftReference<>(webView);
            // Read once per client, at construction.
            webCacheEnabled = FeatureSwitch.isEnabled("web_cache_2");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebCacheManager.getInstance().onPageStarted(view.getContext(), url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Enabled injectors run in the fixed order static, perf, timed after base handling;
            // the cache report needs both the captured switch and the cache manager's current
            // state.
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
        public ParsedUrlParams parseRequestParams(String url) {
            // The params are built from the raw url before any check. title and pageType are
            // filled only for non-empty hierarchical urls, because Uri.getQueryParameter throws on
            // opaque ones such as mailto: forms.
            this.urlParams = new ParsedUrlParams(url);

            if (TextUtils.isEmpty(url)) {
                return urlParams;
            }

            final Uri uri = Uri.parse(url);
            if (uri.isOpaque()) {
                CrashReport.postCatchedException(new UnsupportedOperationException("This url isn't a hierarchical URI.:" + url));
                return urlParams;
            }

            urlParams.title = uri.getQueryParameter("title");
            urlParams.pageType = uri.getQueryParameter("pageType");
            return urlParams;
        }

        @Override
        protected BaseUrlRewriter getUrlRewriter() {
            // Returns null once the soft reference has been cleared.
            if (viewRef != null) {
                WrapScrollWebView wrapScrollWebView = viewRef.get();
                if (wrapScrollWebView != null) {
                    return wrapScrollWebView.urlRewriter;
                }
            }
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Interceptors come first. With the cache on, their null answer falls back to the
            // cached response, and the base client is never asked, even when the cache also
            // returns null. This overload always passes "get" as the method.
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
            // Same decision order as the url overload, with the request's own method passed to the
            // interceptors.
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
            // The first non-null interceptor response wins, in insertion order. An exception from
            // any interceptor ends the walk with null and is logged only when App.debug is set.
            if (viewRef != null) {
                WrapScrollWebView wrapWebView = viewRef.get();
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

    @Override
    public void bindLocalBridge(View view) {
        // Built once, from the first view passed; every call, including later ones with other
        // views, hands that same bridge to the provider.
        if (h5LocaleBridge == null) {
            this.h5LocaleBridge = ServiceLocator.getService(IBridgeFactoryService.class).createH5LocalBridge(view);
        }
        ServiceLocator.getService(H5BridgeProvider.class).setH5LocaleBridge(h5LocaleBridge);
    }

    @Override
    public void attachGesture(NestedScrollController controller, GestureDetector gestureDetector) {
        // Replaces any earlier helper; it then gates touch events and receives over-scroll
        // reports.
        scrollHelper = new ScrollGestureHelper(controller, this, gestureDetector);
    }

    @Override
    public void scrollWebBy(int delta) {
        // Vertical only; the horizontal offset is unchanged.
        scrollBy(0, delta);
    }

    @Override
    public void flingWeb(int velocity) {
        // Vertical fling only.
        flingScroll(0, velocity);
    }

    @Override
    public void onViewAttached(View view) {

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
        scrollBarShowListener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean value = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        // Fires on every call regardless of the base result; the helper receives only the vertical
        // delta, position and range.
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
            // Exceptions from the base call are logged and not rethrown.
            super.evaluateJavascript(script);
        } catch (Exception e) {
            Logger.error(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void loadJavascript(String script, boolean isCallBack) {
        super.loadJavascript(script, isCallBack);
    }
}
