/*
 * Computes the screen's height-to-width ratio and uses it to tell whether the display is taller
 * than 16:9.
 */
package com.zenlarex.cydarex.content.feed.util;

import android.content.Context;

import com.norvarel.framework.core.utils.ScreenUtil;

public class ScreenRatioUtil {

    public static float getScreenRatio(Context context) {
        int screenHeight = ScreenUtil.getScreenHeight(context);
        int screenWidth = ScreenUtil.getScreenWidth(context);

        return screenHeight * 1.0f / screenWidth;
    }

    /**
     * 判断是否为长全面屏
     */
    public static boolean isLongScreen(Context context) {
        float ratio = getScreenRatio(context);

        // The check is strict: 2340x1080 gives about 2.17 and returns true, while 1920x1080 equals
        // 16/9 exactly and returns false.
        return ratio > 16.0f / 9;
    }

}
