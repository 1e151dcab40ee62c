/*
 * Hosts an Android WebView inside an inflated layout and handles its creation, URL loading,
 * loading indicators, lifecycle signals sent to page scripts, and teardown. attachWebView has to
 * run before loading, because loadUrlInternal, goBack and most page-facing calls do nothing while
 * webView is null. Outgoing http URLs pass first through a mapping interceptor and then through a
 * CDN retry interceptor in rewriteUrl. When a load fails, it is retried through the CDN fallback
 * until that rewrite stops changing the requested URL. Page events reach pageListener, which
 * drives the progress bar, the overlay, timing sections, reports and registered listeners, while
 * UrlRewriter decides for each navigation whether the WebView loads it or it is handled here.
 */
package com.norvarel.cydarex.content.web.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.UrlParseUtils;
import com.norvarel.framework.http.interceptor.CdnRetryInterceptor;
import com.norvarel.framework.http.interceptor.UrlMappingInterceptor;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.web.base.BaseUrlRewriter;
import com.norvarel.framework.web.base.BaseWebViewManager;
import com.norvarel.framework.web.base.IUrlReWriter;
import com.norvarel.framework.web.base.PageEventListener;
import com.norvarel.framework.web.base.UrlParams;
import com.norvarel.framework.web.support.DownloadHelper;
import com.norvarel.framework.web.support.WebSupportConfig;
import com.norvarel.open.webcache.WebCacheManager;
import com.norvarel.open.webcache.report.ReportManager;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.PermissionUtils;
import com.norvarel.qkbase.permission.PermissionHelper;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.web.IBridgeFactoryService;
import com.norvarel.qkbase.web.view.wrap.OnWebViewScrollChangedListener;
import com.norvarel.qkbase.web.view.wrap.QRuntimeSwitch;
import com.norvarel.qkbase.web.view.wrap.WrapUrlParams;
import com.norvarel.qkbase.web.view.wrap.WrapWebViewApi;
import com.norvarel.cydarex.ad.adservice.AdService;
import com.norvarel.cydarex.bridge.BridgeUtil;
import com.norvarel.cydarex.content.dialog.ContentWebDialog;
import com.norvarel.cydarex.content.feed.utils.FeedUtils;
import com.norvarel.cydarex.content.model.SaveImageEvent;
import com.norvarel.cydarex.content.report.service.ReportService;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.content.task.SaveImageTask;
import com.norvarel.cydarex.content.web.ChoiceDialog;
import com.norvarel.cydarex.content.web.ProgressController;
import com.norvarel.cydarex.content.web.ViewListenerRegistry;
import com.norvarel.cydarex.content.web.WebLoadHelper;
import com.norvarel.cydarex.content.web.WebViewRegistry;
import com.norvarel.cydarex.content.web.intercepter.WebUrlInterceptor;
import com.norvarel.cydarex.content.web.util.RequestCodeGenerator;
import com.norvarel.cydarex.content.web.utils.AlertDialogHelper;
import com.norvarel.cydarex.content.web.widget.DownloadConfirmDialog;
import com.norvarel.cydarex.pop.PopDialogManager;
import com.norvarel.cydarex.report.builder.ReportParamsBuilder;
import com.norvarel.cydarex.report.impl.ReportFacade;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.utils.TimingRecorder;
import com.norvarel.cydarex.utils.http.ReportEvent;
import com.norvarel.cydarex.web.QKWebView;
import com.norvarel.cydarex.web.UrlBridge;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the activity lifecycle observer so that the host activity's resume, pause and finish
 * control both the WebView timers and the webview* handler calls sent into the page.
 */
public class ContentWebView extends FrameLayout implements BaseActivity.ActivityLifeObserver {

    /**
     * Receives the target, the URL-decoded value and the extra of links containing art?target.
     * When it is null, such links are still consumed and nothing is notified.
     */
    private ArtListener artUrlListener;
    /**
     * Optional hook used by UrlRewriter. When it returns a URL different from the one given, that
     * URL is loaded instead and the original navigation is answered as Open.
     */
    private UrlBuilder urlBuilder;

    /**
     * Created only when null in attachWebView and registered with WebViewRegistry. destroyWebView,
     * or onDetachedFromWindow with needDestroyOnDetach set, unregisters it and sets it back to
     * null.
     */
    private ViewListenerRegistry webCacheCallback;
    /**
     * Created lazily by setOnLoadUrlListener, so it stays null until the first listener is added;
     * each dispatch loop checks for that null.
     */
    private List<UrlLoadListener> loadUrlListeners;

    protected RelativeLayout rootView;
    protected View maskingView;
    protected FrameLayout webContainer;
    protected WebView webView;
    protected ProgressBar progressBar;
    /**
     * Inflated on demand from progressStub by ensureProgressOverlay. It stays null until then, so
     * every use checks it first.
     */
    protected ContentWebProgressBackgroundView progressBackground;
    // progress overlay.
    private ViewStub progressStub;
    /**
     * Assigned only in initViews. Whenever it is set, showLoading and updateProgressOverlay hand
     * off to it and skip the overlay and polling logic that follows them.
     */
    private ProgressController progressPanelHelper;

    /**
     * Applied last in rewriteUrl. onReceivedError calls it with cdn set to true, and a result
     * equal to the requested URL is taken to mean no retry remains.
     */
    private CdnRetryInterceptor qbNewHttpInterceptor;
    /**
     * Shared instance that maps a parsed URL to a replacement. An empty result leaves the URL
     * unchanged.
     */
    private UrlMappingInterceptor cdnUrlInterceptor;

    /**
     * Holds the last URL that passed through rewriteUrl after mapping but before the CDN rewrite.
     * onReceivedError always retries from this value.
     */
    protected String requestedUrl = "";
    /**
     * Besides suppressing the success report, this flag keeps lastLoadedUrl from moving to a page
     * whose load reported an error.
     */
    private boolean reportedError = false;
    /**
     * Ensures a success is reported only once per distinct URL, so reloading the same page does
     * not send a second success report.
     */
    private String lastLoadedUrl = "";
    /**
     * Counts CDN fallback retries for the current navigation and is sent with every report. It
     * resets to zero when retries run out or a success is reported; for example, two retried
     * errors followed by a finish report a count of 2 and clear history.
     */
    private int cdnFailedCount;
    /**
     * Stays true until the first onResume, which sends webviewInit instead of webviewShow and
     * webviewResume. Until then, onPause sends nothing to the page.
     */
    private boolean firstResume = true;
    /**
     * Set to null in onDetachedFromWindow and restored from getContext in onAttachedToWindow.
     * While it is null, downloads, image saving, error reports and success reports are skipped.
     */
    private Context context;

    /**
     * setTiming can replace this so a caller shares its own recorder; pageListener starts and ends
     * the named sections on it.
     */
    private TimingRecorder timing = new TimingRecorder();

    private boolean onlyLoadWithUrl = true;
    private boolean useTemplate = false;

    /**
     * Holds the subscription of the overlay poll started in updateProgressOverlay. It is disposed
     * before a new poll starts and on detach, so at most one poll runs at a time.
     */
    private Disposable loadDisposable;
    private boolean needDestroyOnDetach = false;
    private boolean reloadSkipped = false;
    /**
     * Read once in initViews from a feature flag. Together with WebCacheManager.isEnabled, it
     * gates the start, finish and error reports sent to ReportManager.
     */
    private boolean webCacheEnabled = false;
    /**
     * Static, so the WebView cache is cleared only by the first attachWebView in the process, not
     * once per instance.
     */
    private static boolean cacheCleared = false;
    private static boolean supportsWebPrefetch = false;

    /**
     * Callbacks queued by other code that destroyWebView runs once, before the WebView is torn
     * down.
     */
    private List<PendingCallback> pendingCallbacks = new ArrayList<>();

    public void addPendingCallback(PendingCallback callback) {
        pendingCallbacks.add(callback);
    }

    /**
     * Copies and clears the list before running, so a callback that queues another does not change
     * the list being iterated; the new one stays queued for the next call. An exception in one
     * callback stops the rest, and those are lost because the list was already cleared.
     */
    private void runPendingCallbacks() {
        try {
            ArrayList<PendingCallback> callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();

            for (PendingCallback callback : callbacks) {
                callback.callback();
            }
            callbacks.clear();
        } catch (Exception ignored) {
        }
    }

    /**
     * Single-method callback run by destroyWebView through runPendingCallbacks.
     */
    public interface PendingCallback {
        void callback();
    }

    public void setArtUrlListener(ArtListener artUrlListener) {
        this.artUrlListener = artUrlListener;
    }

    public void setInterceptUrlService(UrlBuilder urlBuilder) {
        this.urlBuilder = urlBuilder;
    }

    public void setTiming(TimingRecorder timing) {
        this.timing = timing;
    }

    /**
     * Appends rather than replaces. Listeners accumulate and are not removed anywhere in this
     * class, so a listener added twice is called twice.
     */
    public void setOnLoadUrlListener(UrlLoadListener listener) {
        if (loadUrlListeners == null) {
            loadUrlListeners = new ArrayList<>();
        }
        loadUrlListeners.add(listener);
    }

    /**
     * Returns null before attachWebView, after destroyWebView, and after a detach that destroys
     * the view.
     */
    public WebView getWeb() {
        return webView;
    }

    /**
     * Callback for in-page art links, receiving the parsed target, value and extra parameters.
     */
    public interface ArtListener {
        void onArt(String target, String value, String extra);
    }

    /**
     * Unlike the three-argument constructor, this one silently swallows an exception from
     * initViews, leaving any field not yet assigned as null.
     */
    public ContentWebView(Context context) {
        super(context);
        this.context = context;
        try {
            initViews();
        } catch (Exception e) {
        }
    }

    /**
     * If initViews throws, this logs the stack trace, shows an error toast, and finishes the host
     * when the context is an Activity.
     */
    public ContentWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        try {
            initViews();
        }  catch (Exception e) {
            Logger.error("EM010：\n" + FeedUtils.getStackTraceString(e));
            MsgUtils.show(getContext(), "页面初始化失败，请稍后重试或联系客服!",
                    MsgUtils.Type.ERROR);
            if(context instanceof Activity){
                ((Activity)context).finish();
            }
        }
    }

    public ContentWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * When true, onResume and onPause return immediately, so the WebView keeps running and no
     * lifecycle handlers reach the page.
     */
    protected boolean shouldPauseVideo;

    public void setShouldPauseVideo(boolean shouldPauseVideo) {
        this.shouldPauseVideo = shouldPauseVideo;
    }

    /**
     * When set, onDetachedFromWindow destroys the WebView and unregisters the cache callback.
     * Otherwise, teardown is left to release or destroyWebView.
     */
    public void setNeedDestroyWidthDetached(boolean needDestroy) {
        this.needDestroyOnDetach = needDestroy;
    }

    public void setMaskingVisible(boolean visible) {
        if (maskingView == null) return;
        maskingView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Never reassigned in this class, so the overlay is inflated from the stub and polled every 40
     * ms for up to 100 ticks.
     */
    private boolean useProgressOverlay = true;

    /**
     * Posting to the WebView runs the overlay inflation from the UI thread's message queue after
     * the current call returns. If no WebView exists yet, nothing is shown.
     */
    public void showLoading() {
        if (progressPanelHelper != null) {
            progressPanelHelper.scheduleShow();
            return;
        }

        if (useProgressOverlay) {
            if (webView == null) return;
            webView.post(this::showProgressOverlay);
        } else {
            if (progressBackground != null) {
                progressBackground.setAlpha(1);
                progressBackground.startLoading();
            }
        }
    }

    private void showProgressOverlay() {
        ensureProgressOverlay();
        if (progressBackground != null) {
            progressBackground.setAlpha(1);
            progressBackground.startLoading();
        }
    }

    /**
     * Hides the loading overlay. It does so at once when showIfTimeout is true or the content
     * already fills more than half the view, and otherwise by polling. Example: a 1000 px tall
     * view with content height 300 at scale 2.0 gives 600 > 500, so the overlay turns transparent
     * immediately.
     */
    public void updateProgressOverlay(boolean showIfTimeout) {
        if (progressPanelHelper != null) {
            progressPanelHelper.hide(showIfTimeout);
            return;
        }

        if (useProgressOverlay) {
            ensureProgressOverlay();
        }
        // Without both the overlay and the WebView there is nothing to measure or hide.
        if (progressBackground == null || webView == null) {
            return;
        }

        if (showIfTimeout) {
            progressBackground.setAlpha(0);
            return;
        }

        // getContentHeight is in CSS pixels, so it is multiplied by the scale before comparing
        // with the view's pixel height. A value of 0 means nothing has been laid out yet.
        int contentHeight = webView.getContentHeight();
        int height = webView.getHeight();
        if (contentHeight > 0 &&
                contentHeight * webView.getScale() > height * 0.5d) {
            progressBackground.setAlpha(0);
            return;
        }
        // Cancels an earlier poll so two intervals never race to hide the same overlay.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        // poll until the page content fills half of the view, then hide the overlay
        Observable.interval(0, useProgressOverlay ? 40 : 100, TimeUnit.MILLISECONDS)
                .take(useProgressOverlay ? 100 : 50).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            // Stores the subscription so that onNext can end the poll early and later calls or
            // detach can cancel it.
            @Override
            public void onSubscribe(Disposable d) {
                loadDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                // Re-reads the fields on each tick because the WebView or overlay can be released
                // while the poll is still running.
                WebView webView = ContentWebView.this.webView;
                ContentWebProgressBackgroundView progressView = progressBackground;
                if (webView == null || progressView == null) {
                    return;
                }
                int contentHeight = webView.getContentHeight();
                int height = webView.getHeight();
                if (contentHeight > 0 &&
                        contentHeight * webView.getScale() > height * 0.5d) {
                    progressView.setAlpha(0);
                    // Disposing stops further ticks, and onComplete is then not delivered; the
                    // overlay is already hidden at that point.
                    loadDisposable.dispose();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // An error in the stream also hides the overlay, so it does not stay on screen.
                Logger.error("\nEM008:\n" + throwable);
                if (progressBackground != null) {
                    progressBackground.setAlpha(0);
                }
            }

            // Reached after the last tick, about 4 seconds at 40 ms times 100 ticks, so the
            // overlay is hidden even if the content never grows past half the view.
            @Override
            public void onComplete() {
                if (progressBackground != null) {
                    progressBackground.setAlpha(0);
                }
            }
        });
    }

    /**
     * Subclasses can override this to inflate another layout. initViews looks up the root,
     * masking, container, progress bar and stub IDs in it.
     */
    protected int getViewLayoutID() {
        return R.layout.content_view_custom_webview_new;
    }

    /**
     * Order matters here. The feature flag and lifecycle registration come first, then the layout
     * is inflated and its children found, and only then are the interceptors created. An exception
     * partway through leaves the later fields null, and the constructors catch it.
     */
    protected void initViews() {
        webCacheEnabled = FeedUtils.isFeatureEnabled("web_cache_2");
        registerLifecycle();
        setTag(RequestCodeGenerator.nextRequestCode());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with attachToRoot set to true adds the layout to this FrameLayout and returns
        // this view, so the lookups below search the inflated children.
        View rootView = inflater.inflate(getViewLayoutID(), this, true);
        this.rootView = (RelativeLayout) rootView.findViewById(R.id.vcw_root_view);
        this.maskingView = rootView.findViewById(R.id.vcw_view_masking);
        webContainer = (FrameLayout) rootView.findViewById(R.id.vcw_frame_web_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.vcw_progress);
        progressStub = (ViewStub) rootView.findViewById(R.id.qtt_progress_panel);
        progressPanelHelper = new ProgressController(this, progressStub);

        qbNewHttpInterceptor = new CdnRetryInterceptor();
        cdnUrlInterceptor = UrlMappingInterceptor.getInstance();
    }

    /**
     * Creates the WebView without closing the page after downloads and without a page URL for the
     * factory.
     */
    public void createWebView(boolean hideWhenClosed) {
        attachWebView(hideWhenClosed, false, null);
    }

    /**
     * Creates the WebView through the factory with pageUrl, adds it to the container, and wires
     * downloads, long-press image saving, cookies, page events, URL routing, the cache registry
     * and the ad interface. closePageWhenNoHistory makes the download dialog finish the activity
     * when the WebView has no back history.
     */
    public void attachWebView(boolean hideWhenClosed, boolean closePageWhenNoHistory, String pageUrl) {
        webView = QRuntimeSwitch.createWebView(getContext(), pageUrl);

        // The WebView fills the width and takes the container's declared height, whether that is a
        // fixed size or a match/wrap constant. With no layout params it fills both dimensions.
        if (webContainer != null) {
            if (webContainer.getLayoutParams() != null) {
                webContainer.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webContainer.getLayoutParams().height));
            } else {
                webContainer.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (webView instanceof QKWebView) {
            ((QKWebView) webView).getWebManager().setEnabled(false);
        }

        // Also skipped in the layout editor preview, where isInEditMode is true.
        if (!cacheCleared && !isInEditMode()) {
            webView.clearCache(true);
            cacheCleared = true;
        }

        try {
            // Removes the interfaces that older platform WebViews expose to page scripts by
            // default, so pages cannot call them. A Throwable is caught because these calls can
            // fail on some WebView builds.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // process download
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype,
                                                    contentLength) -> {
            // Downloads need an Activity to show the confirm dialog. A detached view has a null
            // context, so the request is dropped.
            if (context == null || !(context instanceof Activity)) {
                return;
            }

            // When the page-action limit is on, the interceptor can block a download requested
            // from the current page, and the request is then dropped without a dialog.
            if (ContentSwitch.getInstance().isWebviewLimitPageActionEnabled()
                    && WebUrlInterceptor.getInstance().shouldInterceptDownloadUrl(url, currentUrl)) return;

            PopDialogManager.show((Activity) context, new DownloadConfirmDialog(context, url, (dialog, which) -> {
                // -1 is DialogInterface.BUTTON_POSITIVE, the confirm button. Any other button only
                // dismisses the dialog.
                if (-1 == which) {
                    try {
                        DownloadHelper.download(context.getApplicationContext(), 1, false, url, userAgent,
                                contentDisposition, mimetype, contentLength);
                    } catch (Exception e) {
                        // do nothing
                    } finally {
                        // Runs whether or not the download threw, so the dialog is dismissed
                        // either way.
                        if (null != dialog) dialog.dismiss();
                        // With closePageWhenNoHistory set, a page that has no back history
                        // finishes the activity after a download instead of staying open.
                        if (closePageWhenNoHistory) {
                            if (webView != null && !webView.canGoBack()) {
                                ((Activity) context).finish();
                            }
                        }
                    }
                } else {
                    if (null != dialog) dialog.dismiss();
                    if (closePageWhenNoHistory) {
                        if (webView != null && !webView.canGoBack()) {
                            ((Activity) context).finish();
                        }
                    }
                }
            }));
        });
        // Handles only image hits: after showing a save/cancel dialog it returns true to consume
        // the long press. In every other case it returns false so the WebView's default handling
        // runs.
        webView.setOnLongClickListener(view -> {
            try {
                WebView web = (WebView) view;
                WebView.HitTestResult result = web.getHitTestResult();
                if (null != result) {
                    int type = result.getType();
                    if (type == WebView.HitTestResult.IMAGE_TYPE) {
                        String url = result.getExtra();
                        Context c = getContext();
                        ChoiceDialog dialog = new ChoiceDialog(c, new String[]{"保存图片", "取消"});
                        // The reporter is named after the host context's class, and it sends its
                        // click report as soon as the dialog is built.
                        ClickReporter reporter = new ClickReporter(getContext().getClass().getSimpleName());
                        reporter.reportClick();
                        // Kept in a field so that onEventMainThread can save the most recently
                        // long-pressed image later.
                        imageSaver = new ImageSaver(url, reporter);
                        dialog.setOnItemSelectedListener(imageSaver);
                        PopDialogManager.show((Activity) c, dialog);
                        return true;
                    }

                }
            } catch (Exception ignored) {
            }
            return false;
        });
        // Enables cookies globally and, from Lollipop on, third-party cookies for this WebView,
        // which earlier platform versions accepted by default.
        if (!isInEditMode()) {
            CookieManager cookieManager = CookieManager.getInstance();
            if (null != cookieManager) {
                cookieManager.setAcceptCookie(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(webView, true);
                }
            }
        }

        // Only a WrapWebViewApi receives pageListener and the UrlRewriter. With a plain WebView,
        // no page events or URL routing from this class apply.
        if (webView instanceof WrapWebViewApi) {
            WrapWebViewApi wrapWebView = (WrapWebViewApi) webView;
            wrapWebView.setPageEventListener(pageListener);
            wrapWebView.setUrlRewriter(new UrlRewriter(null));
            wrapWebView.bindLocalBridge(this);
            if (ContentSwitch.getInstance().isWebviewLimitPageActionEnabled()) {
                wrapWebView.addInterceptor(WebUrlInterceptor.getInstance());
            }
        }

        if (webCacheCallback == null) {
            webCacheCallback = new ViewListenerRegistry(webView);
        }

        WebViewRegistry.getInstance().register(webCacheCallback);

        // Lets the ad service add its JavaScript interface to the new WebView, after the default
        // interfaces have been removed above.
        ServiceLocator.getService(AdService.class).injectJsInterface(getContext(), getWeb());
        // Turns off the WebView's saving of form passwords.
        webView.getSettings().setSavePassword(false);
    }

    private ImageSaver imageSaver;

    public void showProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(VISIBLE);
    }

    public void hideProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(GONE);
    }

    /**
     * Only a BaseActivity host delivers onResume, onPause and onFinish to this view.
     */
    private void registerLifecycle() {
        if (null != context && context instanceof BaseActivity) {
            ((BaseActivity) context).registerLifeObserve(this);
        }
    }

    /**
     * Loads without a tag. UrlRewriter also uses it to load a URL rebuilt by urlBuilder.
     */
    public void loadUrl2(String url) {
        loadUrlWithTag(url, null);
    }

    public void loadUrlWithTag(String url, String tag) {
        loadUrlInternal(url, tag, false);
    }

    /**
     * Ignores empty URLs and a missing WebView. Only URLs starting with http, which covers https,
     * are rewritten and recorded as currentUrl; other schemes such as javascript: reach the helper
     * unchanged, after the tag has been passed to onUrlLoaded.
     */
    public void loadUrlInternal(String url, String tag, boolean checkDebounce) {
        checkWebViewVersion();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (webView == null) {
            return;
        }
        if (url.startsWith("http")) {
            url = rewriteUrl(url, false);
            currentUrl = url;
        }
        WebLoadHelper loadHelper = WebLoadHelper.getInstance();
        loadHelper.onUrlLoaded(tag);
        loadHelper.loadUrl(webView, url);
    }

    private static void checkWebViewVersion() {
        if (!supportsWebPrefetch && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            return;
        }
    }

    protected String currentUrl;

    /**
     * Works in two stages. The mapping interceptor may replace the whole URL and the result is
     * saved in requestedUrl; the retry interceptor then rewrites it, with cdn choosing the
     * fallback form. Example: for a mapped URL M, onReceivedError later calls rewriteUrl(M, true),
     * and a result of M means no retry is left.
     */
    private String rewriteUrl(String url, boolean cdn) {
        if (cdnUrlInterceptor != null) {
            String result = cdnUrlInterceptor.map(HttpUrl.parse(url));
            if (!TextUtils.isEmpty(result)) {
                url = result;
            }
        }
        requestedUrl = url;
        // With no retry interceptor, the mapped URL is returned unchanged, so onReceivedError sees
        // no difference and does not retry.
        return qbNewHttpInterceptor != null ? qbNewHttpInterceptor.rewrite(url, cdn) : url;
    }

    public void release() {
        destroyWebView();
    }

    /**
     * Runs pending callbacks first, while the WebView still exists, then removes it from the
     * container, recycles it if wrapped, and destroys it. webView is cleared and the registry
     * callback unregistered even if teardown threw, so later calls do nothing.
     */
    public void destroyWebView() {
        try {
            runPendingCallbacks();
            if (webView != null) {
                if (webContainer != null) {
                    webContainer.removeAllViews();
                }

                if (webView instanceof WrapWebViewApi) {
                    ((WrapWebViewApi) webView).recycle();
                }

                webView.destroy();
            }
        } catch (Exception ignored) {
        }
        webView = null;

        if (webCacheCallback != null) {
            WebViewRegistry.getInstance().unregister(webCacheCallback);
            webCacheCallback = null;
        }
    }

    /**
     * Returns true only when history existed and a step back was taken, so a back-press handler
     * can go on to close the page when it gets false.
     */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Reloads unless a skip is pending. The skip flag is cleared in both cases, so at most one
     * reload is skipped.
     */
    public void reloadPage() {
        if (webView != null) {
            if (!reloadSkipped) {
                webView.reload();
            }
            reloadSkipped = false;
        }
    }

    public String getWebViewTitle() {
        String title = null;

        if (webView != null) {
            title = webView.getTitle();
        }

        return title;
    }

    /**
     * The first resume after creation sends webviewInit, and later resumes send webviewShow
     * followed by webviewResume. resumeTimers affects every WebView in the process, which is why
     * it is paired with pauseTimers in onPause.
     */
    @Override
    public void onResume() {
        if (shouldPauseVideo) return;
        if (webView == null) return;
        webView.onResume();
        webView.resumeTimers();
        if (firstResume) {
            firstResume = false;
            notifyWebViewInit();
        } else {
            if (webView instanceof WrapWebViewApi && context != null) {
                notifyWebViewShow();
                notifyWebViewResume();
            }
        }
    }

    @Override
    public void onPause() {
        if (shouldPauseVideo) return;
        if (webView == null) return;
        webView.onPause();
        webView.pauseTimers();
        // Nothing is sent to the page before its first resume, nor while the activity is
        // finishing; in that case onFinish sends webviewLeave instead.
        if (!firstResume) {
            if (webView instanceof WrapWebViewApi) {
                if (context != null && (context instanceof BaseActivity) && !((BaseActivity) context).isFinishing()) {
                    notifyWebViewHide();
                    notifyWebViewPause();
                }
            }
        }
    }

    @Override
    public void onFinish() {
        notifyWebViewLeave();
    }

    /**
     * Calls the page handler webviewInit with no arguments. It is sent only once, from the first
     * onResume.
     */
    public void notifyWebViewInit() {
        if (webView != null) {
            ((WrapWebViewApi) webView).callHandler("webviewInit", (Object[]) null);
        }
    }

    public void notifyWebViewResume() {
        if (webView != null) {
            ((WrapWebViewApi) webView).callHandler("webviewResume", (Object[]) null);
        }
    }

    public void notifyWebViewPause() {
        if (webView != null) {
            ((WrapWebViewApi) webView).callHandler("webviewPause", (Object[]) null);
        }
    }


    public void notifyWebViewShow() {
        if (webView != null) {
            ((WrapWebViewApi) webView).callHandler("webviewShow", null);
        }
    }

    public void notifyWebViewHide() {
        if (webView != null) {
            ((WrapWebViewApi) webView).callHandler("webviewHide", null);
        }
    }

    public void notifyWebViewLeave() {
        if (webView instanceof WrapWebViewApi) {
            ((WrapWebViewApi) webView).callHandler("webviewLeave", null);
        }
    }

    /**
     * Sends the picture index to the page as the handler's single argument.
     */
    public void notifyViewPicIndex(int index) {
        if (webView instanceof WrapWebViewApi) {
            ((WrapWebViewApi) webView).callHandler("viewPicIndex", new Object[]{index});
        }
    }

    /**
     * Sends the horizontal delta, vertical delta and current vertical position, in that order, to
     * the page handler.
     */
    public void notifyScrollStatusChanged(int dx, int dy, int currY) {
        if (webView instanceof WrapWebViewApi) {
            ((WrapWebViewApi) webView).callHandler("webviewScrollStatusChanged", new Object[]{dx, dy, currY});
        }
    }

    /**
     * Called only when progress reaches 100 while the progress bar exists; lower progress values
     * never trigger it.
     */
    private LoadEndListener progressEndListener;

    public void setProgressEndListener(LoadEndListener listener) {
        progressEndListener = listener;
    }

    private List<WebProgressListener> progressListeners;

    /**
     * Shared listener for the current WebView's page events. Its url field holds the URL from the
     * latest onPageStarted, which onPageFinished then reports.
     */
    private PageEventListener pageListener = new PageEventListener() {
        String url = "";

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            if (progressBar != null) {
                if (progress == 100) {
                    progressBar.setVisibility(GONE);
                    if (progressEndListener != null) {
                        Log.d("onProgressChanged", "onLoadEnd: " + progress);
                        progressEndListener.onLoadEnd();
                    }
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
            }
            super.onProgressChanged(webView, progress);
            List<WebProgressListener> progressListeners = ContentWebView.this.progressListeners;
            if (progressListeners != null && progressListeners.size() == 1) {
                progressListeners.get(0).onProgressChanged(webView, progress);
            } else {
                Object[] copy = progressListeners == null ? null : progressListeners.toArray();
                int count = progressListeners == null ? 0 : copy.length;
                for (int i = 0; i < count; ++i) {
                    ((WebProgressListener) copy[i]).onProgressChanged(webView, progress);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // The timing sections chain: webLoadUrl ends at onPageStarted, webReceivedTitle ends here,
            // and webLoadResource ends at onPageFinished.
            timing.end("webReceivedTitle");
            timing.start("webLoadResource");
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest req, WebResourceResponse rsp) {
            super.onReceivedHttpError(view, req, rsp);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ReportEvent.sendReport(context, req.getUrl().toString(), rsp.getStatusCode(), rsp.getReasonPhrase(), cdnFailedCount);
                }
            } catch (Exception e) {
            }
        }

        // Reports the failure, then either retries through the CDN fallback or, when no fallback
        // is left, ends the load. Ending it resets the retry count, hides the overlay, notifies
        // listeners and reports to the web cache.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (webView == null) return;
            // This flag makes the next onPageFinished skip the success report and the next
            // onPageStarted clear history. onPageStarted resets it for each new load.
            reportedError = true;
            // The error goes both to ReportService and to ReportEvent, each with the current retry
            // count; with no context, neither report is sent.
            if (context != null) {
                Intent intent = new Intent();
                intent.putExtra("field_url", failingUrl);
                intent.putExtra("field_html_code", errorCode);
                intent.putExtra("field_description", description);
                intent.putExtra("field_cdn_failed_count", cdnFailedCount);
                intent.putExtra("field_report_type", 12);
                ReportService.getInstance().handleIntent(intent);

                ReportEvent.sendReport(context, failingUrl, errorCode, description, cdnFailedCount);
            }

            // retry through the cdn fallback before treating the load as failed
            final String refreshUrl = rewriteUrl(requestedUrl, true);
            // requestedUrl keeps the original mapped request. If the first error's rewrite of U
            // gives V, then V is loaded and the count becomes 1; the next error asks the
            // interceptor about U again, and only a result equal to U stops the retries.
            if (!requestedUrl.equals(refreshUrl)) {
                Logger.debug("cdn", "url \n " + requestedUrl + "\nreload for error. refresh url:" + refreshUrl);
                cdnFailedCount++;
                // Loads directly instead of through loadUrlInternal, so currentUrl and
                // requestedUrl keep pointing at the original request.
                webView.loadUrl(refreshUrl);
                return;
            }

            cdnFailedCount = 0;
            updateProgressOverlay(true);

            if (loadUrlListeners != null) {
                for (int i = 0; i < loadUrlListeners.size(); i++) {
                    UrlLoadListener listener = loadUrlListeners.get(i);
                    if (null != listener) {
                        listener.onPageError(failingUrl);
                    }
                }
            }

            // refreshUrl equals requestedUrl here, since no retry was applied.
            if (webCacheEnabled && WebCacheManager.isEnabled()) {
                ReportManager.getInstance().reportError(refreshUrl, errorCode + ":" + description);
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        // url is the value stored by the latest onPageStarted, not a parameter of this event.
        @Override
        public void onPageFinished() {
            if (!reportedError && webCacheEnabled && WebCacheManager.isEnabled()) {
                ReportManager.getInstance().reportFinished(url);
            }
            // Passing true hides the overlay immediately instead of waiting for the content
            // height.
            if (useProgressOverlay) {
                updateProgressOverlay(true);
            }

            timing.end("webLoadResource");

            if (loadUrlListeners != null) {
                for (int i = 0; i < loadUrlListeners.size(); ++i) {
                    UrlLoadListener listener = loadUrlListeners.get(i);
                    if (null != listener) listener.onPageStarted(url);
                }
            }

            // A success is reported only for an error-free load whose URL differs from
            // lastLoadedUrl. When that load needed CDN retries, the back history is cleared, and
            // the count restarts at zero; with no context, neither step happens.
            if (!reportedError && !url.equals(lastLoadedUrl)) {
                if (null != context) {
                    Intent intent = new Intent(context, ReportService.class);
                    intent.putExtra("field_url", url);
                    intent.putExtra("field_html_code", 0);
                    intent.putExtra("field_cdn_failed_count", cdnFailedCount);
                    intent.putExtra("field_report_type", 12);
                    ReportService.getInstance().handleIntent(intent);
                    if (cdnFailedCount > 0) {
                        webView.clearHistory();
                    }
                    cdnFailedCount = 0;
                }
            }

            if (!reportedError) {
                lastLoadedUrl = url;
            }
        }

        @Override
        public void onPageStarted(UrlParams params) {
            // The script is guarded in the page by window.loadArticleImage &&, so pages without
            // that function are unaffected.
            if (WebSupportConfig.articleImageEnabled) {
                if (getWeb() != null) {
                    try {
                        getWeb().loadUrl("javascript:window.loadArticleImage && window.loadArticleImage()");
                    } catch (Throwable th) { }
                }
            }
            timing.end("webLoadUrl");
            timing.start("webReceivedTitle");

            // A null params object is replaced by a placeholder and logged, so the field access
            // below cannot throw.
            if (params == null) {
                params = new WrapUrlParams("url is null");
                Logger.error("error : url params is NULL");
            }

            url = params.url;

            if (loadUrlListeners != null) {
                for (int i = 0; i < loadUrlListeners.size(); ++i) {
                    UrlLoadListener listener = loadUrlListeners.get(i);
                    if (null != listener) listener.onPageFinished(url);
                }
            }

            if (reportedError && webView != null) {
                webView.clearHistory();
            }
            reportedError = false;
            // Only pages starting with http become currentUrl, and the WebUrlInterceptor checks
            // compare redirects, downloads and deep links against it.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                currentUrl = url;
                if (webCacheEnabled && WebCacheManager.isEnabled()) {
                    ReportManager.getInstance().reportStart(url);
                }
            }
        }

        // Forwards the scroll position to the registered listener before the base handling runs.
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            if (scrollChangedListener != null){
                scrollChangedListener.onScrollChanged(l,t,oldl,oldt);
            }
            super.onScrollChanged(l, t, oldl, oldt);
        }
    };

    //设置scroll的监听
    private OnWebViewScrollChangedListener scrollChangedListener;

    public void setOnWebViewScrollChangedListener(OnWebViewScrollChangedListener onWebViewScrollChanged) {
        this.scrollChangedListener = onWebViewScrollChanged;
    }

    /**
     * Hides the vertical scroll bar and turns off overscroll effects; it does not stop the content
     * from scrolling.
     */
    public void setScrollDisabled(boolean disabled) {
        if (webView != null) {
            webView.setVerticalScrollBarEnabled(!disabled);
            webView.setOverScrollMode(disabled ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
        }
    }

    public void setOnlyLoadWithUrl(boolean onlyLoadWithUrl) {
        this.onlyLoadWithUrl = onlyLoadWithUrl;
    }

    public void setUseTemplate(boolean useTemplate) {
        this.useTemplate = useTemplate;
    }

    /**
     * Sends reports under event id 100004, tagged with the page name. Each method swallows any
     * exception, so reporting cannot break the long-press flow.
     */
    private static class ClickReporter {
        private String fromPage;

        private ClickReporter(String fromPage) {
            this.fromPage = fromPage;
        }

        void reportClick() {
            try {
                if(!QRuntimeSwitch.isFeatureDisabled()) return;
                Map<String, Object> params = new ReportParamsBuilder(100004, 6, 601).build().toMap();
                params.put("fromPage", fromPage);
                ReportFacade.getDefaultReporter().report(100004, params);
            } catch (Exception ignored) {
            }
        }

        void reportView() {
            try {
                if(!QRuntimeSwitch.isFeatureDisabled()) return;
                Map<String, Object> params = new ReportParamsBuilder(100004, 1, 201).build().toMap();
                params.put("fromPage", fromPage);
                ReportFacade.getDefaultReporter().report(100004, params);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Saves the image immediately when storage write permission is held. Otherwise it requests the
     * permission from an Activity context, and onEventMainThread can save later when a
     * SaveImageEvent arrives.
     */
    private class ImageSaver implements ChoiceDialog.OnItemSelectedListener {

        String url;
        ClickReporter reporter;

        ImageSaver(String url, ClickReporter reporter) {
            this.url = url;
            this.reporter = reporter;
        }

        @Override
        public void onItemSelected(int index) {
            if (null != context && PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveImage();
            } else {
                if (null != context) {
                    if (context instanceof Activity) {
                        PermissionHelper.requestPermission((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 484, null);
                    }
                }
            }
        }

        void saveImage() {
            // The view report is sent after the save task has been started.
            new SaveImageTask(App.get()).execute(new String[]{url});
            if(null != reporter){
                reporter.reportView();
            }
        }
    }

    /**
     * Notified when page progress reaches 100.
     */
    public interface LoadEndListener {
        void onLoadEnd();
    }

    /**
     * Listener for page load progress values from 0 to 100.
     */
    public interface WebProgressListener {
        void onProgressChanged(WebView webView, int progress);
    }

    /**
     * Receives load events with the URL from the latest onPageStarted, or the failing URL for
     * errors.
     */
    public interface UrlLoadListener {

        void onPageStarted(String url);

        void onPageFinished(String url);

        void onPageError(String url);
    }

    /**
     * ViewStub.inflate replaces the stub in the hierarchy and can run only once, so the stub
     * reference is dropped after inflating and later calls do nothing.
     */
    private void ensureProgressOverlay() {
        if (progressBackground == null && progressStub != null) {
            //noinspection ConstantConditions
            progressBackground = (ContentWebProgressBackgroundView) progressStub.inflate();
            progressStub = null;
        }
    }

    /**
     * Returns the URL to load in place of originalUrl; returning the same URL means no change.
     */
    public interface UrlBuilder {

        String buildUrl(String originalUrl);
    }

    /**
     * Decides for each navigation whether the WebView loads the URL itself (Self) or the URL was
     * handled in this class (Open).
     */
    private class UrlRewriter extends BaseUrlRewriter {

        UrlRewriter(BaseWebViewManager baseWebViewManager) {
            super(baseWebViewManager);
        }

        /**
         * Empty and http URLs go through art links, bridge URLs, a created URL bridge, the
         * redirect limit, rewriting and urlBuilder before the base class decides. Other schemes go
         * through cydarex handling, file bridges, the deep-link limit, and finally an external
         * activity.
         */
        @Override
        public IUrlReWriter.LoadingStatus getLoadingStatus(String url) {
            if (TextUtils.isEmpty(url) || url.startsWith("http")) {
                if (url.contains("art?target")) {
                    return handleArtUrl(url) ? IUrlReWriter.LoadingStatus.Open : IUrlReWriter.LoadingStatus.Self;

                } else if (BridgeUtil.processUrl(webView, url)) {//bridge协议
                    return IUrlReWriter.LoadingStatus.Open;
                } else {
                    UrlBridge urlBridge = ServiceLocator.getService(IBridgeFactoryService.class).createUrlBridge(webView, url);
                    if (urlBridge != null) {
                        return urlBridge.excuseUrl(url) ? IUrlReWriter.LoadingStatus.Open : IUrlReWriter.LoadingStatus.Self;
                    } else if (url.startsWith("http")) {
                        if (ContentSwitch.getInstance().isWebviewLimitPageActionEnabled()
                                && WebUrlInterceptor.getInstance().shouldInterceptRedirectUrl(url, currentUrl)) {
                            return IUrlReWriter.LoadingStatus.Open;
                        }
                        // Rewriting also updates requestedUrl, so an error on this navigation
                        // retries from the rewritten form.
                        url = ContentWebView.this.rewriteUrl(url, false);
                    }
                    if (urlBuilder != null) {
                        String newUrl = urlBuilder.buildUrl(url);
                        // Only a changed URL is loaded; loadUrl2 passes it through rewriteUrl
                        // again when it starts with http.
                        if (!url.equals(newUrl)) {
                            loadUrl2(newUrl);
                            return IUrlReWriter.LoadingStatus.Open;
                        }
                    }
                    return super.getLoadingStatus(url);
                }
            } else {
                if (url.startsWith("cydarex://")) {
                    return handleCydarexUrl(url) ? IUrlReWriter.LoadingStatus.Open : IUrlReWriter.LoadingStatus.Self;

                } else if (url.startsWith("file://")) {
                    if (BridgeUtil.processUrl(webView, url)) {
                        return IUrlReWriter.LoadingStatus.Open;
                    } else {
                        UrlBridge urlBridge = ServiceLocator.getService(IBridgeFactoryService.class).createUrlBridge(webView, url);
                        if (urlBridge != null) {
                            return urlBridge.excuseUrl(url) ? IUrlReWriter.LoadingStatus.Open : IUrlReWriter.LoadingStatus.Self;
                        }
                    }
                }
                // With the page-action limit on, a blocked deep link is answered as Open, so
                // neither the WebView nor another app opens it.
                if (ContentSwitch.getInstance().isWebviewLimitPageActionEnabled()
                        && WebUrlInterceptor.getInstance().shouldInterceptDeeplinkUrl(url, currentUrl)) {
                    return IUrlReWriter.LoadingStatus.Open;
                }
                // Any scheme not handled above is handed to another app.
                return openExternalUrl(url) ? IUrlReWriter.LoadingStatus.Open : IUrlReWriter.LoadingStatus.Self;
            }
        }

        /**
         * Reads the target, value and extra parameters, keeping the last value when a name
         * repeats. The value is URL-decoded before the listener gets it, and an empty target
         * returns false.
         */
        private boolean handleArtUrl(String url) {
            List<NameValueUtils.NameValuePair> params = FeedUtils.getUrlParams(url);
            String target = "";
            String value = "";
            String extra = "";
            for (NameValueUtils.NameValuePair param : params) {
                if ("target".equals(param.getName())) {
                    target = param.getValue();
                } else if ("value".equals(param.getName())) {
                    value = param.getValue();
                } else if ("extra".equals(param.getName())) {
                    extra = param.getValue();
                }
            }
            if (TextUtils.isEmpty(target)) {
                return false;
            }
            String decodeVideoId = UrlParseUtils.decode(value);
            if(null != artUrlListener) {
                artUrlListener.onArt(target, decodeVideoId, extra);
            }
            return true;
        }

        /**
         * Supports two commands. view routes to the login page only when target is login, directly
         * or after an alert dialog whose button routes; message shows the first alert parameter.
         * Any other command or target returns false, which the caller turns into Self.
         */
        private boolean handleCydarexUrl(String url) {
            List<NameValueUtils.NameValuePair> params = FeedUtils.getUrlParams(url);
            String cmd = UrlParseUtils.getCommand(url, "cydarex://");
            if ("view".equals(cmd)) {
                String target = "";
                String alert = null;
                for (NameValueUtils.NameValuePair param : params) {
                    if ("target".equals(param.getName())) {
                        if ("login".equals(param.getValue())) {
                            target = "qkan://app/account_login";
                        }
                    } else if ("alert".equals(param.getName())) {
                        alert = param.getValue();
                    }
                }
                if (TextUtils.isEmpty(target)) {
                    return false;
                }
                if (TextUtils.isEmpty(alert)) {
                    Router.build(target).go(getContext());
                } else if (getContext() != null) {
                    final String finalTarget = target;
                    AlertDialogHelper.showErrorDialog(getContext(),
                            alert,
                            (dialog, which) -> {
                                routeAfterConfirm(finalTarget, dialog, which);
                            });
                }
                return true;
            } else if ("message".equals(cmd)) {
                for (NameValueUtils.NameValuePair param : params) {
                    if ("alert".equals(param.getName())) {
                        if (getContext() != null && !TextUtils.isEmpty(param.getValue())) {
                            AlertDialogHelper.showErrorDialog(getContext(), param.getValue(), null);
                        }
                        // Returns true at the first alert parameter even when its value is empty,
                        // so the URL is consumed without a dialog; with no alert parameter the
                        // method returns false.
                        return true;
                    }
                }
            }
            return false;
        }

        private void routeAfterConfirm(String target, DialogInterface dialog, int which) {
            Router.build(target).go(getContext());
        }

        /**
         * Clearing the component and selector limits resolution to the browsable VIEW match for
         * the URI. The method returns true in every case, including when no app handles the URL
         * and a warning toast is shown, so the caller answers Open.
         */
        private boolean openExternalUrl(String url) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MsgUtils.show(getContext(),
                        "找不到可以打开的应用！",
                        MsgUtils.Type.WARNING);
            } catch (Exception ignored) {
            }
            return true;
        }

    }

    ContentWebDialog dialog = null;

    /**
     * EventBus delivers this on the main thread while the view is attached. It saves the most
     * recently long-pressed image, if there is one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SaveImageEvent получить) {
        if(null != imageSaver){
            imageSaver.saveImage();
        }
    }

    /**
     * Clears context first so that callbacks running after detach skip activity work. The WebView
     * is destroyed only when needDestroyOnDetach is set, but the overlay poll is always cancelled
     * and the EventBus registration removed.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            context = null;

            if (needDestroyOnDetach) {
                if (webView != null) {
                    if (webView instanceof WrapWebViewApi) {
                        ((WrapWebViewApi) webView).recycle();
                    }

                    webView.destroy();
                    webView = null;
                }

                if (webCacheCallback != null) {
                    WebViewRegistry.getInstance().unregister(webCacheCallback);
                    webCacheCallback = null;
                }
            }
            if (loadDisposable != null && !loadDisposable.isDisposed()) {
                loadDisposable.dispose();
            }
        } catch (Exception ignored) {

        }

        // Tells the shared interceptor that this view has left the window whenever the page-action
        // limit is on.
        if (ContentSwitch.getInstance().isWebviewLimitPageActionEnabled()) {
            WebUrlInterceptor.getInstance().onDetachedFromWindow();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Restores context from getContext after an earlier detach and registers with EventBus,
     * guarded so that reattaching does not register twice.
     */
    @Override
    protected void onAttachedToWindow() {
        context = getContext();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onAttachedToWindow();
    }
}
