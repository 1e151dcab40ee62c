package com.norvarel.framework.web.cache.model;

/**
 * config.json of an unpacked offline package.
 */
public class ConfigCacheItem {
    public String name;
    public String version;
    public String md5;
}
