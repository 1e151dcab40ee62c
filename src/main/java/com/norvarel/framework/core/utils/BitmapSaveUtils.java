package com.norvarel.framework.core.utils;

import android.graphics.Bitmap;

/**
 * Saves bitmaps as JPEG files; see BitmapUtils.
 */
public class BitmapSaveUtils {

    public static String saveBitmap(String dir, String fileName, Bitmap bitmap) {
        return BitmapUtils.saveBitmap(dir, fileName, bitmap);
    }
}
