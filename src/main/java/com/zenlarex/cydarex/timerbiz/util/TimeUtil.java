/*
 * Formats the current date and rounds durations up to whole minutes for display.
 */
package com.zenlarex.cydarex.timerbiz.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

/**
 * 计时器时间工具类
 */
public class TimeUtil {

    /**
     * 获取今天的日期字符串 "yyyy-MM-dd"
     */
    public static String getTodayDate() {
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        // SimpleDateFormat uses the device's default time zone, so "today" turns over at local
        // midnight.
        return new SimpleDateFormat("yyyy-MM-dd").format(ts);
    }

    /**
     * 毫秒转 "N分钟" 格式，不足一分钟的余数按一分钟算
     */
    public static String formatMinutes(long millisLeft) {
        long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(millisLeft);
        long minutes = totalSeconds / 60;
        long remainSeconds = totalSeconds % 60;
        // toSeconds truncates first. 61000 ms is 61 s, which gives 1 minute with remainder 1 and
        // shows "2分钟"; 60500 ms is 60 s and stays "1分钟".
        if (remainSeconds > 0) {
            minutes++;
        }
        return minutes + "分钟";
    }
}
