/*
 * Wraps an Activity for a plugin package id. wrap returns the input unchanged if it is already any
 * ActivityWrapperForFragment, so wrapping is never applied twice.
 */
package com.norvarel.cydarex.plugin;

import android.app.Activity;
import android.content.Context;

import com.norvarel.cydarex.plugin.framework.runtime.fragment.ActivityWrapperForFragment;

class PluginActivityWrapper extends ActivityWrapperForFragment {

    public PluginActivityWrapper(Activity base, String packageId) {
        super(base, packageId);
    }

    public static Activity wrap(Activity base, String packageId) {
        if (isWrapped(base)) {
            return base;
        }
        return new PluginActivityWrapper(base, packageId);
    }

    public static boolean isWrapped(Context context) {
        return context instanceof ActivityWrapperForFragment;
    }
}
