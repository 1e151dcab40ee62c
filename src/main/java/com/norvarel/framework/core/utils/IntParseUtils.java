package com.norvarel.framework.core.utils;

/**
 * Lenient int parsing (see NumberUtils): unparseable values give 0.
 */
public class IntParseUtils {

    public static int toInt(Object value) {
        return NumberUtils.toInt(value);
    }
}
