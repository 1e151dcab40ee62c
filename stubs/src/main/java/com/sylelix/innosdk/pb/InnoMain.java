// Stand-in for the Inno device SDK (com.sylelix.innosdk), which no registry serves.
// The device token (tk), tuid and seed are random ids made once per install and kept in shared
// preferences; the values the app pushes (oaid) are kept in memory.
package com.sylelix.innosdk.pb;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class InnoMain {

    private static final String PREFS = "inno_standin";
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    public static String loadInfo(Context context) {
        return id(context, "tk");
    }

    public static String loadTuid(Context context) {
        return id(context, "tuid");
    }

    public static InnoValue getInnoValue(Context context) {
        return new InnoValue(loadInfo(context), id(context, "seed"));
    }

    /** A new id for one request of the given key. */
    public static String getRid(String keyId) {
        return keyId + "-" + UUID.randomUUID().toString().replace("-", "");
    }

    public static void changeValueMap(Map<String, Object> values) {
        if (values != null) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    VALUES.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    public static void setValueMap(String key, String value) {
        if (key != null && value != null) {
            VALUES.put(key, value);
        }
    }

    private static synchronized String id(Context context, String name) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String value = prefs.getString(name, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(name, value).apply();
        }
        return value;
    }
}
