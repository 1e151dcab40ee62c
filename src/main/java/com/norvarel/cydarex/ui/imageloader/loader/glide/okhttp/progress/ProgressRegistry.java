package com.norvarel.cydarex.ui.imageloader.loader.glide.okhttp.progress;

import com.norvarel.cydarex.ui.imageloader.config.ImageLoadInfo;
import com.norvarel.cydarex.ui.imageloader.config.ProgressCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Progress listeners and load infos, keyed by image URL.
 */
public class ProgressRegistry {

    private static final Map<String, ProgressCallback> LISTENERS = new ConcurrentHashMap<>();
    private static final Map<String, ImageLoadInfo> LOAD_INFOS = new ConcurrentHashMap<>();

    public static void addProgressListener(String url, ProgressCallback callback) {
        if (url == null || callback == null) {
            return;
        }
        LISTENERS.put(url, callback);
    }

    public static void removeProgressListener(String url) {
        if (url != null) {
            LISTENERS.remove(url);
        }
    }

    public static ImageLoadInfo getLoadInfo(String url) {
        return url == null ? null : LOAD_INFOS.get(url);
    }

    public static void removeLoadInfo(String url) {
        if (url != null) {
            LOAD_INFOS.remove(url);
        }
    }
}
