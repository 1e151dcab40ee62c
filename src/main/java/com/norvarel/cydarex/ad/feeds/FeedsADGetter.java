/*
 * Singleton that serves cached feed ads and starts requests for them, keeping one AdLoader per ad
 * type. Type 0 backs fillAds and loadAds, and type 1 backs fillVideoAds, loadVideoAds and loadAd.
 * loadAdOfType polls the loader for a cached ad matching the slot and campaign id. On a miss it
 * starts a request and returns null, so a caller gets the new ad only on a later call or through
 * its listener. fillAdsOfType binds cached ads to the unfilled ad slots in a list, while
 * loadAdsOfType starts requests for the slot ids in a config. The nested report model sends
 * third-party result reports for only a sample of events, set by a rate read when the singleton is
 * built.
 */
package com.norvarel.cydarex.ad.feeds;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iclicash.advlib.core.AdRequestParam;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.ad.AdDataHolder;
import com.norvarel.cydarex.ad.AdLoader;
import com.norvarel.cydarex.ad.AdTypeEnum;
import com.norvarel.cydarex.ad.report.AdReportModel;
import com.norvarel.cydarex.ad.report.AdReportService;

import java.util.List;

public class FeedsADGetter {

    /**
     * 上报采样比例(百分比)
     */
    private static int adRate;
    /**
     * Types 0 and 1 get a loader up front; any other type passed to loadAdOfType or loadAdsOfType
     * gets its own loader on first use.
     */
    private static final int[] adTypes = {0, 1};
    private static volatile FeedsADGetter instance;
    private SparseArray<AdLoader> loadersByType;

    private FeedsADGetter() {
        // The rate is static but is written only here, and the private constructor runs once, from
        // getInstance. The default of 100 lets every eligible result report through the sampling
        // in report.
        adRate = (int) PreferenceUtil.getValue(App.get(), "key_config_catch_ad_rate", 100);
        loadersByType = new SparseArray<>();
        for (int adType : adTypes) {
            loadersByType.put(adType, new AdLoader());
        }
    }

    public static FeedsADGetter getInstance() {
        if (instance == null) {
            synchronized (FeedsADGetter.class) {
                if (instance == null) {
                    instance = new FeedsADGetter();
                }
            }
        }
        return instance;
    }

    /**
     * The shorter overloads fill in no bundle, a single-SDK request and no reward video listener.
     */
    public AdsFeedAd loadAdOfType(int adType, Activity activity, String slotId, String cid, int position, FeedsADReportModel ext, FeedsAdListener listener) {
        return loadAdOfType(adType, activity, slotId, cid, position, ext, listener, null);
    }

    public AdsFeedAd loadAdOfType(int adType, Activity activity, String slotId, String cid, int position, FeedsADReportModel ext, FeedsAdListener listener,
                                  Bundle bundle) {
        return loadAdOfType(adType, activity, slotId, cid, position, ext, listener, bundle, false, null);
    }

    public AdsFeedAd loadAdOfType(int adType, Activity activity, String slotId, String cid, int position, FeedsADReportModel ext, FeedsAdListener listener,
                                  Bundle bundle, boolean isMultiSdk, AdRequestParam.ADRewardVideoListener adRewardVideoListener) {
        if (loadersByType == null) {
            return null;
        }
        AdLoader adLoader = loadersByType.get(adType);
        if(adLoader == null){
            adLoader = new AdLoader();
            loadersByType.put(adType, adLoader);
        }
        AdsFeedAd adItem = adLoader.pollAd(slotId, cid, isMultiSdk, ext);
        // A polled ad is returned only when it is non-null and isExpired(activity) is true; in
        // every other case the code goes on to request a new ad.
        if (adItem != null && adItem.isExpired(activity)) {
            CoreLogger.log(String.format("get ad success:slotid=%s,cid=%s,position=%s", slotId, cid, position));
            return adItem;
        }
        CoreLogger.log(String.format("get ad failed:slotid=%s,cid=%s,position=%s", slotId, cid, position));
        // The request uses the caller's listener, and null is returned, so this call never returns
        // the ad it has just requested.
        adLoader.requestAd(activity, slotId, cid, position, ext, listener, bundle, isMultiSdk, adRewardVideoListener);
        return null;
    }

    public AdsFeedAd loadAd(Activity activity, String slotId, String cid, int position, FeedsADReportModel ext, FeedsAdListener listener) {
        return loadAd(activity, slotId, cid, position, ext, listener, null);
    }

    public AdsFeedAd loadAd(Activity activity, String slotId, String cid, int position, FeedsADReportModel ext, FeedsAdListener listener,
                            Bundle bundle) {
        return loadAd(activity, slotId, cid, position, ext, listener, bundle, false, null);
    }

    public AdsFeedAd loadAd(Activity activity, String slotId, String cid, int position, FeedsADReportModel ext, FeedsAdListener listener,
                            Bundle bundle, boolean isMultiSdk, AdRequestParam.ADRewardVideoListener adRewardVideoListener) {
        // loadAd always uses type 1, the same loader as the video methods.
        return loadAdOfType(1, activity, slotId, cid, position, ext, listener, bundle, isMultiSdk, adRewardVideoListener);
    }

    /**
     * A holder is filled only if it is non-null, reports an ad type and has no ad bound yet. Its
     * Bundle supplies the slot id, the campaign id and the multi-SDK flag, and its list index is
     * passed on as the position.
     */
    private void fillAdsOfType(int adType, Activity activity, List<? extends AdDataHolder> adDataHolders) {
        if (activity == null || adDataHolders == null) {
            return;
        }

        AdDataHolder model;
        for (int position = 0; position < adDataHolders.size(); position++) {
            model = adDataHolders.get(position);
            if (model != null
                    && model.isADType()
                    && model.getAdModel() == null
                    ) {
                FeedsADReportModel adModel = new FeedsADReportModel("feeds");
                Bundle bundle = model.getADParams();
                // A missing key reads as 0 and means single-SDK; any nonzero value means
                // multi-SDK.
                int multi = bundle.getInt("isMultiSdk", 0);
                boolean isMulti = multi != 0;
                adModel.parseFrom(model);

                // No listener is passed, so an ad requested here is not delivered to this holder;
                // it stays unbound until a later fill finds a cached ad.
                AdsFeedAd ad = loadAdOfType(adType, activity, bundle.getString("slotId"), bundle.getString("cid"),
                        position, adModel, null, null, isMulti, null);
                if (ad != null) {
                    model.bindAdModel(ad);
                }
            }
        }
    }

    public void fillAds(Activity activity, List<? extends AdDataHolder> adDataHolders) {
        fillAdsOfType(0, activity, adDataHolders);
    }

    public void fillVideoAds(Activity activity, List<? extends AdDataHolder> adDataHolders) {
        fillAdsOfType(1, activity, adDataHolders);
    }

    public void loadAds(Activity activity, AdConfigModel configModel) {
        loadAds(activity, configModel, null);
    }

    public void loadAds(Activity activity, AdConfigModel configModel, Bundle bundle) {
        loadAds(activity, configModel, bundle, null);
    }

    public void loadAds(Activity activity, AdConfigModel configModel, Bundle bundle, AdRequestParam.ADRewardVideoListener adRewardVideoListener) {
        // The non-video loadAds overloads all end here with type 0.
        loadAdsOfType(0, activity, configModel, bundle, adRewardVideoListener);
    }

    public void loadVideoAds(Activity activity, AdConfigModel configModel) {
        loadVideoAds(activity, configModel, null);
    }

    public void loadVideoAds(Activity activity, AdConfigModel configModel, Bundle bundle) {
        loadVideoAds(activity, configModel, bundle, null);
    }

    public void loadVideoAds(Activity activity, AdConfigModel configModel, Bundle bundle, AdRequestParam.ADRewardVideoListener adRewardVideoListener) {
        loadAdsOfType(1, activity, configModel, bundle, adRewardVideoListener);
    }

    private volatile boolean requestBlocked;

    /**
     * Each non-empty slot id in the config goes to the loader's requestAdIfAllowed. It carries a
     * new report model holding the campaign id and the slot id.
     */
    private void loadAdsOfType(int adType, Activity activity, AdConfigModel configModel, Bundle bundle, AdRequestParam.ADRewardVideoListener adRewardVideoListener) {
        if (activity == null || configModel == null || configModel.getSlotIds() == null || requestBlocked) {
            return;
        }
        String[] slotIds = configModel.getSlotIds();
        String cid = configModel.getCampaignId();

        if (loadersByType == null) {
            return;
        }
        AdLoader adLoader = loadersByType.get(adType);
        if(adLoader == null){
            adLoader = new AdLoader();
            loadersByType.put(adType, adLoader);
        }
        requestBlocked = false;
        for (String slotId : slotIds) {
            if (TextUtils.isEmpty(slotId)) {
                continue;
            }
            // A slot for which shouldRequest returns true is skipped without a request.
            if (adLoader.shouldRequest(slotId, cid)) {
                continue;
            }
            // A slot is multi-SDK only when its id exactly equals an entry of getMultiSdk(); a
            // null list means single-SDK.
            boolean isMulti = containsString(slotId, configModel.getMultiSdk());
            FeedsADReportModel ext = new FeedsADReportModel("feeds");
            ext.cid = cid;
            ext.slotId = slotId;
            adLoader.requestAdIfAllowed(activity, slotId, cid, ext, bundle, isMulti, adRewardVideoListener);
        }

    }

    private boolean containsString(String target, String[] sub) {
        if (target == null || sub == null) {
            return false;
        }
        for (String s : sub) {
            if (target.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public interface FeedsAdListener {

        void onAdLoaded(AdsFeedAd baseAd);

        void onAdFailed2(String loaderName);
    }

    /**
     * Adds holder parsing, sampled result reporting and slot-specific copies to the base report
     * model.
     */
    public static class FeedsADReportModel extends AdReportModel {
        AdFeedResult adModel;

        public FeedsADReportModel(String type) {
            super(type);
        }

        public void parseFrom(AdDataHolder adDataHolder) {
            if (adDataHolder == null) {
                return;
            }
            // Bundle.getInt gives 0 and getString gives null for missing keys, so a sparse bundle
            // yields zeros and nulls rather than an error.
            Bundle data = adDataHolder.getADParams();
            this.cid = data.getString("cid");
            op = data.getInt("op");
            page = data.getInt("page");
            index = data.getInt("index");
            slotId = data.getString("slotId");
        }

        public void setAdNativeModel(AdFeedResult model) {
            adModel = model;
        }

        @Override
        public void report(int event) {
            // Math.random() * 100 lies in [0, 100), so a rate of 100 always passes and a rate of
            // 30 passes about 30% of the time. Only events 3 and 5 for a BaiDu ad that pass the
            // sample go to reportResult.
            if (adRate >= Math.random() * 100 && adModel != null && adModel.getAdType() == AdTypeEnum.BaiDu) {
                if (event == 3 || event == 5) {
                    ServiceLocator.getService(AdReportService.class).reportResult(this, adModel);
                    return;
                }
            }
            // Every other event goes to reportEvent, including events 3 and 5 that fail the
            // sample.
            ServiceLocator.getService(AdReportService.class).reportEvent(event, this);
        }

        @Override
        public FeedsADReportModel newReport(String slotId) {
            FeedsADReportModel adReportModel = new FeedsADReportModel(adType);
            adReportModel.slotId = slotId;
            adReportModel.cid = cid;
            adReportModel.op = op;
            adReportModel.page = page;
            adReportModel.index = index;
            adReportModel.isPreload = isPreload;
            return adReportModel;
        }
    }
}
