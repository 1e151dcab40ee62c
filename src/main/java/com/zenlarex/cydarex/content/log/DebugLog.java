/*
 * Writes to Logcat only when the app is debuggable, which is checked from the application info
 * when the class loads; debug and warn map to the d and w levels of a shared log routine.
 */
package com.zenlarex.cydarex.content.log;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.zenlarex.cydarex.content.app.context.AppContextWrapper;

public class DebugLog {
    private static boolean debuggable;

    static {
        // Read once at class load; if the wrapper context is not ready, the caught exception
        // leaves logging off until initDebugFlag is called again.
        initDebugFlag();
    }

    public static void debug(String tag, String msg) {
        log("d", tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable error) {
        log("w", tag, msg, error);
    }

    public static void initDebugFlag() {
        try {
            // Tests the FLAG_DEBUGGABLE bit; missing application info also counts as not
            // debuggable.
            debuggable = AppContextWrapper.getWrapper().getApplicationInfo() != null && (AppContextWrapper.getWrapper().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Throwable e) {
            debuggable = false;
        }
    }

    private static void log(String level, String tag, String msg, Throwable error) {
        if (!debuggable) return;
        // Any level other than v, d, i or w is logged as an error.
        switch (level) {
            case "v":
                Log.v(tag, msg, error);
                break;
            case "d":
                Log.d(tag, msg, error);
                break;
            case "i":
                Log.i(tag, msg, error);
                break;
            case "w":
                Log.w(tag, msg, error);
                break;
            default:
                Log.e(tag, msg, error);
                break;
        }
    }
}
