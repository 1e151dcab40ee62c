package com.norvarel.framework.http.old;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Records the module names a library registers at start, with the class loader that holds their
 * components.
 */
public class ModuleRegistry {

    private static final Set<String> MODULES = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static volatile ClassLoader classLoader;

    /**
     * A module already registered is kept once.
     */
    public static void register(ClassLoader loader, boolean debug, String[] modules) {
        if (loader != null) {
            classLoader = loader;
        }
        if (modules == null) {
            return;
        }
        for (String module : modules) {
            if (module != null && !module.isEmpty() && MODULES.add(module) && debug) {
                android.util.Log.d("ModuleRegistry", "register module " + module);
            }
        }
    }
}
