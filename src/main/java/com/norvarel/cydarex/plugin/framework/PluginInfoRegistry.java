package com.norvarel.cydarex.plugin.framework;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plugins known to the host, by name, and the activities they declare.
 */
public class PluginInfoRegistry {
    private static final PluginInfoRegistry INSTANCE = new PluginInfoRegistry();

    private final Map<String, PluginInfo> plugins = new ConcurrentHashMap<>();
    private final Map<String, PluginInfo> installed = new ConcurrentHashMap<>();
    private final Map<String, PluginInfo> activities = new ConcurrentHashMap<>();

    public static PluginInfoRegistry getInstance() {
        return INSTANCE;
    }

    public void register(PluginInfo info, boolean isInstalled) {
        plugins.put(info.getName(), info);
        if (isInstalled) {
            installed.put(info.getName(), info);
        }
    }

    public void registerActivity(String className, PluginInfo info) {
        activities.put(className, info);
    }

    public List<PluginInfo> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    public PluginInfo getPlugin(String name) {
        return name == null ? null : plugins.get(name);
    }

    public PluginInfo getInstalledPlugin(String name) {
        return name == null ? null : installed.get(name);
    }

    /** Resolves an explicit intent to an activity one of the plugins declares, else null. */
    public ResolveInfo resolveIntent(Intent intent, int flags) {
        ComponentName component = intent == null ? null : intent.getComponent();
        if (component == null || TextUtils.isEmpty(component.getClassName())) {
            return null;
        }
        PluginInfo info = activities.get(component.getClassName());
        if (info == null) {
            return null;
        }
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.name = component.getClassName();
        resolveInfo.activityInfo.packageName = info.getName();
        return resolveInfo;
    }
}
