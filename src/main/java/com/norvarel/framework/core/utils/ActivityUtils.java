package com.norvarel.framework.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Checks whether the activity behind a context can still show UI.
 */
public class ActivityUtils {

    /** The activity a context is or wraps, or null. */
    public static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    /** True while the activity exists and is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Context context) {
        Activity activity = findActivity(context);
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isActivityValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isAlive(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isActive(Context context) {
        return isActivityAlive(context);
    }

    public static boolean checkActivityExist(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isActivityFinishing(Context context) {
        return !isActivityAlive(context);
    }
}
