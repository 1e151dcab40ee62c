/*
 * Overrides the screen brightness of one activity's window only, by writing the given value into
 * the window's layout params and applying them back.
 */
package com.zenlarex.cydarex.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

//亮度工具类
public class BrightnessUtils {

    /**
     * 设置当前窗口屏幕亮度值
     *
     * @param level    系统亮度值的_百分比
     * @param activity 一个Activity
     */
    public static void setScreenBrightness(float level, Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = level;//0.00--1.00
        // The change takes effect only when the params are set back on the window.
        window.setAttributes(params);
    }
}
