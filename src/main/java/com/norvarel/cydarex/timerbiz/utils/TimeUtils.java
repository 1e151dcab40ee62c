/*
 * Date and duration formatting helpers for the timer features.
 */
package com.norvarel.cydarex.timerbiz.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    public static String getTodayDate() {
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        // Uses the device's default time zone, so "today" changes at local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(timestamp);
    }

    public static String formatDurationMinutes(long durationMillis) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis);
        long minutes = seconds / 60;
        long remainSeconds = seconds % 60;
        // Partial minutes round up: 90,500 ms becomes 90 s, which is 1 min 30 s and shows as 2分钟.
        // Sub-second remainders are dropped before this step.
        if (remainSeconds > 0) {
            minutes += 1;
        }

        return minutes + "分钟";
    }
}
