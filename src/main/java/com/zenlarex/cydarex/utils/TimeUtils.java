/*
 * Supplies a current time anchored to the server clock and formats second counts as minutes and
 * seconds. The server offset is computed lazily on the first call that finds it unset and is kept
 * in a static field.
 */
package com.zenlarex.cydarex.utils;

import android.os.SystemClock;

import com.norvarel.cydarex.basic.AppBasicInfo;

import java.util.Formatter;
import java.util.Locale;

public class TimeUtils {
    /**
     * Server time minus time since boot; zero means not yet known.
     */
    private static long serverTimeOffset;

    /**
     * @return 当前时间, millis
     */
    public static long getCurrentTime() {
        // 是否已初始化
        if (serverTimeOffset == 0) {
            // A negative difference is clamped to zero, so the offset stays unset and is
            // recomputed on the next call. Until then the device wall clock is used. Once set,
            // elapsedRealtime keeps the result moving even if the user changes the device clock.
            serverTimeOffset = Math.max(AppBasicInfo.getInstance().getServerTime() - SystemClock.elapsedRealtime(), 0);
        }

        if (serverTimeOffset == 0) {
            return System.currentTimeMillis();
        } else {
            return serverTimeOffset + SystemClock.elapsedRealtime();
        }
    }

    /**
     * 格式化 时间
     * 例如：1:25
     */
    public static String formatDuration(long durationInSec) {
        // For example 85 seconds gives minute 1 and second 25, formatted as 1:25; seconds always
        // take two digits, so 61 gives 1:01.
        long minute = durationInSec / 60;
        long second = durationInSec % 60;

        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        stringBuilder.setLength(0);
        String text = formatter.format("%d:%02d", minute, second).toString();
        text = text.trim();

        formatter.close();
        return text;
    }
}
