/*
 * Wraps PreferenceUtil so every timer value lives in the single "qk_timer" preference file, with
 * typed getters and setters that tolerate a null context.
 */
package com.zenlarex.cydarex.timerbiz.util;

import android.content.Context;

import com.norvarel.framework.core.utils.PreferenceUtil;

/**
 * 计时器 SharedPreferences 封装
 *
 * 使用方式：
 *   QkTimerPrefs.putString(ctx, "key", "value");
 *   String v = QkTimerPrefs.getString(ctx, "key");
 */
public class QkTimerPrefs {

    /**
     * Renaming this moves all keys to a new file, and values saved under the old name, such as the
     * daily max date, would no longer be read.
     */
    private static final String PREF_FILE_NAME = "qk_timer";

    // String
    public static boolean putString(Context context, String key, String value) {
        // A null context skips the write and returns false. True only means the value was handed
        // to PreferenceUtil.
        if (context == null) return false;
        PreferenceUtil.putValue(context, PREF_FILE_NAME, key, value);
        return true;
    }

    public static String getString(Context context, String key) {
        // Defaults to "", which the daily max check treats as not reached because it never equals
        // a date.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) return defValue;
        return PreferenceUtil.getValue(context, PREF_FILE_NAME, key, defValue);
    }

    // Integer
    public static boolean putInt(Context context, String key, int value) {
        if (context == null) return false;
        PreferenceUtil.putValue(context, PREF_FILE_NAME, key, value);
        return true;
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null) return defValue;
        return PreferenceUtil.getValue(context, PREF_FILE_NAME, key, defValue);
    }

    // Boolean
    public static boolean putBoolean(Context context, String key, boolean value) {
        if (context == null) return false;
        PreferenceUtil.putValue(context, PREF_FILE_NAME, key, value);
        return true;
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context == null) return defValue;
        return PreferenceUtil.getValue(context, PREF_FILE_NAME, key, defValue);
    }

    // 泛型取值
    public static Object getValue(Context context, String key, Object defValue) {
        // A null key or default also returns defValue unchanged.
        if (context == null || defValue == null || key == null) return defValue;
        return PreferenceUtil.getValue(context, PREF_FILE_NAME, key, defValue);
    }
}
