package com.norvarel.open.qbase.videoplayer.utils;

import android.content.Context;

import java.io.File;

public class VideoCacheUtils {

    /** Folder for cached video data, created if needed. */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "video-cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
