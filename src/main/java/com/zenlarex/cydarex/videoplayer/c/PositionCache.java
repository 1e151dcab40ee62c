/*
 * Stores the last saved position per path in a static map. getPosition returns 0 for an empty path
 * or a path that was never saved.
 */
package com.zenlarex.cydarex.videoplayer.c;

import android.text.TextUtils;

import java.util.LinkedHashMap;

/**
 * Keeps playback positions keyed by the hash code of the video path.
 */
public class PositionCache {

    /**
     * Static, so entries are shared by all callers and kept as long as the class is loaded. Two
     * paths with equal hashCode values share one entry.
     */
    private static LinkedHashMap<Integer, Long> positions = new LinkedHashMap<>();

    public static void savePosition(String path, long position) {
        if (TextUtils.isEmpty(path)) return;
        positions.put(path.hashCode(), position);
    }

    public static long getPosition(String path) {
        if (TextUtils.isEmpty(path)) return 0;
        if (positions.containsKey(path.hashCode())) {
            return positions.get(path.hashCode());
        }
        return 0;
    }

    public static void removePosition(String path) {
        positions.remove(path.hashCode());
    }
}
