/*
 * Gson TypeToken that captures Map<String, CacheItem> for parsing, holding a manager reference.
 */
package com.norvarel.framework.web.offline;

import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.web.cache.model.CacheItem;

import java.util.Map;

class CacheItemMapType extends TypeToken<Map<String, CacheItem>> {
    CacheItemMapType(HPackageManager manager) {
        this.manager = manager;
    }
    final HPackageManager manager;
}
