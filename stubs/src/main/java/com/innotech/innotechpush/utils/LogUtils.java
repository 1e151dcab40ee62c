// Stand-in for the innotech push SDK: its log helper.
package com.innotech.innotechpush.utils;

import android.content.Context;
import android.util.Log;

public class LogUtils {

    public static void e(Context context, String msg) {
        Log.e("InnotechPush", msg);
    }
}
