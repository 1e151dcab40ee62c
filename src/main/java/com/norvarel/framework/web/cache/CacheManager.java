package com.norvarel.framework.web.cache;

import android.content.Context;

import com.norvarel.framework.core.common.App;

import java.io.File;

/**
 * The web layer's file cache under the app's cache folder.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public File getCacheDir() {
        Context context = App.get();
        return context == null ? null : new File(context.getCacheDir(), "webcache");
    }

    /** Deletes every cached file. */
    public void clear() {
        delete(getCacheDir());
    }

    private static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
