/*
 * Records in preferences that the app has been opened, and remembers whether this process saw the
 * first open.
 */
package com.zenlarex.cydarex.elder.core;

import android.content.Context;

import com.zenlarex.open.common.tracking.PrefsHelper;

/**
 * 判断是否第一次打开app
 */
public class AppFirstOpen {

    private static boolean firstOpen;

    public static void markAppOpened(Context context) {
        // The flag is read before it is written, so this is true only when the flag was unset;
        // isFirstOpen returns false until this method runs.
        firstOpen = !PrefsHelper.getBoolean("is_app_has_open", false);

        PrefsHelper.putBoolean("is_app_has_open", true);
    }

    public static boolean isFirstOpen() {
        return firstOpen;
    }
}
