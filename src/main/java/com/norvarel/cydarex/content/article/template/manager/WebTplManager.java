/*
 * Loads an article page into a ContentWebView by rendering a local HTML template instead of
 * fetching the page directly. Each load first asks TemplateLoader for a prepared result and
 * otherwise runs an interceptor chain on ContentThreadPool, delivering the result on the main
 * thread through RxJava. A successful result is bound to the WebView and rendered at once or after
 * the view attaches. A failed result falls back to loading the original URL. A PerfRecorder
 * created per load collects timing and info keys along the way. The manager's soft view reference
 * is cleared once a request completes, errors or falls back, so the manager stops acting on the
 * view after that.
 */
package com.norvarel.cydarex.content.article.template.manager;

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
import com.norvarel.cydarex.content.article.ArticleConfigHelper;
import com.norvarel.cydarex.content.article.template.InterceptorChain;
import com.norvarel.cydarex.content.article.template.TemplateRequest;
import com.norvarel.cydarex.content.article.template.PerfRecorder;
import com.norvarel.cydarex.content.article.template.TemplateReporter;
import com.norvarel.cydarex.content.article.template.WebViewPreloader;
import com.norvarel.cydarex.content.article.template.interceptor.ArtCachedJsonInterceptor;
import com.norvarel.cydarex.content.article.template.interceptor.ArtRequestJsonInterceptor;
import com.norvarel.cydarex.content.article.template.interceptor.ArtTemplateHtmlInterceptor;
import com.norvarel.cydarex.content.article.template.interceptor.CacheInterceptor;
import com.norvarel.cydarex.content.article.template.interceptor.HttpInterceptor;
import com.norvarel.cydarex.content.article.template.interceptor.ImageInterceptor;
import com.norvarel.cydarex.content.article.template.interceptor.PreEncodeInterceptor;
import com.norvarel.cydarex.content.article.template.interceptor.ReportInterceptor;
import com.norvarel.cydarex.content.article.template.interceptor.UrlRuleInterceptor;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.content.web.ContentThreadPool;
import com.norvarel.cydarex.content.web.ViewListenerRegistry;
import com.norvarel.cydarex.content.web.WebViewRegistry;
import com.norvarel.cydarex.content.web.view.ContentWebView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Map;

public class WebTplManager {

  /**
   * Two shared, stateless-from-here chains used by every manager instance; interceptors are passed
   * to the builder in the order listed.
   */
  static class InterceptorChains {

    static final InterceptorChain fullChain = new InterceptorChain.Builder()
        .addInterceptor(new PreEncodeInterceptor())
        .addInterceptor(new ImageInterceptor())
        .addInterceptor(new ArtTemplateHtmlInterceptor())
        .addInterceptor(new ReportInterceptor())
        .addInterceptor(new ArtCachedJsonInterceptor())
        .addInterceptor(new ArtRequestJsonInterceptor())
        .addInterceptor(new CacheInterceptor())
        .addInterceptor(new HttpInterceptor())
        .build();

    /**
     * Keeps only the report, cache and HTTP steps of the full chain, in the same relative order.
     */
    static final InterceptorChain liteChain = new InterceptorChain.Builder()
        .addInterceptor(new ReportInterceptor())
        .addInterceptor(new CacheInterceptor())
        .addInterceptor(new HttpInterceptor())
        .build();

  }

  /**
   * Delegates entirely to UrlRuleInterceptor.matchesRule, so which URLs count as templates is
   * decided there.
   */
  public static boolean isTemplateUrl(String url) {
    return UrlRuleInterceptor.matchesRule(url);
  }

  /**
   * Persists the three rule strings under fixed preference keys; the values are only logged in
   * debug builds.
   */
  public static void setConfig(Context context, String urlRule, String contentRule, String videoFindText) {
    if (App.isDebug()) {
      Log.d("WebTplManager", "setConfig() called with: context = [" + context + "], urlRule = [" + urlRule + "], contentRule = [" + contentRule + "], videoFindText = [" + videoFindText + "]");
    }
    PreferenceUtil.setParam(context, "key_news_html_url_rule", urlRule);
    PreferenceUtil.setParam(context, "key_news_html_content_rule", contentRule);
    PreferenceUtil.setParam(context, "key_news_html_video_rule", videoFindText);
  }

  /**
   * Soft reference to the view; releaseView and handleFailure clear it, after which getView
   * returns null and every load or render step on this manager returns early.
   */
  private final Reference<ContentWebView> viewRef;
  /**
   * Holds only the latest request; a second startLoad overwrites it, so disposeRequest can cancel
   * only the most recent one.
   */
  private Disposable disposable;

  /**
   * Stored in a field so the same callback instance is handed to the view on each startLoad.
   */
  private ContentWebView.PendingCallback releaseListener = this::disposeRequest;

  public WebTplManager(ContentWebView webView) {
    viewRef = new SoftReference<>(webView);
  }

  @Nullable
  private ContentWebView getView() {
    return viewRef.get();
  }

  public void loadTemplate(String url) {
    prepareLoad(url, InterceptorChains.fullChain);
  }

  public void loadTemplateLite(String url) {
    prepareLoad(url, InterceptorChains.liteChain);
  }

  /**
   * Needs both a live view and a context; otherwise the load is silently dropped before any UI
   * change.
   */
  private void prepareLoad(String pageUri, InterceptorChain chain) {
    ContentWebView view = getView();
    if (view == null) return;
    Context context = view.getContext();
    if (context == null) return;

    PerfRecorder perfRecorder = new PerfRecorder();
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      if (activity.getIntent() != null) {
        // A missing extra yields -1, and only a positive timestamp back-dates the click_item mark,
        // so absent or zero values leave it unset.
        long startTs = activity.getIntent().getLongExtra("key_router_time", -1);
        if (startTs > 0) {
          perfRecorder.startAt("click_item", startTs);
        }
      }
    }

    perfRecorder.start("start");
    perfRecorder.setInfo("urlFrom", getSourceFrom(pageUri));
    // Boolean facts are recorded as "1" or "0" strings because setInfo takes string values.
    perfRecorder.setInfo("pre_webview", String.valueOf(WebViewPreloader.getInstance().isPreloaded(view.getWeb()) ? 1 : 0));
    perfRecorder.setInfo("pre_idle", String.valueOf(ContentSwitch.getInstance().isDefaultAd() ? 1 : 0));
    perfRecorder.setInfo("tpl_tag", String.valueOf(ArticleConfigHelper.getConfigTag()));

    view.showLoading();
    view.hideProgressBar();
    // No data URI is known yet, so null is passed along to startLoad if the lookup misses.
    lookupTemplate(pageUri, null, perfRecorder, chain);
  }

  /**
   * Runs the interceptor chain only when TemplateLoader had no usable result.
   */
  private void startLoad(String pageUri, String dataUri, PerfRecorder perfRecorder, InterceptorChain chain) {
    ContentWebView view = getView();
    if (view == null) return;

    TemplateRequest request = new TemplateRequestBuilder().setDataUri(dataUri).setPageUri(pageUri).build();
    this.disposable = createRequest(pageUri, perfRecorder, request, chain);

    Context context = view.getContext();
    // The disposable is also handed to a hosting BaseActivity, when there is one, through
    // addDisposable.
    if (context instanceof BaseActivity) {
      ((BaseActivity) context).addDisposable(disposable);
    }

    // Gives the view a way to cancel this request through disposeRequest.
    view.addPendingCallback(releaseListener);
  }

  private void lookupTemplate(String pageUri, String dataUri, PerfRecorder perfRecorder, InterceptorChain chain) {
    TemplateLoader.getInstance().getAsync(pageUri, result -> onTemplateLookup(pageUri, dataUri, perfRecorder, chain, result));
  }

  /**
   * A null or failed lookup falls through to a network or cache load; a hit skips the chain and
   * renders on the lookup's callback.
   */
  private void onTemplateLookup(String pageUrl, String dataUrl, PerfRecorder perfRecorder, InterceptorChain chain, TemplateResult result) {
    if (result == null || !result.isOk()) {
      startLoad(pageUrl, dataUrl, perfRecorder, chain);
      return;
    }

    // Reuses the cached request but overrides its page URI with the current one, so the rendered
    // result reports the URL actually being opened.
    TemplateRequest request = new TemplateRequestBuilder(result.getRequest()).setPageUri(pageUrl).build();
    TemplateResult temp = TemplateResult.create(result.getResponse(), request, viewRef.get());
    applyTemplate(temp, perfRecorder);
  }

  /**
   * Chain work runs on ContentThreadPool and rendering on the main thread; onComplete calls
   * releaseView after onNext has rendered, and onError falls back to the original URL.
   */
  private Disposable createRequest(String url, PerfRecorder perfRecorder, TemplateRequest request,
                                   InterceptorChain chain) {
    return Observable.<TemplateResult>create(e -> emitTemplate(chain, request, e))
        .subscribeOn(Schedulers.from(ContentThreadPool.getInstance()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            result -> renderResult(perfRecorder, result),
            error -> onError(url, perfRecorder, error),
            this::releaseView);
  }

  /**
   * Any exception thrown by chain.proceed is turned into onError by Observable.create, which
   * routes it to handleFailure.
   */
  private void emitTemplate(InterceptorChain chain, TemplateRequest request, ObservableEmitter<TemplateResult> e) throws Exception {
    TemplateResult result = TemplateResult.create(chain.proceed(request), request, viewRef.get());
    e.onNext(result);
    e.onComplete();
  }

  private void renderResult(PerfRecorder perfRecorder, TemplateResult templateResult) throws Exception {
    applyTemplate(templateResult, perfRecorder);
  }

  private void onError(String url, PerfRecorder perfRecorder, Throwable throwable) throws Exception {
    handleFailure(url, perfRecorder);
    releaseView();
  }

  /**
   * Does nothing until startLoad has created a request; otherwise it drops the view reference
   * before cancelling the subscription.
   */
  private void disposeRequest() {
    if (disposable != null) {
      releaseView();
      disposable.dispose();
    }
  }

  private void onPageReady(WebView webView) {

  }

  /**
   * Shared by both the cached and the chain path; the view and WebView may already be gone, in
   * which case the result is dropped.
   */
  private void applyTemplate(TemplateResult result, PerfRecorder perfRecorder) {
    ContentWebView view = this.getView();
    if (view == null) return;
    WebView web = view.getWeb();
    if (web == null) return;

    // Response extras are copied into the perf info, skipping null keys or values, before the
    // success check so failures report them too.
    Map<String, Object> debugInfo = result.getResponse().getExtras();
    if (debugInfo != null && debugInfo.size() != 0) {
      for (Map.Entry entry : debugInfo.entrySet()) {
        if (entry == null || entry.getKey() == null || entry.getValue() == null) {
          continue;
        }
        perfRecorder.setInfo((String) entry.getKey(), entry.getValue().toString());
      }
    }

    // A failed result loads the original URL rather than the template.
    if (!result.isOk()) {
      onPageReady(web);
      handleFailure(result.getUrl(), perfRecorder);
      return;
    }
    result.bindWebView(web);

    // hasInterceptor guards against adding the same singleton twice when a WebView is reused for
    // several loads.
    if (ContentSwitch.getInstance().hasFlag64()
        && web instanceof WrapWebViewApi) {
      WrapWebViewApi api = (WrapWebViewApi) web;
      if (!api.hasInterceptor(TemplateResourceInterceptor.getInstance()))
        api.addInterceptor(TemplateResourceInterceptor.getInstance());
    }

    AttachRenderTask attachTask = new AttachRenderTask(view, perfRecorder, result);
    // The SDK check comes first so isAttachedToWindow, which needs KitKat, is only called on
    // KitKat and later.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || web.isAttachedToWindow() || ArticleConfigHelper.isDelayDisabled()) {
      attachTask.renderNow();
    } else {
      attachTask.delayRender();
    }
  }

  /**
   * Renders exactly once from whichever trigger fires first: a direct call, the attach listener,
   * or the 500 ms fallback posted by delayRender.
   */
  private class AttachRenderTask implements View.OnAttachStateChangeListener, Runnable {
    private TemplateResult result;

    private boolean rendered;
    private PerfRecorder reporter;
    /**
     * Its own weak reference keeps rendering possible after the outer manager's reference has been
     * cleared by onComplete.
     */
    private Reference<ContentWebView> viewRef;

    public AttachRenderTask(ContentWebView webView, PerfRecorder reporter, TemplateResult result) {
      this.reporter = reporter;
      this.result = result;
      this.viewRef = new WeakReference<>(webView);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
      renderNow();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }

    @Override
    public void run() {
      reporter.setInfo("no_attach_500", "1");
      renderNow();
    }

    /**
     * Removing both the listener and the posted callback, plus the rendered flag, ensures later
     * triggers do nothing.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void renderNow() {
      if (App.isDebug()) {
        Log.d("WebTplManager", "runNow() called");
      }
      ContentWebView view = this.viewRef.get();
      if (view == null) return;
      WebView web = view.getWeb();
      if (web == null) return;

      // WebView.resumeTimers applies process-wide to all WebViews, not just this one.
      web.resumeTimers();
      web.removeOnAttachStateChangeListener(this);
      web.removeCallbacks(this);

      if (!rendered) {
        rendered = true;

        this.result.bindWebView(web);
        if (App.debug) {
          Log.i("WebTplManager", "runNow: " + result.getUrl());
          Log.i("WebTplManager", "runNow: " + result.toString());
        }
        configureSettings(web);
        TemplateReporter reportListener = new TemplateReporter(reporter);
        ViewListenerRegistry listenerRegistry = WebViewRegistry.getInstance().findByView(view.getWeb());
        if (listenerRegistry != null) {
          listenerRegistry.stackListener("H5RenderingCompleted", reportListener);
        }
        reporter.start("load");
        reporter.setInfo("web_v_fr", String.valueOf(result.getWebViewFrom()));
        reporter.setInfo("tpl_p_e", result.isPreTplUsable() ? "1" : "0");

        // Source 2 with a usable pre-template first runs the body JavaScript and decides from its
        // result; any other case loads the full HTML with the page URL as base and history URL.
        if (result.getWebViewFrom() == 2
            && result.isPreTplUsable()) {
          JsResultCallback callback = new JsResultCallback(view);
          web.evaluateJavascript(result.getBodyRejectJs(), callback);
        } else {
          String url = result.getUrl();
          String data = result.getHtmlData();
          if (result.getWebViewFrom() == 2)
            onPageReady(web);
          web.loadDataWithBaseURL(url, data, "text/html", "UTF-8", url);

          view.updateProgressOverlay(false);
        }
      }
    }

    // Renders once the web view is attached, or after 500 ms at the latest.
    void delayRender() {
      if (App.isDebug()) {
        Log.d("WebTplManager", "delayAttachWindow() called");
      }
      ContentWebView view = getView();
      if (view == null) return;
      WebView web = view.getWeb();
      if (web == null) return;
      web.addOnAttachStateChangeListener(this);
      web.postDelayed(this, 500);
    }

    /**
     * Receives the evaluateJavascript result and reposts the decision to the WebView's thread.
     */
    private class JsResultCallback implements ValueCallback, Runnable {

      private Reference<ContentWebView> viewRef;
      private String jsResult;

      @Override
      public void onReceiveValue(Object value) {
        onJsResult((String) value);
      }

      private JsResultCallback(ContentWebView view) {
        this.viewRef = new WeakReference<>(view);
      }

      /**
       * Stores the result before posting so run can read it; a vanished view drops the result.
       */
      public void onJsResult(String rs) {
        jsResult = rs;
        ContentWebView view = viewRef.get();
        WebView web = view == null ? null : view.getWeb();
        if (web == null) return;
        web.post(this);
      }

      @Override
      public void run() {
        ContentWebView view = viewRef.get();
        WebView web = view == null ? null : view.getWeb();
        if (web == null) return;

        // evaluateJavascript reports a JavaScript true as the string "true"; only then is the
        // already loaded page initialised via initPage, and anything else reloads the full HTML.
        if (TextUtils.equals(jsResult, "true")) {
          web.loadUrl("javascript:window.initPage()");
          view.updateProgressOverlay(false);
        } else {
          String url = result.getUrl();
          String data = result.getHtmlData();
          if (result.getWebViewFrom() == 2)
            onPageReady(web);
          web.loadDataWithBaseURL(url, data, "text/html", "UTF-8", url);
          view.updateProgressOverlay(false);
        }
      }
    }

  }


  /**
   * Replaces the placeholder with width.height in dp, subtracting 40 from the height; if pxToDp
   * gives 360 and 640, the text becomes "360.600". A null string, a missing placeholder or a
   * non-positive size leaves the data unchanged.
   */
  public static String replaceWebViewSize(String data) {
    if (data == null || !data.contains("${WEBVIEW_SIZE}"))
      return data;

    int width = ScreenUtil.getScreenWidth(FeedAppUtils.getAppContext());
    int height = ScreenUtil.getScreenHeight(FeedAppUtils.getAppContext());
    if (width <= 0 || height <= 0)
      return data;

    int w = ScreenUtil.pxToDp(FeedAppUtils.getAppContext(), width);

    int h = ScreenUtil.pxToDp(FeedAppUtils.getAppContext(), height) - 40;
    return ((w > 0 && h > 0) ? data.replace("${WEBVIEW_SIZE}", w + "." + h) : data);
  }

  /**
   * Clears the manager's reference only; render tasks hold their own weak references.
   */
  private void releaseView() {
    ContentWebView view = getView();
    if (view == null) return;
    viewRef.clear();
  }

  /**
   * Applied just before loading template HTML: file and content URLs are allowed and password
   * saving is off.
   */
  @SuppressLint("ObsoleteSdkInt")
  private void configureSettings(WebView web) {
    WebSettings settings = web == null ? null : web.getSettings();
    if (settings == null) return;

    settings.setAllowFileAccess(true);
    settings.setAllowContentAccess(true);
    settings.setSavePassword(false);
  }

  /**
   * Falls back to loading the original URL with the progress bar shown, after reporting the perf
   * data with error set to 1. Any exception is swallowed and only logged in debug builds.
   */
  private void handleFailure(String url, PerfRecorder perfRecorder) {
    try {
      if (App.isDebug()) {
        Log.d("WebTplManager", "onFailed() called with: url = [" + url + "], reporter = [" + perfRecorder + "]");
      }
      ContentWebView view = this.getView();
      WebView web = view == null ? null : view.getWeb();
      if (web == null) return;

      perfRecorder.setInfo("error", "1");

      TemplateReporter listener = new TemplateReporter(perfRecorder);
      listener.report();

      view.showProgressBar();
      web.loadUrl(url);
      view.updateProgressOverlay(true);
      // After a fallback this manager no longer touches the view, so late callbacks cannot
      // overwrite the page.
      viewRef.clear();
    } catch (Throwable throwable) {
      if (App.isDebug()) {
        Log.e("WebTplManager", "onFailed: ", throwable);
      }
    }
  }

  /**
   * Returns the "fr" query parameter, for example "feed" from a URL ending in ?fr=feed; an empty
   * URL or any parsing error gives null.
   */
  private String getSourceFrom(String url) {
    try {
      if (TextUtils.isEmpty(url)) return null;
      Uri uri = Uri.parse(url);
      return uri.getQueryParameter("fr");
    } catch (Throwable throwable) {
      return null;
    }
  }

}
