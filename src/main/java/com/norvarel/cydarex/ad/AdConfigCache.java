/*
 * Static, thread-safe map of ad configuration strings; getValue returns null for absent keys.
 */
package com.norvarel.cydarex.ad;

import java.util.concurrent.ConcurrentHashMap;

public class AdConfigCache {

    private static final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static String getValue(String key){
        return values.get(key);
    }
}
