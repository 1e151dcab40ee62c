/*
 * Applies status bar colour, icon darkness and layout insets across API levels and vendor systems.
 * On API 21+ colour is set through Window.setStatusBarColor. On API 19 and 20 it goes through
 * setTranslucentStatus and then a StatusBarTintManager. setLightStatusBar sends icon darkness to
 * the API 23 system flag, MIUI's setExtraFlags or Flyme's meizuFlags. The status bar height is
 * cached in a static field that the height-based helpers share.
 */
package com.norvarel.cydarex.utils.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.cydarex.base.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏的适配工具类
 * 功能实现：
 * 1.系统版本小于4.4，不做处理
 * 2.4.4<系统版本小于5.0，设置透明状态栏,设置高度（借助其他类）
 * 3.系统版本大于5.0，设置透明通知栏
 */
public class StatusBarUtils {

        /**
         * Selectors for setLightStatusBarByType and clearLightStatusBarByType. Any other value
         * matches no case and does nothing.
         */
        private static final int TYPE_MIUI = 0;
        private static final int TYPE_FLYME4PLUS = 1;
        private static final int TYPE_M = 3;

        @Retention(RetentionPolicy.SOURCE)
        @interface ViewType {
        }

    /**
     * Shared by all contexts. 0 means the height is not yet resolved, so a height that resolves to
     * 0 is looked up again on every call.
     */
    private static int cachedStatusBarHeight = 0;
    private static final String KEY_STATUS_BAR_HEIGHT = "status_bar_height";

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // The translucent flag must be set before the tint manager is built, because its
            // constructor adds the tint view only when it finds the flag. Each call on API 19 or
            // 20 adds another tint view.
            setTranslucentStatus(activity);
            StatusBarTintManager tintManager = new StatusBarTintManager(activity);
            tintManager.setTintVisible(true);
            tintManager.setTintColor(color);
        }
    }

    /**
     * 设置或清除状态栏深色图标：6.0以上使用系统标志，以下按MIUI、Flyme适配，
     * 其他系统把状态栏颜色设为浅灰色
     */
    public static void setLightStatusBar(Activity activity, boolean dark){
        boolean isMiui = DeviceUtils.isMiui();
        boolean isFlyme = DeviceUtils.isFlyme();
        if(dark){
            if (Build.VERSION.SDK_INT >= 23){
                setLightStatusBarByType(activity, TYPE_M);
            }else if(isMiui){
                setLightStatusBarByType(activity, TYPE_MIUI);
            }else if(isFlyme){
                setLightStatusBarByType(activity, TYPE_FLYME4PLUS);
            }else{
                // On other systems below API 23, both branches set a light grey bar instead of
                // changing the icon colour.
                setStatusBarColor(activity, Color.LTGRAY);
            }
        }else{
            if (Build.VERSION.SDK_INT >= 23){
                clearLightStatusBarByType(activity, TYPE_M);
            }else if(isMiui){
                clearLightStatusBarByType(activity, TYPE_MIUI);
            }else if(isFlyme){
                clearLightStatusBarByType(activity, TYPE_FLYME4PLUS);
            }else{
                setStatusBarColor(activity, Color.LTGRAY);
            }
        }

    }

    public static void setLightStatusBarByType(Activity activity, @ViewType int type){
        switch (type){
            case TYPE_MIUI:
                setMiuiLightMode(activity, true);
                break;
            case TYPE_FLYME4PLUS:
                setFlymeLightMode(activity, true);
                break;
            case TYPE_M:
                setAndroidMLightMode(activity, true);
                break;
        }
    }

    public static void clearLightStatusBarByType(Activity activity, @ViewType int type){
        switch (type){
            case TYPE_MIUI:
                setMiuiLightMode(activity, false);
                break;
            case TYPE_FLYME4PLUS:
                setFlymeLightMode(activity, false);
                break;
            case TYPE_M:
                setAndroidMLightMode(activity, false);
                break;
        }
    }

    public static void setAndroidMLightMode(Activity activity, boolean dark){
        if (Build.VERSION.SDK_INT >= 23){
            View decorView = activity.getWindow().getDecorView();
            if(dark){
                // setSystemUiVisibility replaces all existing flags. Both branches keep
                // LAYOUT_FULLSCREEN, so content stays laid out behind the status bar.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }else{
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }


    public static void setFlymeLightMode(Activity activity, boolean dark){
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            Field flag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            flag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The static bit is set or cleared in meizuFlags. For example, flags 0b0100 with bit
            // 0b0001 become 0b0101 when dark. Where these fields are missing, the lookup throws
            // and the error is only printed.
            int bit = flag.getInt(null);
            int value = meizuFlags.getInt(params);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(params, value);
            // Writing the changed params back with setAttributes is what applies the change.
            window.setAttributes(params);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void setMiuiLightMode(Activity activity, boolean dark){
        try {
            Window window = activity.getWindow();
            Class<? extends Window> clazz = activity.getWindow().getClass();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (dark){
                // setExtraFlags takes a value and a mask. Passing the flag as both sets that bit,
                // while passing 0 with the flag as the mask clears only that bit.
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            }else{
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @TargetApi(19)
    public static void setTranslucentStatus(Activity activity) {
        // On API 21+ the bar becomes transparent and is drawn by the window, with content laid out
        // under it. On API 19 and 20 the translucent flag is added instead. Below API 19 nothing
        // happens.
        if (Build.VERSION.SDK_INT >= 21) {
            //>=5.0以上 系统提供，直接调用
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 1.fitsSystemWindow属性是开启系统栏被预留的scrimsInsets，并用scrimsBackground填充，再设置true时，
     * <p>
     * 2.setFitsSystemWindow方法是调整布局中lefe，right，bottom，top比例来实现系统栏不侵占布局
     */
    public static void setContentFitsSystemWindows(Activity activity, boolean isFit) {
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
            // The first child of android.R.id.content is the root of the layout set with
            // setContentView, so this must run after that call. With no child, nothing changes.
            View view = parent.getChildAt(0);
            if (view != null) {
                view.setFitsSystemWindows(isFit);
            }
        }
    }


    /**
     * 修改View的状态栏颜色，实现沉浸式状态栏,
     */
    public static void setViewStatusBarColor(View contentView, int color) {
        if (contentView == null) {
            return;
        }
        ViewGroup parentView = (ViewGroup) contentView.getParent();
        if (parentView == null) {
            return;
        }
        // Wraps contentView in a vertical LinearLayout whose first child is a coloured view, the
        // height of the status bar, with id id_custom_status_bar. Calling this again on the same
        // view wraps it a second time.
        LinearLayout parent = new LinearLayout(contentView.getContext());
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View statusBar = new View(contentView.getContext());
        statusBar.setId(R.id.id_custom_status_bar);
        statusBar.setBackgroundColor(color);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(contentView.getContext()));
        parent.addView(statusBar, lp);
        // contentView must leave its old parent before joining the wrapper, because a View can
        // have only one parent and addView would throw.
        parentView.removeView(contentView);
        parent.addView(contentView);
        // MATCH_PARENT is -1 and is passed here as the index, so the wrapper is appended as the
        // last child of the old parent.
        parentView.addView(parent, ViewGroup.LayoutParams.MATCH_PARENT, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置 contentView 状态栏颜色
     */
    public static void setContentStatusBarColor(Activity act, int color) {
        ViewGroup group = (ViewGroup) act.findViewById(android.R.id.content);
        View view = group.getChildAt(0);
        setViewStatusBarColor(view, color);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
            if (cachedStatusBarHeight != 0) {
                return cachedStatusBarHeight;
            }

            // Example: a 24dp system dimension at density 3 gives 72 px. That value is cached and
            // returned to every later caller, even one with another context.
            int resourceId = context.getResources().getIdentifier(KEY_STATUS_BAR_HEIGHT, "dimen", "android");
            if (resourceId > 0) {
                cachedStatusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            } else {
                // Falls back to the app's default_status_bar_height when the system resource is
                // absent.
                cachedStatusBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.default_status_bar_height);
            }

            return cachedStatusBarHeight;
        }

    /**
     * 给View的高度加上状态栏高度,可以解决设置透明状态栏后，布局内容层叠问题
     */
    public static void addStatusBarHeightPadding(Context context, View view) {
        if (Build.VERSION.SDK_INT >= 19 && view != null) {

            ViewGroup.LayoutParams params = view.getLayoutParams();

            if (params != null) {
                // Adds to the height, not the padding: a 150 px view becomes 222 px with a 72 px
                // bar. Each call adds the height again, and a view without layout params is left
                // unchanged.
                params.height += StatusBarUtils.getStatusBarHeight(context);
                view.setLayoutParams(params);
            }
        }
    }
}
