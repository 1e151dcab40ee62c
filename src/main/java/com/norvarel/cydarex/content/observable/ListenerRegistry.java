/*
 * Base class for listener sets. It keeps a copy-on-write list that subclasses read directly,
 * ignores null and duplicate adds, and removes only listeners that are present.
 */
package com.norvarel.cydarex.content.observable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ListenerRegistry<T> {

    protected final List<T> listeners = new CopyOnWriteArrayList<>();

    public void addListener(T listener) {
        // Duplicates are detected with equals, so an equal listener is stored once.
        if (listener == null || containsListener(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public boolean containsListener(T listener) {
        return listener != null && listeners.contains(listener);
    }

    public void removeListener(T listener) {
        if (containsListener(listener)) {
            listeners.remove(listener);
        }
    }
}
