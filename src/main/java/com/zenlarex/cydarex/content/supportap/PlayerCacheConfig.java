/*
 * Holds player cache settings in static fields that load() reads from preferences; before load
 * runs, the size is 100 and the duration is 5.
 */
package com.zenlarex.cydarex.content.supportap;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;

public class PlayerCacheConfig {

    private static boolean enabled;
    private static int maxCacheSize = 100;
    private static int maxCacheDuration = 5;

    public static void load() {
        enabled = PreferenceUtil.getInt(App.get(), "key_enable_player_three_version") == 1;
        maxCacheSize = PreferenceUtil.getInt(App.get(), "key_player_max_cache_size");
        maxCacheDuration = PreferenceUtil.getInt(App.get(), "key_player_max_cache_duration");
        // Zero or negative stored values fall back to the same defaults, 100 and 5.
        if (maxCacheSize <= 0) {
            maxCacheSize = 100;
        }
        if (maxCacheDuration <= 0) {
            maxCacheDuration = 5;
        }
    }

    public static boolean isThreeVersionEnabled() {
        return false;
    }

    public static int getMaxCacheSize() {
        return maxCacheSize;
    }

    public static int getMaxCacheDuration() {
        // Returns the stored duration times 1000, so the default 5 becomes 5000.
        return maxCacheDuration * 1000;
    }
}
