package com.norvarel.framework.core.utils;

/**
 * Lenient int parsing (see NumberUtils): unparseable values give 0.
 */
public class NumberUtil {

    public static int parseInt(Object value) {
        return NumberUtils.toInt(value);
    }

    public static int toInt(Object value) {
        return NumberUtils.toInt(value);
    }
}
