/*
 * Holds one process-wide map of news items keyed by string, created on the first getCache call and
 * returned as a raw HashMap.
 */
package com.norvarel.cydarex.content.feed.utils;

import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.HashMap;

public class NewsItemCache {

    private static HashMap<String, NewsItemModel> cache = null;

    public static HashMap getCache() {
        if (cache == null) {
            cache = new HashMap<>();
        }
        return cache;
    }
}
