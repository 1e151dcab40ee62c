package com.norvarel.open.webcache;

import android.content.Context;

import java.io.File;

/**
 * Offline H5 cache: pages are served from packages unpacked under files/webcache/<host>/.
 * It is on once prepare() finds at least one package there.
 */
public class WebCacheManager {
    private static final WebCacheManager INSTANCE = new WebCacheManager();
    private static volatile boolean enabled;

    private volatile String currentPage;
    private Context appContext;

    public static WebCacheManager getInstance() {
        return INSTANCE;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static File cacheRoot(Context context) {
        return new File(context.getFilesDir(), "webcache");
    }

    /** Looks for unpacked packages and turns the cache on when there are some. */
    public void prepare() {
        Context context = appContext;
        if (context == null) {
            return;
        }
        String[] hosts = cacheRoot(context).list();
        enabled = hosts != null && hosts.length > 0;
    }

    public void onPageStarted(Context context, String url) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
            prepare();
        }
        currentPage = url;
    }

    public String getCurrentPage() {
        return currentPage;
    }
}
