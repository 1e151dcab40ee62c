/*
 * Answers timer feature questions from the SwitchQuery service found through ServiceLocator. Each
 * is* method checks one fixed feature key through isSwitchOn, and getLoginGuideTips reads one
 * string from a feature's JSON config.
 */
package com.zenlarex.cydarex.timerbiz.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;

/**
 * 计时器功能开关查询
 */
public final class FeatureSwitch {

    /** 检查指定 feature 的 enable 状态，feature 不存在或 enable != 1 返回 false */
    public static boolean isSwitchOn(String key) {
        SwitchQuery query = ServiceLocator.getService(SwitchQuery.class);
        FeaturesItemModel item = query.getFeature(key);
        // Only enable == 1 counts as on; 0, 2 or a missing feature all give false.
        return item != null && item.enable == 1;
    }

    /** 取 feature 的 config 某字段值，feature 不存在返回 null，字段不存在返回 null */
    private static JsonElement getFeatureConfigValue(String featureKey, String configKey) {
        SwitchQuery query = ServiceLocator.getService(SwitchQuery.class);
        FeaturesItemModel item = query.getFeature(featureKey);
        if (item == null) return null;
        JsonObject config = item.getConfig();
        // Returns null for a missing feature, a missing config object or a missing key, since
        // JsonObject.get returns null for absent members.
        return config == null ? null : config.get(configKey);
    }

    public static boolean isAntiCheatingEnabled() {
        return isSwitchOn("switch_timer_anti_cheating");
    }

    public static boolean isLuckyEggUiOptEnabled() {
        return isSwitchOn("timer_lucky_egg_ui_opt");
    }

    public static boolean isStartEndCircleLengthEnabled() {
        return isSwitchOn("timer_start_end_circlelength");
    }

    public static boolean isChenjinshiEnabled() {
        return isSwitchOn("chenjinshi");
    }

    public static boolean isLoginGuideEnabled() {
        return isSwitchOn("timer_login_guide");
    }

    public static boolean isLottieOptEnabled() {
        return isSwitchOn("timer_lottie_opt");
    }

    /** 取登录引导文案，取不到时返回传入的默认值 */
    public static String getLoginGuideTips(String defaultTips) {
        try {
            // A null element throws on getAsString, and so does a non-primitive value such as an
            // object. Both reach the catch and fall back to defaultTips.
            return getFeatureConfigValue("timer_login_guide", "login_tips").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
            return defaultTips;
        }
    }
}
