/*
 * Static on/off flag plus a string-to-boolean map kept in access order, so reads move entries to
 * the end.
 */
package com.zenlarex.cydarex.content.base.service;

import java.util.LinkedHashMap;
import java.util.Map;

public class TabStateCache {

    public static boolean enabled;
    public static Map<String, Boolean> cache = new LinkedHashMap<>(16, 0.75f, true);
}
