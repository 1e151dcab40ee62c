/*
 * Runnable whose run clears the CacheManager singleton; the given loader is only stored.
 */
package com.norvarel.framework.web.pool;

import com.norvarel.framework.web.cache.CacheManager;

class CacheClearRunnable implements Runnable {
    CacheClearRunnable(WebViewLoader loader) {
        this.loader = loader;
    }
    final WebViewLoader loader;
    @Override
    public void run() {
        CacheManager.getInstance().clear();
    }
}
