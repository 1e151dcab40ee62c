package com.norvarel.cydarex.basic;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.cydarex.BuildProps;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's build and host settings, made once at start-up (new AppConfig(env, buildType) and put).
 * The static getters read the latest config made; before any exists they answer as a release,
 * online build with no hosts.
 */
public class AppConfig implements BuildProps {

    private static volatile AppConfig current;
    private static volatile String versionCode;
    private static volatile String versionName;

    /** "online" for the production environment; anything else is a test environment. */
    private final String env;
    /** "release" or "debug". */
    private final String buildType;
    private final Map<String, Object> props = new ConcurrentHashMap<>();

    public AppConfig(String env, String buildType) {
        this.env = env;
        this.buildType = buildType;
        current = this;
    }

    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            props.remove(key);
        } else {
            props.put(key, value);
        }
    }

    private static Object get(String key) {
        AppConfig config = current;
        return config == null ? null : config.props.get(key);
    }

    public static void setVersionCode(String code) {
        versionCode = code;
    }

    public static void setVersionName(String name) {
        versionName = name;
    }

    public static boolean isDebug() {
        AppConfig config = current;
        return config != null && "debug".equalsIgnoreCase(config.buildType);
    }

    /** True in a test environment, where a test host may replace the API host. */
    public static boolean isSetTestHost() {
        AppConfig config = current;
        return config != null && !TextUtils.isEmpty(config.env) && !"online".equalsIgnoreCase(config.env);
    }

    /** True when the app runs as a plugin of a host app ("_PLUGIN"). */
    public static boolean isPlugin() {
        return Boolean.TRUE.equals(get("_PLUGIN"));
    }

    /** The API base URL ("_HOST"), e.g. http://api.example. */
    public static String getHost() {
        Object host = get("_HOST");
        return host == null ? null : host.toString();
    }

    /** The video address host as "//domain" ("_QTG_DOMAIN"), by default the API host's. */
    public static String getQtgDomain() {
        return domain("_QTG_DOMAIN");
    }

    /** The video detail host as "//domain" ("_QDP_DOMAIN"), by default the API host's. */
    public static String getQdpDomain() {
        return domain("_QDP_DOMAIN");
    }

    private static String domain(String key) {
        Object value = get(key);
        if (value != null) {
            return value.toString();
        }
        String host = getHost();
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        String authority = Uri.parse(host).getAuthority();
        return TextUtils.isEmpty(authority) ? "" : "//" + authority;
    }
}
