/*
 * Null-tolerant string and list checks, plus number formatting with thousands grouping.
 */
package com.zenlarex.cydarex.taskcenter.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.List;

public class TaskCenterUtils {
    public static String nullToEmpty(String text) {
        return isNullOrEmpty(text) ? "" : text;
    }

    public static boolean isNullOrEmpty(String text) {
        // The literal text "null" counts as empty, so nullToEmpty("null") returns "".
        return TextUtils.isEmpty(text) || TextUtils.equals("null", text);
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    public static String formatNumber(long number){
        // 1234567 becomes "1,234,567"; the grouping separator follows the default locale.
        return new DecimalFormat("#,###").format(number);
    }
}
