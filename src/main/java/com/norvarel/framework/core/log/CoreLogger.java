package com.norvarel.framework.core.log;

import android.util.Log;

/**
 * The framework's logger; writes through android.util.Log under the given tag, or "CoreLogger".
 */
public class CoreLogger {

    private static final String TAG = "CoreLogger";

    private static String text(Object message) {
        if (message instanceof Throwable) {
            return Log.getStackTraceString((Throwable) message);
        }
        return String.valueOf(message);
    }

    public static void log(Object message) {
        Log.i(TAG, text(message));
    }

    public static void d(Object message) {
        Log.d(TAG, text(message));
    }

    public static void d(String tag, Object message) {
        Log.d(tag, text(message));
    }

    public static void debug(String tag, Object message) {
        Log.d(tag, text(message));
    }

    public static void e(Object message) {
        Log.e(TAG, text(message));
    }

    public static void e(String tag, Object message) {
        Log.e(tag, text(message));
    }

    public static void error(String tag, Object message) {
        Log.e(tag, text(message));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, text(throwable));
    }
}
