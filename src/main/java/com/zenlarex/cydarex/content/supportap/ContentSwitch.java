/*
 * Gives the content module one place to read remote switches. It uses two sources, both fetched
 * through ServiceLocator on every call. The first is a KeyValueStore of integer keys, most with a
 * default. The second is SwitchQuery features, where a feature counts as on only when its enable
 * field is 1, and extra values come from the feature's JSON config. Preload options are a bit mask
 * whose stored key depends on whether the device is on Wi-Fi. The last group of methods are
 * aliases that forward to the getters above.
 */
package com.zenlarex.cydarex.content.supportap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.qkbase.store.KeyValueStore;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.zenlarex.cydarex.content.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ContentSwitch {

    private static ContentSwitch instance;

    private ContentSwitch() {
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from creating two instances.
     */
    public static ContentSwitch getInstance() {
        if (instance == null) {
            synchronized (ContentSwitch.class) {
                if (instance == null) {
                    instance = new ContentSwitch();
                }
            }
        }

        return instance;
    }

    public boolean isAutoSrcEnabled() {
        // A stored 1, or an absent key through the default of 1, means enabled; any other number
        // disables it.
        return ServiceLocator.getService(KeyValueStore.class).getInt("SCX_art_auto_src", 1) == 1;
    }

    public boolean hasFlagOne() {
        return hasPreloadFlag(1);
    }

    public boolean hasFlagThirtyTwo() {
        return hasPreloadFlag(32);
    }

    public boolean hasFlagSixtyFour() {
        return hasPreloadFlag(64);
    }

    public int getContentV3PreloadCount() {
        return ServiceLocator.getService(KeyValueStore.class).getInt("SCX_get_content_v3_pre", 3);
    }

    private int cachedPreloadFlags = -1;
    private int cachedPreloadFlags4g = -1;

    /**
     * On Wi-Fi the default is 15, with bits 1, 2, 4 and 8 set. On other networks it is 0b1110,
     * which is 14, so bit 1 is off by default. Bits 32 and 64 are clear in both defaults, so
     * hasFlagThirtyTwo and hasFlagSixtyFour need a stored value that sets them.
     */
    public int getPreloadEnableFlags() {
        KeyValueStore kv = ServiceLocator.getService(KeyValueStore.class);
        if (isWifi()) {
            return kv.getInt("SCX_preload_enable_ab", 15);
        } else {
            return kv.getInt("SCX_preload_enable_ab_4g", 0b1110);
        }
    }

    private boolean hasPreloadFlag(int flag) {
        // Every bit of flag must be set in the mask. Example: off Wi-Fi with the default 14, flag
        // 1 gives 14 & 1 = 0, so hasFlagOne is false, while flag 2 would give 2 and pass.
        return (getPreloadEnableFlags() & flag) == flag;
    }

    private boolean isWifi() {
        try {
            // Any Throwable from the network check counts as not Wi-Fi, which selects the _4g key.
            return NetworkUtil.isWifi(App.get());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Draws a fresh number on each call, so repeated calls for the same key can disagree.
     * Math.random() * 100 lies in [0, 100); the cast gives 0 to 99, and adding 1 gives 1 to 100.
     * With a stored threshold of 30, draws 1 through 30 pass, which is about 30 percent of calls.
     * A threshold of 0 never passes, and 100 or more always passes.
     */
    public boolean isInRollout(String key) {
        int rolloutThreshold = ServiceLocator.getService(KeyValueStore.class).getInt(key);
        int random = (int) (Math.random() * 100) + 1;
        return random <= rolloutThreshold;
    }

    public boolean isNewTplManagerV2() {
        return ServiceLocator.getService(KeyValueStore.class).getInt("SCX_new_tpl_manager_v2", 1) == 1;
    }

    public boolean isPreloadWithIdle() {
        // Only an exact stored 1 enables this; no default is passed here.
        return ServiceLocator.getService(KeyValueStore.class).getInt("SCX_preload_with_idle") == 1;
    }

    public boolean isAutoPlayAbc() {
        return ServiceLocator.getService(KeyValueStore.class).getInt("is_autoplayabc") == 1;
    }


    /**
     * A missing feature, or any enable value other than 1, reads as off.
     */
    public static boolean isFeatureEnabled(String featureKey) {
        FeaturesItemModel item = ServiceLocator.getService(SwitchQuery.class).getFeature(featureKey);
        return item != null && item.enable == 1;
    }

    /**
     * Returns null when the feature is missing, when it has no config object, or when the config
     * lacks configKey; callers treat null as a reason to use their default.
     */
    private static JsonElement getFeatureConfigElement(String featureKey, String configKey) {
        FeaturesItemModel item = ServiceLocator.getService(SwitchQuery.class).getFeature(featureKey);
        if (item == null) return null;
        JsonObject configObj = item.getConfig();
        return configObj != null ? configObj.get(configKey) : null;
    }

    /**
     * Accepts a JSON number or a string that parses as an integer. A config value of "250" returns
     * 250, while "abc", an object, an array, or any exception while reading returns defaultValue.
     */
    public static  int getFeatureConfigInt(String featureKey, String configKey, int defaultValue) {
        try {
            JsonElement config = getFeatureConfigElement(featureKey, configKey);
            if (config == null) return defaultValue;
            if (!config.isJsonPrimitive()) return defaultValue;
            JsonPrimitive configPrim = config.getAsJsonPrimitive();
            if (configPrim.isNumber()) return configPrim.getAsInt();
            if (configPrim.isString()) {
                try {
                    return Integer.parseInt(configPrim.getAsString());
                } catch (NumberFormatException ignored) {}
            }
            return defaultValue;
        } catch (Throwable th) {
            th.printStackTrace();
            return defaultValue;
        }
    }

    public boolean isNativePreloadSeriesVideo() {
        return isFeatureEnabled("native_preload_series_video");
    }

    public boolean isRewardFreeNumEnabled() {
        return isFeatureEnabled("reward_free_num");
    }

    public boolean isRewardBottombarEnabled() {
        return isFeatureEnabled("reward_bottombar");
    }

    public boolean isVideoAutoFullscreen() {
        return isFeatureEnabled("video_auto_fullscreen");
    }

    public int getVideoDetailRecommendPreloadCount() {
        return getFeatureConfigInt("video_detail_recommend_preload", "video_view_instance_count", 6);
    }

    public boolean isNewDislikeEnabled() {
        return isFeatureEnabled("new_dislike_enable");
    }

    public boolean isDetailNewDislikeEnabled() {
        // Needs both the feature switch and a detail_new_dislike config value of 1; the config is
        // not read when the feature is off.
        if (!isNewDislikeEnabled()) {
            return false;
        }
        return getFeatureConfigInt("new_dislike_enable", "detail_new_dislike", 0) == 1;
    }

    public boolean isWebviewLimitPageEnabled() {
        return isFeatureEnabled("webview_limit_page_action");
    }

    /**
     * Works all or nothing: it returns null if the config is missing, is not an array, or holds
     * any element that is not a string. The list is created on the first element, so an empty
     * array also gives null rather than an empty list.
     */
    public List<String> getWebviewLimitPageList() {
        try {
            JsonElement config = getFeatureConfigElement("webview_limit_page_action", "configList");
            if (config == null) return null;
            if (!config.isJsonArray()) return null;
            List<String> list = null;
            for (JsonElement element : config.getAsJsonArray()) {
                if (!element.isJsonPrimitive()) return null;
                JsonPrimitive prim = element.getAsJsonPrimitive();
                if (!prim.isString()) return null;
                String url = prim.getAsString();
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(url);
            }
            return list;
        } catch (Throwable th) {
            DebugLog.warn("ContentSwitch", "getLimitPageConfigList() Error: ", th);
            return null;
        }
    }

    public boolean isDownloadSubLimited() {
        return isSubLimitEnabled("webview_limit_page_action", "subLimit", "download");
    }

    public boolean isDeeplinkSubLimited() {
        return isSubLimitEnabled("webview_limit_page_action", "subLimit", "deeplink");
    }

    public boolean isRedirectSubLimited() {
        return isSubLimitEnabled("webview_limit_page_action", "subLimit", "redirect");
    }

    /**
     * Reads config[configKey][subConfigKey] and is true only for a number equal to 1. A missing
     * sub key makes configKv.get return null, the next call on it lands in the catch, and the
     * result is false.
     */
    private boolean isSubLimitEnabled(String featureKey, String configKey, String subConfigKey) {
        try {
            JsonElement configContainer = getFeatureConfigElement(featureKey, configKey);
            if (configContainer == null) return false;
            if (!configContainer.isJsonObject()) return false;
            JsonObject configKv = configContainer.getAsJsonObject();
            JsonElement config = configKv.get(subConfigKey);
            if (!config.isJsonPrimitive()) return false;
            JsonPrimitive configPrim = config.getAsJsonPrimitive();
            if (!configPrim.isNumber()) return false;
            int enabled = configPrim.getAsInt();
            return enabled == 1;
        } catch (Throwable th) {
            DebugLog.warn("ContentSwitch", "getGrandChildFeature() Error: ", th);
            return false;
        }
    }

    public boolean isMomentsShareEnabled() {
        return isFeatureEnabled("moments_share_key");
    }

    public boolean isOverAdMulti() {
        return isFeatureEnabled("video_over_ad_is_multi");
    }

    public boolean isVideoMidAdEnabled() {
        return isFeatureEnabled("video_mid_ad");
    }

    public boolean isAdAfterVideoStyleOptimized() {
        return isFeatureEnabled("ad_after_video_style_optimize");
    }

    public boolean isShareIntensifyEnabled() {
        return isFeatureEnabled("enable_share_intensify");
    }

    public static boolean isFullscreenDefinitionBugfixEnabled() {
        return isFeatureEnabled("content_fullscreen_change_definition_bugfix");
    }

    public boolean isVideoDetailRecommendAutoPlay() {
        return isFeatureEnabled("video_detail_recommend_auto_play");
    }

    public static boolean isVideoUpdateDurationPeriodEnabled() {
        return isFeatureEnabled("video_update_duration_period");
    }

    public static int getVideoUpdateDurationPeriod() {
        // Falls back to 500 when the config has no usable period value.
        return getFeatureConfigInt("video_update_duration_period", "period", 500);
    }

    public boolean isVideoDetailRenderOptEnabled() {
        return isFeatureEnabled("video_detail_render_opt");
    }

    public boolean isRenderOptEnabledFor(String flag) {
        // The flag text is used directly as a config key; the feature must be on and that value
        // must be 1.
        return isVideoDetailRenderOptEnabled() && getFeatureConfigInt("video_detail_render_opt", flag, 0) == 1;
    }

    /**
     * Reads the same flag key as isRenderOptEnabledFor, with a default of 2000, and does not check
     * whether the feature is on.
     */
    public int getRenderOptTimeout(String flag) {
        return getFeatureConfigInt("video_detail_render_opt", flag, 2000);
    }

    public boolean isDefaultEnabled() {
        // Returns true without reading any switch.
        return true;
    }

    public boolean isFeedPreloadReportEnabled() {
        return isFeatureEnabled("feed_preload_report_switch");
    }

    public boolean isDoubleP2pBiddingEnabled() {
        return isFeatureEnabled("player_video_double_p2p_bidding");
    }

    public boolean isSurfaceViewEnabled() {
        return isFeatureEnabled("enable_use_surface_view");
    }

    public boolean isContentRewardEnabled() {
        return isFeatureEnabled("content_reward");
    }

    /**
     * Returns the raw feature model from SwitchQuery, or null when no SwitchQuery service is
     * registered.
     */
    public FeaturesItemModel getContentRewardFeature() {
        SwitchQuery query = ServiceLocator.getService(SwitchQuery.class);
        if (query != null) {
            return query.getFeature("content_reward");
        }
        return null;
    }


    /**
     * Maps the feature's config into classOfT through the model's getConfig. Returns null when the
     * SwitchQuery service or the feature is missing, so callers such as ShareRewardManager receive
     * null in that case.
     */
    public <T> T getFeatureConfig(String key, Class<T> classOfT) {
        SwitchQuery query = ServiceLocator.getService(SwitchQuery.class);
        if (query != null) {
            FeaturesItemModel item = query.getFeature(key);
            if (null != item) {
                return item.getConfig(classOfT);
            }
        }

        return null;
    }

    // Names the detail and player code uses. Each reads the switch of the same meaning above;
    // switches with no entry above are read by their own feature key.

    public boolean isAutoPlayRecommendEnabled() {
        return isVideoDetailRecommendAutoPlay();
    }

    public boolean isEndAdStyleOptimized() {
        return isAdAfterVideoStyleOptimized();
    }

    public boolean isPreloadSeriesVideoEnabled() {
        return isNativePreloadSeriesVideo();
    }

    public boolean isStartupOptimizeEnabled() {
        return isVideoDetailRenderOptEnabled();
    }

    /**
     * The flag text passes unchanged to isRenderOptEnabledFor as a config key of
     * video_detail_render_opt.
     */
    public boolean isOptimizeEnabled(String flag) {
        return isRenderOptEnabledFor(flag);
    }

    public int getOptimizeValue(String flag) {
        return getRenderOptTimeout(flag);
    }

    public <T> T getConfigBean(String key, Class<T> classOfT) {
        return getFeatureConfig(key, classOfT);
    }

    public static boolean isProgressThrottleEnabled() {
        return isVideoUpdateDurationPeriodEnabled();
    }

    public static int getProgressThrottleInterval() {
        return getVideoUpdateDurationPeriod();
    }

    public boolean isShareClickEnabled() {
        return isShareIntensifyEnabled();
    }

    public boolean isOneKeyRewardEnabled() {
        return isFeatureEnabled("one_key_reward");
    }

    public boolean isHardwareDecodeEnabled() {
        return isFeatureEnabled("video_hardware_decode");
    }

    public boolean isPlayerRetryEnabled() {
        return isFeatureEnabled("video_player_retry");
    }

    public boolean isPlayerReuseEnabled() {
        return isFeatureEnabled("video_player_reuse");
    }

    public boolean isEndAdNewLoaderEnabled() {
        return isFeatureEnabled("video_end_ad_new_loader");
    }

    public boolean isResReportEnabled() {
        return isFeatureEnabled("web_res_report");
    }
}
