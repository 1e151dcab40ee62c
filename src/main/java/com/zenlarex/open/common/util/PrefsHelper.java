package com.zenlarex.open.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvarel.framework.core.common.App;

/**
 * Key/value flags of the elder screens, stored in the application's preferences.
 */
public class PrefsHelper {

    private static SharedPreferences prefs() {
        return App.get().getSharedPreferences("open_common_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
