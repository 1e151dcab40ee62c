/*
 * Thin level wrappers over android.util.Log, gated by a static flag. The static initializer sets
 * the flag to false when the class loads, and while it is false every debug, warn and error call
 * returns before anything is written.
 */
package com.norvarel.cydarex.content.core.utils;

import android.util.Log;

public class LogUtil {
    private static boolean enabled;

    static {
        disableLogging();
    }

    public static void debug(String tag, String content) {
        print("d", tag, content, null);
    }

    public static void warn(String tag, String content, Throwable t) {
        print("w", tag, content, t);
    }

    public static void error(String tag, String content, Throwable t) {
        print("e", tag, content, t);
    }

    public static void disableLogging() {
        enabled = false;
    }

    private static void print(String level, String tag, String content, Throwable throwable) {
        if (!enabled) {
            return;
        }
        // Only "v", "d", "i" and "w" have their own cases, so "e" and any unknown letter go to
        // Log.e. debug passes a null throwable, which Log accepts.
        switch (level) {
            case "v":
                Log.v(tag, content, throwable);
                break;
            case "d":
                Log.d(tag, content, throwable);
                break;
            case "i":
                Log.i(tag, content, throwable);
                break;
            case "w":
                Log.w(tag, content, throwable);
                break;
            default:
                Log.e(tag, content, throwable);
                break;
        }
    }
}
