/*
 * Walks from Android views and contexts to the hosting Activity, and returns null when no Activity
 * can be reached.
 */
package com.norvarel.cydarex.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norvarel.framework.core.common.App;

import java.util.Map;

class ContextUtils {

    private static ThreadLocal<Map<View, Fragment>> fragmentCache = new ThreadLocal<>();

    public static boolean isDebug() {
        return App.isDebug();
    }


    public static Activity getActivity(View root) {
        // Tries the view's own context first, then falls back to the root view's context, which
        // may sit on a different wrapper chain.
        return root == null ? null : findActivity(root, root.getRootView());
    }

    private static Activity findActivity(View root, View activityDecorView) {
        if (root == null) {
            return null;
        }
        Context context = root.getContext();
        Activity activity = getActivity(context);
        if (activity != null) {
            return activity;
        }
        if (activityDecorView != null) {
            return getActivity(activityDecorView.getContext());
        }
        return null;
    }

    @Nullable
    public static Activity getActivity(Context context) {
        // Unwraps ContextWrapper base contexts recursively until an Activity turns up. A chain
        // that ends in a plain context, as an application context does, yields null, and so does
        // null input.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

}
