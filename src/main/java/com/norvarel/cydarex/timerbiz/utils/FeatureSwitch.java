/*
 * Reads feature switches from the SwitchQuery service found through ServiceLocator. Each
 * isXxxEnabled wrapper passes a fixed feature key to isFeatureEnabled. getLoginTips reads one
 * string from the config object of the timer_login_guide feature.
 */
package com.norvarel.cydarex.timerbiz.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;

public final class FeatureSwitch {

    public static boolean isFeatureEnabled(String feature) {
        SwitchQuery query = ServiceLocator.getService(SwitchQuery.class);
        FeaturesItemModel item = query.getFeature(feature);

        // A feature is on only when it exists and its enable field equals exactly 1, so a missing
        // feature reads as disabled.
        return item != null && item.enable == 1;
    }

    /**
     * Returns null when the feature, its config object or the key inside that config is absent.
     */
    private static JsonElement getFeatureConfig(String feature, String key) {
        SwitchQuery query = ServiceLocator.getService(SwitchQuery.class);
        FeaturesItemModel item = query.getFeature(feature);

        if (item == null) {
            return null;
        }

        JsonObject object = item.getConfig();
        return object != null ? object.get(key) : null;
    }

    public static boolean isAntiCheatingEnabled() {
        return isFeatureEnabled("switch_timer_anti_cheating");
    }

    public static boolean isLuckyEggUiOptEnabled() {
        return isFeatureEnabled("timer_lucky_egg_ui_opt");
    }

    public static boolean isStartEndCircleLengthEnabled() {
        return isFeatureEnabled("timer_start_end_circlelength");
    }

    public static boolean isChenjinshiEnabled() {
        return isFeatureEnabled("chenjinshi");
    }

    public static boolean isLoginGuideEnabled() {
        return isFeatureEnabled("timer_login_guide");
    }

    public static boolean isLottieOptEnabled() {
        return isFeatureEnabled("timer_lottie_opt");
    }

    public static String getLoginTips(String defaultTips) {
        try {
            // A null result from getFeatureConfig makes getAsString throw. That, or any other
            // failure, is caught and defaultTips is returned.
            return getFeatureConfig("timer_login_guide", "login_tips").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
            return defaultTips;
        }
    }

}
