/*
 * Loads feed ads per slot and channel and matches finished loads with callers. requestAd and
 * requestAdIfAllowed build an ADExtraParamsModel and go through doRequest. doRequest queues the
 * caller's listener in normalCache or preloadCache and starts an AdsFeedAd load unless that queue
 * already had entries. AdRequestCallback receives the result: a loaded ad goes to the first
 * waiting listener, or into pendingAds when none waits, where pollAd can take it later. Failures
 * are counted per slot and channel; the count decides whether onLoadFailed retries, and a
 * successful load clears it.
 */
package com.norvarel.cydarex.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.iclicash.advlib.core.AdRequestParam;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.cydarex.ad.cpc.ExtInfoHolder;
import com.norvarel.cydarex.ad.feeds.AdsFeedAd;
import com.norvarel.cydarex.ad.feeds.FeedsADGetter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AdLoader {

    /**
     * Listener queues keyed by slot id, then channel id. Each map is locked on itself while read
     * or changed, and getAdCache chooses between the preload and normal maps.
     */
    private final HashMap<String, HashMap<String, List<FeedsADGetter.FeedsAdListener>>> normalCache = new HashMap<>();
    private final HashMap<String, HashMap<String, List<FeedsADGetter.FeedsAdListener>>> preloadCache = new HashMap<>();

    /**
     * Failed loads in a row per slot and channel; onLoadFailed increments the count and onReady
     * removes it.
     */
    private HashMap<String, HashMap<String, Integer>> failureCounts;
    /**
     * Loaded ads that no listener was waiting for, keyed by slot and then channel; pollAd and
     * cacheAd read and change them under this AdLoader's monitor.
     */
    private HashMap<String, HashMap<String, List<AdsFeedAd>>> pendingAds;
    /**
     * Slot ids that requestAdIfAllowed refuses; while the list is empty, every slot is allowed.
     */
    private List<String> blockedSlots;
    /**
     * Numbers each started request, so the first request gets position 1.
     */
    private final AtomicInteger positionCounter = new AtomicInteger();

    public AdLoader() {
        initCollections();
    }

    private void initCollections() {
        pendingAds = new HashMap<>();
        failureCounts = new HashMap<>();
        blockedSlots = new ArrayList<>();
    }

    /**
     * Hands out the oldest cached ad for the slot and channel only if its preload flag equals
     * isPreload, then removes it and merges adModel into its report. Returns null when the first
     * entry is null or has the other preload flag; later entries are not searched.
     */
    public synchronized AdsFeedAd pollAd(String adSlotId, String channelId, boolean isPreload,
                                         FeedsADGetter.FeedsADReportModel adModel) {
        if (pendingAds == null) {
            return null;
        }
        HashMap<String, List<AdsFeedAd>> cacheAdMap = pendingAds.get(adSlotId);
        if (cacheAdMap == null) {
            return null;
        }
        List<AdsFeedAd> nativeAds = cacheAdMap.get(channelId);
        AdsFeedAd cachedAd = (nativeAds == null ||
                nativeAds.isEmpty() ||
                (nativeAds.get(0) != null && nativeAds.get(0).isPreload() != isPreload)) ? null : nativeAds.get(0);
        if (cachedAd != null && cachedAd.isPreload() == isPreload) {
            nativeAds.remove(cachedAd);
            cachedAd.mergeReportModel(adModel);
        }
        return cachedAd;
    }

    public void requestAd(Activity activity, String adSlotId, String channelId, int position, FeedsADGetter.FeedsADReportModel reportModel,
                          FeedsADGetter.FeedsAdListener listener, Bundle bundle, boolean isPreload, AdRequestParam.ADRewardVideoListener adRewardVideoListener) {
        // Positions 0 to 6 count as first page, so position 3 sends firstpage=1 and position 10
        // sends 0.
        ADExtraParamsModel paramsModel = new ADExtraParamsModel(channelId, ADExtraParamsModel.isFirstPage(position));
        doRequest(activity, adSlotId, paramsModel, reportModel, listener, bundle, isPreload, adRewardVideoListener);
    }

    /**
     * Starts a load with no listener, so a successful result lands in pendingAds for pollAd.
     * Blocked slots return silently, and firstpage is always 0.
     */
    public void requestAdIfAllowed(Activity activity, String adSlotId, String channelId, FeedsADGetter.FeedsADReportModel reportModel, Bundle bundle,
                                   boolean isPreload, AdRequestParam.ADRewardVideoListener adRewardVideoListener) {
        if (!isSlotAllowed(adSlotId)) {
            return;
        }
        ADExtraParamsModel paramsModel = new ADExtraParamsModel(channelId, false);
        doRequest(activity, adSlotId, paramsModel, reportModel, null, bundle, isPreload, adRewardVideoListener);
    }

    private boolean isSlotAllowed(String adSlotId) {
        // 如果禁止广告id为null或为空，则允许访问
        if (blockedSlots == null || blockedSlots.isEmpty()) {
            return true;
        }
        return !blockedSlots.contains(adSlotId);
    }

    public HashMap<String, HashMap<String, List<FeedsADGetter.FeedsAdListener>>> getAdCache(boolean isPreload) {
        return isPreload ? preloadCache : normalCache;
    }

    private void doRequest(Activity activity, String adSlotId, ADExtraParamsModel paramsModel,
                           FeedsADGetter.FeedsADReportModel reportModel, FeedsADGetter.FeedsAdListener listener, Bundle bundle,
                           boolean isPreload, AdRequestParam.ADRewardVideoListener adRewardVideoListener){
        final String channelId = paramsModel.getChannel();
        // For non-preload reports the listener is queued first. A result above zero means the
        // queue already had entries, so no new load starts. Preload reports skip queueing
        // entirely.
        if (!reportModel.isPreload && enqueueListener(adSlotId, channelId, isPreload, listener) > 0) {
            return;
        }
        // 开始请求后，position序号加1
        int position = positionCounter.incrementAndGet();
        reportModel.position = position;
        final String msg = String.format("ad request:slotid=%s,cid=%s", adSlotId, channelId);
        CoreLogger.log(msg);
        // The ExtInfoHolder check picks the report source, "cpc" when allowed and "hz" otherwise.
        // report(1) goes out before loading; onLoadFailed sends report(2).
        boolean emptyCpc = ExtInfoHolder.getInstance().isAllowed(adSlotId);
        reportModel.source = emptyCpc ? "cpc" : "hz";
        reportModel.report(1);
        // The callback carries slot, channel and preload flag, so the result reaches the same
        // listener queue and cache bucket that this request used.
        new AdsFeedAd(adSlotId, position, new AdRequestCallback(activity, adSlotId, channelId, reportModel, bundle, isPreload, adRewardVideoListener),isPreload)
                .setReportModel(reportModel)
                .setRewardListener(adRewardVideoListener)
                .loadAd(activity, paramsModel, bundle);
    }

    /**
     * Returns how many entries the slot-and-channel list held before this call, creating an empty
     * map and list on first use. The listener is appended only while the list has no non-null
     * entry. Example: the first call on an empty list adds the listener and returns 0, so a load
     * starts; the next call returns 1 and adds nothing.
     */
    private int enqueueListener(String adSlotId, String channelId, boolean isPreload, FeedsADGetter.FeedsAdListener listener) {
        HashMap<String, List<FeedsADGetter.FeedsAdListener>> listeners = null;
        int count = 0;
        HashMap<String, HashMap<String, List<FeedsADGetter.FeedsAdListener>>> adCache = getAdCache(isPreload);
        synchronized (adCache) {
            listeners = adCache.get(adSlotId);
            if (listeners == null) {
                listeners = new HashMap<>();
                adCache.put(adSlotId, listeners);
            }
            List<FeedsADGetter.FeedsAdListener> cachedList = listeners.get(channelId);
            if (cachedList == null) {
                cachedList = new ArrayList<>();
                listeners.put(channelId, cachedList);
            }
            count = cachedList.size();
            boolean hasListener = false;
            for (FeedsADGetter.FeedsAdListener cachedListener : cachedList) {
                if (cachedListener == null) {
                    continue;
                }
                hasListener = true;
            }
            if (!hasListener) {
                cachedList.add(listener);
            }
        }
        return count;
    }

    /**
     * Removes and returns the first non-null listener and discards any null entries ahead of it.
     * Returns null when the list runs out. Missing map or list levels are created empty;
     * exceptions are printed and swallowed.
     */
    private FeedsADGetter.FeedsAdListener pollListener(String adSlotId, String channel, boolean isPreload) {
        FeedsADGetter.FeedsAdListener cachedListener = null;
        HashMap<String, HashMap<String, List<FeedsADGetter.FeedsAdListener>>> adCache = getAdCache(isPreload);
        synchronized (adCache) {
            try {
                HashMap<String, List<FeedsADGetter.FeedsAdListener>> listeners = adCache.get(adSlotId);
                if (listeners == null) {
                    listeners = new HashMap<>();
                    adCache.put(adSlotId, listeners);
                }
                List<FeedsADGetter.FeedsAdListener> cachedList = listeners.get(channel);
                if (cachedList == null) {
                    cachedList = new ArrayList<>();
                    listeners.put(channel, cachedList);
                }
                // For [null, A, B] the loop drops the null, then removes and returns A, leaving
                // [B].
                while (!cachedList.isEmpty()) {
                    cachedListener = cachedList.get(0);
                    if (cachedListener != null) {
                        cachedList.remove(cachedListener);
                        break;
                    }
                    cachedList.remove(cachedListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedListener;
    }

    // 请求失败时递增，请求成功时重置
    private void incrementCount(String adSlotId, String category) {
        // A missing slot or channel entry counts as 0, so the first failure stores 1.
        if (failureCounts == null) {
            failureCounts = new HashMap<>();
        }
        HashMap<String, Integer> slotCounts = failureCounts.get(adSlotId);
        if (slotCounts == null) {
            slotCounts = new HashMap<>();
            failureCounts.put(adSlotId, slotCounts);
        }
        Integer count = slotCounts.get(category);
        if (count == null) {
            count = 0;
        }
        slotCounts.remove(category);
        slotCounts.put(category, count + 1);
    }

    /**
     * Removing the entry makes getCount return 0 again.
     */
    private void resetCount(String adSlotId, String category) {
        if (failureCounts == null) {
            return;
        }
        HashMap<String, Integer> slotCounts = failureCounts.get(adSlotId);
        if (slotCounts == null) {
            return;
        }
        slotCounts.remove(category);
    }

    /**
     * True when at least one ad is cached for the slot and channel, or after two or more failures
     * in a row. onLoadFailed skips its retry on true. Example: a first failure stores 1 and
     * retries; a second failure in a row stores 2 and stops.
     */
    public boolean shouldRequest(String adSlotId, String category) {
        int cachedAdCount = getCachedAdCount(adSlotId, category);
        if (cachedAdCount >= 1) {
            return true;
        }
        int count = getCount(adSlotId, category);
        if (count < 2) {
            return false;
        }
        return true;
    }

    private int getCount(String adSlotId, String category) {
        if (failureCounts == null) {
            return 0;
        }
        HashMap<String, Integer> slotCounts = failureCounts.get(adSlotId);
        if (slotCounts == null) {
            return 0;
        }
        Integer count = slotCounts.get(category);
        if (count == null) {
            return 0;
        }
        return count;
    }

    /**
     * Counts the pendingAds entries for the slot and channel, including null ones; returns 0 when
     * any level is missing.
     */
    private int getCachedAdCount(String adSlotId, String channelId) {
        if (pendingAds == null) {
            return 0;
        }
        HashMap<String, List<AdsFeedAd>> cacheAdMap = pendingAds.get(adSlotId);
        if (cacheAdMap == null) {
            return 0;
        }
        List<AdsFeedAd> nativeAds = cacheAdMap.get(channelId);
        return (nativeAds != null) ? nativeAds.size() : 0;
    }

    /**
     * Appends an ad nobody was waiting for to the end of its list, so pollAd, which reads index 0,
     * serves the oldest first. The loop runs backward so that removing index i doesn't shift
     * entries not yet visited; null entries are dropped.
     */
    private synchronized void cacheAd(String adSlotId, String channelId, AdsFeedAd ad) {
        if (pendingAds == null) {
            pendingAds = new HashMap<>();
        }
        HashMap<String, List<AdsFeedAd>> cacheAdMap = pendingAds.get(adSlotId);
        if (cacheAdMap == null) {
            cacheAdMap = new HashMap<>();
            pendingAds.put(adSlotId, cacheAdMap);
        }
        List<AdsFeedAd> cachedAds = cacheAdMap.get(channelId);
        if (cachedAds == null) {
            cachedAds = new ArrayList<>();
            cacheAdMap.put(channelId, cachedAds);
        }
        Application application = App.get();
        for (int i = cachedAds.size() - 1; i >= 0; i--) {
            AdsFeedAd other = cachedAds.get(i);
            if (other == null) {
                cachedAds.remove(i);
                continue;
            }
            if (application != null && !other.isExpired(application)) {
                cachedAds.remove(i);
            }
        }
        cachedAds.add(ad);
        CoreLogger.log(String.format("ad request cache:[{cid=%s},{slot_id=%s}", channelId, adSlotId));
    }

    /**
     * Per-request callback; doRequest creates one for each load it starts.
     */
    private class AdRequestCallback implements AdsFeedAd.AdsFeedCallback {

        /**
         * A weak reference, so a pending load doesn't keep the activity alive; onLoadFailed skips
         * its retry once the activity is gone.
         */
        WeakReference<Activity> activityRef;

        String channel;
        String slotId;
        boolean isPreload;
        FeedsADGetter.FeedsAdListener cachedListener;
        FeedsADGetter.FeedsADReportModel reportModel;
        Bundle bundle;
        AdRequestParam.ADRewardVideoListener rewardListener;

        AdRequestCallback(Activity activity, String slotId, String channel, FeedsADGetter.FeedsADReportModel reportModel, Bundle bundle,
                          boolean isPreload, AdRequestParam.ADRewardVideoListener rewardVideoListener) {
            this.activityRef = new WeakReference<>(activity);
            this.slotId = slotId;
            this.channel = channel;
            this.reportModel = reportModel;
            this.bundle = bundle;
            this.isPreload = isPreload;
            this.rewardListener = rewardVideoListener;
        }

        @Nullable
        private Activity getActivity() {
            return activityRef != null ? activityRef.get() : null;
        }

        /**
         * Only records the source on the report; listener queues, cached ads and failure counts
         * are left unchanged.
         */
        @Override
        public void onError(String source) {
            reportModel.source = source;
        }

        @Override
        public void onReady(AdsFeedAd nativeAd) {
            reportModel.setAdNativeModel(nativeAd);
            nativeAd.setReportModel(reportModel);
            cachedListener = pollListener(slotId, channel, isPreload);
            if (cachedListener != null) {
                cachedListener.onAdLoaded(nativeAd);
            } else {
                cacheAd(slotId, channel, nativeAd);
            }
            resetCount(slotId, channel);
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
        }

        /**
         * Reports the failure, passes an empty message to the first waiting listener, counts the
         * failure, then lets shouldRequest decide on a retry.
         */
        @Override
        public void onLoadFailed(String errorMsg) {
            reportModel.failedReason = errorMsg;
            reportModel.report(2);
            cachedListener = pollListener(slotId, channel, isPreload);
            if (cachedListener != null) {
                cachedListener.onAdFailed2("");
            }
            incrementCount(slotId, channel);
            if(shouldRequest(slotId, channel)){
                return;
            }
            // 失败后自动重新请求
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // The retry passes no listener, so a loaded ad goes into the cache. It uses the report
            // from newReport, and is never marked as first page.
            doRequest(activity, slotId, new ADExtraParamsModel(channel, false), reportModel.newReport(slotId), null, bundle, isPreload, rewardListener);
        }
    }
}
