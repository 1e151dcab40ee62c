package com.norvarel.cydarex.content.base.utils;

import java.util.Locale;

/**
 * Formats play positions and durations given in milliseconds: "mm:ss", or "h:mm:ss" from an hour
 * on. Negative values count as 0.
 */
public class TimeFormatter {

    public static String formatTime(long timeMs) {
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String format(long timeMs) {
        return formatTime(timeMs);
    }
}
