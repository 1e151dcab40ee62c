package com.norvarel.cydarex.utils;

import android.content.Context;

import com.sylelix.innosdk.pb.InnoMain;

public class UserIdUtils {

    public static String getTuid(Context context) {
        return InnoMain.loadTuid(context);
    }
}
