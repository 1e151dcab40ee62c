/*
 * Typed read and write helpers over the qk_timer preference file, each delegating to
 * PreferenceUtil with that fixed file name. Every method checks the context first. With a null
 * context, a put returns false without writing and a get returns its default. A put that returns
 * true only means the write was handed to PreferenceUtil.
 */
package com.norvarel.cydarex.timerbiz.utils;

import android.content.Context;

import com.norvarel.framework.core.utils.PreferenceUtil;

/**
 * qk_timer 通用配置存储
 *
 */
public class QkTimerPrefs {
    private static final String QK_TIMER = "qk_timer";

    public static boolean putString(Context context, String key, String value) {
        if (context == null) {
            return false;
        }
        PreferenceUtil.putData(context, QK_TIMER, key, value);
        return true;
    }

    public static String getString(Context context, String key) {
        // Absent keys read as the empty string.
        return getStringOrDefault(context, key, "");
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        return PreferenceUtil.getData(context, QK_TIMER, key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        if (context == null) {
            return false;
        }
        PreferenceUtil.putData(context, QK_TIMER, key, value);
        return true;
    }

    public static int getIntOrDefault(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        return PreferenceUtil.getData(context, QK_TIMER, key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return false;
        }
        PreferenceUtil.putData(context, QK_TIMER, key, value);
        return true;
    }

    public static boolean getBoolean(Context context, String key) {
        // Absent keys read as false.
        return getBooleanOrDefault(context, key, false);
    }

    public static boolean getBooleanOrDefault(Context context, String key, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        return PreferenceUtil.getData(context, QK_TIMER, key, defaultValue);
    }

    public static Object getObjectOrDefault(Context context, String key, Object defaultValue) {
        // Also returns early on a null key or a null default, handing back the default (null in
        // that case) without reading anything.
        if (context == null || defaultValue == null || key == null) {
            return defaultValue;
        }
        return PreferenceUtil.getData(context, QK_TIMER, key, defaultValue);
    }
}
