/*
 * Keeps observers behind weak references, so registration alone does not keep them alive.
 * addObserver ignores null and anything already present by equals, and indexOf prunes null or
 * cleared references while it searches. The list is guarded by synchronizing on itself. contains
 * takes the lock, but isRegistered and indexOf do not, so direct callers of those two must hold it
 * themselves.
 */
package com.norvarel.cydarex.timercore.observer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeakObserverList<T> {

    final List<WeakReference<T>> observers = new ArrayList<>();

    public void addObserver(T obj) {
        if (obj == null) {
            return;
        }
        // Skip if the observer is already added.
        if (contains(obj)) {
            return;
        }
        synchronized (observers) {
            // Checked again under the lock because another thread may have added an equal observer
            // between the contains call and here.
            if (isRegistered(obj)) {
                return;
            }
            observers.add(new WeakReference<>(obj));
        }
    }

    public boolean contains(T observer) {
        if (observer == null) {
            return false;
        }
        synchronized (observers) {
            return isRegistered(observer);
        }
    }

    public boolean isRegistered(T obj) {
        return indexOf(obj) >= 0;
    }

    public int indexOf(T obj) {
        Iterator<WeakReference<T>> it = observers.iterator();
        int pos = 0;
        while (it.hasNext()) {
            WeakReference<T> ref = it.next();
            if (ref == null) {
                it.remove();
                continue;
            }
            T cur = ref.get();
            if (cur == null) {
                it.remove();
                continue;
            }
            if (cur.equals(obj)) {
                return pos;
            } else {
                pos++;
            }
        }
        return -1;
    }

    public T resolve(WeakReference<T> ref) {
        return ref == null ? null : ref.get();
    }
}
