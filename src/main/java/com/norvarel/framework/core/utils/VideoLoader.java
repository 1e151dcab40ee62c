package com.norvarel.framework.core.utils;

/**
 * Lenient long parsing for video ids and sizes: unparseable values give 0.
 */
public class VideoLoader {

    public static long toLong(Object value) {
        return NumberUtils.toLong(value);
    }
}
