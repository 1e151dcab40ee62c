/*
 * Wraps a plain Context for a plugin package id. wrap returns any context that is already a
 * PluginContextWrapperBase unchanged, cast to ContextWrapper, so repeated calls never stack
 * wrappers.
 */
package com.norvarel.cydarex.plugin;

import android.content.Context;
import android.content.ContextWrapper;

import com.norvarel.cydarex.plugin.framework.runtime.fragment.PluginContextWrapperBase;

class PluginContextWrapper extends PluginContextWrapperBase {

    public PluginContextWrapper(Context base, String packageId) {
        super(base, packageId, true);
    }

    public static ContextWrapper wrap(Context origin, String packageId) {
        if(isWrapped(origin)){
            return (ContextWrapper)origin;
        }
        return new PluginContextWrapper(origin, packageId);
    }

    public static boolean isWrapped(Context context) {
        return context instanceof PluginContextWrapperBase;
    }

}
