/*
 * Decides from the q_runtime_type feature switch whether a page gets a QWrapScrollWebView or a
 * plain WrapScrollWebView, and which mode CallProxy runs in. createWebView needs three things: the
 * feature enabled, a URL the configured level accepts, and no match in the config's ignore list.
 * The config, level, for_q_runtime value and ignore list come from SwitchQuery through getConfig
 * and are kept in static fields once they are read.
 */
package com.norvarel.qkbase.web.view.wrap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.framework.util.CallProxy;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Static decisions read lazily from the "q_runtime_type" feature. Except for a false enable flag
 * and a missing config, values are cached for the process lifetime, and access is unsynchronized.
 */
public class QRuntimeSwitch {
    private static Boolean runtimeEnabled;
    private static String cachedLevel;
    private static String cachedForQRuntime;
    private static JsonObject config;
    private static List<String> ignoreList;

    public static boolean isFeatureDisabled() {
        return false;
    }

    private static boolean isRuntimeEnabled() {
        if (Boolean.TRUE.equals(runtimeEnabled)) {
            return true;
        }
        FeaturesItemModel runtime = ServiceLocator.get(SwitchQuery.class).getFeature("q_runtime_type");
        runtimeEnabled = runtime != null && runtime.enable == 1;
        return Boolean.TRUE.equals(runtimeEnabled);
    }

    private static boolean matchesLevel(String type) {
        if (cachedLevel == null) {
            JsonElement levelElement = getConfig().get("level");
            String tempLevel = levelElement == null ? null : levelElement.getAsString();
            // A missing or empty level becomes "none", which matches neither "all_v3" nor
            // "link_v3", so isQRuntimeUrl then returns false for every URL.
            cachedLevel = TextUtils.isEmpty(tempLevel) ? "none" : tempLevel;
        }
        return TextUtils.equals(cachedLevel, type);
    }

    public static boolean isForQRuntime() {
        if (cachedForQRuntime == null) {
            JsonElement element = getConfig().get("for_q_runtime");
            cachedForQRuntime = element == null ? null : element.getAsString();
        }
        // Only an explicit "0" turns the mode off; a missing key leaves null, which gives true and
        // is read again on the next call.
        return !TextUtils.equals(cachedForQRuntime, "0");
    }

    private static JsonObject getConfig() {
        if (config == null) {
            FeaturesItemModel runtime = ServiceLocator.get(SwitchQuery.class).getFeature("q_runtime_type");
            // An empty object stands in for a missing feature or config, so callers can use get()
            // without null checks. It is not cached, so a config that arrives later is picked up.
            JsonObject result = runtime == null ? null : runtime.getConfig();
            if (result == null) {
                return new JsonObject();
            }
            config = result;
        }
        return config;
    }

    public static boolean isIgnored(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            // With no URL given, the field_url route parameter from the activity's intent is used
            // instead; "EMPTY" takes its place when that is missing too, so the contains checks
            // below always have a non-null string.
            url = getUrlFromIntent(context);
            if (TextUtils.isEmpty(url)) {
                url = "EMPTY";
            }
        }

        // The list is filled as a local and then published, so the static field never holds a
        // partly filled list; an absent or non-array "ignore" value caches an empty list.
        List<String> ignoreList = QRuntimeSwitch.ignoreList;
        if (ignoreList == null) {
            ignoreList = new ArrayList<>();
            JsonElement ignores = getConfig().get("ignore");
            JsonArray jsonArray = null;
            if (ignores != null && ignores.isJsonArray()) {
                jsonArray = ignores.getAsJsonArray();
            }
            if (jsonArray != null) {
                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    ignoreList.add(jsonArray.get(i).getAsString());
                }
            }
            QRuntimeSwitch.ignoreList = ignoreList;
        }

        if (ignoreList.isEmpty()) {
            return false;
        }

        // Entries are matched as substrings, so an entry "/pay/" ignores any URL that contains it;
        // empty entries are skipped because every string contains the empty string.
        for (String item : ignoreList) {
            if (TextUtils.isEmpty(item)) continue;
            if (url.contains(item)) {
                return true;
            }
        }

        return false;
    }

    private static String getUrlFromIntent(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return null;
        }

        Intent intent = activity.getIntent();
        if (intent == null) {
            return null;
        }

        return RouteParams.getInstance(intent).getString("field_url");
    }

    /**
     * 检查 Url 是否支持 Q-Runtime
     */
    public static boolean isQRuntimeUrl(String url) {
        if (!isRuntimeEnabled()) {
            return false;
        }
        // With level "all_v3" every URL qualifies, even an empty one; with "link_v3" the URL must
        // carry QRuntimeType=1, so "page?QRuntimeType=1" gives true and "page?QRuntimeType=0"
        // gives false.
        if (matchesLevel("all_v3")) {
            return true;
        }
        if (!TextUtils.isEmpty(url) && matchesLevel("link_v3")) {
            try {
                return TextUtils.equals(Uri.parse(url).getQueryParameter("QRuntimeType"), "1");
            } catch (Exception e) {
                // A parse failure is logged and counts as not supported.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 创建 WebView
     */
    public static WebView createWebView(Context context, String url) {
        // isIgnored runs only after isQRuntimeUrl passes, so the ignore list and the intent lookup
        // are skipped when the runtime is off.
        if (isQRuntimeUrl(url) && !isIgnored(context, url)) {
            return new QWrapScrollWebView(context);
        }
        return new WrapScrollWebView(context);
    }

    /**
     * 创建 CallProxy
     */
    public static CallProxy createCallProxy() {
        // The proxy mode follows for_q_runtime alone, whatever the enable flag and level are.
        return new CallProxy(isForQRuntime());
    }
}
