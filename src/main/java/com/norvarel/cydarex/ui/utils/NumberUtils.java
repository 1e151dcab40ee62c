package com.norvarel.cydarex.ui.utils;

public class NumberUtils {

    /** The number in the text, or 0 when it is empty or not a whole number. */
    public static long toLong(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
