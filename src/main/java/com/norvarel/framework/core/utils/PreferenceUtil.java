package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access. The overloads without a file name use the app's default preferences
 * file (the one PreferenceManager uses). Typed reads pick the getter from the default value's type.
 */
public class PreferenceUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(SharedPreferences sp, String key, T defaultValue) {
        Object value;
        if (defaultValue instanceof String) {
            value = sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Double) {
            String text = sp.getString(key, null);
            value = text != null ? Double.valueOf(text) : defaultValue;
        } else {
            // Other types are stored as their string form.
            String text = sp.getString(key, null);
            value = text != null ? text : defaultValue;
        }
        return (T) value;
    }

    private static void write(SharedPreferences sp, String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    // ---- typed by default value, default file ----

    public static <T> T getParam(Context context, String key, T defaultValue) {
        return read(prefs(context), key, defaultValue);
    }

    public static <T> T getValue(Context context, String key, T defaultValue) {
        return read(prefs(context), key, defaultValue);
    }

    public static <T> T get(Context context, String key, T defaultValue) {
        return read(prefs(context), key, defaultValue);
    }

    public static void setParam(Context context, String key, Object value) {
        write(prefs(context), key, value);
    }

    public static void putValue(Context context, String key, Object value) {
        write(prefs(context), key, value);
    }

    public static void setValue(Context context, String key, Object value) {
        write(prefs(context), key, value);
    }

    public static void putObject(Context context, String key, Object value) {
        write(prefs(context), key, value);
    }

    // ---- typed by default value, named file ----

    public static <T> T getValue(Context context, String fileName, String key, T defaultValue) {
        return read(prefs(context, fileName), key, defaultValue);
    }

    public static <T> T getData(Context context, String fileName, String key, T defaultValue) {
        return read(prefs(context, fileName), key, defaultValue);
    }

    public static void putValue(Context context, String fileName, String key, Object value) {
        write(prefs(context, fileName), key, value);
    }

    public static void putData(Context context, String fileName, String key, Object value) {
        write(prefs(context, fileName), key, value);
    }

    // ---- int ----

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static int getInt(Context context, String fileName, String key, int defaultValue) {
        return prefs(context, fileName).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        prefs(context, fileName).edit().putInt(key, value).apply();
    }

    public static int getDefaultInt(Context context, String key) {
        return getInt(context, key);
    }

    public static void putDefaultInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    // ---- boolean ----

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defaultValue) {
        return prefs(context, fileName).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        prefs(context, fileName).edit().putBoolean(key, value).apply();
    }

    // ---- string ----

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static String getString(Context context, String fileName, String key, String defaultValue) {
        return prefs(context, fileName).getString(key, defaultValue);
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static String getStringFromFile(Context context, String fileName, String key, String defaultValue) {
        return prefs(context, fileName).getString(key, defaultValue);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        prefs(context, fileName).edit().putString(key, value).apply();
    }

    // ---- long / float ----

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static long getLong(Context context, String fileName, String key, long defaultValue) {
        return prefs(context, fileName).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        prefs(context, fileName).edit().putLong(key, value).apply();
    }

    public static float getFloat(Context context, String fileName, String key, float defaultValue) {
        return prefs(context, fileName).getFloat(key, defaultValue);
    }

    public static void putFloat(Context context, String fileName, String key, float value) {
        prefs(context, fileName).edit().putFloat(key, value).apply();
    }
}
