package com.norvarel.framework.web.base;

import java.util.HashMap;
import java.util.Map;

/**
 * What is known about a page URL being loaded: the URL, its title and page type, and extras.
 */
public class UrlParams {
    public String url;
    public String title;
    public String pageType;
    private final Map<String, String> extras = new HashMap<>();

    public UrlParams() {
    }

    public UrlParams(String url) {
        this.url = url;
    }

    public void put(String key, String value) {
        extras.put(key, value);
    }

    public String get(String key) {
        return extras.get(key);
    }
}
