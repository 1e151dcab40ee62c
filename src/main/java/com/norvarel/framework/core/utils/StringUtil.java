package com.norvarel.framework.core.utils;

/**
 * Text prepared for display: null becomes "" and escaped line breaks ("\\n") become real ones.
 */
public class StringUtil {

    public static String format(String text) {
        return text == null ? "" : text.replace("\\n", "\n");
    }

    public static String convert(String text) {
        return format(text);
    }
}
