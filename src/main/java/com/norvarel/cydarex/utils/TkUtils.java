package com.norvarel.cydarex.utils;

import android.content.Context;

import com.sylelix.innosdk.pb.InnoMain;

public class TkUtils {

    /** The device token (tk). */
    public static String getTk(Context context) {
        return InnoMain.loadInfo(context);
    }
}
