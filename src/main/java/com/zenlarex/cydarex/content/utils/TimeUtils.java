package com.zenlarex.cydarex.content.utils;

public class TimeUtils {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(int millisDuration) {
        return TimeFormatUtils.formatDuration(millisDuration);
    }
}
