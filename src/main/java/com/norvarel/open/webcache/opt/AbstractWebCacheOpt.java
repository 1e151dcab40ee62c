/*
 * Base for web cache operations that keeps the WebCacheConfig given at construction for subclasses
 * to read.
 */
package com.norvarel.open.webcache.opt;

import com.norvarel.open.webcache.WebCacheConfig;

public abstract class AbstractWebCacheOpt implements WebCacheOperation {
    protected WebCacheConfig webCache;

    public AbstractWebCacheOpt(WebCacheConfig webCache) {
        this.webCache = webCache;
    }
}
