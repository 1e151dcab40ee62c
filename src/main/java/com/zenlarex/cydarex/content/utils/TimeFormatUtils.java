/*
 * Formats times for display. It checks whether two timestamps fall on the same calendar day,
 * renders a millisecond duration as a clock string, and turns the gap between two dates into a
 * short relative label.
 */
package com.zenlarex.cydarex.content.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeFormatUtils {

    public static boolean isSameDay(long time1, long time2) {
        // A value with exactly 10 decimal digits is taken as seconds and converted to
        // milliseconds, so 1234567890 becomes 1234567890000. Any other length is used as
        // milliseconds.
        if (String.valueOf(time1).length() == 10) {
            time1 = time1 * 1000L;
        }
        if (String.valueOf(time2).length() == 10) {
            time2 = time2 * 1000L;
        }
        Calendar mCalendar1 = Calendar.getInstance();
        mCalendar1.setTimeInMillis(time1);
        Calendar mCalendar2 = Calendar.getInstance();
        mCalendar2.setTimeInMillis(time2);
        // Both values are compared in the default time zone through Calendar.getInstance. Matching
        // year and day-of-year means the same day.
        if (mCalendar1.get(Calendar.YEAR) == mCalendar2.get(Calendar.YEAR)
                && mCalendar1.get(Calendar.DAY_OF_YEAR) == mCalendar2.get(Calendar.DAY_OF_YEAR)) {
            return true;
        } else {
            return false;
        }
    }

    public static String formatDuration(int millisDuration) {

        // Sub-second remainders are truncated. 3723000 ms gives 3723 s, which is 1 h, 2 min and 3
        // s, formatted as "1:02:03". 65000 ms has no hours, so it gives "01:05".
        int secDuration = millisDuration / 1000;
        int seconds = secDuration % 60;
        int minutes = (secDuration / 60) % 60;
        int hours = secDuration / 3600;

        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString().trim() : formatter.format("%02d:%02d", minutes, seconds).toString().trim();
    }

    /**
     * Returns null if either date is null.
     */
    public static String formatRelativeTime(final Date time, final Date now) {

        if (time == null || now == null) {
            return null;
        }

        // diff is time minus now, so a label is produced only when time is later than now. A zero
        // or negative gap gives "刚刚".
        final long diff = time.getTime() - now.getTime();

        if (diff <= 0) {
            return "刚刚";
        }

        final long oneHour = 60 * 60 * 1000L;

        // Whole days, truncated. A gap of 1 to 6 days gives "N天前", and 7 or more days gives "".
        // For example, 3.5 days gives "3天前".
        long days = diff / (24L * oneHour);

        if (days >= 1L) {
            days = Math.min(Math.max(1L, days), 7L);
            return days >= 7L ? "" : days + "天前";
        } else {
            // Within a day, a gap of up to 60 s gives "刚刚". Under an hour gives whole minutes, so
            // 150000 ms gives "2分钟前". Otherwise whole hours, so 5400000 ms gives "1小时前".
            if (diff <= 60 * 1000L) {
                return "刚刚";
            } else if (diff < oneHour) {
                return diff / (1000L * 60) + "分钟前";
            } else {
                return diff / oneHour + "小时前";
            }
        }
    }

}
