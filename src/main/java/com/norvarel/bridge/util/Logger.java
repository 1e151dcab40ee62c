package com.norvarel.bridge.util;

import android.util.Log;

public class Logger {
    public static void log(String msg) {
        Log.d("Bridge", String.valueOf(msg));
    }
}
