/*
 * Process-wide singleton, built through the holder class on the first getInstance call, which also
 * creates a main-thread Handler. isPreloaded counts a WebView as preloaded when it carries a
 * non-null tag under the preload id. A null view never counts.
 */
package com.norvarel.cydarex.content.article.template;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.webkit.WebView;

import com.norvarel.feed.news.R;

import java.util.List;
import java.util.Map;

public class WebViewPreloader {
    private Handler mainHandler;

    private final Map<String, List<Object>> listeners;
    private final Map<Class, Boolean> classCache;

    private WebViewPreloader() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayMap<>();
        classCache = new ArrayMap<>();
    }

    public static WebViewPreloader getInstance() {
        return Holder.instance;
    }

    public boolean isPreloaded(WebView webView) {
        return webView != null && webView.getTag(R.id.id_webview_preload) != null;
    }

    private static class Holder {
        private static WebViewPreloader instance = new WebViewPreloader();
    }
}
