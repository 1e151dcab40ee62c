/*
 * Keeps a list of observers of type T, guarded by locking on the list itself, so that register,
 * isRegistered and unregister can be called from different threads. Subclasses see the protected
 * list directly.
 */
package com.norvarel.cydarex.observable;

import java.util.ArrayList;

/**
 * 观察者注册表
 */
public abstract class ObserverRegistry<T> {

    protected final ArrayList<T> observers = new ArrayList<>();

    /**
     * 注册
     */
    public void register(T observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        // Registering the same observer twice is a silent no-op. The exception below is reached
        // only if another thread adds the same observer between this check and taking the lock.
        if (isRegistered(observer)) return;
        synchronized (observers) {
            if (observers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer + " is already registered.");
            }
            observers.add(observer);
        }
    }

    public boolean isRegistered(T observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (observers) {
            return observers.contains(observer);
        }
    }

    /**
     * 反注册
     */
    public void unregister(T observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (observers) {
            // 允许观察者没注册，或多次反注册
            observers.remove(observer);
        }
    }

}
