package com.norvarel.cydarex.content.base.utils;

import android.content.Context;

import com.norvarel.framework.core.utils.ScreenUtil;

public class ScreenAspectUtil {
    /**
     * 屏幕高宽比
     *
     * @param context 上下文
     * @return 高宽比
     */
    public static float getAspectRatio(Context context) {
        // Multiplying by 1.0f forces float division. For example, 2340 / 1080 gives about 2.17.
        return (ScreenUtil.getRealScreenHeight(context) * 1.0f) / ScreenUtil.getRealScreenWidth(context);
    }

    /**
     * 是否长屏（比例大于 16:9）
     *
     * @param context 上下文
     * @return 是否长屏
     */
    public static boolean isWideScreen(Context context) {
        // The comparison is strict, so exactly 16:9 (1920x1080, about 1.778) returns false.
        return getAspectRatio(context) > 16 * 1.0f / 9;
    }
}
