/*
 * Answers feature-switch questions for the content area from one lazily created instance plus
 * static helpers. Every named switch goes through isSwitchEnabled, and every configured value
 * through getIntSwitch or getJsonElement. As shown, isSwitchEnabled returns false and
 * getJsonElement returns null, so switches read as off and values fall back to the default given
 * at each call. The one live input is getFeatureFlags, which depends on network connectivity and
 * is tested bit by bit through hasFlag. The other methods either return fixed values or forward to
 * another method here.
 */
package com.norvarel.cydarex.content.supportap;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.cydarex.content.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 内容区support开关功能，单例方式访问
 */
@SuppressWarnings("ConstantConditions")
public class ContentSwitch {


    private boolean mEnabled;

    private int mode = -1;
    private int secondaryMode = -1;
    /**
     * Set only inside getInstance; the constructor is private, so getInstance is the only way to
     * obtain an instance.
     */
    private static ContentSwitch instance;

    public static ContentSwitch getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops a second
        // thread that also saw null from building another one.
        if (instance == null) {
            synchronized (ContentSwitch.class) {
                if (instance == null) {
                    instance = new ContentSwitch();
                }
            }
        }
        return instance;
    }

    private ContentSwitch() {
    }


    /**
     * Tests bit 6 (value 64), which is clear in both 15 and 14, so this is false whether or not
     * the network is up.
     */
    public boolean hasFlag64() {
        return hasFlag(1 << 6);
    }

    /**
     * Tests bit 5 (value 32), which is clear in both 15 and 14, so this is false in both network
     * states.
     */
    public boolean hasFlag32() {
        return hasFlag(1 << 5);
    }

    /**
     * True only when online: 15 & 1 is 1, while 14 & 1 is 0.
     */
    public boolean hasFlag1() {
        return hasFlag(1);
    }

    /**
     * Requires every bit of flag to be set, so a multi-bit flag such as 3 passes only when both of
     * its bits are present in getFeatureFlags.
     */
    private boolean hasFlag(int flag) {
        return (getFeatureFlags() & flag) == flag;
    }

    /**
     * 网络可用时为 15，否则为 14
     */
    public int getFeatureFlags() {
        // The two results differ only in bit 0 (15 is binary 1111, 14 is 1110), so of the hasFlag
        // checks only hasFlag1 follows the network state.
        return isNetworkAvailable() ? 15 : 14;
    }

    public static boolean isDisabledByDefault() {
        return false;
    }

    /**
     * Equals the online value of getFeatureFlags, but getFeatureFlags computes its result without
     * calling this.
     */
    public static int getDefaultFeatureFlags() {
        return 15;
    }

    private boolean isNetworkAvailable() {
        try {
            // Any failure, including one from App.get, counts as no network, which makes
            // getFeatureFlags return 14.
            return NetworkUtil.isNetworkConnected(App.get());
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 开关配置未接入，始终关闭
     */
    public static boolean isSwitchEnabled(String featureAB) {
        // The argument is ignored, so every method here that depends on this check returns false.
        return false;
    }

    /**
     * 读取开关中 key 对应的整数值（数字或数字字符串），否则返回默认值
     */
    public static int getIntSwitch(String featureAB, String key, int defaultValue) {
        try {
            // With getJsonElement returning null, every call takes the next branch and yields
            // defaultValue; for example getVideoViewInstanceCount gives 6.
            JsonElement value = getJsonElement(featureAB, key);
            if (null == value) {
                return defaultValue;
            } else {
                if (!value.isJsonPrimitive()) {
                    return defaultValue;
                }

                JsonPrimitive jsonPrimitive = value.getAsJsonPrimitive();
                // Numbers go through Gson's getAsInt; a string such as "12" is parsed to 12, while
                // "abc" or a boolean falls back to defaultValue.
                if (jsonPrimitive.isNumber()) {
                    return jsonPrimitive.getAsInt();
                } else if (jsonPrimitive.isString()) {
                    try {
                        return Integer.parseInt(jsonPrimitive.getAsString());
                    } catch (NumberFormatException e) {
                        return defaultValue;
                    }
                } else {
                    return defaultValue;
                }
            }
        } catch (Throwable t) {
            // Any other failure is printed and the default is returned, so no exception leaves
            // this method.
            t.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 开关配置未接入，始终返回 null
     */
    private static JsonElement getJsonElement(String s, String key) {
        // Both arguments are ignored; every reader in this class treats null as not configured and
        // falls back to its default, false or null.
        return null;
    }

    // 以下 各种开关

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isVideoFeedP2pEnabled() {
        return isSwitchEnabled("scx_video_feed_enable_p2p");
    }

    /**
     * 获取 feed 预览数量
     *
     * @return 预览数量
     */
    public int getFeedPreviewCount() {
        // Both branches give 0: the switch is off, and even when it is on, getIntSwitch falls back
        // to 0 if no extra_ab value is configured.
        if (isSwitchEnabled("SCX_feed_preview")) {
            return getIntSwitch("SCX_feed_preview", "extra_ab", 0);
        }
        return 0;
    }

    public boolean isFeed3picTaobaoAdvEnabled() {
        return isSwitchEnabled("feed_3pic_taobaoadv");
    }

    public boolean isFeedPreloadReportEnabled() {
        return isSwitchEnabled("feed_preload_report_switch");
    }

    public boolean isAdV5EncryptEnabled() {
        return isSwitchEnabled("ad_v5_encrypt");
    }

    public boolean isPlayerVideoDoubleP2pBiddingEnabled() {
        return isSwitchEnabled("player_video_double_p2p_bidding");
    }

    public boolean isFeedMarginBeijingAbEnabled() {
        return isSwitchEnabled("feed_margin_beijing_ab");
    }

    public boolean isAuthorRecommendationEnabled(String pos) {
        // An empty or null position is rejected before any switch lookup is made.
        if (TextUtils.isEmpty(pos)) {
            return false;
        }

        if (!isSwitchEnabled("author_recommendation")) {
            return false;
        }

        JsonElement jsonElement = getJsonElement("author_recommendation", pos);
        if (jsonElement == null) {
            return false;
        }

        boolean isEnabled = false;

        try {
            // If getAsBoolean throws, for example on a JSON object, the exception is ignored and
            // the answer stays false.
            isEnabled = jsonElement.getAsBoolean();
        } catch (Exception ignore) {
        }

        return isEnabled;
    }

    public boolean isSurfaceViewEnabled() {
        return isSwitchEnabled("enable_use_surface_view");
    }

    public boolean isScrollReportEnabled() {
        return isSwitchEnabled("scx_scroll_report");
    }

    public boolean isContentRewardEnabled() {
        return isSwitchEnabled("content_reward");
    }

    public boolean isVideoAutoFullscreenEnabled() {
        return isSwitchEnabled("video_auto_fullscreen");
    }

    public boolean isVideoFeedOptEnabled() {
        return isSwitchEnabled("video_feed_opt");
    }

    public boolean isNewsFeedVideoOptEnabled() {
        return isSwitchEnabled("news_feed_video_opt");
    }

    public int getVideoViewInstanceCount() {
        // Defaults to 6 and, unlike most readers here, is read without first checking
        // isSwitchEnabled for its feature.
        return getIntSwitch("video_detail_recommend_preload", "video_view_instance_count", 6);
    }

    public boolean isVideoFeed4gOptimized() {
        // Both the general video feed switch and the 4G switch must be on; if either is off the
        // result is false.
        if (!isVideoFeedOptEnabled()) {
            return false;
        }
        return isVideoFeed4gOptEnabled();
    }

    public boolean isVideoFeed4gOptEnabled() {
        return isSwitchEnabled("video_feed_4g_opt");
    }

    public boolean isNewDislikeEnabled() {
        return isSwitchEnabled("new_dislike_enable");
    }

    public boolean isFeedCardUiOptEnabled() {
        return isSwitchEnabled("feed_card_ui_opt");
    }

    public boolean isWebviewLimitPageActionEnabled() {
        return isSwitchEnabled("webview_limit_page_action");
    }

    /* Returns the configured string list, or null when it is missing or malformed. */
    public List<String> getLimitPageConfigList2() {
        try {
            JsonElement jsonElement = getJsonElement("webview_limit_page_action", "configList");
            if (jsonElement == null) {
                return null;
            }
            if (!jsonElement.isJsonArray()) {
                return null;
            }
            Iterator<JsonElement> iterator = jsonElement.getAsJsonArray().iterator();
            // The list is created on the first string, so an empty array returns null rather than
            // an empty list, while ["a","b"] gives a two-element list.
            List<String> channels = null;
            while (iterator.hasNext()) {
                JsonElement next = iterator.next();
                // A single element that is not a string, such as a number inside the array,
                // discards everything collected so far and returns null.
                if (!next.isJsonPrimitive()) {
                    return null;
                }
                JsonPrimitive primitive = next.getAsJsonPrimitive();
                if (!primitive.isString()) {
                    return null;
                }
                if (channels == null) {
                    channels = new ArrayList<>();
                }
                channels.add(primitive.getAsString());
            }
            return channels;
        } catch (Throwable e) {
            LogUtil.warn("ContentSwitch", "getLimitPageConfigList() Error: ", e);
        }
        return null;
    }

    /**
     * True only when subLimit is a JSON object whose download entry is the number 1; the three
     * sub-limit checks differ only in that entry name.
     */
    public boolean isDownloadSubLimited() {
        return isSubFeatureEnabled("webview_limit_page_action", "subLimit", "download");
    }

    public boolean isDeeplinkSubLimited() {
        return isSubFeatureEnabled("webview_limit_page_action", "subLimit", "deeplink");
    }

    public boolean isRedirectSubLimited() {
        return isSubFeatureEnabled("webview_limit_page_action", "subLimit", "redirect");
    }

    /**
     * Walks featureName, then rootChild, then grandChild, and any step that is missing or of the
     * wrong JSON type gives false; for example {"download":1} under subLimit makes
     * isDownloadSubLimited true, while {"download":"1"} gives false because strings are not
     * accepted.
     */
    private boolean isSubFeatureEnabled(String featureName, String rootChild, String grandChild) {
        try {
            JsonElement jsonElement = getJsonElement(featureName, rootChild);
            if (jsonElement == null) {
                return false;
            }
            if (!jsonElement.isJsonObject()) {
                return false;
            }
            JsonElement subLimitJsonElement = jsonElement.getAsJsonObject().get(grandChild);
            // get returns null when the object has no grandChild entry; the call on it then
            // throws, and the catch below logs that and the method returns false.
            if (!subLimitJsonElement.isJsonPrimitive()) {
                return false;
            }
            JsonPrimitive subLimitJsonPrimitive = subLimitJsonElement.getAsJsonPrimitive();
            if (!subLimitJsonPrimitive.isNumber()) {
                return false;
            }
            return subLimitJsonPrimitive.getAsInt() == 1;
        } catch (Throwable e) {
            LogUtil.warn("ContentSwitch", "getGrandChildFeature() Error: ", e);
        }
        return false;
    }

    public boolean isVideoOverAdMultiEnabled() {
        return isSwitchEnabled("video_over_ad_is_multi");
    }

    public boolean isVideoMidAdEnabled() {
        return isSwitchEnabled("video_mid_ad");
    }

    /**
     * 视频卡片标题颜色值
     */
    @Nullable
    public String getFeedCardTitleColor() {
        JsonElement jsonElement = getJsonElement("feed_card_ui_opt", "title_color");
        // A JSON object here makes getAsString throw, and nothing in this method catches it.
        return null == jsonElement ? null : jsonElement.getAsString();
    }

    public boolean isAdAfterVideoStyleOptimized() {
        return isSwitchEnabled("ad_after_video_style_optimize");
    }

    public boolean isNativePreloadSeriesVideoEnabled() {
        return isSwitchEnabled("native_preload_series_video");
    }

    public boolean isShareIntensifyEnabled() {
        return isSwitchEnabled("enable_share_intensify");
    }

    public static boolean isFeedIncreaseReqNumEnabled() {
        return isSwitchEnabled("feed_increase_req_num");
    }

    public static int getFeedIncreaseReqCount() {
        // Defaults to 8 and does not itself check isFeedIncreaseReqNumEnabled, so callers must
        // check the switch first if it matters.
        return getIntSwitch("feed_increase_req_num", "count", 8);
    }

    public static boolean isFullscreenChangeDefinitionBugfixEnabled() {
        return isSwitchEnabled("content_fullscreen_change_definition_bugfix");
    }

    public boolean isVideoDetailRecommendAutoPlayEnabled() {
        return isSwitchEnabled("video_detail_recommend_auto_play");
    }

    public static boolean isVideoUpdateDurationPeriodEnabled() {
        return isSwitchEnabled("video_update_duration_period");
    }

    public static int getVideoUpdateDurationPeriod() {
        // Defaults to 500 and, like the count above, is read without checking whether its switch
        // is enabled.
        return getIntSwitch("video_update_duration_period", "period", 500);
    }

    public boolean isVideoDetailRenderOptEnabled() {
        return isSwitchEnabled("video_detail_render_opt");
    }

    public boolean isImmersiveVideoV3Enabled() {
        return isSwitchEnabled("immersive_video_v3");
    }

    public boolean isImmersiveVideoV3DetailEnabled() {
        // The detail part needs the v3 switch and detail_enable equal to 1; a string "1" also
        // counts, since getIntSwitch parses strings.
        return isImmersiveVideoV3Enabled() && getIntSwitch("immersive_video_v3", "detail_enable", 0) == 1;
    }

    public boolean isVideoDetailRenderOptItemEnabled(String key) {
        // Each key is its own on/off entry under the same switch, where 1 means on, and the switch
        // itself must also be enabled.
        return isVideoDetailRenderOptEnabled() && getIntSwitch("video_detail_render_opt", key, 0) == 1;
    }

    public int getVideoDetailRenderOptValue(String key) {
        // Gives the numeric value stored under key, or 2000 when none is configured, without
        // checking whether the switch is enabled.
        return getIntSwitch("video_detail_render_opt", key, 2000);
    }

    public boolean isRecVideoListTransitionAnimEnabled() {
        return isSwitchEnabled("enable_rec_video_list_transition_anim");
    }

    /**
     * This method and the ones down to isAllowed return fixed values and read no configuration;
     * isKeyEnabled ignores its key.
     */
    public boolean isActive() {
        return true;
    }

    public int getDefaultLevel() {
        return 2;
    }

    public boolean isRestricted() {
        return false;
    }

    public int getDefaultMode() {
        return 3;
    }

    public boolean isKeyEnabled(String key) {
        return false;
    }

    public boolean isForced() {
        return false;
    }

    public boolean isBlocked() {
        return false;
    }

    public boolean isSupported() {
        return true;
    }

    public String getExtraConfig() {
        return "";
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isAllowed() {
        return true;
    }

    // Names the callers use. Each reads the switch of the same meaning above; switches that have
    // no entry above are read by their own key, and like every switch here they stay off while
    // the switch configuration is not connected.

    public boolean isMidAdEnabled() {
        return isVideoMidAdEnabled();
    }

    public boolean isAdEncryptEnabled() {
        return isAdV5EncryptEnabled();
    }

    public boolean isVideoDetailRenderOptEnabledFor(String key) {
        return isVideoDetailRenderOptItemEnabled(key);
    }

    public int getVideoDetailRenderDelay(String key) {
        return getVideoDetailRenderOptValue(key);
    }

    public static boolean isContentFullscreenDefinitionFixed() {
        return isFullscreenChangeDefinitionBugfixEnabled();
    }

    public static boolean isFeedIncreaseReqNum() {
        return isFeedIncreaseReqNumEnabled();
    }

    public static int getFeedIncreaseCount() {
        return getFeedIncreaseReqCount();
    }

    public boolean isFeedThreePicTaobaoAdv() {
        return isFeed3picTaobaoAdvEnabled();
    }

    public boolean isPlayerDoubleP2pBidding() {
        return isPlayerVideoDoubleP2pBiddingEnabled();
    }

    public boolean isScxScrollReportEnabled() {
        return isScrollReportEnabled();
    }

    public boolean isPreloadSeriesEnabled() {
        return isNativePreloadSeriesVideoEnabled();
    }

    public boolean isShareEnabled() {
        return isShareIntensifyEnabled();
    }

    public boolean isAdStyleOptimized() {
        return isAdAfterVideoStyleOptimized();
    }

    public boolean isDetailPreloadEnabled() {
        return isVideoDetailRenderOptEnabled();
    }

    public boolean isLegacyEnabled(String key) {
        // False for any key, because isKeyEnabled ignores its argument.
        return isKeyEnabled(key);
    }

    public String getAdFlags() {
        return getExtraConfig();
    }

    /**
     * The base behaviour of the article template (image handling); on unless configured.
     */
    public boolean isDefaultEnabled() {
        // isActive returns true, so this is always true, unlike the isDefault switches that
        // follow, which stay off.
        return isActive();
    }

    public boolean isDefaultE() {
        return isSwitchEnabled("default_e");
    }

    public boolean isDefaultO() {
        return isSwitchEnabled("default_o");
    }

    public boolean isDefaultS() {
        return isSwitchEnabled("default_s");
    }

    public boolean isDefaultAd() {
        return isSwitchEnabled("default_ad");
    }

    public int getDefaultCountT() {
        return getIntSwitch("default_count_t", "count", 0);
    }

    public boolean isNewStyle() {
        return isSwitchEnabled("feed_new_style");
    }

    public boolean isUiOptimizeEnabled() {
        return isSwitchEnabled("feed_ui_optimize");
    }

    public boolean isShortVideoClickEnabled() {
        return isSwitchEnabled("short_video_click");
    }

    public boolean isShareAlwaysVisible() {
        return isSwitchEnabled("share_always_visible");
    }

    public boolean isSecondMuteButtonEnabled() {
        return isSwitchEnabled("second_mute_button");
    }

    public boolean isFontThicknessEnabled() {
        return isSwitchEnabled("font_thickness");
    }

    public boolean isFontSizeSyncEnabled() {
        return isSwitchEnabled("font_size_sync");
    }

    public boolean isVideoNavButtonEnabled() {
        return isSwitchEnabled("video_nav_button");
    }

    public boolean isAdFirst() {
        return isSwitchEnabled("video_detail_ad_first");
    }

    public boolean isShowMoreButton() {
        return isSwitchEnabled("video_detail_more_button");
    }

    public boolean isCpcAdOptEnabled() {
        return isSwitchEnabled("cpc_ad_opt");
    }

    public boolean isAutoRotateEnabled() {
        return isSwitchEnabled("video_auto_rotate");
    }

    public boolean isVideoTypeSwitchOn() {
        return isSwitchEnabled("video_type_switch");
    }

    public static int getPlayerVersion() {
        // Static like getIntSwitch, so it can be read without getInstance; it defaults to 0.
        return getIntSwitch("player_version", "version", 0);
    }

    public boolean isTplSourceEnabled() {
        return isSwitchEnabled("tpl_source");
    }

    public int getPreloadType() {
        return getIntSwitch("content_preload", "preload_type", 0);
    }

    public boolean isDownloadReportEnabled() {
        return isSwitchEnabled("download_report");
    }

    public boolean isReadNativeEnabled() {
        return isSwitchEnabled("read_native");
    }
}
