/*
 * Decides, for one plugin id and class loader, whether an Activity, a Context or a view's context
 * needs a plugin wrapper, and applies it. Null contexts, contexts from the helper's own class
 * loader and contexts that are already wrapped pass through unchanged. Otherwise an Activity
 * reachable from the context gets an activity wrapper, and anything else gets a plain context
 * wrapper.
 */
package com.norvarel.cydarex.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.ViewGroup;

public class PluginContextHelper {

    private final String pluginId;
    private final ClassLoader classLoader;

    public PluginContextHelper(String pluginId, ClassLoader classLoader) {
        this.pluginId = pluginId;
        // A null loader falls back to the loader of this helper class, so the comparison in
        // isDisallowedWrap always has a non-null reference.
        this.classLoader = classLoader != null ? classLoader : getClass().getClassLoader();
    }

    private static boolean isWrapped(Context context) {
        return PluginActivityWrapper.isWrapped(context) || PluginContextWrapper.isWrapped(context);
    }

    private boolean isDisallowedWrap(Context context) {
        ClassLoader contextClassloader = context == null ? null : context.getClassLoader();
        // This is true for null, so callers return null without wrapping. It is also true when the
        // context comes from this helper's own loader.
        boolean value = context == null || contextClassloader == classLoader;
        if (ContextUtils.isDebug()) {
            Log.d("PluginContextHelper", "disallowedWrap() called with: contextClassloader = [" + describeClassLoader(contextClassloader) +
                    "],caller=[" + describeClassLoader(classLoader) + "],value=[" + value + "]");
        }
        return value;
    }

    private static String describeClassLoader(ClassLoader classLoader) {
        if (classLoader == null) {
            return "null";
        }
        return classLoader.getClass().getName() + "{" + classLoader.toString() + "}";

    }

    public Activity wrapActivity(Activity activity) {
        if (isDisallowedWrap(activity)) {
            return activity;
        }
        if (isWrapped(activity)) {
            return activity;
        }
        return PluginActivityWrapper.wrap(activity, pluginId);
    }

    public ContextWrapper wrapContext(Context context) {
        if (isDisallowedWrap(context)) {
            return toContextWrapper(context);
        }
        if (isWrapped(context)) {
            return toContextWrapper(context);
        }
        // When the wrapper chain reaches an Activity, the Activity itself is wrapped and returned
        // in place of the given context.
        Activity activity = ContextUtils.getActivity(context);
        if (activity != null) {
            return PluginActivityWrapper.wrap(activity, pluginId);
        }
        return PluginContextWrapper.wrap(context, pluginId);
    }

    private ContextWrapper toContextWrapper(Context context) {
        if (context == null) {
            return null;
        }
        return context instanceof ContextWrapper ? ((ContextWrapper) context) : new ContextWrapper(context);
    }

    public Context wrapView(ViewGroup viewRoot) {
        if (viewRoot == null) {
            return null;
        }
        Context context = viewRoot.getContext();
        // Because the view's Activity is checked first, wrapActivity bases its decision on the
        // Activity's class loader, not on the view context's loader.
        Activity activity = ContextUtils.getActivity(viewRoot);
        if (activity != null) {
            return wrapActivity(activity);
        }
        return wrapContext(context);
    }

}
