package com.norvarel.cydarex.plugin.utils;

import android.util.Log;

public class PluginLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
