package com.zenlarex.open.common.tracking;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key/value flags; init must run (Application.attachBaseContext) before any read or write.
 */
public class PrefsHelper {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        prefs = (app != null ? app : context).getSharedPreferences("open_common_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
