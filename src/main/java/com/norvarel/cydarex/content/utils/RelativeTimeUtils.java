/*
 * Turns the gap between two Dates into a short Chinese relative-time label: "刚刚", "N分钟前", "N小时前"
 * or "N天前".
 */
package com.norvarel.cydarex.content.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RelativeTimeUtils {

    private static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static String[] zodiacNames = new String[] {"魔羯座", "水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
        "处女座", "天秤座", "天蝎座", "射手座"};

    public static String getRelativeTime(Date lastTime, Date currentTime) {
        if (lastTime == null || currentTime == null) {
            return null;
        }
        // The gap is lastTime minus currentTime in milliseconds. A gap of zero or less gives "刚刚".
        long timeDiff = lastTime.getTime() - currentTime.getTime();
        if (timeDiff <= 0) {
            return "刚刚";
        }
        // dayDiff holds whole hours. At 24 hours or more, the day count is clamped to 1 through 7,
        // and 7 days gives an empty string. For example, 50 hours gives "2天前".
        long dayDiff = timeDiff / (1000 * 60 * 60);
        if (dayDiff >= 24) {
            long day = Math.min(Math.max(1, timeDiff / (1000 * 60 * 60 * 24)), 7);
            if (day >= 7) return "";
            return day + "天前";
        }
        if (timeDiff <= (1000 * 60)) {
            return "刚刚";
        }
        // A gap under an hour gives whole minutes. A gap of 90 minutes falls through and gives
        // "1小时前".
        if (timeDiff < (1000 * 60 * 60)) {
            return (timeDiff / (1000 * 60)) + "分钟前";
        }
        return dayDiff + "小时前";
    }

}
