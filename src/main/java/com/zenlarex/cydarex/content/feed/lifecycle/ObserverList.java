/*
 * Keeps VisibilityChangeListener observers with no duplicates, judged by equals, and forwards each
 * visibility change to all of them in the order they were added.
 */
package com.zenlarex.cydarex.content.feed.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class ObserverList implements VisibilityChangeListener {

    private List<VisibilityChangeListener> observers = new ArrayList<>();
    private List<VisibilityChangeListener> pending = new ArrayList<>();

    public void addObserver(VisibilityChangeListener observer) {
        if (observers.contains(observer)) {
            return;
        }
        observers.add(observer);
    }

    public void removeObserver(VisibilityChangeListener observer) {
        observers.remove(observer);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Iterating a copy lets a listener add or remove observers during dispatch; a listener
        // removed this way still gets the current call.
        pending.addAll(observers);
        for (VisibilityChangeListener l : pending) {
            l.onVisibilityChanged(visible);
        }
        pending.clear();
    }

}
