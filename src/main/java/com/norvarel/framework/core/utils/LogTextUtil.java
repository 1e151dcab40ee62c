package com.norvarel.framework.core.utils;

/**
 * Text for log lines: null shows as "null".
 */
public class LogTextUtil {

    public static String format(Object value) {
        return String.valueOf(value);
    }
}
