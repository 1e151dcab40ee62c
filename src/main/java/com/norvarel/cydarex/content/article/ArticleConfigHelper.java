/*
 * Reads the feature switches for article templates from a JSON string resource, choosing the debug
 * or online resource by ApiConfig.debugMode. Each accessor parses the resource again through
 * getFeaturesConfig. Each one also catches any Throwable, so a missing, malformed or mistyped
 * field yields a fixed default instead of an exception.
 */
package com.norvarel.cydarex.content.article;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norvarel.feed.news.R;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.content.app.ApiConfig;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;

public class ArticleConfigHelper {
    private static int defaultLimit = 500;

    public static FeaturesItemModel getFeaturesConfig() {
        // Parsed anew on every call with no caching, so reading two switches means two parses of
        // the resource.
        String configData = ApiConfig.debugMode ? FeedAppUtils.getAppContext()
                .getString(R.string.art_tpl_config) : FeedAppUtils.getAppContext().getString(R.string.art_tpl_config_online);
        return FeaturesItemModel.fromJSON(configData);
    }

    public static String getConfigTag() {
        try {
            JsonObject obj = getFeaturesConfig().getConfig();
            if (obj == null) return null;
            // A missing tag makes getAsJsonPrimitive return null. The exception that follows is
            // caught below, so the method returns null.
            return obj.getAsJsonPrimitive("tag").getAsString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static TemplateConfig.Config getArtConfig() {
        FeaturesItemModel model = getFeaturesConfig();
        if (model == null) return null;
        // Maps the config object onto TemplateConfig. A null model or config gives null, which
        // AppInitializer passes on as a null URL and MD5.
        TemplateConfig config = model.getConfig(TemplateConfig.class);
        return (config == null) ? null : config.getArt();
    }

    /**
     * 是否关闭[资讯]模板化延迟 (art.is_disable_delay)
     * 0：关闭 1：开启
     */
    public static boolean isDelayDisabled() {
        try {
            FeaturesItemModel configModel = getFeaturesConfig();
            JsonObject obj = configModel.getConfig();
            if (obj == null) return false;
            // If art is absent, the next line throws and the catch returns false. Only a value of
            // exactly 1 counts as disabled.
            JsonObject artConfig = obj.getAsJsonObject("art");
            return artConfig.getAsJsonPrimitive("is_disable_delay").getAsInt() == 1;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 网络请求优化开关 (http_opt)
     * 0：关闭 1：开启
     */
    public static boolean isHttpOptEnabled() {
        try {
            JsonObject obj = getFeaturesConfig().getConfig();
            if (obj == null) return false;
            // A missing http_opt key throws here, so the method ends by returning false.
            int enable = obj.getAsJsonPrimitive("http_opt").getAsInt();
            return enable == 1;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 模板下载优化开关 (dl_opt)
     * 0：关闭 1：开启
     */
    public static boolean isDlOptEnabled() {
        try {
            JsonObject obj = getFeaturesConfig().getConfig();
            if (obj == null) return false;
            JsonPrimitive primitive = obj.getAsJsonPrimitive("dl_opt");
            // Unlike the other switches, an absent dl_opt key is turned into 0 here instead of
            // being left to the catch.
            int enable = (primitive == null) ? 0 : primitive.getAsInt();
            return enable == 1;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 最大下载数 (min=1)
     */
    public static int getMaxDownloadSize() {
        try {
            JsonObject obj = getFeaturesConfig().getConfig();
            if (obj == null) return 1;
            int size = obj.getAsJsonPrimitive("max_size_down").getAsInt();
            // Clamped to at least 1: a value of 5 gives 5, while 0 or -3 give 1. Any failure also
            // gives 1.
            return Math.max(1, size);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 1;
    }
}
