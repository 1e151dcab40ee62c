package com.norvarel.qkbase.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps observers, each once (by identity), in a map subclasses notify from.
 */
public abstract class AbstractObservable<T> {
    protected final Map<Integer, T> mObservers = new ConcurrentHashMap<>();

    public void registerObserver(T observer) {
        if (observer != null) {
            mObservers.put(System.identityHashCode(observer), observer);
        }
    }

    public void unregisterObserver(T observer) {
        if (observer != null) {
            mObservers.remove(System.identityHashCode(observer));
        }
    }
}
