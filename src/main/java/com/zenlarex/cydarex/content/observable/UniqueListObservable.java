/*
 * An abstract base that holds a copy-on-write list of items. addIfAbsent adds an item only when it
 * is non-null and not already present by equals. Subclasses read the list directly through the
 * protected field.
 */
package com.zenlarex.cydarex.content.observable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 不重复的observable， add唯一
 */
public abstract class UniqueListObservable<T> {

    protected final List<T> items = new CopyOnWriteArrayList<>();

    public void addIfAbsent(T item) {
        if (item != null && !isRegistered(item)) {
            items.add(item);
        }
    }

    private boolean isRegistered(T item) {
        if (item != null) {
            return items.contains(item);
        } else {
            return false;
        }
    }
}
