/*
 * Singleton that locates card templates on disk. A template counts as cached when
 * <filesDir>/smartcard/<templateId>/html/index.html exists, for example
 * <filesDir>/smartcard/t1/html/index.html for id t1. The static paths are computed from App.get()
 * when the class initializes, so the app object must be available before first use.
 */
package com.norvarel.cydarex.content.feed.template.smartcard;

import com.norvarel.framework.core.common.App;

import java.io.File;

public class SmartCardCache {
    static String smartCardDir = new File(App.get().getFilesDir(), "smartcard").getAbsolutePath();
    private volatile boolean initialized = false;
    private static SmartCardCache instance = new SmartCardCache();

    private SmartCardCache() {

    }

    static final String cacheRoot = App.get().getCacheDir().getAbsolutePath() + "/smartcard";

    public static SmartCardCache getInstance() {
        return instance;
    }

    public boolean isCached(String templateId) {
        // A template whose directory exists but lacks index.html is reported as not cached.
        String indexPath = smartCardDir + "/" + templateId + "/html/" + "index.html";
        return new File(indexPath).exists();
    }

    public String getIndexPath(String templateId) {
        return smartCardDir + "/" + templateId + "/html/" + "index.html";
    }
}
