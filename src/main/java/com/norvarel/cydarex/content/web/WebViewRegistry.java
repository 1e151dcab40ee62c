/*
 * Keeps a process-wide list of weakly held ViewListenerRegistry instances so that one can be found
 * from its view. register adds a registry only if that same instance is not already listed, and
 * unregister removes it by identity. findByView scans in insertion order and returns the first
 * registry bound to that exact view.
 */
package com.norvarel.cydarex.content.web;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WebViewRegistry {

    private List<Reference<ViewListenerRegistry>> refs = new ArrayList<>();

    private WebViewRegistry() {
        //No Op
    }

    public static WebViewRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Nullable
    public ViewListenerRegistry findByView(@Nullable View view) {
        try {
            for (int i = 0; i < refs.size(); ++i) {
                Reference<ViewListenerRegistry> ref = refs.get(i);
                // Entries whose registry was collected stay in the list and are skipped; only
                // unregister removes entries.
                final ViewListenerRegistry registry = ref != null ? ref.get() : null;
                if (registry != null) {
                    if (registry.isBoundTo(view)) {
                        return registry;
                    }
                }
            }
        } catch (Exception ignore) {

        }
        // A null view, no match or any exception during the scan gives null.
        return null;
    }

    public synchronized void register(@NonNull ViewListenerRegistry registry) {
        final int idx = indexOf(registry);
        if (idx < 0) {
            refs.add(new WeakReference<>(registry));
        }
    }

    public synchronized void unregister(@NonNull ViewListenerRegistry registry) {
        final int idx = indexOf(registry);
        if (0 <= idx && idx < refs.size()) {
            refs.remove(idx);
        }
    }

    private synchronized int indexOf(@NonNull ViewListenerRegistry target) {
        int idx = -1;
        for (int i = 0; i < refs.size(); ++i) {
            Reference<ViewListenerRegistry> ref = refs.get(i);
            // The comparison is by identity, so only the exact registry instance matches; cleared
            // references never match a live target.
            if (ref == null || ref.get() != target) {
                continue;
            }
            return i;
        }
        return idx;
    }

    private static class InstanceHolder {
        private static WebViewRegistry INSTANCE = new WebViewRegistry();
    }
}
