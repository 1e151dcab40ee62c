/*
 * Reads and writes int values in a single named preference file through PreferenceUtil. A null
 * context or empty key makes getInt return the default and makes putInt do nothing.
 */
package com.norvarel.cydarex.content.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.PreferenceUtil;

public class ContentPrefs {
    /**
     * Every key read or written by this class shares this one preference file.
     */
    private static String prefsName = "qk_content_sp";

    public static int getInt(Context context, String key, int defaultValue) {
        if (null == context || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return PreferenceUtil.getInt(context, prefsName, key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        if (null == context || TextUtils.isEmpty(key)) {
            return;
        }
        PreferenceUtil.putInt(context, prefsName, key, value);
    }
}
