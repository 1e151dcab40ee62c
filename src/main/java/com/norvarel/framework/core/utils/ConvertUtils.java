package com.norvarel.framework.core.utils;

/**
 * Lenient int parsing (see NumberUtils): unparseable values give 0.
 */
public class ConvertUtils {

    public static int toInt(Object value) {
        return NumberUtils.toInt(value);
    }

    /** A number, numeric text or boolean as an int (true is 1). */
    public static int convert(Object value) {
        return NumberUtils.toInt(value);
    }
}
