/*
 * Loads an article URL into a ContentWebView by rendering a local HTML template, and falls back to
 * a plain URL load whenever the template path cannot be used. loadFull and loadLight pick an
 * interceptor chain. loadWithChain records timing and context in a PerfTracker and checks the URL
 * against the stored rule. It then asks TemplateLoader for a ready template, and on a miss runs
 * the chain on TplThreadPool through RxJava. Results reach applyContent on the main thread, which
 * hands rendering to an AttachListener that waits for the WebView to attach to a window or for 500
 * ms. The view sits in a soft reference that is cleared after a failure, a completed chain load or
 * a cancellation, so one manager serves one load.
 */
package com.zenlarex.cydarex.content.article.template.preload;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.web.view.wrap.WrapWebViewApi;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.content.article.TemplateSwitch;
import com.zenlarex.cydarex.content.article.template.InterceptorChainRunner;
import com.zenlarex.cydarex.content.article.template.PerfTracker;
import com.zenlarex.cydarex.content.article.template.PreloadManager;
import com.zenlarex.cydarex.content.article.template.LoadStatsReporter;
import com.zenlarex.cydarex.content.article.template.Request2;
import com.zenlarex.cydarex.content.article.template.video.CachedJsonInterceptor;
import com.zenlarex.cydarex.content.article.template.video.HttpInterceptor;
import com.zenlarex.cydarex.content.article.template.video.ImageInterceptor;
import com.zenlarex.cydarex.content.article.template.video.MemoryCacheInterceptor;
import com.zenlarex.cydarex.content.article.template.video.RequestJsonInterceptor;
import com.zenlarex.cydarex.content.article.template.video.TemplateHtmlInterceptor;
import com.zenlarex.cydarex.content.article.template.video.UrlEncodeInterceptor;
import com.zenlarex.cydarex.content.article.template.video.UrlRuleHelper;
import com.zenlarex.cydarex.content.article.template.video.VideoTemplate;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;
import com.zenlarex.cydarex.content.web.ComponentRegistry;
import com.zenlarex.cydarex.content.web.TplThreadPool;
import com.zenlarex.cydarex.content.web.ViewBridgeRegistry;
import com.zenlarex.cydarex.content.web.view.ContentWebView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

public class WebTplManager {
    /**
     * Every step re-reads this reference and stops once it is null; releaseView and onFailed2
     * clear it, after which this manager does no further work on the view.
     */
    private final Reference<ContentWebView> viewRef;
    /**
     * Passed to the view's addReadyCallback in loadNormal2; when invoked it runs disposeLoad to
     * cancel an in-flight chain load.
     */
    private ContentWebView.ReadyCallback reloadCallback;

    public WebTplManager(ContentWebView view) {
        reloadCallback = this::disposeLoad;
        viewRef = new SoftReference<>(view);
    }

    @Nullable
    private ContentWebView getView() {
        return viewRef.get();
    }

    public void loadFull(String url) {
        loadWithChain(url, FilterChains.fullChain);
    }

    public void loadLight(String url) {
        loadWithChain(url, FilterChains.lightChain);
    }

    /**
     * The chains are static, so they are built once and shared by every manager instance.
     * Interceptors are added in the order listed. The light chain keeps only the video,
     * memory-cache and HTTP steps.
     */
    static class FilterChains {

        static final InterceptorChainRunner fullChain = new InterceptorChainRunner.InterceptorChainBuilder()
                .addInterceptor(new UrlEncodeInterceptor())
                .addInterceptor(new ImageInterceptor())
                .addInterceptor(new TemplateHtmlInterceptor())
                .addInterceptor(new VideoTemplate())
                .addInterceptor(new CachedJsonInterceptor())
                .addInterceptor(new RequestJsonInterceptor())
                .addInterceptor(new MemoryCacheInterceptor())
                .addInterceptor(new HttpInterceptor())
                .build();

        static final InterceptorChainRunner lightChain = new InterceptorChainRunner.InterceptorChainBuilder()
                .addInterceptor(new VideoTemplate())
                .addInterceptor(new MemoryCacheInterceptor())
                .addInterceptor(new HttpInterceptor())
                .build();
    }

    /**
     * Returns without doing anything if the view was already released or has no context. Otherwise
     * it either navigates straight to the URL or starts the template path through loadFromCache.
     */
    private void loadWithChain(String url, InterceptorChainRunner chain) {

        ContentWebView view = getView();
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context == null) {
            return;
        }

        PerfTracker reporter = new PerfTracker();

        // The -1 default fails the > 0 test, so "click_item" is started only when the launching
        // intent carried a positive router time. The timer then measures from that earlier moment
        // instead of from now.
        if (context instanceof Activity // 进入Activity
                && ((Activity) context).getIntent() != null // Intent正常
                && ((Activity) context).getIntent().getLongExtra("key_router_time", -1) > 0L) { // 有记录时间
            long timeAt = ((Activity) context).getIntent().getLongExtra("key_router_time", -1L);
            reporter.startTimerAt("click_item", timeAt);
        }

        reporter.startTimer("start");

        reporter.recordText("urlFrom", getFromParam(url));
        reporter.recordText("pre_webview", String.valueOf(PreloadManager.getInstance().isPreloaded(view.getWeb()) ? 1 : 0));
        reporter.recordText("pre_idle", String.valueOf(ContentSwitch.getInstance().isPreloadWithIdle() ? 1 : 0));
        reporter.recordText("tpl_tag", String.valueOf(TemplateSwitch.getTag()));

        // URLs that fail the stored rule skip templates entirely, and nothing is reported for them
        // here.
        if (!checkUsable(url)) {
            // 未通过，直接加载URL
            view.loadUrl(url);
            return;
        }

        view.showProgress();
        view.hideProgressBar();

        // No JSON base URL is known at this point, so null travels on to loadNormal2 if the cached
        // template misses.
        loadFromCache(url, null, reporter, chain);
    }

    /**
     * Starts the chain load and keeps its Disposable in loadDisposable, so disposeLoad can cancel
     * it when the view's ready callback fires. The Disposable is also handed to a hosting
     * BaseActivity.
     */
    private void loadNormal2(String url, String jsonUrl, PerfTracker reporter, InterceptorChainRunner html) {
        if(App.isDebug()) {
            Log.d("WebTplManager", "loadNormal() called with: url = [" + url + "], jsonUrl = [" + jsonUrl + "], reporter = [" + reporter + "], html = [" + html + "]");
        }
        ContentWebView view = getView();
        if (view == null) {
            return;
        }

        loadDisposable = subscribeLoad(url, reporter, new TemplateRequestBuilder()
                .setBaseUri(jsonUrl)
                .setUrl(url)
                .build(), html);

        Context context = view.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addDisposable(loadDisposable);
        }
        view.addReadyCallback(reloadCallback);
    }

    /**
     * Holds only the latest subscription; a later loadNormal2 call overwrites it.
     */
    private Disposable loadDisposable;

    private void loadFromCache(String url, String jsonUrl, PerfTracker reporter, InterceptorChainRunner chain) {
        // A null or failed cached result falls through to the chain. A good one gets a request
        // rebuilt with this URL and is applied directly, with no thread hop inside this method.
        TemplateLoader.getInstance().requestTemplate(url, it -> {
            if (it == null || !it.isOkResult()) {
                loadNormal2(url, jsonUrl, reporter, chain);
                return;
            }
            final Request2 request = new TemplateRequestBuilder(it.getRequest()).setUrl(url).build();
            applyContent(TemplateResult.create(it.getResponse(), request, viewRef.get()), reporter);
        });
    }

    /**
     * The chain runs on TplThreadPool and results are observed on the main thread. onNext arrives
     * before onComplete, so applyContent runs first and releaseView clears viewRef afterwards.
     * Rendering that is still pending then relies on AttachListener's own reference.
     */
    private Disposable subscribeLoad(String url, PerfTracker reporter, Request2 request, InterceptorChainRunner html) {
        return io.reactivex.Observable.<TemplateResult>create(e -> emitContent(html, request, e))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(TplThreadPool.getInstance()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> onContentReady(reporter, t),
                        t -> onLoadError(url, reporter, t),
                        () -> releaseView());
    }

    /**
     * Runs the whole chain synchronously on the worker thread; an exception from execute reaches
     * onLoadError through Observable.create.
     */
    private void emitContent(InterceptorChainRunner html, Request2 request, io.reactivex.ObservableEmitter<TemplateResult> e) throws Exception {
        e.onNext(TemplateResult.create(html.execute(request), request, viewRef.get()));
        e.onComplete();
    }

    private void onContentReady(PerfTracker reporter, TemplateResult response) throws Exception {
        applyContent(response, reporter);
    }

    /**
     * onFailed2 already clears viewRef when it gets that far, so releaseView here also covers the
     * case where it returned early.
     */
    private void onLoadError(String url, PerfTracker reporter, Throwable t) throws Exception {
        onFailed2(url, reporter);
        releaseView(); //如果出错，释放掉viewRef
    }

    /**
     * Does nothing unless a chain load was started. Clearing the view before disposing makes any
     * later step find a null view.
     */
    private void disposeLoad() {
        if (loadDisposable != null) {
            releaseView();
            loadDisposable.dispose();
        }
    }

    private void applyContent(TemplateResult template, PerfTracker reporter) {
        ContentWebView cwv = getView();
        if (cwv == null) {
            return;
        }
        WebView webView = cwv.getWeb();
        if (webView == null) {
            return;
        }

        // Response extras are copied into the tracker as strings, skipping null entries, keys or
        // values. For example, an extra of 3 is recorded as "3".
        Map<String, Object> attaches = template.getResponse().getExtras();
        if (attaches != null && attaches.size() != 0) {
            Iterator iterator = attaches.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry)iterator.next();
                if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                    reporter.recordText((String)entry.getKey(), entry.getValue().toString());
                }
            }
        }

        // A failed result marks an error and loads the original URL, so the user still gets the
        // page.
        if (!template.isOkResult()) {
            onBeforeRender(webView);
            onFailed2(template.getUrl(), reporter);
            return;
        }
        template.attachWebView(webView);
        // The hasInterceptor check keeps a reused WebView from collecting the shared interceptor
        // more than once.
        if (ContentSwitch.getInstance().hasFlagSixtyFour() && webView instanceof WrapWebViewApi) {
            WrapWebViewApi api = (WrapWebViewApi) webView;
            if (!api.hasInterceptor(WebResourceInterceptor.getInstance())) {
                api.addInterceptor(WebResourceInterceptor.getInstance());
            }
        }
        final AttachListener listener = new AttachListener(cwv, reporter, template);
        // isAttachedToWindow exists only from API 19. Older devices, attached views, or a disabled
        // delay switch render at once; otherwise rendering waits for attachment or the 500 ms
        // timer.
        if (Build.VERSION.SDK_INT >= 19 && !webView.isAttachedToWindow() && !TemplateSwitch.isArtDelayDisabled()) {
            listener.delayAttachWindow();
        } else {
            listener.runNow();
        }
    }

    public static boolean checkUsable(final String url) {
        boolean matched = UrlRuleHelper.matchesUrlRule(url);
        if(App.isDebug()) {
            Log.d("WebTplManager", "checkUsable() called with: url = [" + url + "][" + matched + "]");
        }
        return matched;
    }

    /**
     * Replaces ${WEBVIEW_SIZE} with "width.height" in dp, with 40 subtracted from the height. If
     * pxToDp yields 360 and 640, the placeholder becomes "360.600". Null input, input without the
     * placeholder, or non-positive sizes return the HTML unchanged.
     */
    public static String fillWebViewSize(String html) {
        if (html == null || !html.contains("${WEBVIEW_SIZE}")) {
            return html;
        }
        int scrW = ScreenUtil.getScreenWidth(AppContextHolder.AppContextWrapper.getWrapper());
        int scrH = ScreenUtil.getScreenHeight(AppContextHolder.AppContextWrapper.getWrapper());
        if (scrW <= 0 || scrH <= 0) {
            return html;
        }

        int contentWidth = ScreenUtil.pxToDp(AppContextHolder.AppContextWrapper.getWrapper(), scrW);

        int contentHeight = ScreenUtil.pxToDp(AppContextHolder.AppContextWrapper.getWrapper(), scrH) - 40;

        // 无法获取有效的宽高
        if (contentWidth <= 0 || contentHeight <= 0) {
            return html;
        }
        final String sizeString = contentWidth + "." + contentHeight;
        return html.replace("${WEBVIEW_SIZE}", sizeString);
    }

    /**
     * No-op when the reference is already empty.
     */
    private void releaseView() {
        if (getView() == null) {
            return;
        }
        viewRef.clear();
    }

    /**
     * Applied in runNow just before the template is loaded into the WebView.
     */
    @SuppressLint("ObsoleteSdkInt")
    private void configureSettings(WebView webView) {
        WebSettings settings = webView == null ? null : webView.getSettings();
        if (settings == null) {
            return;
        }
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setSavePassword(false);
    }

    /**
     * Records "error"="1", reports the tracker immediately, shows the progress bar and loads the
     * original URL. It then clears viewRef so nothing else touches the view. If the view is gone,
     * nothing is reported. Any Throwable is swallowed and logged only in debug builds.
     */
    private void onFailed2(String url, PerfTracker reporter) {
        try {
            if(App.isDebug()) {
                Log.d("WebTplManager", "onFailed() called with: url = [" + url + "], reporter = [" + reporter + "]");
            }
            ContentWebView cwv = getView();
            WebView webView = cwv == null ? null : cwv.getWeb();
            if (webView == null) {
                return;
            }

            reporter.recordText("error", "1");
            new LoadStatsReporter(reporter).reportNow();
            cwv.showProgressBar();
            webView.loadUrl(url);
            cwv.hideOverlayWhenRendered(true);
            viewRef.clear();
        } catch (Throwable th) {
            if(App.isDebug()) {
                Log.e("WebTplManager", "onFailed: ", th);
            }
        }
    }

    private void onBeforeRender(final WebView webView) {
    }

    /**
     * Returns the "fr" query value, or null for an empty URL. Uri.getQueryParameter throws on
     * opaque URIs such as "mailto:x", and the catch turns that into null.
     */
    private String getFromParam(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            return Uri.parse(url).getQueryParameter("fr");
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Renders one template exactly once. It can be triggered by window attachment, by the 500 ms
     * timer in run, or called directly; the rendered flag stops the second trigger.
     */
    private class AttachListener implements View.OnAttachStateChangeListener, Runnable {

        private PerfTracker reporter;
        private boolean rendered;
        private TemplateResult config;
        /**
         * A weak reference separate from the outer viewRef, which onComplete clears right after
         * applyContent returns; without it the delayed render would find no view.
         */
        private Reference<ContentWebView> viewRef;

        public AttachListener(ContentWebView cwv, PerfTracker reporter, TemplateResult config) {
            this.reporter = reporter;
            this.config = config;
            this.viewRef = new WeakReference<>(cwv);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            runNow();
        }

        /**
         * Only the delayed fallback reaches this, so "no_attach_500" marks loads whose WebView did
         * not attach within 500 ms.
         */
        @Override
        public void run() {
            reporter.recordText("no_attach_500", "1");
            runNow();
        }

        /**
         * Unregisters both triggers before the rendered check, so whichever fires first also
         * disarms the other.
         */
        @TargetApi(19)
        void runNow() {
            if(App.isDebug()) {
                Log.d("WebTplManager", "runNow() called");
            }
            ContentWebView cwv = viewRef.get();
            if (cwv == null) {
                return;
            }
            WebView webView = cwv.getWeb();
            if (webView == null) {
                return;
            }
            // WebView.resumeTimers is process-wide, so this resumes timers for every WebView in
            // the app.
            webView.resumeTimers();
            webView.removeOnAttachStateChangeListener(this);
            webView.removeCallbacks(this);
            if (rendered) {
                return;
            }
            rendered = true;
            config.attachWebView(webView);
            if(App.debug) {
                Log.i("WebTplManager", "runNow: " + config.getUrl());
                Log.i("WebTplManager", "runNow: " + config.toString());
            }
            configureSettings(webView);
            LoadStatsReporter statsReporter = new LoadStatsReporter(reporter);
            // The page can then call "H5RenderingCompleted" on the bridge, and the stats reporter
            // sees the timings collected so far.
            ViewBridgeRegistry bridge = ComponentRegistry.getInstance().findComponent(cwv.getWeb());
            if (bridge != null) {
                bridge.register("H5RenderingCompleted", statsReporter);
            }
            // 开始记录载入H5的时间
            reporter.startTimer("load");
            reporter.recordText("web_v_fr", String.valueOf(config.getWebViewFrom()));
            reporter.recordText("tpl_p_e", config.isPreTplUsableResult() ? "1" : "0");
            // A WebView from source 2 that may already hold a usable template is probed with
            // getBodyRejectJs, and JsResultCallback decides between calling initPage and loading
            // the HTML again.
            if (config.getWebViewFrom() == 2
                    && config.isPreTplUsableResult()) {
                // 根据JS执行结果决定调用initPage还是重新加载HTML
                JsResultCallback callback = new JsResultCallback(cwv);
                webView.evaluateJavascript(config.getBodyRejectJs(), callback);
                return;
            }
            final String url = config.getUrl();
            final String html = config.getHtml();
            if (config.getWebViewFrom() == 2) {
                onBeforeRender(webView);
            }
            // Using the article URL as both base and history URL makes relative links and
            // resources resolve against the article's address.
            webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", url);
            cwv.hideOverlayWhenRendered(false);
        }

        void delayAttachWindow() {
            if(App.isDebug()) {
                Log.d("WebTplManager", "delayAttachWindow() called");
            }
            // Reads the outer viewRef, which is still set because applyContent calls this
            // synchronously before onComplete clears it.
            ContentWebView cwv = getView();
            WebView webView = cwv == null ? null : cwv.getWeb();
            if (webView == null) {
                return;
            }
            // The attach listener and the 500 ms fallback are both armed, and runNow removes the
            // other.
            webView.addOnAttachStateChangeListener(this);
            webView.postDelayed(this, 500);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {

        }

        /**
         * Receives the probe's result from evaluateJavascript and posts itself onto the WebView's
         * queue to act on it.
         */
        private class JsResultCallback implements ValueCallback<String>, Runnable {
            private Reference<ContentWebView> viewRef;
            private String result;

            @Override
            public void onReceiveValue(String value) {
                storeResult(value);
            }

            private JsResultCallback(ContentWebView cwv) {
                viewRef = new WeakReference<>(cwv);
            }

            public void storeResult(String value) {
                result = value;
                final ContentWebView cwv = viewRef.get();
                WebView webView = cwv == null ? null : cwv.getWeb();
                if (webView == null) {
                    return;
                }
                webView.post(this);
            }

            @Override
            public void run() {
                final ContentWebView cwv = viewRef.get();
                WebView webView = cwv == null ? null : cwv.getWeb();
                if (webView == null) {
                    return;
                }
                // evaluateJavascript returns a JSON-encoded value, so a boolean true arrives as
                // "true" while the string "true" arrives as "\"true\"" and leads to a full HTML
                // reload.
                if (TextUtils.equals(result, "true")) {
                    // 立即加载页面
                    webView.loadUrl("javascript:window.initPage()");
                    cwv.hideOverlayWhenRendered(false);
                } else {
                    final String url = AttachListener.this.config.getUrl();
                    final String html = AttachListener.this.config.getHtml();
                    if (AttachListener.this.config.getWebViewFrom() == 2) {
                        onBeforeRender(webView);
                    }
                    webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", url);
                    cwv.hideOverlayWhenRendered(false);
                }
            }
        }
    }

    /**
     * Writes the three rule strings to preferences under fixed keys; nothing here checks or parses
     * them.
     */
    public static void setConfig(Context context, String urlRule, String contentRule, String videoFindText) {
        if(App.isDebug()) {
            Log.d("WebTplManager", "setConfig() called with: context = [" + context + "], urlRule = [" + urlRule + "], contentRule = [" + contentRule + "], videoFindText = [" + videoFindText + "]");
        }
        PreferenceUtil.putValue(context, "key_news_html_url_rule", urlRule);
        PreferenceUtil.putValue(context, "key_news_html_content_rule", contentRule);
        PreferenceUtil.putValue(context, "key_news_html_video_rule", videoFindText);
    }

}
