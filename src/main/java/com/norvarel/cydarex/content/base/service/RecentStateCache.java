/*
 * Shared access-ordered map: reads move an entry to the newest end, and each put beyond 100
 * entries evicts the least recently used one.
 */
package com.norvarel.cydarex.content.base.service;

import java.util.LinkedHashMap;
import java.util.Map;

public class RecentStateCache {

    public static boolean enabled = false;
    public static Map<String, Boolean> recentCache = new LinkedHashMap<String, Boolean>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > 100;
        }
    };

}
