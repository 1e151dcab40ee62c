package com.norvarel.cydarex.plugin.framework;

import com.norvarel.cydarex.plugin.PluginKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Components declared by plugins, each with the keys of the plugins that hold it.
 */
public class PluginRegistry {
    private static final PluginRegistry INSTANCE = new PluginRegistry();

    private final Map<String, List<PluginKey>> components = new ConcurrentHashMap<>();

    public static PluginRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String componentName, PluginKey key) {
        List<PluginKey> keys = components.get(componentName);
        if (keys == null) {
            keys = new ArrayList<>();
            components.put(componentName, keys);
        }
        if (!keys.contains(key)) {
            keys.add(key);
        }
    }

    public synchronized List<PluginKey> getPluginKeys(String componentName) {
        List<PluginKey> keys = componentName == null ? null : components.get(componentName);
        return keys == null ? null : new ArrayList<>(keys);
    }
}
