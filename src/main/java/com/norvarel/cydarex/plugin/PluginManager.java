/*
 * Acts as a process-wide singleton that answers plugin queries by delegating to the
 * PluginInfoRegistry and PluginRegistry singletons. None of these queries read the list or map
 * held here.
 */
package com.norvarel.cydarex.plugin;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.norvarel.cydarex.plugin.framework.PluginFramework;
import com.norvarel.cydarex.plugin.framework.PluginInfo;
import com.norvarel.cydarex.plugin.framework.PluginInfoRegistry;
import com.norvarel.cydarex.plugin.framework.PluginRegistry;
import com.norvarel.cydarex.plugin.retriever.PluginRetriever;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages the installed plugins
 */
public class PluginManager {
    //单例
    private static volatile PluginManager instance;

    //插件容器框架
    private PluginFramework framework;

    //插件Retriever
    private PluginRetriever retriever;

    private final ThreadSafeList pluginList;
    private final Map<String, String> pluginMap;

    private boolean enabled = true;

    private boolean initialized = false;

    /**********************************************************************************************
     *  方    法 存 放 区
     *********************************************************************************************/

    //私有构造器函数
    private PluginManager() {
        // The map is a ConcurrentHashMap and the list a ThreadSafeList. Both are created once,
        // when the singleton is built.
        retriever = PluginRetriever.INSTANCE;
        pluginList = new ThreadSafeList();
        pluginMap = new ConcurrentHashMap<String, String>();
    }

    /**
     * getInstance
     */
    public static PluginManager getInstance() {
        // This is double-checked locking. The volatile field makes the fully built instance
        // visible to other threads, and the second null check inside the lock stops two threads
        // that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前插件容器框架
     */
    public PluginFramework getFramework() {
        return framework;
    }

    /**
     * 获取已经安装的插件
     */
    public List<PluginInfo> getInstalledPlugins() {
        return PluginInfoRegistry.getInstance().getPlugins();
    }

    /**
     * 查询插件是否含有某个组件
     */
    public boolean hasComponent(String componentName) {
        List<PluginKey> pluginKeys = PluginRegistry.getInstance().getPluginKeys(componentName);
        // A null key list and an empty key list both mean that no plugin provides the component.
        return pluginKeys != null && pluginKeys.size() > 0;
    }

    /**
     * 插件是否被安装
     */
    public boolean isPluginInstalled(String pluginName) {
        // This goes through getInstalledPlugin, whereas hasPlugin goes through getPlugin. Both
        // answer by testing the lookup result for null.
        return PluginInfoRegistry.getInstance().getInstalledPlugin(pluginName) != null;
    }

    /**
     * 获取插件
     */
    public PluginInfo getPlugin(String name) {
        return PluginInfoRegistry.getInstance().getPlugin(name);
    }

    public ResolveInfo resolveIntent(Intent intent) {
        // Flags default to 0, so no extra resolution flags are passed on.
        return resolveIntent(intent, 0);
    }

    /**
     * 跳转的是否为插件
     */
    public ResolveInfo resolveIntent(Intent intent, int flags) {
        return PluginInfoRegistry.getInstance().resolveIntent(intent, flags);
    }

    /**
     * 插件是否存在
     */
    public boolean hasPlugin(String name) {
        return getPlugin(name) != null;
    }
}
