/*
 * Process-wide singleton, created lazily by the holder class on the first getInstance call.
 * isPreloaded checks whether a WebView carries a value under the id_webview_preload view tag; a
 * null WebView counts as not preloaded.
 */
package com.zenlarex.cydarex.content.article.template;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.webkit.WebView;

import com.zenlarex.kuailaikan.news.R;

import java.util.List;
import java.util.Map;

public class PreloadManager {
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<Object>> listeners = new ArrayMap<>();
    private final Map<Class, Boolean> classSupportCache = new ArrayMap<>();

    private PreloadManager() {

    }

    public static PreloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isPreloaded(WebView webView) {
        return webView != null && webView.getTag(R.id.id_webview_preload) != null;
    }

    private static class SingletonHolder {
        private static PreloadManager INSTANCE = new PreloadManager();
    }
}
