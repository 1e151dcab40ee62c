/*
 * Loads one feed ad for a slot from either of two sources, then reports its display and clicks.
 * loadAd picks the path. If the slot is allowed for CPC and no CPC load has failed on this
 * instance, a shared thread pool asks the CPC SDK for a content bundle, or for a native
 * reward-video object on preload instances. Otherwise an AdsRequest fetches a JSON ad. Success
 * sets loadTime, sends a source tag to onError, then calls onReady. Failure calls onLoadFailed,
 * and a CPC failure sets cpcFailed so the next loadAd here takes the JSON path.
 */
package com.norvarel.cydarex.ad.feeds;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.ICliBundle;
import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.core.IMultiAdObject;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ThreadManager;
import com.norvarel.cydarex.ad.ADExtraParamsModel;
import com.norvarel.cydarex.ad.AdTypeEnum;
import com.norvarel.cydarex.ad.ads.AdInfo;
import com.norvarel.cydarex.ad.ads.AdsRequest;
import com.norvarel.cydarex.ad.ads.AdsRequestCallback;
import com.norvarel.cydarex.ad.cpc.CpcAdManager;
import com.norvarel.cydarex.ad.cpc.CpcAdResult;
import com.norvarel.cydarex.ad.cpc.CpcNativeAd;
import com.norvarel.cydarex.ad.cpc.ExtInfoHolder;
import com.norvarel.cydarex.ad.feeds.threadFactory.ThreadPoolFactory;
import com.norvarel.cydarex.ad.report.AdReportModel;
import com.norvarel.cydarex.ad.report.AdsReportModel;

import java.lang.ref.WeakReference;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AdsFeedAd implements AdFeedResult {
    AdsFeedCallback callback;

    /**
     * Set only on the JSON path, and only when the ad type parses as AdsAd. While it is null, show
     * and click reporting fall back to adsReport.
     */
    AdInfo adResult;
    CpcAdResult cpcModel;
    /**
     * Filled on the preload path; its adObject is what bindView attaches to a view.
     */
    CpcNativeAd cpcRewardModel;
    /**
     * Set once any CPC load fails and never cleared here, so shouldUseCpc returns false for the
     * rest of this instance's life.
     */
    boolean cpcFailed;

    /**
     * Null until shouldUseCpc first runs, then holds the per-slot permission from ExtInfoHolder,
     * so the lookup happens at most once per instance.
     */
    private Boolean cpcEnabled;
    private String slotId;
    private String adSource;
    private int adSourceType;

    private AdsReportModel adsReport;
    private ADExtraParamsModel extraParams;
    private AdRequestParam.ADRewardVideoListener rewardListener;

    private WeakReference<Activity> contextRef;
    private AdReportModel reportModel;
    /**
     * Makes reportShow report each instance's display only once.
     */
    private boolean shown;
    private final AtomicBoolean pending;
    /**
     * elapsedRealtime of the last successful load; isExpired measures the ad's age from it.
     */
    long loadTime;
    /**
     * Chooses the CPC request kind in dispatchLoad: true asks for a native reward-video object,
     * false for a content bundle.
     */
    boolean preload;

    private static ThreadPoolExecutor requestExecutor;
    /**
     * Cached ad lifetime in seconds, shared by all instances; stays 0 until a positive value is
     * read from preferences.
     */
    private static long expireSeconds;

    public static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Between 2 and 4 core threads. With 8 processors, min(7, 4) gives 4; with 1 processor, min(0,
     * 4) is raised to 2.
     */
    public static final int POOL_CORE_SIZE = Math.max(2, Math.min(CORE_COUNT - 1, 4));
    /**
     * Twice the processor count plus one, e.g. 17 for 8 processors and 3 for 1, so it is never
     * below the core size.
     */
    public static final int POOL_MAX_SIZE = CORE_COUNT * 2 + 1;

    static {
        // Built once at class load and shared by every instance; only the CPC loads started by
        // dispatchLoad run on it.
        requestExecutor = ThreadPoolFactory.newExecutor(
                POOL_CORE_SIZE, POOL_MAX_SIZE, "request");
    }

    public CpcAdResult getCpcModel() {
        return cpcModel;
    }

    public CpcNativeAd getCpcRewardModel() {
        return cpcRewardModel;
    }

    /**
     * Returns the cached lifetime when positive; otherwise reads key_config_ad_expire (default 0)
     * from preferences and caches it. A result of 0, including when no Application is available,
     * is re-read on the next call, so a lifetime configured later is still picked up.
     */
    private static long getExpireSeconds() {
        if (expireSeconds > 0) {
            return expireSeconds;
        }
        Application context = App.get();
        if (context == null) {
            return 0;
        }
        expireSeconds = (long) PreferenceUtil.getParam(context, "key_config_ad_expire", 0L);
        return expireSeconds;
    }

    /**
     * Only records the arguments; nothing is requested until loadAd.
     */
    public AdsFeedAd(String slotId, int adSourceType, AdsFeedCallback callback, boolean preload) {
        this.callback = callback;
        this.slotId = slotId;
        this.pending = new AtomicBoolean();
        this.preload = preload;
    }


    /**
     * The activity is held weakly, so the load paths stop without any callback if it has been
     * collected by the time they need a context. extraStat is used only on the CPC path, where
     * entries are added to it.
     */
    public void loadAd(Activity activity, ADExtraParamsModel extraParams, Bundle extraStat) {
        if (this.callback == null) {
            this.callback = new NoopAdsFeedCallback();
        }
        this.extraParams = extraParams;
        this.contextRef = new WeakReference<>(activity);
        if (shouldUseCpc()) {
            // Obtains the manager singleton on the calling thread before the load moves to the
            // pool thread.
            CpcAdManager.getInstance();
            dispatchLoad(extraStat);
        } else {
            loadAdsAd();
        }
    }

    private void dispatchLoad(final Bundle extraStat) {
        // The SDK request runs off the caller's thread; results come back through
        // ThreadManager.post.
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!preload) {
                    loadCpc(extraStat);
                } else {
                    loadRewardVideo(extraStat);
                }
            }
        });
    }

    /**
     * Runs on the pool thread and exits with no callback when the context is gone or the SDK
     * factory could not be created. The caller's extraStat gets the channel and page fields before
     * the request.
     */
    private void loadCpc(Bundle extraStat) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (CpcAdManager.getInstance().getFactory() == null) {
            CoreLogger.d("cpc factory create failed");
            return;
        }
        if (extraStat == null) {
            extraStat = new Bundle();
        }
        if (this.extraParams != null) {
            extraStat.putString("channel", String.valueOf(this.extraParams.getChannel()));
        }
        if (reportModel != null) {
            extraStat.putInt("page_sum", reportModel.page);
            extraStat.putInt("page_index", reportModel.index);
            extraStat.putInt("page_op", reportModel.op);
        }
        // cpcModel is assigned only after loadAd returns, so a bundle delivered before then is not
        // attached by this listener.
        cpcModel = CpcAdManager.getInstance().loadAd(context, slotId, extraStat, new ICliUtils.AdContentListener() {
            @Override
            public void onContentDelivered(final ICliBundle bundle) {
                ThreadManager.post(new Runnable() {
                    @Override
                    public void run() {
                        // A bundle with no error but DataType 2 is treated as a failure, just like
                        // one with lastError set. Any other bundle clears adResult, sends the cpc
                        // tag and calls onReady.
                        if (bundle.lastError == null) {
                            adResult = null;
                            if (bundle.DataType == 2) {
                                onCpcLoaded(bundle);
                            } else {
                                callback.onError("cpc");
                                loadTime = SystemClock.elapsedRealtime();
                                callback.onReady(AdsFeedAd.this);
                            }
                        } else {
                            onCpcLoaded(bundle);
                        }
                    }
                });
                if (cpcModel != null) {
                    cpcModel.adBundle = bundle;
                }
            }
        });
    }

    /**
     * Handles every unusable CPC result: the flag makes the next loadAd on this instance use
     * AdsRequest, and the callback gets an empty reason. The bundle itself is not inspected.
     */
    private void onCpcLoaded(final ICliBundle bundle) {
        cpcFailed = true;
        callback.onLoadFailed("");
    }

    /**
     * Preload counterpart of loadCpc, with the same context, factory and extraStat handling plus
     * an is_preload flag. The reward listener is passed to the SDK here, so it must be set before
     * loadAd.
     */
    final void loadRewardVideo(@Nullable Bundle extraStat) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (CpcAdManager.getInstance().getFactory() == null) {
            CoreLogger.d("cpc factory create failed");
            return;
        }
        if (extraStat == null) {
            extraStat = new Bundle();
        }
        if (this.extraParams != null) {
            extraStat.putString("channel", String.valueOf(this.extraParams.getChannel()));
        }
        if (reportModel != null) {
            extraStat.putInt("page_sum", reportModel.page);
            extraStat.putInt("page_index", reportModel.index);
            extraStat.putInt("page_op", reportModel.op);
            extraStat.putBoolean("is_preload", reportModel.isPreload);
        }
        cpcRewardModel = CpcAdManager.getInstance().loadNativeAd(context, slotId, extraStat, new AdRequestParam.ADLoadListener() {
            @Override
            public void onADLoaded(IMultiAdObject iMultiAdObject) {
                // Stores the object before posting success so bindView can use it, but only if
                // loadNativeAd has already returned and assigned cpcRewardModel.
                if (cpcRewardModel != null) {
                    cpcRewardModel.adObject = iMultiAdObject;
                }
                ThreadManager.post(new Runnable() {
                    @Override
                    public void run() {
                        adResult = null;
                        callback.onError("cpc");
                        loadTime = SystemClock.elapsedRealtime();
                        callback.onReady(AdsFeedAd.this);
                    }
                });
            }

            @Override
            public void onAdFailed(String s) {
                ThreadManager.post(new Runnable() {
                    @Override
                    public void run() {
                        cpcFailed = true;
                        callback.onLoadFailed("");
                    }
                });
            }
        }, rewardListener);
    }

    /**
     * Takes effect only for loads started after it is set; returns this for chaining.
     */
    public AdsFeedAd setRewardListener(AdRequestParam.ADRewardVideoListener rewardListener) {
        this.rewardListener = rewardListener;
        return this;
    }

    /**
     * Binds only the native object from the preload path. A content-bundle load, or no load, logs
     * an error, and a null viewGroup is ignored without a log.
     */
    public void bindView(ViewGroup viewGroup, IMultiAdObject.ADEventListener listener) {
        if (cpcRewardModel != null && cpcRewardModel.adObject != null) {
            if (viewGroup != null) {
                cpcRewardModel.adObject.bindView(viewGroup, listener);
            }
        } else {
            CoreLogger.e("cpc response is null");
        }
    }

    /**
     * Requests the ad with the extra params stored by loadAd; unlike the CPC path it is not moved
     * to the thread pool.
     */
    private void loadAdsAd() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        new AdsRequest(context, slotId, new AdsRequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                final AdInfo adInfo = AdInfo.fromJson(json);
                // An ad with no title, no image and no slot id counts as empty and fails. This
                // failure is called directly rather than posted.
                if (adInfo == null || (TextUtils.isEmpty(adInfo.getTitle()) && TextUtils.isEmpty(adInfo.getImage())
                    && TextUtils.isEmpty(adInfo.getSlotId()))) {
                    callback.onLoadFailed("");
                } else {
                    // The context is checked again because the activity may be collected while the
                    // request is in flight; in that case the call ends with no callback.
                    final Context context = getContext();
                    if (context == null) {
                        return;
                    }
                    // These fields feed reportShow and reportClick when adResult stays null.
                    adSourceType = adInfo.getExtAdType();
                    adsReport = adInfo.getReportModel();
                    adSource = adInfo.getSecondaryAdType();
                    adResult = null;
                    ThreadManager.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(adInfo.getAdSource());
                            // Only the AdsAd type keeps the parsed ad; any other type leaves
                            // adResult null, and onReady is still called.
                            switch (AdTypeEnum.parseByType(adInfo.getAdType())) {
                                case AdsAd:
                                    adResult = adInfo;
                                    break;
                            }
                            loadTime = SystemClock.elapsedRealtime();
                            callback.onReady(AdsFeedAd.this);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String error) {
                callback.onLoadFailed("");
            }
        }, extraParams);
    }

    @Nullable
    private Context getContext() {
        // Null when loadAd has not run or the activity has been collected.
        if (this.contextRef == null) {
            return null;
        }
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        return context;
    }

    /**
     * An allowed slot returns true until the first CPC failure on this instance, then false.
     */
    public boolean shouldUseCpc() {
        if (cpcEnabled == null) {
            cpcEnabled = ExtInfoHolder.getInstance().isAllowed(slotId);
        }
        return cpcEnabled && !cpcFailed;
    }

    @Override
    public AdTypeEnum getAdType() {
        return AdTypeEnum.AdsAd;
    }

    /**
     * Reports at most once per instance, and reportModel event 3 is sent in every case. Then
     * either the parsed ad tracks the show, or, with only adsReport, a show event is sent and each
     * impression URL is pinged. parent must be non-null on that second branch because its context
     * is used.
     */
    public void reportShow(ViewGroup parent) {
        if (shown) {
            return;
        }

        if (reportModel != null) {
            reportModel.report(3);
        }

        if (adResult != null) {
            adResult.trackShow(parent);
        }
        if (adResult == null && adsReport != null) {
            reportEvent(parent.getContext(), adsReport, "show");
            String[] imps = adsReport.getImps();

            if (imps != null && imps.length > 0) {
                for (String url : imps) {
                    AdInfo.pingUrl(parent.getContext(), url);
                }
            }
        }

        shown = true;
    }

    public void reportTouchClick(View parent, float x, float y, float absX, float absY) {
        reportClick(parent, false, x, y, absX, absY);
    }

    /**
     * Not deduplicated, so each call reports again. Event 5 goes to reportModel, then either the
     * parsed ad handles the click or adsReport gets a click event.
     */
    public void reportClick(View parent, boolean touch, float x, float y, float absX, float absY) {

        if (reportModel != null) {
            reportModel.report(5);
        }

        if (adResult != null) {
            adResult.handleClick(parent, touch, x, y, absX, absY);
        }
        if (adResult == null && adsReport != null) {
            reportEvent(parent.getContext(), adsReport, "click");
        }
    }

    /**
     * Pings a tracking URL built from the report model. p1 carries the device code only when the
     * context is an Activity and is empty otherwise; the union value goes in p2.
     */
    public static void reportEvent(Context context, AdsReportModel adReport, String eventType) {
        String p1 = "";
        if (context instanceof Activity) {
            p1 = DeviceUtils.getDeviceCode(context);
        }
        AdInfo.pingUrl(context, String.format("http://l.adtrack.example/l?slotid=%s&action=%s&adid=%s&pvid=%s&p1=%s&p2=%s",
            adReport.getSlot(), eventType, adReport.getAdid(), adReport.getPvid(), p1, adReport.getUnion()));
    }

    public boolean isPreload() {
        return preload;
    }

    // true while no lifetime is configured or the loaded ad is still within it
    public boolean isExpired(Context context) {
        // Example: with a lifetime of 30 seconds and loadTime 10000, the check is true while
        // elapsedRealtime is below 40000 ms.
        long expire = getExpireSeconds();
        if (expire <= 0) {
            return true;
        }
        return SystemClock.elapsedRealtime() < loadTime + expire * 1000;
    }

    public AdsFeedAd setReportModel(AdReportModel reportModel) {
        this.reportModel = reportModel;
        return this;
    }

    /**
     * Null is ignored. The first model given is kept by reference; later ones copy only cid, op,
     * page and index into it, so fields such as isPreload keep their earlier values.
     */
    public void mergeReportModel(AdReportModel reportModel) {
        if (reportModel == null) {
            return;
        }
        if (this.reportModel == null) {
            this.reportModel = reportModel;
        } else {
            this.reportModel.cid = reportModel.cid;
            this.reportModel.op = reportModel.op;
            this.reportModel.page = reportModel.page;
            this.reportModel.index = reportModel.index;
        }
    }

    /**
     * Stands in when loadAd is given no callback, so the result paths need no null checks.
     */
    class NoopAdsFeedCallback implements AdsFeedCallback {
        @Override
        public void onError(String reason) {

        }

        @Override
        public void onLoadFailed(String reason) {

        }

        @Override
        public void onReady(AdsFeedAd result) {

        }
    }

    /**
     * In this class onError carries a source tag and precedes onReady on every success; failures
     * call onLoadFailed with an empty reason.
     */
    public interface AdsFeedCallback {
        void onError(String reason);

        void onLoadFailed(String reason);

        void onReady(AdsFeedAd result);
    }

}
