/*
 * Adds a View the height of the status bar at the top of an Activity's decor view, but only when
 * the status bar is translucent, so that a colour can be painted behind the bar. The constructor
 * decides translucency once and creates the hidden view. setTintVisible and setTintColor then show
 * or recolour that view, and they do nothing when no view was created.
 */
package com.norvarel.cydarex.utils.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 设置状态栏颜色的工具类
 */
public class StatusBarTintManager {

    private boolean tintVisible;
    private View tintView;
    private boolean translucentStatus;


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public StatusBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();

        // Translucency counts if either the theme attribute or the window flag is set. Below API
        // 19 it stays false, and no view is added.
        if (Build.VERSION.SDK_INT >= 19) {
            // Check if the theme has translucent
            // status set to true
            int[] attrs = new int[]{android.R.attr.windowTranslucentStatus};
            TypedArray a = activity.obtainStyledAttributes(attrs);
            try {
                translucentStatus = a.getBoolean(0, false);
            } finally {
                // Recycled in finally, so the TypedArray is released even if reading it fails.
                a.recycle();
            }

            WindowManager.LayoutParams winParams = win.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

            if ((winParams.flags & bits) != 0) {
                // System wide tint is enabled using a theme or other method
                translucentStatus = true;
            }
        }

        // Check if we need to setup the tint view
        if (translucentStatus) {
            addTintView(activity, decorViewGroup);
        }
    }


    private void addTintView(Activity activity, ViewGroup decorViewGroup) {
        tintView = new View(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));

        layoutParams.gravity = Gravity.TOP;
        tintView.setLayoutParams(layoutParams);
        // Starts hidden with a default colour until setTintVisible and setTintColor are called.
        tintView.setBackgroundColor(0x99000000);
        tintView.setVisibility(View.GONE);

        decorViewGroup.addView(tintView);
    }


    private int getStatusBarHeight(Activity activity) {
        int result = 0;
        // Returns zero when the system dimension is not found, which gives the tint view zero
        // height.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = activity.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }


    public void setTintVisible(boolean visible) {
        tintVisible = visible;
        if (translucentStatus) {
            // tintView exists only when translucentStatus is true, and this check relies on that.
            tintView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTintColor(int color) {
        if (translucentStatus) {
            tintView.setBackgroundColor(color);
        }
    }
}
