package com.norvarel.platform.log;

import android.util.Log;

/**
 * Debug log lines through android.util.Log.
 */
public class LogUtils {

    public static void d(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }
}
