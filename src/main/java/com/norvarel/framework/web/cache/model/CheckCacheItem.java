package com.norvarel.framework.web.cache.model;

/**
 * Server answer to an offline package check: code 0 with the package to fetch.
 */
public class CheckCacheItem {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String name;
        public String url;
        public String md5;
    }
}
