/*
 * Reads and writes int values in the single preference file "qk_content_sp"; a null context or
 * empty key returns the default on read and writes nothing.
 */
package com.zenlarex.cydarex.content.feed.util;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.PreferenceUtil;

public class PreferenceHelper {

    private static String prefName = "qk_content_sp";

    public static int getInt(Context ctx, String key, int defValue) {
        if (ctx == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        return PreferenceUtil.getInt(ctx, prefName, key, defValue);
    }

    public static void putInt(Context ctx, String key, int value) {
        if (ctx == null || TextUtils.isEmpty(key)) {
            return;
        }

        PreferenceUtil.putInt(ctx, prefName, key, value);
    }
}
