/*
 * Keeps the user's preferred video quality in preferences under one key, with a static in-memory
 * copy, where -1 means no choice, 1 means high definition and 2 means smooth. getQualityFormat
 * turns that choice, a format passed in and the network type into a format string, "ld" or "hd"
 * unless the passed format is used.
 */
package com.zenlarex.cydarex.content.feed.util;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.platform.log.Logger;
import com.zenlarex.cydarex.content.app.context.AppContextWrapper;

public class VideoQualityUtil {
    private static String qualityKey = "video_cdn2_definition";

    /**
     * -1 stands for no choice, the same value stored for any quality of 0 or below.
     */
    private static Integer cachedQuality = -1;

    public static int getQuality() {
        // Preferences are read again whenever they hold a real value; e.g. a stored 2 replaces the
        // cache and returns 2, while a stored -1 keeps and returns the cached value.
        if (cachedQuality == null || -1 != PreferenceHelper.getInt(AppContextWrapper.getWrapper(), qualityKey, -1)) {
            cachedQuality = PreferenceHelper.getInt(AppContextWrapper.getWrapper(), qualityKey, -1);
        }
        return cachedQuality;
    }

    public static void setQuality(int quality) {
        if (quality <= 0) {
            quality = -1;
        }

        PreferenceHelper.putInt(AppContextWrapper.getWrapper(), qualityKey, quality);

        cachedQuality = quality;
    }

    public static boolean hasQualityConfig() {
        return (cachedQuality != null && cachedQuality != -1) || -1 != PreferenceHelper.getInt(AppContextWrapper.getWrapper(), qualityKey, -1);
    }

    public static boolean isHighDefinition() {
        return getQuality() == 1;
    }

    public static boolean isSmooth() {
        return getQuality() == 2;
    }

    /**
     * 根据用户配置的默认清晰度以及传入的清晰度获取最终的清晰度
     *
     * @param defaultFormat 用户默认配置的清晰度
     * @return 返回最终的清晰度
     */
    public static String getQualityFormat(String defaultFormat) {
        // Priority: a local smooth choice gives "ld", a local high-definition choice gives "hd",
        // otherwise a non-empty defaultFormat is used, and only then the network picks, with "3g"
        // giving "ld" and wifi or anything else giving "hd".
        if (VideoQualityUtil.hasQualityConfig()) {
            if (VideoQualityUtil.isSmooth()) {
                Logger.error("jdoe", "com.norvarel.cydarex.content.base.utils.VideoCDN2Util -->qualityFormat: 本地是流畅");
                return "ld";
            } else if (VideoQualityUtil.isHighDefinition()) {
                Logger.error("jdoe", "com.norvarel.cydarex.content.base.utils.VideoCDN2Util -->qualityFormat: 本地是高清");
                return "hd";
            }
        }
        if (!TextUtils.isEmpty(defaultFormat)) {
            return defaultFormat;
        }
        String network = NetworkUtil.getNetworkType(AppContextWrapper.getWrapper());
        if (TextUtils.equals(network, "wifi")) {
            return "hd";
        } else if (TextUtils.equals(network, "3g")) {
            return "ld";
        }
        return "hd";
    }
}
