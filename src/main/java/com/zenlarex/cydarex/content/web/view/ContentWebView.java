/*
 * Hosts a WebView that is created on demand, loads pages through CDN address resolution and
 * reports page-load results. The anonymous PageEventListener receives the page's start, finish,
 * error, progress and scroll events. Those callbacks share originalUrl, cdnFailedCount,
 * pageErrorOccurred and lastLoadedUrl with resolveUrl so that a failed load is retried on an
 * alternate address. Navigation inside the page goes through ContentUrlRewriter, which sends
 * custom schemes, bridges and deep links elsewhere before a load is allowed. initWebView must run
 * before any loadUrl call, because a load with a null WebView is dropped silently. Host lifecycle
 * callbacks and EventBus dialog events are forwarded to the page as JS handler calls.
 */
package com.zenlarex.cydarex.content.web.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norvarel.behavior.BehaviorBuffer;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.UrlCodecUtils;
import com.norvarel.framework.http.interceptor.CdnHostResolver;
import com.norvarel.framework.http.interceptor.CdnUrlSwitcher;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.web.base.BaseUrlRewriter;
import com.norvarel.framework.web.base.PageEventListener;
import com.norvarel.framework.web.base.UrlParams;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.PermissionUtils;
import com.norvarel.qkbase.permission.PermissionHelper;
import com.norvarel.qkbase.store.KeyValueStore;
import com.norvarel.qkbase.user.event.WebDialogEvent;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.web.IBridgeFactoryService;
import com.norvarel.qkbase.web.view.wrap.DefaultUrlParams;
import com.norvarel.qkbase.web.view.wrap.QRuntimeSwitch;
import com.norvarel.cydarex.ad.adservice.AdService;
import com.norvarel.cydarex.bridge.BridgeUtil;
import com.norvarel.cydarex.pop.PopDialogManager;
import com.norvarel.cydarex.report.ReportEvent;
import com.norvarel.cydarex.report.impl.ReportFacade;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.web.QKWebView;
import com.norvarel.cydarex.web.UrlBridge;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.app.AppContextHolder2;
import com.zenlarex.cydarex.content.model.UnusedModelTwo;
import com.zenlarex.cydarex.content.report.manager.ReportManager;
import com.zenlarex.cydarex.content.save.SaveImageTask;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;
import com.zenlarex.cydarex.content.utils.ContentUtils;
import com.zenlarex.cydarex.content.web.ComponentRegistry;
import com.zenlarex.cydarex.content.web.ListChoiceDialog;
import com.zenlarex.cydarex.content.web.ViewBridgeRegistry;
import com.zenlarex.cydarex.content.web.WebProgressController;
import com.zenlarex.cydarex.content.web.WebTemplateLoader;
import com.zenlarex.cydarex.content.web.dialog.H5DownloadDialog;
import com.zenlarex.cydarex.content.web.util.AlertHelper;
import com.zenlarex.cydarex.content.web.util.IdGenerator;
import com.zenlarex.cydarex.content.webdialog.WebDialog;
import com.zenlarex.cydarex.utils.report.CdnErrorReport;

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
 * Web视图容器
 * <p>
 * 管理 WebView 的创建、加载、生命周期和进度展示。
 * 页面加载出错时通过 CDN 解析得到新地址并重新加载。
 */
public class ContentWebView extends FrameLayout implements BaseActivity.ActivityLifeObserver {

    protected RelativeLayout rootView;
    protected FrameLayout webContainer;
    protected WebView webView;
    protected ProgressBar progressBar;
    protected View maskingView;
    protected ContentWebProgressBackgroundView progressBackground;
    /**
     * Consulted by ContentUrlRewriter after CDN resolution. When it returns a string different
     * from its input, that string is loaded instead of the original request.
     */
    protected UrlInterceptor interceptor;
    /**
     * Created lazily by setOnLoadUrlListener, so it stays null until the first add. Entries may be
     * null, and every notification loop skips them.
     */
    protected List<OnLoadUrlListener> urlListeners;
    protected ArtUrlListener artUrlListener;
    /**
     * Overwritten by each resolveUrl call with the resolver's address, which is taken before the
     * switcher runs. onReceivedError resolves this value again to find a retry address.
     */
    protected String originalUrl = "";
    /**
     * When true, onResume and onPause return before touching the WebView, so timers and media keep
     * running while the host is paused.
     */
    protected boolean shouldPauseVideo;
    /**
     * Last http(s) address that was loaded or started. It is passed as the current page to the
     * limit-page interceptor checks for downloads, deep links and redirects.
     */
    protected String currentUrl;
    /**
     * Set by onReceivedError and cleared by the next onPageStarted. While it is set,
     * onPageFinished neither sends the success report nor updates lastLoadedUrl.
     */
    private boolean pageErrorOccurred = false;
    private SaveImageAction imageAction;
    /**
     * The first onResume sends webviewInit instead of show and resume. onPause skips its hide and
     * pause notifications until that first resume has happened.
     */
    private boolean firstResume = true;
    private boolean loadOnlyWithUrl = true;
    private List<ProgressChangeListener> progressListeners;
    /**
     * Read only in onDetachedFromWindow. It defaults to false, so detaching leaves the WebView
     * alive unless a caller opts in.
     */
    private boolean needDestroyWhenDetached = false;
    private boolean loadFlag = false;
    private CdnUrlSwitcher requestInterceptor;
    private CdnHostResolver cdnResolver;
    /**
     * Drained and cleared by destroy through runReadyCallbacks, so each registered callback runs
     * at most once.
     */
    private List<ReadyCallback> readyCallbacks = new ArrayList<>();
    /**
     * Number of CDN retries for the current page. Each alternate-address reload in onReceivedError
     * increments it, and it is included in every report. It returns to 0 after a successful finish
     * or when no alternate address exists.
     */
    private int cdnFailedCount;
    private com.norvarel.qkbase.web.view.wrap.OnWebScrollChangedListener scrollChangedListener;
    private ProgressEndListener progressEndListener;
    private ViewStub progressStub;
    /**
     * Selects the lazily inflated overlay and the faster 40 ms height polling in
     * hideOverlayWhenRendered. Nothing in this class changes it.
     */
    private boolean useNewProgress = true;
    private Context context;
    private ViewBridgeRegistry webViewWatcher;
    /**
     * Built in initView. Whenever it is non-null, showProgress and hideOverlayWhenRendered hand
     * all overlay work to it and return.
     */
    private WebProgressController progressPresenter;
    /**
     * Handle of the content-height polling timer. hideOverlayWhenRendered disposes the previous
     * one before starting a new one, and detaching disposes it as well.
     */
    private Disposable pendingSubscription;
    private WebDialog webDialog = null;
    /**
     * Address of the last page that finished without error. A page finishing again at the same
     * address is not reported a second time.
     */
    private String lastLoadedUrl = "";
    /**
     * Static, so it is shared by every instance in the process. Only the first WebView created in
     * the process clears the cache.
     */
    private static boolean cacheCleared;
    /**
     * Static one-shot flag for initSafeBrowsingWhitelist. It is set even when loading the
     * whitelist fails.
     */
    private static boolean safeBrowsingReady;
    /**
     * Attached to the WebView in initWebView, and only when the WebView implements WrapWebViewApi.
     * Without that, none of the reporting, CDN retry or overlay hiding below happens.
     */
    private PageEventListener pageEventListener = new PageEventListener() {
        // 当前页面的URL
        private String pageUrl = "";

        /**
         * 页面加载完成回调
         */
        @Override
        public void onPageFinished() {
            boolean isError = pageErrorOccurred;

            // 使用新进度条时隐藏遮罩
            if (useNewProgress) {
                // With force set to true, the overlay is hidden at once, or the presenter is told
                // to update, instead of waiting for content height.
                hideOverlayWhenRendered(true);
            }

            // 通知所有注册的URL加载监听器
            if (urlListeners != null) {
                // Listeners are told the page has finished before the success report runs, and
                // they receive the address recorded in onPageStarted.
                for (int i = 0; i < urlListeners.size(); i++) {
                    OnLoadUrlListener listener = urlListeners.get(i);
                    if (listener != null) {
                        listener.onPageFinished(pageUrl);
                    }
                }
            }

            // 只有当页面未出错且URL与上次加载的不同（非重复加载）时进行CDN上报
            if (!pageErrorOccurred && !pageUrl.equals(lastLoadedUrl) && context != null) {
                // A successful load is reported with status 0 and the current retry count. For
                // example, if the page loads after two CDN retries, the report carries 2, the
                // history is cleared and the count goes back to 0.
                Intent reportIntent = new Intent(context, ReportManager.class);
                reportIntent.putExtra("field_url", pageUrl);
                reportIntent.putExtra("field_html_code", 0);
                reportIntent.putExtra("field_cdn_failed_count", cdnFailedCount);
                reportIntent.putExtra("field_report_type", 12);
                ReportManager.getInstance().report(reportIntent);

                // CDN失败重试过时清除WebView历史栈
                if (cdnFailedCount > 0) {
                    // Drops the back stack, so the retried addresses are no longer in the WebView
                    // history.
                    webView.clearHistory();
                }

                // 重置CDN失败计数
                cdnFailedCount = 0;
            }
            // 更新最后加载的URL，用于下次加载时的去重判断
            if (!pageErrorOccurred) {
                lastLoadedUrl = pageUrl;
            }
        }

        /**
         * 页面开始加载回调
         */
        @Override
        public void onPageStarted(UrlParams urlParams) {
            // 开关打开时注入JS触发文章图片加载
            if (com.norvarel.framework.web.support.WebSupportConfig.loadArticleImage && getWeb() != null) {
                try {
                    // The && guard calls the function only if the page defines it. Any failure of
                    // the JS call is ignored.
                    getWeb().loadUrl("javascript:window.loadArticleImage && window.loadArticleImage()");
                } catch (Throwable ignored) {
                }
            }

            // URL参数为空时使用占位参数
            if (urlParams == null) {
                // A placeholder replaces a null argument so that the url field can be read below
                // without a null check. The null is logged.
                urlParams = new DefaultUrlParams("url is null");
                Logger.error("error : url params is NULL");
            }

            // Kept in the listener because onPageFinished receives no address of its own.
            pageUrl = urlParams.url;

            // 通知所有注册的URL加载监听器
            if (urlListeners != null) {
                for (int i = 0; i < urlListeners.size(); i++) {
                    OnLoadUrlListener listener = urlListeners.get(i);
                    if (listener != null) {
                        listener.onPageStarted(pageUrl);
                    }
                }
            }

            // 上一页面出错时清除WebView历史栈
            if (pageErrorOccurred && webView != null) {
                webView.clearHistory();
            }

            // 重置错误标记，准备加载新页面
            pageErrorOccurred = false;

            // 只有 http/https 开头的URL才更新currentUrl
            if (!TextUtils.isEmpty(pageUrl) && pageUrl.startsWith("http")) {
                // Non-http addresses, such as javascript: or file: pages, leave currentUrl
                // unchanged.
                currentUrl = pageUrl;
            }
        }

        /**
         * 资源加载错误回调
         */
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Errors that arrive after destroy or a detach teardown has nulled the field are
            // ignored entirely.
            if (ContentWebView.this.webView == null) {
                return;
            }

            // 标记页面已出错，后续 onPageFinished 会检查此标记
            pageErrorOccurred = true;

            // 上报加载错误
            if (context != null) {
                // Failures are reported twice: once through ReportManager with the status code and
                // description, and once through CdnErrorReport with the same values and the retry
                // count.
                Intent reportIntent = new Intent();
                reportIntent.putExtra("field_url", failingUrl);
                reportIntent.putExtra("field_html_code", errorCode);
                reportIntent.putExtra("field_description", description);
                reportIntent.putExtra("field_cdn_failed_count", cdnFailedCount);
                reportIntent.putExtra("field_report_type", 12);
                ReportManager.getInstance().report(reportIntent);

                CdnErrorReport.reportError(context, failingUrl, errorCode, description, cdnFailedCount);
            }

            // resolveUrl reassigns originalUrl before it returns, so the check below compares the
            // resolver's address with the switcher's error-mode result. For example, if the
            // resolver gives A and the switcher returns B for an error, the count becomes 1 and B
            // is loaded. If the switcher returns A, retrying stops.
            String refreshUrl = resolveUrl(originalUrl, true);

            // 得到的 URL 与原始 URL 不同时用新地址重新加载
            if (!originalUrl.equals(refreshUrl)) {
                Logger.debug("cdn", "url \n " + originalUrl + "\nreload for error. refresh url:" + refreshUrl);
                // The early return skips the listener notifications and the super call. Listeners
                // therefore hear only about the final failure, after no alternate address is left.
                cdnFailedCount++;
                ContentWebView.this.webView.loadUrl(refreshUrl);
                return;
            } else {
                // 没有可替换的地址，不再重试，隐藏加载动画
                cdnFailedCount = 0;
                hideOverlayWhenRendered(true);
            }

            // 通知所有注册的URL加载监听器页面加载失败
            if (urlListeners != null) {
                for (int i = 0; i < urlListeners.size(); i++) {
                    OnLoadUrlListener listener = urlListeners.get(i);
                    if (listener != null) {
                        listener.onReceivedError(failingUrl);
                    }
                }
            }
            // The superclass handling runs only on this final-failure path.
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        /**
         * WebResource 错误回调（用于上报）
         */
        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(webView, request, errorResponse);
            try {
                // WebResourceRequest.getUrl and WebResourceResponse.getStatusCode exist from API
                // 21. Any exception during reporting is swallowed, and the superclass call above
                // has already run.
                if (Build.VERSION.SDK_INT >= 21) {
                    // 上报CDN错误
                    CdnErrorReport.reportError(context, request.getUrl().toString()
                            , errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), cdnFailedCount);
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * 页面加载进度变化回调
         */
        @Override
        public void onProgressChanged(WebView web, int progress) {
            // 内置进度条更新
            if (progressBar != null) {
                // At 100 the bar is set to GONE and the end listener fires. Other values re-show
                // the bar only if it is INVISIBLE, so once it is GONE it stays hidden. For
                // example, progress 30 on a later page only sets the value and leaves the bar
                // hidden.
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

            super.onProgressChanged(web, progress);

            // 通知所有注册的进度监听器
            List<ProgressChangeListener> localListeners = progressListeners;
            // One listener is called directly. With more than one, the list is copied to an array
            // first, so a listener that adds or removes listeners during the callback does not
            // disturb the loop.
            if (localListeners != null && localListeners.size() == 1) {
                // 只有一个监听器时直接调用
                localListeners.get(0).onProgressChanged(web, progress);
            } else if (localListeners != null) {
                Object[] objArray = localListeners == null ? null : localListeners.toArray();
                if (objArray != null) {
                    for (Object obj : objArray) {
                        ProgressChangeListener listener = (ProgressChangeListener) obj;
                        listener.onProgressChanged(web, progress);
                    }
                }
            }
        }

        public void onUrlChanged(WebView web, String url) {
        }

        /**
         * 网页滚动回调
         */
        @Override
        public void onScrollChanged(int xOffset, int yOffset, int newScreenTop, int newScreenLeft) {
            // Forwards to the optional scroll listener before the superclass handling runs.
            if (scrollChangedListener != null) {
                scrollChangedListener.onScrollChanged(xOffset, yOffset, newScreenTop, newScreenLeft);
            }
            super.onScrollChanged(xOffset, yOffset, newScreenTop, newScreenLeft);
        }
    };

    public ContentWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * If initView throws, the failure is logged, an error message is shown and an Activity host is
     * finished. The view is left partly built.
     */
    public ContentWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        try {
            initView();
        } catch (Exception e) {
            Logger.error("EM010：\n" + ContentUtils.getStackTraceString(e));
            MsgUtils.show(getContext(), "页面初始化失败，请稍后重试或联系客服!", MsgUtils.Type.ERROR);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Callbacks registered here run only when destroy is called.
     */
    public void addReadyCallback(ReadyCallback cb) {
        readyCallbacks.add(cb);
    }

    /**
     * 执行并清空已注册的回调
     */
    private void runReadyCallbacks() {
        // The list is copied and cleared before any callback runs. A callback that registers
        // another one therefore waits for the next destroy. An exception stops the remaining
        // callbacks in this pass, and they have already been removed from the list.
        try {
            ArrayList<ReadyCallback> container = new ArrayList<>(readyCallbacks);
            readyCallbacks.clear();
            for (ReadyCallback c : container) {
                c.callback();
            }
            container.clear();
        } catch (Exception ignored) {
        }
    }

    public void setArtUrlListener(ArtUrlListener value) {
        this.artUrlListener = value;
    }

    /**
     * 设置自定义URL拦截器
     */
    public void setInterceptUrlService(UrlInterceptor value) {
        this.interceptor = value;
    }

    /**
     * 添加URL加载监听器
     */
    public void setOnLoadUrlListener(OnLoadUrlListener value) {
        // Duplicates are not filtered, so adding the same listener twice makes it receive every
        // event twice.
        if (urlListeners == null) {
            urlListeners = new ArrayList<>();
        }
        urlListeners.add(value);
    }

    public void removeOnLoadUrlListener(OnLoadUrlListener listener) {
        // A null listener or a list that was never created makes this call a no-op.
        if (listener == null || urlListeners == null) {
            return;
        }
        urlListeners.remove(listener);
    }

    public WebView getWeb() {
        return webView;
    }

    /**
     * Dereferences webView, rootView and progressBar without checks, so it must be called after
     * initWebView.
     */
    public void resetBackground() {
        webView.setBackgroundColor(Color.TRANSPARENT);
        rootView.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setProgressDrawable(null);
    }

    /**
     * 为 true 时不随页面生命周期暂停/恢复 WebView
     */
    public void setShouldPauseVideo(boolean value) {
        this.shouldPauseVideo = value;
    }

    /**
     * 设置View分离时是否销毁 WebView
     */
    public void setNeedDestroyWidthDetached(boolean value) {
        this.needDestroyWhenDetached = value;
    }

    /**
     * 显示加载进度动画
     */
    public void showProgress() {
        // The presenter always takes precedence. The other branches run only when it is null.
        if (progressPresenter != null) {
            progressPresenter.showDelayed();
            return;
        }
        if (useNewProgress) {
            if (webView == null) {
                return;
            }
            // Posting to the WebView delays the overlay inflation until the WebView's message
            // queue runs it. Without a WebView, nothing is shown.
            webView.post(this::showProgressOverlayNow);
        } else if (progressBackground != null) {
            progressBackground.setAlpha(1f);
            progressBackground.startLoading();
        }
    }

    /**
     * 立即显示进度遮罩
     */
    private void showProgressOverlayNow() {
        // Inflates the overlay from its stub on first use, then makes it fully opaque and starts
        // its animation.
        ensureProgressBackground();
        if (progressBackground != null) {
            progressBackground.setAlpha(1f);
            progressBackground.startLoading();
        }
    }

    /**
     * 隐藏加载进度动画
     */
    public void hideOverlayWhenRendered(boolean force) {
        // With a presenter, force is passed through and nothing else happens. Otherwise the
        // overlay is hidden by setting its alpha to 0.
        if (progressPresenter != null) {
            progressPresenter.updateProgress(force);
            return;
        }
        if (useNewProgress) {
            ensureProgressBackground();
        }
        // Without an overlay or a WebView there is nothing to measure or hide.
        if (progressBackground == null || webView == null) {
            return;
        }

        if (force) {
            // 强制隐藏
            progressBackground.setAlpha(0f);
            return;
        }

        // 页面内容高度已超过视口高度的 50% 时直接隐藏
        int contentHeight = webView.getContentHeight();
        int viewHeight = webView.getHeight();
        // Content height is in CSS pixels, so it is multiplied by the scale. For example, a height
        // of 600 at scale 2.0 gives 1200, which exceeds half of a 1000 px view (500), so the
        // overlay is hidden without polling.
        if (contentHeight > 0 && contentHeight * webView.getScale() > viewHeight * .5) {
            progressBackground.setAlpha(0f);
            return;
        }
        // Only one polling timer exists at a time. Calling this method again restarts the polling.
        if (pendingSubscription != null && !pendingSubscription.isDisposed()) {
            pendingSubscription.dispose();
        }
        // 轮询内容高度：使用新进度条时每 40ms 检测一次，共 100 次；否则每 100ms 一次，共 50 次
        Observable.interval(0, useNewProgress ? 40 : 100, TimeUnit.MILLISECONDS).take(useNewProgress ? 100 : 50)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The interval fires immediately and then every 40 ms for 100 ticks, about 4
                // seconds, or every 100 ms for 50 ticks, about 5 seconds. The handle is kept so
                // that a later call or a detach can cancel it.
                pendingSubscription = d;
            }

            @Override
            public void onNext(Long num) {
                // 每次检测时获取最新的引用（webView 和 progressBackground）
                WebView localWeb = webView;
                ContentWebProgressBackgroundView progress = progressBackground;
                if (localWeb == null || progress == null) {
                    return;
                }
                int contentHeight = localWeb.getContentHeight();
                int viewHeight = localWeb.getHeight();
                // 内容高度超过视口高度 50% 时隐藏加载画面
                if (contentHeight > 0 && contentHeight * localWeb.getScale() > viewHeight * .5) {
                    progress.setAlpha(0f);
                    // Stops polling as soon as the content passes the half-height threshold, so
                    // onComplete does not fire.
                    pendingSubscription.dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A timer error also hides the overlay, so a failed poll never leaves the loading
                // screen up.
                Logger.error("\nEM008:\n" + e);
                if (progressBackground != null) {
                    progressBackground.setAlpha(0f);
                }
            }

            @Override
            public void onComplete() {
                // 定时轮询结束后隐藏加载画面
                if (progressBackground != null) {
                    // When polling runs out without the content passing the threshold, the overlay
                    // is hidden anyway.
                    progressBackground.setAlpha(0f);
                }
            }
        });
    }

    /**
     * The constructor has already stored context, which registerLifecycle reads. The tag set here
     * is what onEventMainThread compares with a dialog event's tag id.
     */
    protected void initView() {
        registerLifecycle();
        setTag(IdGenerator.nextId());
        View container = LayoutInflater.from(getContext()).inflate(getViewLayoutID(), this, true);
        rootView = container.findViewById(R.id.vcw_root_view);
        maskingView = container.findViewById(R.id.vcw_view_masking);
        webContainer = container.findViewById(R.id.vcw_frame_web_view);
        progressBar = container.findViewById(R.id.vcw_progress);
        progressStub = container.findViewById(R.id.qtt_progress_panel);
        // Built after the stub lookup because the controller receives that stub. Its presence
        // switches overlay handling over to it.
        progressPresenter = new WebProgressController(this, progressStub);
        requestInterceptor = new CdnUrlSwitcher();
        cdnResolver = CdnHostResolver.getInstance();
    }

    /**
     * 创建 WebView
     */
    public void createWebView(boolean clearHistoryWithResume) {
        // Creates the WebView without JSSDK behaviour and without a target page.
        initWebView(clearHistoryWithResume, false, null);
    }

    /**
     * 创建并配置 WebView
     */
    public void initWebView(boolean clearHistoryWithResume, final boolean isJSSDKWeb, String targetPage) {
        // The new WebView takes the container's height from its current layout params, or fills
        // the container when it has none. Calling this twice adds a second WebView to the
        // container.
        webView = QRuntimeSwitch.createWebView(getContext(), targetPage);
        if (webContainer != null) {
            if (webContainer.getLayoutParams() != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        webContainer.getLayoutParams().height
                );
                webContainer.addView(webView, params);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
                webContainer.addView(webView, params);
            }
        }
        if (webView instanceof QKWebView) {
            ((QKWebView) webView).getWebManager().setEnabled(false);
        }

        // 仅在第一次创建 WebView 时清除缓存，且不在编辑模式中执行
        if (!cacheCleared && !isInEditMode()) {
            // clearCache(true) also deletes disk-cached files. The static flag limits this to the
            // first creation in the process.
            webView.clearCache(true);
            cacheCleared = true;
        }

        // 移除系统注入的 JavaScript 接口
        try {
            // Each named interface is removed if present. Any failure is only printed.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Downloads are offered only when the context is an Activity. When the limit-page switch
        // is on, the interceptor may swallow the download before any dialog appears.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (context != null && context instanceof Activity) {
                if (ContentSwitch.getInstance().isWebviewLimitPageEnabled()) {
                    boolean shouldIntercept = com.zenlarex.cydarex.content.web.interceptor.UrlInterceptor.getInstance().shouldInterceptDownloadUrl(url, currentUrl);
                    if (shouldIntercept) {
                        return;
                    }
                }

                H5DownloadDialog dialog = new H5DownloadDialog(context, url, (dia, which) -> {
                            // -1 is DialogInterface.BUTTON_POSITIVE, which starts the download.
                            // Every other choice only dismisses the dialog.
                            if (-1 == which) {
                                try {
                                    // Download errors are swallowed. The finally block still
                                    // dismisses the dialog and may close the page.
                                    com.norvarel.framework.web.support.DownloadHelper.download(context.getApplicationContext(), 1, false, url, userAgent, contentDisposition, mimetype, contentLength);
                                } catch (Exception ignored) {
                                } finally {
                                    if (dia != null) {
                                        dia.dismiss();
                                    }

                                    // A JSSDK page with no back history finishes its Activity
                                    // after the choice, whichever button was pressed.
                                    if (isJSSDKWeb && null != webView && !webView.canGoBack()) {
                                        ((Activity) context).finish();
                                    }
                                }
                                return;
                            }
                            if (dia != null) {
                                dia.dismiss();
                            }
                            if (isJSSDKWeb && null != webView && !webView.canGoBack()) {
                                ((Activity) context).finish();
                            }
                        }
                );
                PopDialogManager.show((Activity) context, dialog);
            }
        });

        // 长按显示保存图片菜单
        webView.setOnLongClickListener(v -> showImageMenu(v));

        // 启用Cookie和第三方Cookie
        if (!isInEditMode()) {
            // Enables cookies, and third-party cookies from API 21, for this WebView.
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                cookieManager.setAcceptCookie(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(webView, true);
                }
            }
        }

        // 设置页面事件监听和URL重写规则
        if (webView instanceof com.norvarel.qkbase.web.view.wrap.WrapWebViewApi) {
            ((com.norvarel.qkbase.web.view.wrap.WrapWebViewApi) webView).setPageEventListener(pageEventListener);
            ((com.norvarel.qkbase.web.view.wrap.WrapWebViewApi) webView).setUrlRewriter(new ContentUrlRewriter(null));
            ((com.norvarel.qkbase.web.view.wrap.WrapWebViewApi) webView).onViewAttached(webView);
            ((com.norvarel.qkbase.web.view.wrap.WrapWebViewApi) webView).bindLocalBridge(this);

            //  webview 页面限制策略--接入拦截
            if (ContentSwitch.getInstance().isWebviewLimitPageEnabled()) {
                ((com.norvarel.qkbase.web.view.wrap.WrapWebViewApi) webView).addInterceptor(com.zenlarex.cydarex.content.web.interceptor.UrlInterceptor.getInstance());
            }
        }

        // The watcher is built once per WebView and registered again on each call.
        if (webViewWatcher == null) {
            webViewWatcher = new ViewBridgeRegistry(webView);
        }
        ComponentRegistry.getInstance().register(webViewWatcher);
        // Injects the ad service's JS interface into the new WebView.
        ServiceLocator.getService(AdService.class).injectJsInterface(getContext(), getWeb());
        webView.getSettings().setSavePassword(false);
    }

    /**
     * Only a long press on an image opens the save menu, and it returns true so the long press is
     * consumed. Other targets and any exception return false, which leaves the press to default
     * handling.
     */
    private boolean showImageMenu(View v) {
        try {
            WebView webView = (WebView) v;
            WebView.HitTestResult result = webView.getHitTestResult();
            if (result == null) {
                return false;
            }
            int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE) {
                String imgUrl = result.getExtra();
                ListChoiceDialog dialog = new ListChoiceDialog(
                        getContext(),
                        new String[]{
                                "保存图片",
                                "取消",
                        });
                // The report source is the simple class name of the host context.
                ReportHelper helper = new ReportHelper(getContext().getClass().getSimpleName());
                helper.reportExposure();
                // Kept in a field so that the UnusedModelTwo event handler can save the same image
                // later.
                imageAction = new SaveImageAction(imgUrl, helper);
                dialog.setListener(imageAction);
                PopDialogManager.show((Activity) getContext(), dialog);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 将进度条高度设为 0
     */
    public void collapseProgressBar() {
        if (progressBar != null) {
            // Changes the existing layout params in place; no new params object is set on the bar.
            ViewGroup.LayoutParams params = progressBar.getLayoutParams();
            params.height = 0;
        }
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    private void registerLifecycle() {
        // Only a BaseActivity host delivers onResume, onPause and onFinish.
        if (context == null || !(context instanceof BaseActivity)) {
            return;
        }
        // Registration lets the host call onResume, onPause and onFinish on this view.
        BaseActivity activityContext = (BaseActivity) context;
        activityContext.registerLifeObserve(this);
    }

    public void loadUrl(String url) {
        loadUrlWithExtra(url, null);
    }

    public void loadUrlWithExtra(String url, String extra) {
        loadUrlWithOptions(url, extra, false);
    }

    /**
     * The whitelist is initialised first, even if the load is dropped afterwards. extra and
     * immediate are not read here.
     */
    public void loadUrlWithOptions(String url, String extra, boolean immediate) {
        // 初始化安全浏览白名单
        initSafeBrowsingWhitelist();
        // An empty address, or a WebView not yet created, makes the call a no-op.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (webView == null) {
            return;
        }
        // http 链接先经过 CDN 解析
        if (url.startsWith("http")) {
            // Resolution also updates originalUrl, so a later error retry starts from this
            // address.
            url = resolveUrl(url, false);
            currentUrl = url;
        }
        // The final address is handed to WebTemplateLoader together with this view.
        new WebTemplateLoader(ContentWebView.this).loadUrl(url);
    }

    /**
     * 初始化安全浏览白名单（仅执行一次）
     */
    private static void initSafeBrowsingWhitelist() {
        // WebView.setSafeBrowsingWhitelist exists from API 27 (O_MR1). Older devices skip this and
        // never set the flag.
        if (safeBrowsingReady || Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            return;
        }
        try {
            // 从KeyValueStore中读取白名单配置
            KeyValueStore store = ServiceLocator.getService(KeyValueStore.class);
            // Reads the list from a copy of the store. An empty or missing list installs nothing.
            List<String> whitelist = store.copy().getList("SCX_safe_whitelist", String.class);
            if (whitelist != null && whitelist.size() > 0) {
                ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        Logger.debug("WebView", "onReceiveValue() called with: value = [" + value + "]");
                    }
                };
                WebView.setSafeBrowsingWhitelist(whitelist, callback);
            }
        } catch (Throwable ignored) {
        } finally {
            // The flag is set in finally, so an empty list or an exception still prevents any
            // further attempt in this process.
            safeBrowsingReady = true;
        }
    }

    /**
     * Runs the address through the host resolver first; an empty result keeps the input. The
     * resolver output is stored in originalUrl, and the switcher then gets the last say, with
     * isError selecting its retry behaviour.
     */
    private String resolveUrl(String url, boolean isError) {
        if (cdnResolver != null) {
            // HttpUrl.parse returns null for an address it cannot parse, and that null is what the
            // resolver receives.
            HttpUrl httpUrl = HttpUrl.parse(url);
            String newUrl = cdnResolver.resolve(httpUrl);
            if (!TextUtils.isEmpty(newUrl)) {
                url = newUrl;
            }
        }

        // 保存原始URL，用于错误恢复时的重新加载
        originalUrl = url;

        if (requestInterceptor == null) {
            return url;
        }
        // Without a switcher, the resolver output is returned as is.
        return requestInterceptor.switchUrl(url, isError);
    }

    /**
     * Ready callbacks run before teardown. The WebView is removed from its container before it is
     * destroyed.
     */
    public void destroy() {
        try {
            runReadyCallbacks();
            if (webView != null) {
                if (webContainer != null) {
                    webContainer.removeAllViews();
                }
                if (webView instanceof com.norvarel.qkbase.web.view.wrap.WrapWebViewApi) {
                    ((com.norvarel.qkbase.web.view.wrap.WrapWebViewApi) webView).recycle();
                }
                webView.destroy();
            }
        } catch (Exception ignored) {
        }
        // Nulled even when teardown threw, so later calls take their null-WebView branches.
        webView = null;

        // Unregistering here matches the registration in initWebView.
        if (webViewWatcher != null) {
            ComponentRegistry.getInstance().unregister(webViewWatcher);
            webViewWatcher = null;
        }
    }

    public String getWebViewTitle() {
        if (webView != null) {
            return webView.getTitle();
        }
        return null;
    }

    /**
     * WebView View resume
     */
    @Override
    public void onResume() {
        // Resumes the WebView's own lifecycle and its global JS timers before notifying the page.
        if (shouldPauseVideo) {
            return;
        }
        if (webView == null) {
            return;
        }
        webView.onResume();
        webView.resumeTimers();

        // The first resume sends webviewInit only. Later resumes send show and then resume, and
        // only to WrapWebViewApi pages while a context is held.
        if (firstResume) {
            firstResume = false;
            notifyWebViewInit();
        } else if (webView instanceof com.norvarel.qkbase.web.view.wrap.WrapWebViewApi && context != null) {

            notifyShow();
            notifyResume();
        }
    }

    /**
     * web view pause
     */
    @Override
    public void onPause() {
        if (shouldPauseVideo) {
            return;
        }
        if (webView == null) {
            return;
        }
        webView.onPause();
        webView.pauseTimers();
        // Hide and pause are sent only after the first resume, and only while the BaseActivity
        // host is not finishing. When the host is finishing, onFinish sends leave instead.
        if (!firstResume && webView instanceof com.norvarel.qkbase.web.view.wrap.WrapWebViewApi
                && context != null && context instanceof BaseActivity) {
            if (!((BaseActivity) context).isFinishing()) {
                notifyHide();
                notifyPause();
            }
        }
    }

    /**
     * web view 页面离开时调用
     */
    @Override
    public void onFinish() {
        // Sends webviewLeave through notifyLeave.
        notifyLeave();
    }

    /**
     * 首次 resume 时通知页面初始化
     */
    public void notifyWebViewInit() {
        // Casts without a type check, so a WebView that does not implement WrapWebViewApi throws
        // here.
        if (webView != null) {
            ((com.norvarel.qkbase.web.view.wrap.WrapWebViewApi) webView).callHandler("webviewInit", (Object[]) null);
        }
    }

    /**
     * 页面resume时调用
     */
    public void notifyResume() {
        if (webView != null) {
            ((com.norvarel.qkbase.web.view.wrap.WrapWebViewApi) webView).callHandler("webviewResume", (Object[]) null);
        }
    }

    /**
     * 页面pause时调用
     */
    public void notifyPause() {
        if (webView != null) {
            ((com.norvarel.qkbase.web.view.wrap.WrapWebViewApi) webView).callHandler("webviewPause", (Object[]) null);
        }
    }

    /**
     * 页面显示时调用
     */
    public void notifyShow() {
        // Same unchecked cast as notifyWebViewInit, but the argument is a plain null.
        if (webView != null) {
            ((com.norvarel.qkbase.web.view.wrap.WrapWebViewApi) webView).callHandler("webviewShow", null);
        }
    }

    /**
     * 页面隐藏时调用
     */
    public void notifyHide() {
        if (webView != null) {
            ((com.norvarel.qkbase.web.view.wrap.WrapWebViewApi) webView).callHandler("webviewHide", null);
        }
    }

    /**
     * 页面即将销毁时调用
     */
    public void notifyLeave() {
        // The instanceof test also covers null, so this is a no-op after destroy.
        if (webView instanceof com.norvarel.qkbase.web.view.wrap.WrapWebViewApi) {
            ((com.norvarel.qkbase.web.view.wrap.WrapWebViewApi) webView).callHandler("webviewLeave", null);
        }
    }

    /**
     * 设置进度条结束监听
     */
    public void setProgressEndListener(ProgressEndListener progressEndListener) {
        this.progressEndListener = progressEndListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Clearing context makes reports, download dialogs and image saving stop acting while
            // detached. onAttachedToWindow restores it.
            context = null;
            // 只有标志位 true 时才真正销毁 WebView（默认 false）
            if (needDestroyWhenDetached) {
                // Same teardown as destroy, except that the container is not emptied and the ready
                // callbacks are not run.
                if (webView != null) {
                    if (webView instanceof com.norvarel.qkbase.web.view.wrap.WrapWebViewApi) {
                        ((com.norvarel.qkbase.web.view.wrap.WrapWebViewApi) webView).recycle();
                    }
                    webView.destroy();
                    webView = null;
                }
                if (webViewWatcher != null) {
                    ComponentRegistry.getInstance().unregister(webViewWatcher);
                    webViewWatcher = null;
                }
            }
            // 若检测内容高度的定时器还在运行，立即取消
            if (pendingSubscription != null && !pendingSubscription.isDisposed()) {
                pendingSubscription.dispose();
            }
        } catch (Exception ignored) {
        }

        // webview 页面层面 生命周期 栈关闭
        if (ContentSwitch.getInstance().isWebviewLimitPageEnabled()) {
            com.zenlarex.cydarex.content.web.interceptor.UrlInterceptor.getInstance().onDetachedFromWindow();
        }

        // 取消 EventBus 事件订阅
        if (EventBus.getDefault().isRegistered(this)) {
            // Pairs with the registration in onAttachedToWindow.
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        // Reattaching restores the context that detach cleared.
        context = getContext();
        // 注册 EventBus 事件订阅，以便接收网页弹窗事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onAttachedToWindow();
    }

    /**
     * 设置 WebView 滚动变化监听器
     */
    public void setOnWebViewScrollChangedListener(com.norvarel.qkbase.web.view.wrap.OnWebScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    /**
     * 设置是否仅通过 URL 加载
     */
    public void setOnlyLoadWithUrl(boolean value) {
        this.loadOnlyWithUrl = value;
    }

    /**
     * 按需加载进度覆盖层
     */
    private void ensureProgressBackground() {
        // A ViewStub can be inflated only once, so the stub reference is dropped after the first
        // inflation and later calls return early.
        if (progressBackground != null || progressStub == null) {
            return;
        }
        progressBackground = (ContentWebProgressBackgroundView) progressStub.inflate();
        progressStub = null;
    }

    /**
     * 处理网页对话框的显示和关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebDialogEvent event) {
        if (event == null) {
            return;
        }

        // The event's timestamp field carries either an http address to show in a dialog or the
        // word close.
        if (event.getNextTimeStamp().startsWith("http")) {
            // Only the instance whose tag matches the event opens the dialog. A close event
            // dismisses the dialog in any instance that holds one.
            if (getTag() != null && getTag().equals(event.getTagId())) {
                // An existing dialog is reused as is, so a later address does not replace the one
                // it was built with until a close event clears it.
                if (webDialog == null) {
                    webDialog = new WebDialog(context, event.getNextTimeStamp());
                }
                PopDialogManager.show((Activity) context, webDialog);
            }
        } else if ("close".equals(event.getNextTimeStamp())) {
            if (webDialog != null) {
                webDialog.dismiss();
                webDialog = null;
            }
        }
    }

    /**
     * 收到事件后保存长按选中的图片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnusedModelTwo event) {
        // Saves the image chosen in the last long-press menu. The event is ignored when no menu
        // has been shown.
        if (imageAction != null) {
            imageAction.saveImage();
        }
    }

    protected int getViewLayoutID() {
        // Subclasses may supply another layout, but initView looks up the vcw_ ids and the
        // qtt_progress_panel id in it.
        return R.layout.content_view_custom_webview_new_ql;
    }

    public interface ArtUrlListener {
        /**
         * Receives target, the URL-decoded value and extra from art?target addresses.
         */
        void onArtTarget(String target, String text, String extra);
    }

    public interface ReadyCallback {
        /**
         * Run once, when destroy is called.
         */
        void callback();
    }

    public interface ProgressChangeListener {
        void onProgressChanged(WebView view, int newProgress);
    }

    public interface OnLoadUrlListener {
        void onPageStarted(String url);

        void onPageFinished(String url);

        void onReceivedError(String url);
    }

    public interface ProgressEndListener {
        void onLoadEnd();
    }

    public interface UrlInterceptor {
        /**
         * Returning the input unchanged lets the request continue. Any other string is loaded
         * instead.
         */
        String intercept(String url);
    }

    /**
     * 保存图片菜单的上报
     */
    private static class ReportHelper {
        /**
         * Simple class name of the host context, added to every report as fromPage.
         */
        private String fromPage;

        private ReportHelper(String page) {
            fromPage = page;
        }

        /**
         * Sends the event only when QRuntimeSwitch.isFeatureDisabled() returns true. All errors
         * are swallowed.
         */
        void reportExposure() {
            try {
                if (!QRuntimeSwitch.isFeatureDisabled()) {
                    return;
                }
                ReportEvent event = new ReportEvent.Builder(100004, 6, 601).build();
                Map<String, Object> params = event.toMap();
                params.put("fromPage", fromPage);
                ReportFacade.getDefaultReporter().report(100004, params);
            } catch (Exception ignored) {
            }
        }

        /**
         * Same guard and error handling as reportExposure, but built with the other event codes.
         */
        void reportClick() {
            try {
                if (!QRuntimeSwitch.isFeatureDisabled()) {
                    return;
                }
                ReportEvent event = new ReportEvent.Builder(100004, 1, 201).build();
                Map<String, Object> params = event.toMap();
                params.put("fromPage", fromPage);
                ReportFacade.getDefaultReporter().report(100004, params);
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * URL重写规则
     */
    private class ContentUrlRewriter extends BaseUrlRewriter {

        /**
         * Constructed with a null manager.
         */
        ContentUrlRewriter(com.norvarel.framework.web.base.BaseWebViewManager manager) {
            super(manager);
        }

        @Override
        public com.norvarel.framework.web.base.IUrlReWriter.LoadingStatus rewriteUrl(String url) {
            // 记录所有重定向的URL
            BehaviorBuffer.addRecord((new com.norvarel.behavior.item.EventBehaviorItem.EventItemBuilder("webview_redirect")).setExtra(url).setClassName("ContentWebView").setClassId(this.toString()).build());
            // Addresses that are not http go to the cydarex scheme handler, then the file bridges,
            // then deep-link interception, and finally an external app. Open is returned when this
            // code has taken the address over, and Self otherwise.
            if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                // Open only when the cydarex handler accepts the action. Otherwise the WebView
                // keeps the address.
                if (url.startsWith("cydarex://")) {
                    return handleCydarexScheme(url) ? com.norvarel.framework.web.base.IUrlReWriter.LoadingStatus.Open :
                            com.norvarel.framework.web.base.IUrlReWriter.LoadingStatus.Self;
                } else if (url.startsWith("file://")) {
                    // A file address falls through to the deep-link checks when no bridge claims
                    // it.
                    if (BridgeUtil.processUrl(webView, url)) {
                        return com.norvarel.framework.web.base.IUrlReWriter.LoadingStatus.Open;
                    }
                    IBridgeFactoryService bridgeFactoryService = ServiceLocator.getService(IBridgeFactoryService.class);
                    UrlBridge bridge = bridgeFactoryService.createUrlBridge(webView, url);
                    if (bridge != null) {
                        return bridge.excuseUrl(url) ? com.norvarel.framework.web.base.IUrlReWriter.LoadingStatus.Open :
                                com.norvarel.framework.web.base.IUrlReWriter.LoadingStatus.Self;
                    }
                }
                // deeplink 页面层面 --拦截
                if (ContentSwitch.getInstance().isWebviewLimitPageEnabled()) {
                    // currentUrl tells the interceptor which page started the deep link.
                    boolean shouldIntercept = com.zenlarex.cydarex.content.web.interceptor.UrlInterceptor.getInstance().shouldInterceptDeeplinkUrl(url, currentUrl);
                    if (shouldIntercept) {
                        return com.norvarel.framework.web.base.IUrlReWriter.LoadingStatus.Open;
                    }
                }
                // openExternalApp always returns true, so every remaining non-http address ends
                // here as Open.
                return this.openExternalApp(url) ? com.norvarel.framework.web.base.IUrlReWriter.LoadingStatus.Open :
                        com.norvarel.framework.web.base.IUrlReWriter.LoadingStatus.Self;
            } else if (url.contains("art?target")) {
                // art?target addresses go to the article listener. With no target parameter, Self
                // is returned.
                return handleArticleTarget(url) ? com.norvarel.framework.web.base.IUrlReWriter.LoadingStatus.Open :
                        com.norvarel.framework.web.base.IUrlReWriter.LoadingStatus.Self;
            } else if (BridgeUtil.processUrl(webView, url)) {
                return com.norvarel.framework.web.base.IUrlReWriter.LoadingStatus.Open;
            } else {
                // Next the bridge factory may create a bridge. Its result decides between Open and
                // Self, and the remaining steps are skipped.
                IBridgeFactoryService bridgeFactoryService = ServiceLocator.getService(IBridgeFactoryService.class);
                UrlBridge bridge = bridgeFactoryService.createUrlBridge(webView, url);
                if (bridge != null) {
                    return bridge.excuseUrl(url) ? com.norvarel.framework.web.base.IUrlReWriter.LoadingStatus.Open :
                            com.norvarel.framework.web.base.IUrlReWriter.LoadingStatus.Self;
                }
                if (url.startsWith("http")) {
                    // 重定向拦截
                    if (ContentSwitch.getInstance().isWebviewLimitPageEnabled()) {
                        boolean shouldIntercept = com.zenlarex.cydarex.content.web.interceptor.UrlInterceptor.getInstance().shouldInterceptRedirectUrl(url, currentUrl);
                        if (shouldIntercept) {
                            return com.norvarel.framework.web.base.IUrlReWriter.LoadingStatus.Open;
                        }
                    }
                    // Redirects are resolved through the CDN like direct loads, which also moves
                    // originalUrl to the redirect address for error retries.
                    url = ContentWebView.this.resolveUrl(url, false);
                }
                if (interceptor != null) {
                    String interceptedUrl = interceptor.intercept(url);
                    // For example, if the interceptor turns an address into a different one, that
                    // address goes through loadUrl, which resolves it again, and the current
                    // request returns Open.
                    if (!url.equals(interceptedUrl)) {
                        loadUrl(interceptedUrl);
                        return com.norvarel.framework.web.base.IUrlReWriter.LoadingStatus.Open;
                    }
                }
                // Otherwise the base rewriter decides about the resolved address.
                return super.rewriteUrl(url);
            }
        }

        /**
         * When a name is repeated, its last occurrence wins. A missing or empty target returns
         * false. Otherwise the value is URL-decoded and passed on, and true is returned even when
         * no listener is set.
         */
        private boolean handleArticleTarget(String url) {
            String target = "";
            String value = "";
            String extra = "";
            List<NameValueUtils.NameValuePair> params = ContentUtils.parseQueryParams(url);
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
            String urldecode = UrlCodecUtils.decode(value);
            if (artUrlListener != null) {
                artUrlListener.onArtTarget(target, urldecode, extra);
            }
            return true;
        }

        private boolean handleCydarexScheme(String url) {
            List<NameValueUtils.NameValuePair> params = ContentUtils.parseQueryParams(url);
            String cydarexAction = UrlCodecUtils.getHostAfterPrefix(url, "cydarex://");
            if ("view".equals(cydarexAction)) {
                String alert = null;
                String navUrl = "";
                for (NameValueUtils.NameValuePair param : params) {
                    if ("target".equals(param.getName())) {
                        if ("login".equals(param.getValue())) {
                            navUrl = "qkan://app/account_login";
                        }
                    } else if ("alert".equals(param.getName())) {
                        alert = param.getValue();
                    }
                }

                if (TextUtils.isEmpty(navUrl)) {
                    return false;
                }

                if (TextUtils.isEmpty(alert)) {
                    // With no alert text, the route is opened immediately.
                    Router.build(navUrl).go(getContext());
                    return true;
                }

                if (getContext() != null) {
                    String finalNavUrl = navUrl;
                    // openRoute uses only the URL; the dialog and the button index are not
                    // consulted.
                    AlertHelper.showAlert(getContext(), alert, (dialog, which) -> {
                        this.openRoute(finalNavUrl, dialog, which);
                    });
                }
                // Returns true when a target was found, even if there is no context to show the
                // alert.
                return true;
            } else if ("message".equals(cydarexAction)) {
                for (NameValueUtils.NameValuePair param : params) {
                    if ("alert".equals(param.getName())) {
                        if (getContext() != null && !TextUtils.isEmpty(param.getValue())) {
                            AlertHelper.showAlert(getContext(), param.getValue(), null);
                        }
                        // The first alert parameter ends the search and returns true, even when
                        // its text is empty.
                        return true;
                    }
                }
            }
            return false;
        }

        private void openRoute(String url, DialogInterface dialog, int which) {
            Router.build(url).go(getContext());
        }

        /**
         * The intent is marked BROWSABLE and its component and selector are cleared, so it
         * resolves only by its URI. A missing handler shows a warning, other failures are ignored,
         * and the result is always true.
         */
        private boolean openExternalApp(String url) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                getContext().startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                MsgUtils.show(getContext(), "找不到可以打开的应用！", MsgUtils.Type.WARNING);
            } catch (Exception e) {
            }
            return true;
        }
    }

    /**
     * 图片长按保存功能
     */
    private class SaveImageAction implements ListChoiceDialog.OnItemSelectedListener {

        String imageUrl;
        ReportHelper reporter;

        SaveImageAction(String imageUrl, ReportHelper reporter) {
            this.imageUrl = imageUrl;
            this.reporter = reporter;
        }

        @Override
        public void onItemSelected(int position) {
            // With write permission, the image is saved at once. Otherwise an Activity host is
            // asked for the permission with request code 484, and any later save goes through the
            // UnusedModelTwo event handler.
            if (context != null && PermissionUtils
                    .hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveImage();
            } else {
                // 未授权且context为Activity时，发起权限申请
                if (context != null && context instanceof Activity) {
                    PermissionHelper.requestPermission(
                            (Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            484, null);
                }
            }
        }

        void saveImage() {
            // Runs on the holder's application context, so it does not depend on context being
            // non-null.
            new SaveImageTask(AppContextHolder2.getInstance()).execute(new String[]{imageUrl});
            if (reporter != null) {
                // The click event is reported only after the save task has started.
                reporter.reportClick();
            }
        }
    }
}
