package com.norvarel.framework.web.cache.model;

/**
 * One cached resource of an offline package: its URL key and the local file.
 */
public class CacheItem {
    public String key;
    public String path;
    public String mime;
}
