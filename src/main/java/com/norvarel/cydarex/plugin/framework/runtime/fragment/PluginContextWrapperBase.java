package com.norvarel.cydarex.plugin.framework.runtime.fragment;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A context seen by a plugin's code, tagged with the plugin's id.
 */
public abstract class PluginContextWrapperBase extends ContextWrapper {
    private final String packageId;
    private final boolean useHostResources;

    public PluginContextWrapperBase(Context base, String packageId, boolean useHostResources) {
        super(base);
        this.packageId = packageId;
        this.useHostResources = useHostResources;
    }

    public String getPackageId() {
        return packageId;
    }

    public boolean isUseHostResources() {
        return useHostResources;
    }
}
