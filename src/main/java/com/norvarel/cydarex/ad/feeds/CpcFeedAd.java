/*
 * Loads one CPC SDK ad for a slot, then binds, shows and reports it. The ad is either a content
 * bundle for banner display or a native object for reward video. The request runs on the thread
 * that calls loadAd. Delivered results are kept in a pending field and attached to the model under
 * the instance lock, so a delivery that beats the SDK call's return is not lost. Results reach the
 * FeedListener through ThreadManager.post, or, for splash ads, on the main looper ahead of queued
 * work.
 */
package com.norvarel.cydarex.ad.feeds;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.ICliBundle;
import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.framework.core.utils.ThreadManager;
import com.norvarel.cydarex.ad.AdTypeEnum;
import com.norvarel.cydarex.ad.cpc.CpcAdManager;
import com.norvarel.cydarex.ad.cpc.CpcAdResult;
import com.norvarel.cydarex.ad.cpc.CpcNativeAd;
import com.norvarel.cydarex.ad.report.AdReportModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class CpcFeedAd implements AdFeedResult {
    FeedListener callback;

    CpcAdResult cpcModel;
    CpcNativeAd rewardModel;
    /**
     * Latest content bundle from the listener, guarded by the instance lock and reset at the start
     * of each load.
     */
    private ICliBundle pendingBundle;
    /**
     * Same role as pendingBundle, for the native object of the reward-video path.
     */
    private IMultiAdObject pendingAdObject;

    /**
     * Fixed at construction; selects the reward-video path in dispatchLoad and is required by
     * showRewardVideo.
     */
    private boolean rewardVideo;
    private String adSlotId;
    /**
     * When non-empty, loadCpc requests this list instead of adSlotId.
     */
    private List<String> slotIds;
    private AdRequestParam.ADRewardVideoListener rewardListener;

    private WeakReference<Context> contextRef;
    /**
     * True from the start of a load until its result is handled; stays false if a load exits early
     * for lack of a context or SDK factory.
     */
    boolean loading;
    private boolean reported;
    AdReportModel reportModel;
    long loadTime;
    /**
     * Gates the SDK show and click reports in reportShow and reportClick.
     */
    private boolean reportEnabled;

    public CpcAdResult getCpcModel() {
        return cpcModel;
    }

    public CpcNativeAd getRewardModel() {
        return rewardModel;
    }

    public CpcFeedAd(String slotId, FeedListener callback) {
        this.callback = callback;
        this.adSlotId = slotId;
        this.rewardVideo = false;
    }

    /**
     * rewardVideo true makes loadAd request a native reward-video object instead of a content
     * bundle.
     */
    public CpcFeedAd(String slotId, FeedListener callback, boolean rewardVideo) {
        this.callback = callback;
        this.adSlotId = slotId;
        this.rewardVideo = rewardVideo;
    }

    /**
     * The activity is held weakly. There is no thread pool here, so the SDK call runs on this
     * thread.
     */
    public void loadAd(Activity activity, Bundle extraStat) {
        if (this.callback == null) {
            this.callback = new NoopFeedListener();
        }
        this.contextRef = new WeakReference<>(activity);
        dispatchLoad(extraStat);
    }

    private void dispatchLoad(Bundle extraStat) {
            if (!rewardVideo) {
                loadCpc(extraStat);
            } else {
                loadRewardVideo(extraStat);
            }
    }

    /**
     * Exits with no callback when the context is gone or the SDK factory is missing.
     */
    private void loadCpc(Bundle extraStat) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (CpcAdManager.getInstance().getFactory() == null) {
            CoreLogger.d("cpc factory create failed");
            return;
        }
        this.loading = true;
        pendingBundle = null;
        if (extraStat == null) {
            extraStat = new Bundle();
        }
        final ICliUtils.AdContentListener listener = new ICliUtils.AdContentListener() {
            @Override
            public void onContentDelivered(final ICliBundle bundle) {
                CoreLogger.e("iCliBundle callback cpcModel = " );
                // cpcModel is assigned only when loadAd returns, so a delivery that arrives before
                // that is kept and stored once the assignment is made.
                synchronized (CpcFeedAd.this) {
                    pendingBundle = bundle;
                    if (cpcModel != null){
                        CoreLogger.e("iCliBundle callback is not null = " );
                        cpcModel.adBundle = bundle;
                    }
                }
                // splash ads are handled on the main thread, ahead of queued work
                if (reportModel != null&&"splash".equals(reportModel.adType)) {
                    if(Looper.getMainLooper() != Looper.myLooper()){
                        mainHandler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                onBundleLoaded(bundle);
                            }
                        });
                    }else{
                        onBundleLoaded(bundle);
                    }
                }else{
                    // Other ad types are always posted through ThreadManager, even when delivered
                    // on the main thread.
                    ThreadManager.post(new Runnable() {
                        @Override
                        public void run() {
                            onBundleLoaded(bundle);
                        }
                    });
                }
            }
        };
        // A non-empty slot list takes precedence, and that request gets neither the context nor
        // extraStat.
        if (slotIds != null&&!slotIds.isEmpty()) {
            cpcModel = CpcAdManager.getInstance().loadAdList(slotIds, listener);
        }else {
            cpcModel = CpcAdManager.getInstance().loadAd(context, adSlotId, extraStat, listener);
        }
        // Holds the same lock as the listener, so whichever side runs second sees both values and
        // attaches the bundle.
        synchronized (this) {
            if (cpcModel != null && pendingBundle != null) {
                cpcModel.adBundle = pendingBundle;
            }
        }
    }

    /**
     * Same early exits as loadCpc. The reward listener must be set before this call for the SDK to
     * receive it.
     */
    private void loadRewardVideo(@Nullable Bundle extraStat) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (CpcAdManager.getInstance().getFactory() == null) {
            CoreLogger.d("cpc factory create failed");
            return;
        }
        this.loading = true;
        pendingAdObject = null;
        if (extraStat == null) {
            extraStat = new Bundle();
        }
        AdRequestParam.ADLoadListener listener = new AdRequestParam.ADLoadListener() {

            @Override
            public void onADLoaded(IMultiAdObject iMultiAdObject) {
                synchronized (CpcFeedAd.this) {
                    pendingAdObject = iMultiAdObject;
                    if (rewardModel != null) {
                        rewardModel.adObject = iMultiAdObject;
                    }
                }
                // loading and loadTime are set on the delivering thread before the success is
                // dispatched, so they are current when onLoaded runs.
                loading = false;
                loadTime = SystemClock.elapsedRealtime();
                // splash ads are handled on the main thread, ahead of queued work
                if (reportModel != null&&"splash".equals(reportModel.adType)) {
                    if(Looper.getMainLooper() != Looper.myLooper()){
                        mainHandler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoaded(CpcFeedAd.this);
                            }
                        });
                    }else{
                        callback.onLoaded(CpcFeedAd.this);
                    }
                }else{
                    ThreadManager.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(CpcFeedAd.this);
                        }
                    });
                }
            }

            @Override
            public void onAdFailed(String s) {
                // 加载广告失败
                loading = false;
                // Reward-video failures are posted through ThreadManager for every ad type, splash
                // included.
                ThreadManager.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("");
                    }
                });
            }
        };

        rewardModel = CpcAdManager.getInstance().loadNativeAd(context, adSlotId, extraStat, listener, rewardListener);
        // Attaches an object delivered before loadNativeAd returned, under the same lock as the
        // listener.
        synchronized (this) {
            if (rewardModel != null && pendingAdObject != null) {
                rewardModel.adObject = pendingAdObject;
            }
        }
    }

    public CpcFeedAd setRewardListener(AdRequestParam.ADRewardVideoListener rewardListener) {
        this.rewardListener = rewardListener;
        return this;
    }

    /**
     * A bundle with no error but DataType 2 is reported as an error, like one with lastError set.
     * Only other bundles set loadTime and call onLoaded; loading is cleared in every case.
     */
    private void onBundleLoaded(final ICliBundle bundle) {
        this.loading = false;
        if (bundle.lastError == null) {
            if (bundle.DataType == 2) {
                callback.onError("");
            } else {
                this.loadTime = SystemClock.elapsedRealtime();
                callback.onLoaded(this);
            }
        } else {
            callback.onError("");
        }
    }

    /**
     * Created at class load with the main looper; used only to run splash results ahead of queued
     * messages.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    private Context getContext() {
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
     * Reports once per instance: reportModel event 3 always, and the SDK show report only when
     * enabled and a content request exists.
     */
    public void reportShow(final ViewGroup parent) {
        if (reported) {
            return;
        }

        if (reportModel != null) {
            reportModel.report(3);
        }

        if (reportEnabled && cpcModel != null && cpcModel.adRequest != null) {
            cpcModel.adRequest.onShowedReport();
        }
        reported = true;
    }

    /**
     * reportClick does not use its view, so passing null is fine.
     */
    public void onClick() {
        reportClick(null);
    }

    /**
     * Not deduplicated: every call sends event 5 and, when enabled, an SDK click report.
     */
    public void reportClick(final View parent) {
        if (reportModel != null) {
            reportModel.report(5);
        }

        if (reportEnabled && cpcModel != null && cpcModel.adRequest != null) {
            cpcModel.adRequest.onClickedReport();
        }
    }

    public void setReportModel(AdReportModel reportModel) {
        this.reportModel = reportModel;
    }

    /**
     * Looks only at the content bundle, so an ad loaded through the reward-video path always
     * returns false.
     */
    public boolean isVideo() {
        return cpcModel != null && cpcModel.adBundle != null && cpcModel.adBundle.DataContent == 4;
    }

    @Override
    public AdTypeEnum getAdType() {
        return AdTypeEnum.CPC_SDK;
    }

    public void bindBanner(ADBanner banner) {
        bindView(banner, null);
    }

    /**
     * Prefers the content bundle, which binds only to an ADBanner; otherwise the native object
     * binds to any non-null ViewGroup. A content-only load given a plain ViewGroup falls through
     * to the error log.
     */
    public void bindView(ViewGroup viewGroup, IMultiAdObject.ADEventListener listener) {
        if (cpcModel != null && cpcModel.adBundle != null && viewGroup instanceof ADBanner) {
            ADBanner banner = (ADBanner) viewGroup;
            banner.setAdRequest(cpcModel.adRequest);
            banner.UpdateView(cpcModel.adBundle);
        } else if (rewardModel != null && rewardModel.adObject != null && viewGroup != null) {
            rewardModel.adObject.bindView(viewGroup, listener);
        } else {
            CoreLogger.e("cpc response is null");
        }
    }

    /**
     * Does nothing unless this instance was built for reward video and the object has loaded; a
     * null activity is ignored.
     */
    public void showRewardVideo(Activity activity) {
        if (rewardModel != null && rewardModel.adObject != null && rewardVideo) {
            if(activity == null) {
                return;
            }
            rewardModel.adObject.showRewardVideo(activity);
        }
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdDesc() {
        return "";
    }

    /**
     * Never returns null. It prefers the extras of the reward object's converted bundle, then
     * those of the content bundle, and otherwise returns a new empty Bundle.
     */
    public Bundle getExtras() {
        if (rewardModel != null && rewardModel.adObject != null && rewardModel.adObject.convert2ICliBundle() != null
                && rewardModel.adObject.convert2ICliBundle().tbundle != null) {
            return rewardModel.adObject.convert2ICliBundle().tbundle;
        } else if (cpcModel != null && cpcModel.adBundle != null && cpcModel.adBundle.tbundle != null) {
            return cpcModel.adBundle.tbundle;
        } else {
            return new Bundle();
        }
    }

    /**
     * Returns 0 when the key is absent, including for the empty fallback from getExtras.
     */
    public int getAutoCoin() {
        return getExtras().getInt("non_standard_auto_coin", 0);
    }

    /**
     * Stands in when loadAd is given no listener.
     */
    class NoopFeedListener implements FeedListener {
        @Override
        public void onError(String reason) {

        }

        @Override
        public void onLoaded(CpcFeedAd result) {

        }
    }

    /**
     * onError always receives an empty reason in this class; onLoaded follows a successful load,
     * with loadTime already set.
     */
    public interface FeedListener {
        void onError(String reason);

        void onLoaded(CpcFeedAd result);

    }

}
