/*
 * Loads a news page into a ContentWebView by downloading its HTML off the main thread, filling a
 * local article or video template with the page's title and content, and rendering the result with
 * loadDataWithBaseURL. loadUrl starts the flow: fetchTemplate and buildTemplate run on the
 * TplThreadPool, then renderToWebView, onLoadError and releaseView run on the main thread. Any
 * failure path ends in fallbackToOriginal, which loads the plain URL instead. The web view is held
 * through a soft reference that releaseView and fallbackToOriginal clear, after which every later
 * step finds no view and returns. PerfTracker timers named "start", "apply", "requestHtml", "load"
 * and "error" are started and stopped across these steps.
 */
package com.zenlarex.cydarex.content.web;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.cydarex.basic.AppBasicInfo;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.zenlarex.cydarex.content.app.AppContextHolder.AppContextWrapper;
import com.zenlarex.cydarex.content.app.ContentApplication;
import com.zenlarex.cydarex.content.article.ITemplateService;
import com.zenlarex.cydarex.content.article.TemplateServiceImpl;
import com.zenlarex.cydarex.content.article.template.LoadData;
import com.zenlarex.cydarex.content.article.template.LoadStatsReporter;
import com.zenlarex.cydarex.content.article.template.PerfTracker;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;
import com.zenlarex.cydarex.content.template.TemplateDirHelper;
import com.zenlarex.cydarex.content.utils.ResponseStringUtils;
import com.zenlarex.cydarex.content.web.view.ContentWebView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.concurrent.atomic.AtomicInteger;

public class WebTemplateLoader {
    /**
     * Static rule caches shared by all instances, filled lazily from preferences by the getters
     * below.
     */
    private static String htmlUrlRule;
    private static String htmlContentRule;
    /**
     * Timers and recorded values here feed the reporter built on it in the constructor.
     */
    private PerfTracker templateTracer;
    private LoadStatsReporter templateRenderer;
    /**
     * Soft reference, so the loader does not keep the view alive; cleared once loading ends or
     * falls back.
     */
    private final Reference<ContentWebView> webViewRef;
    private final UrlChangeListener loadUrlListener;
    /**
     * Kept so fallbackToOriginal can load the original address later.
     */
    private String url;
    /**
     * Subscription of the running load; cancelLoad and onPageFinished dispose it.
     */
    private Disposable disposable;
    private static String htmlVideoRule;

    public WebTemplateLoader(ContentWebView webView) {
        templateTracer = new PerfTracker();
        templateRenderer = new LoadStatsReporter(templateTracer);
        webViewRef = new SoftReference<>(webView);
        loadUrlListener = new UrlChangeListener();
        // The listener drives releaseView and fallbackToOriginal from page events.
        webView.setOnLoadUrlListener(loadUrlListener);
    }

    public static boolean matchesUrlRule(String url) {
        String urlRule = getUrlRule();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(urlRule)) {
            return false;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        return url.contains(urlRule);
    }

    /**
     * Reads preferences only while the cached value is empty, so an empty stored rule is re-read
     * on every call. Without an app context wrapper the current cache, possibly null, is returned.
     */
    private static String getUrlRule() {
        ContextWrapper wrapper = AppContextWrapper.getWrapper();
        if (wrapper != null) {
            if (TextUtils.isEmpty(htmlUrlRule)) {
                htmlUrlRule = (String) PreferenceUtil.getValue(wrapper, "key_news_html_url_rule", "");
            }
        }
        return htmlUrlRule;
    }

    private static String getContentRule() {
        ContextWrapper wrapper = AppContextWrapper.getWrapper();
        if (wrapper != null) {
            if (TextUtils.isEmpty(htmlContentRule)) {
                htmlContentRule = (String) PreferenceUtil.getValue(wrapper, "key_news_html_content_rule", "");
            }
        }
        return htmlContentRule;
    }

    private static String getVideoRule() {
        ContextWrapper wrapper = AppContextWrapper.getWrapper();
        if (wrapper != null) {
            if (TextUtils.isEmpty(htmlVideoRule)) {
                htmlVideoRule = (String) PreferenceUtil.getValue(wrapper, "key_news_html_video_rule", "");
            }
        }
        return htmlVideoRule;
    }

    @Nullable
    private ContentWebView getWebView() {
        if (webViewRef == null) {
            return null;
        }
        return webViewRef.get();
    }

    /**
     * Stores the URL before any check so a later fallback can still load it.
     */
    public void loadUrl(String url) {
        this.url = url;
        ContentWebView webView = getWebView();
        if (webView == null) {
            return;
        }
        if (webView.getContext() == null) {
            return;
        }
        // URLs that do not match the rule skip templating and load directly.
        if (!matchesUrlRule(url)) {
            fallbackToOriginal();
            return;
        }
        webView.showProgress();
        webView.hideProgressBar();
        templateTracer.startTimer("start");
        // Emitted data renders the page, an error falls back to the plain URL, and completion
        // releases the view. Completion runs right after a successful render, since fetchTemplate
        // completes after onNext.
        disposable = io.reactivex.Observable.<LoadData>create(em -> fetchTemplate(url, em))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(TplThreadPool.getInstance()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        loadData -> renderToWebView(loadData),
                        ex -> onLoadError(ex),
                        () -> releaseView()
                );
        // Cancellation is tied to the view's ready callback.
        webView.addReadyCallback(() -> cancelLoad());
        if (webView.getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) webView.getContext();
            // Lets the activity dispose the subscription along with its own.
            activity.addDisposable(disposable);
        }
    }

    /**
     * Runs on the template pool thread. In RxJava's emitter, the onComplete after onError is
     * ignored, so releaseView runs only after a successful emission.
     */
    private void fetchTemplate(String url, io.reactivex.ObservableEmitter<LoadData> em) throws Exception {
        templateTracer.startTimer("apply");
        LoadData webLoadData = buildTemplate(url);
        templateTracer.stopTimer("apply");
        // The reporter gets the data, even null, before anything is emitted.
        templateRenderer.setLoadData(webLoadData);
        if (webLoadData != null) {
            em.onNext(webLoadData);
        } else {
            em.onError(new Exception("webLoadData is null"));
        }
        em.onComplete();
    }

    private void onLoadError(Throwable ex) throws Exception {
        fallbackToOriginal();
    }

    /**
     * Releases the view before disposing, so the listener is removed even though disposal stops
     * the completion callback.
     */
    private void cancelLoad() {
        Disposable d = disposable;
        if (d != null) {
            releaseView();
            d.dispose();
        }
    }

    /**
     * Always returns the LoadData from requestPage; resultOk is set only when every step succeeds.
     * Otherwise the caller renders the original HTML or reloads the URL.
     */
    private LoadData buildTemplate(String url) {
        templateTracer.startTimer("requestHtml");
        LoadData webLoadData = requestPage(url);
        templateTracer.stopTimer("requestHtml");
        String oldHtmlData = webLoadData.oriHtmlData;
        // Only a 2xx status with a non-empty body is templated. A failed request leaves resCode at
        // 0 and skips this block.
        if (webLoadData.resCode < 300 && webLoadData.resCode >= 200 && !TextUtils.isEmpty(oldHtmlData)) {
            File tplFile = findCacheFile(webLoadData);
            // findCacheFile may return a video file without checking it exists, so existence is
            // checked here.
            if (tplFile == null || !tplFile.exists()) {
                return webLoadData;
            }
            String oriTitle = null;
            String oriContent = null;
            // Type 1 and 3 take the first "<section" block through the first "</script>" after its
            // "</section>", while type 2 takes the plain-text script block.
            if (webLoadData.tplType == 1) {
                oriTitle = extractBetween(oldHtmlData, "<title>", null, "</title>");
                oriContent = extractBetween(oldHtmlData, "<section", "</section>", "</script>");
            } else if (webLoadData.tplType == 2) {
                oriTitle = extractBetween(oldHtmlData, "<title>", null, "</title>");
                oriContent = extractBetween(oldHtmlData, "<script type=\"text/plain\">", null, "</script>");
            } else if (webLoadData.tplType == 3) {
                oriTitle = extractBetween(oldHtmlData, "<title>", null, "</title>");
                oriContent = extractBetween(oldHtmlData, "<section", "</section>", "</script>");
            }
            webLoadData.oriTitle = oriTitle;
            webLoadData.oriContent = oriContent;
            // Both parts are needed to fill the template, so the page stays untemplated otherwise.
            if (TextUtils.isEmpty(oriTitle) || TextUtils.isEmpty(oriContent)) {
                return webLoadData;
            }

            // Fill the local template with the title and content taken from the downloaded page
            String tplHtml = FileUtil.readFile(tplFile.getAbsolutePath());
            webLoadData.tplContent = tplHtml;
            if (TextUtils.isEmpty(tplHtml)) {
                return webLoadData;
            }
            String newHtmlData = tplHtml.replace("${TITLE_K_D}", oriTitle).replace("${CONTENT}", oriContent);
            String newUrl = Uri.parse(webLoadData.url).buildUpon()
                    .appendQueryParameter("fromcache", "1")
                    .build()
                    .toString();
            webLoadData.newUrl = newUrl;
            webLoadData.newHtmlData = newHtmlData;
            webLoadData.resultOk = true;
        }
        return webLoadData;
    }

    /**
     * Runs on the main thread with the result of buildTemplate.
     */
    private void renderToWebView(LoadData webLoadData) {
        ContentWebView webView = getWebView();
        if (webView == null) {
            return;
        }
        WebView w = webView.getWeb();
        if (w == null) {
            return;
        }
        String finalUrl;
        String html;
        // Template output is used only when buildTemplate set resultOk; otherwise the downloaded
        // HTML and the original URL are used.
        if (webLoadData.resultOk) {
            html = webLoadData.newHtmlData;
            finalUrl = webLoadData.newUrl;
        } else {
            html = webLoadData.oriHtmlData;
            finalUrl = webLoadData.url;
        }
        // With no HTML, e.g. after a failed request, the web view loads finalUrl itself and the
        // progress bar is shown.
        if (TextUtils.isEmpty(html)) {
            webView.showProgressBar();
            w.loadUrl(finalUrl);
            webView.hideOverlayWhenRendered(true);
            return;
        }
        if (TextUtils.isEmpty(html) || TextUtils.isEmpty(finalUrl)) {
            fallbackToOriginal();
            return;
        }
        webView.hideOverlayWhenRendered(false);
        configureSettings(w);
        // When a bridge exists for this web view, the reporter is registered to receive the page's
        // "H5RenderingCompleted" call.
        ViewBridgeRegistry componentCenter = ComponentRegistry.getInstance().findComponent(webView.getWeb());
        if (componentCenter != null) {
            componentCenter.register("H5RenderingCompleted", templateRenderer);
        }
        templateTracer.startTimer("load");
        // The template URL is both the base URL and the history URL, so relative links resolve
        // against the real page address.
        w.loadDataWithBaseURL(finalUrl, html, "text/html", "utf-8", finalUrl);
    }

    @SuppressLint("ObsoleteSdkInt")
    private void configureSettings(WebView webView) {
        WebSettings webSettings = webView == null ? null : webView.getSettings();
        if (webSettings == null) {
            return;
        }
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
    }

    /**
     * Detaches the listener and clears the reference; any step that later calls getWebView then
     * returns early.
     */
    private void releaseView() {
        ContentWebView webView = getWebView();
        if (webView == null) {
            return;
        }
        webView.removeOnLoadUrlListener(loadUrlListener);
        webViewRef.clear();
    }

    /**
     * Never returns null. On an exception, resCode stays 0 and oriHtmlData stays null, which
     * buildTemplate and renderToWebView treat as a failed download.
     */
    private LoadData requestPage(String url) {
        LoadData initial = new LoadData();
        initial.url = url;
        // resCode and oriHtmlData are set only after the request returns, so a failure while
        // reading the body leaves both unset.
        initial.sdk = 2;
        AtomicInteger resCode = new AtomicInteger();
        try {
            final RequestParams params = RequestParams.Builder.get(url)
                    .build();
            final HttpResponse response = HttpHelper.requestResponse(ContentApplication.get(), params);
            resCode.set(response.getCode());
            String html = ResponseStringUtils.readResponseString(response);
            initial.resCode = resCode.get();
            initial.oriHtmlData = html;
        } catch (Exception e) {
            Logger.info("WebTempSDKV2", "got exception");
        }
        return initial;
    }

    /**
     * Picks the template by searching the downloaded HTML for the stored rules: the article rule
     * first, then the video rule. tplType is set on the given data as a side effect.
     */
    private File findCacheFile(LoadData initial) {
        String oriHtml = initial.oriHtmlData;
        if (TextUtils.isEmpty(oriHtml)) {
            return null;
        }
        if (AppContextWrapper.getWrapper() == null) {
            return null;
        }
        ITemplateService service = TemplateServiceImpl.getInstance();
        if (isArticleUrl(oriHtml)) {
            templateTracer.recordText("isArt", "1");
            File artFile;
            if (ContentSwitch.getInstance().isNewTplManagerV2()) {
                artFile = service.getTplHtmlFile("art");
            } else {
                artFile = TemplateDirHelper.getArticleTplFile(AppContextWrapper.getWrapper());
            }
            // A missing article file does not stop the search; the video rule is still tried.
            if (artFile.exists()) {
                initial.tplType = 1;
                return artFile;
            }
        } else {
            templateTracer.recordText("isArt", "0");
        }
        if (isVideoUrl(oriHtml)) {
            File videoFile = null;
            if (ContentSwitch.getInstance().isNewTplManagerV2()) {
                videoFile = service.getTplHtmlFile("video");
            } else {
                videoFile = TemplateDirHelper.getVideoTplFile(AppContextWrapper.getWrapper());
            }
            initial.tplType = 2;
            return videoFile;
        }
        return null;
    }

    private boolean isVideoUrl(String originHtml) {
        String rule = getVideoRule();
        return !TextUtils.isEmpty(rule) && originHtml.contains(rule);
    }

    private boolean isArticleUrl(String originHtml) {
        String rule = getContentRule();
        return !TextUtils.isEmpty(rule) && originHtml.contains(rule);
    }

    // Returns the text from startLabel up to and including the first endLabel found after startLabel2 (if given)
    private String extractBetween(String html, String startLabel, String startLabel2, String endLabel) {
        // Example: for "<section>x</section><script>y</script>" with "<section", "</section>",
        // "</script>", the result is the whole string. startLabel2 is searched from start, and
        // endLabel from start2.
        int start = html.indexOf(startLabel);
        if (start < 0) {
            return null;
        }
        int start2 = start;
        if (!TextUtils.isEmpty(startLabel2)) {
            start2 = html.indexOf(startLabel2, start);
            if (start2 < 0) {
                return null;
            }
        }
        // Searching from the later of the two starts keeps the end label after both start labels.
        int end = html.indexOf(endLabel, Math.max(start2, start));
        if (end < 0) {
            return null;
        }
        // Includes both labels, so the template receives complete tags, e.g. "<title>News</title>"
        // for the title.
        return html.substring(start, end + endLabel.length());
    }

    /**
     * Shared by both the error callback and the page-error listener. The "error" timer is stopped
     * here and started in onReceivedError.
     */
    private void fallbackToOriginal() {
        try {
            ContentWebView webView = getWebView();
            if (webView == null) {
                return;
            }

            WebView w = webView.getWeb();
            if (w == null) {
                return;
            }
            templateTracer.stopTimer("error");
            templateRenderer.reportNow();
            webView.showProgressBar();
            webView.removeOnLoadUrlListener(loadUrlListener);
            // Uses the URL saved in loadUrl, not any templated one.
            w.loadUrl(url);
            webView.hideOverlayWhenRendered(true);
            // Clearing the reference makes later render or release calls no-ops for this loader.
            webViewRef.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks the last started page so that only the finish of that page ends the load.
     */
    private class UrlChangeListener implements ContentWebView.OnLoadUrlListener {
        private long startTime;
        private String lastUrl;

        @Override
        public void onPageFinished(String url) {
            // A non-zero startTime shows onPageStarted has run; a finish for another URL is
            // ignored.
            if (startTime > 0 && !TextUtils.isEmpty(url) && url.equals(lastUrl)) {
                releaseView();
                Disposable d = disposable;
                if (d != null) {
                    d.dispose();
                    disposable = null;
                }
            }
        }

        @Override
        public void onPageStarted(String url) {
            lastUrl = url;
            // Only compared against zero in onPageFinished.
            startTime = AppBasicInfo.getInstance().getCurrentTime();
        }

        @Override
        public void onReceivedError(String url) {
            // Starts the "error" timer that fallbackToOriginal stops, so the report covers this
            // error.
            templateTracer.startTimer("error");
            fallbackToOriginal();
        }
    }
}
