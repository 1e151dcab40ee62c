/*
 * Holds one process-wide list of ViewBridgeRegistry objects, each behind a weak reference, so a
 * registry can be found from the view it was built for without keeping it alive. register and
 * unregister keep at most one entry per instance, compared by identity. findComponent scans in
 * insertion order and returns the first registry bound to the given view. All public methods
 * synchronize on the single instance, which the holder class creates on first use.
 */
package com.zenlarex.cydarex.content.web;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps weak references to the registered {@link ViewBridgeRegistry}
 * instances so one can be looked up by its bound view.
 */
public class ComponentRegistry {

    private static class SingletonHolder {

        private static ComponentRegistry INSTANCE = new ComponentRegistry();

    }

    private List<Reference<ViewBridgeRegistry>> components = new ArrayList<>();

    public static ComponentRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ComponentRegistry() {
        // no op
    }

    @Nullable
    public synchronized ViewBridgeRegistry findComponent(@Nullable View view) {
        try {
            for (int i = 0; i < components.size(); i++) {
                Reference<ViewBridgeRegistry> ref = components.get(i);
                // Entries whose registry has been collected are skipped here, and nothing in this
                // class removes them.
                if (ref == null || ref.get() == null) {
                    continue;
                }

                ViewBridgeRegistry comp = ref.get();
                if (comp.isViewBound(view)) {
                    return comp;
                }
            }
        } catch (Exception e) {
        }
        // Also the result for a null view, because isViewBound never matches null.
        return null;
    }

    /**
     * Registers a component unless it is already registered.
     */
    public synchronized void register(@NonNull ViewBridgeRegistry component) {
        if (indexOf(component) < 0) {
            components.add(new WeakReference<>(component));
        }
    }

    /**
     * Unregisters the {@code component}.
     */
    public synchronized void unregister(@NonNull ViewBridgeRegistry component) {
        final int idx = indexOf(component);
        if (idx >= 0 && idx < components.size()) {
            components.remove(idx);
        }
    }

    private synchronized int indexOf(@NonNull ViewBridgeRegistry component) {
        int idx = -1;
        Reference<ViewBridgeRegistry> ref;
        for (int i = 0; i < components.size(); i++) {
            ref = components.get(i);
            // Compares by identity, not equals, and a cleared reference never matches.
            if (ref != null && ref.get() == component) {
                idx = i;
                break;
            }
        }
        return idx;
    }

}
