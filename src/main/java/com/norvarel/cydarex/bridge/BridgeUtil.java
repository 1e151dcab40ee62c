package com.norvarel.cydarex.bridge;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.norvarel.framework.core.utils.JSONUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Parses bridge URLs ("QttBridge://host/path?query") and hands them to IBridgeComponent.HOST.
 */
public class BridgeUtil {
    public static final String SCHEME = "qttbridge";

    /** Rewrites URLs (for example page "goto" links) into bridge URLs before they are routed. */
    public interface IProcessUrlAdapter {
        String map(String url);
    }

    private static final List<IProcessUrlAdapter> ADAPTERS = new CopyOnWriteArrayList<>();

    public static void registerUrlAdapter(IProcessUrlAdapter adapter) {
        if (adapter != null && !ADAPTERS.contains(adapter)) {
            ADAPTERS.add(adapter);
        }
    }

    private static boolean isBridgeUrl(String url) {
        return url != null && url.regionMatches(true, 0, SCHEME + "://", 0, SCHEME.length() + 3);
    }

    /** "QttBridge://host/path?q" gives "QttBridge://host"; null for a non-bridge URL. */
    public static String getHost(String url) {
        if (!isBridgeUrl(url)) {
            return null;
        }
        int start = SCHEME.length() + 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return end == start ? null : url.substring(0, end);
    }

    /** "QttBridge://host/path?q" gives "QttBridge://host/path". */
    public static String getPath(String url) {
        if (!isBridgeUrl(url)) {
            return null;
        }
        int end = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) {
            end = q;
        }
        if (h >= 0 && h < end) {
            end = h;
        }
        return url.substring(0, end);
    }

    public static IBridgeComponent.IRouter getRouterFromUrlHost(String url) {
        String host = getHost(url);
        return host == null ? null : IBridgeComponent.HOST.getRouter(host);
    }

    /** The query parameters of a URL, decoded. */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri.isOpaque()) {
                return map;
            }
            for (String name : uri.getQueryParameterNames()) {
                map.put(name, uri.getQueryParameter(name));
            }
        } catch (Exception e) {
            Log.w("BridgeUtil", "bad url " + url, e);
        }
        return map;
    }

    /** Converts a parameter's text to the wanted type; null text gives null (or false/0). */
    @SuppressWarnings("unchecked")
    public static <T> T parse(String value, Class<T> clazz) {
        if (clazz == String.class || clazz == Object.class) {
            return (T) value;
        }
        if (clazz == Boolean.class || clazz == boolean.class) {
            return (T) Boolean.valueOf("true".equalsIgnoreCase(value) || "1".equals(value));
        }
        try {
            if (clazz == Integer.class || clazz == int.class) {
                return (T) Integer.valueOf(TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value));
            }
            if (clazz == Long.class || clazz == long.class) {
                return (T) Long.valueOf(TextUtils.isEmpty(value) ? 0L : Long.parseLong(value));
            }
            if (clazz == Double.class || clazz == double.class) {
                return (T) Double.valueOf(TextUtils.isEmpty(value) ? 0d : Double.parseDouble(value));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return value == null ? null : JSONUtils.fromJson(value, clazz);
    }

    public static boolean processUrl(View view, String url) {
        return processUrl(new IViewImpl(view), url);
    }

    /**
     * Routes a bridge URL.
     *
     * @return true when a router took the URL
     */
    public static boolean processUrl(IBridgeComponent.IView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (IProcessUrlAdapter adapter : ADAPTERS) {
            String mapped = adapter.map(url);
            if (mapped != null) {
                url = mapped;
            }
        }
        IBridgeComponent.IRouter router = getRouterFromUrlHost(url);
        if (router == null) {
            return false;
        }
        final String target = url;
        router.process(view, new UrlParams(url), new IBridgeComponent.ICallback() {
            @Override
            public void callback(int code, String result) {
                if (code != 0) {
                    Log.d("BridgeUtil", "bridge " + target + " answered " + code + ": " + result);
                }
            }
        });
        return true;
    }

    public static class UrlParams implements IBridgeComponent.IParams {
        private final String url;
        private final Map<String, String> params;

        public UrlParams(String url) {
            this.url = url;
            this.params = getUrlParams(url);
        }

        @Override
        public int size() {
            return params.size();
        }

        @Override
        public String path() {
            return url;
        }

        @Override
        public Set<String> names() {
            return params.keySet();
        }

        @Override
        public <T> T value(String name, Class<T> clazz) {
            return parse(params.get(name), clazz);
        }
    }
}
