package com.norvarel.cydarex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Names of the modules that started in this process, each with the value it registered.
 */
public class ModuleRegistry {

    private static final ModuleRegistry INSTANCE = new ModuleRegistry();

    private final Map<String, String> modules = new LinkedHashMap<>();

    public static ModuleRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String module, String value) {
        modules.put(module, value);
    }
}
