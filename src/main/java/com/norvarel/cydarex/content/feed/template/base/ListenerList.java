/*
 * A PageVisibilityListener that fans each visibility change out to a list of listeners, ignoring
 * additions that already match by equals.
 */
package com.norvarel.cydarex.content.feed.template.base;

import java.util.ArrayList;
import java.util.List;

public class ListenerList implements PageVisibilityListener {
    private List<PageVisibilityListener> listeners = new ArrayList<>();
    private List<PageVisibilityListener> pendingListeners = new ArrayList<>();

    public void addListener(PageVisibilityListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(PageVisibilityListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onPageVisibilityChanged(boolean visible) {
        // Iterating a copy lets a listener add or remove listeners during its callback without a
        // ConcurrentModificationException; the copy is emptied afterwards.
        pendingListeners.addAll(listeners);
        for (PageVisibilityListener l : pendingListeners) {
            l.onPageVisibilityChanged(visible);
        }
        pendingListeners.clear();
    }
}
