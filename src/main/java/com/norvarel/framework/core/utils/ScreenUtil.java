package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.norvarel.framework.core.common.App;

/**
 * Screen metrics and dp/px conversions. The overloads without a Context use the application's
 * resources, or the system resources before the application is set.
 */
public class ScreenUtil {

    public static float density = metrics().density;

    private static DisplayMetrics metrics() {
        Context app = App.get();
        Resources res = app != null ? app.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            return metrics();
        }
        return context.getResources().getDisplayMetrics();
    }

    private static int toPx(DisplayMetrics dm, float dp) {
        return (int) (dp * dm.density + 0.5f);
    }

    // ---- dp to px, app metrics ----

    public static int dp2px(float dp) {
        return toPx(metrics(), dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp2pxDefault(float dp) {
        return dp2px(dp);
    }

    public static int dp2pxNoContext(float dp) {
        return dp2px(dp);
    }

    public static int dimensionToPx(float dp) {
        return dp2px(dp);
    }

    public static int toPixel(float dp) {
        return dp2px(dp);
    }

    public static float dp2pxFloat(float dp) {
        return dp * metrics().density;
    }

    public static float dpToPxFloat(float dp) {
        return dp2pxFloat(dp);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    // ---- dp to px, given context ----

    public static int dp2px(Context context, float dp) {
        return toPx(metrics(context), dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return dp2px(context, dp);
    }

    // ---- px to dp ----

    public static int px2dp(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return px2dp(context, px);
    }

    // ---- screen size ----

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getWindowWidth(Context context) {
        return getScreenWidth(context);
    }

    /** The longer side of the screen: the width in landscape. */
    public static int getLandscapeWidth(Context context) {
        DisplayMetrics dm = metrics(context);
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /** The shorter side of the screen: the width in portrait. */
    public static int getPortraitWidth(Context context) {
        DisplayMetrics dm = metrics(context);
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /** Size of the whole display, system bars included. */
    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return metrics(context);
        }
        Display display = wm.getDefaultDisplay();
        display.getRealMetrics(dm);
        return dm;
    }

    public static int getRealScreenWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    public static int getRealScreenHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
