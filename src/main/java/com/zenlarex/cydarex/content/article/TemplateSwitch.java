/*
 * Reads the remote "scx_template" feature switch and its JSON config to supply a tag, on/off flags
 * and a download size limit. Each reader looks the feature up again on every call. A missing
 * feature, config or key causes an exception, and the catch returns the default: null, false or 1.
 */
package com.zenlarex.cydarex.content.article;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;

public class TemplateSwitch  {
    private static int DEFAULT_SIZE = 500;

    public static FeaturesItemModel getFeatureModel() {
        // May return null; the readers below then throw and fall back to their defaults through
        // the catch.
        return ServiceLocator.getService(SwitchQuery.class).getFeature("scx_template");
    }

    public static String getTag() {
        try {
            JsonObject config = getFeatureModel().getConfig();
            if (config == null) {
                return null;
            }
            // A missing "tag" key makes getAsJsonPrimitive return null, so getAsString throws and
            // the method returns null.
            return config.getAsJsonPrimitive("tag").getAsString();

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isArtDelayDisabled() {
        try {
            JsonObject config = getFeatureModel().getConfig();
            if (config == null) {
                return false;
            }
            JsonObject jsonObject = config.getAsJsonObject("art");
            // Requires a nested "art" object: {"art":{"is_disable_delay":1}} gives true, while any
            // other number or a missing key gives false.
            return jsonObject.getAsJsonPrimitive("is_disable_delay").getAsInt() == 1;

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isHttpOptEnabled() {
        try {
            JsonObject config = getFeatureModel().getConfig();
            if (config == null) {
                return false;
            }
            // Only the value 1 enables it; a missing key reaches the catch and returns false.
            return config.getAsJsonPrimitive("http_opt").getAsInt() == 1;

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isDlOptEnabled() {
        try {
            JsonObject config = getFeatureModel().getConfig();
            if (config == null) {
                return false;
            }

            // A missing key is checked here directly, so it returns false without printing a stack
            // trace.
            JsonPrimitive jsonPrimitive = config.getAsJsonPrimitive("dl_opt");
            return jsonPrimitive != null && jsonPrimitive.getAsInt() == 1;

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    public static int getMaxSizeDown() {
        try {
            JsonObject config = getFeatureModel().getConfig();
            if (config == null) {
                return 1;
            }
            // Clamped to at least 1: a config value of 0 or -3 gives 1, while 5 gives 5; a missing
            // feature, config or key also gives 1.
            return Math.max(1 , config.getAsJsonPrimitive("max_size_down").getAsInt());

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 1;
    }
}
