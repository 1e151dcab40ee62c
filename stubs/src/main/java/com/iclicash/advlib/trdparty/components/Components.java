// Stand-in for the iclicash CPC ad SDK: registry of host-provided components (e.g. the host's video player view).
package com.iclicash.advlib.trdparty.components;

import java.util.HashMap;
import java.util.Map;

public class Components {

    public interface ComponentCallback {
        <T> T newInstance(Object... args);
    }

    private static final Components INSTANCE = new Components();

    private final Map<String, ComponentCallback> callbacks = new HashMap<>();

    public static Components getInstance() {
        return INSTANCE;
    }

    public synchronized void putComponents(String key, ComponentCallback callback) {
        callbacks.put(key, callback);
    }

    /** What the SDK calls to build a registered component; null when none is registered. */
    public <T> T newComponent(String key, Object... args) {
        ComponentCallback callback;
        synchronized (this) {
            callback = callbacks.get(key);
        }
        return callback == null ? null : callback.<T>newInstance(args);
    }
}
