/*
 * Fixed-size cache that keeps entries in a circular array and evicts by slot position, not by use.
 * A new key overwrites the slot at cursor and then advances it, so the oldest insertion goes
 * first. Subclasses decide when keys are equal, and all access locks the entries array.
 */
package com.norvarel.cydarex.content.article.template;

public abstract class RingCache<K, V> implements Cache<K, V> {
    private final int capacity;
    private final Entry<?, ?>[] entries;

    private volatile int cursor; // next slot to overwrite

    public RingCache(int capacity) {
        cursor = 0;
        this.capacity = capacity;
        entries = new Entry[capacity];
    }

    @Override
    @SuppressWarnings("unchecked")
    public V put(K key, V value) {
        synchronized (entries) {
            Entry<K, V> cursorEntry = findEntry(key);
            if (cursorEntry == null) {
                cursorEntry = (Entry<K, V>) entries[cursor];
                entries[cursor] = new Entry<>(key, value);

                cursor = (cursor + 1) % capacity;

                return cursorEntry == null ? null : cursorEntry.value;
            } else {
                V oldValue = cursorEntry.value;
                cursorEntry.key = key;
                cursorEntry.value = value;
                return oldValue;
            }
        }
    }

    @Override
    public V get(K key) {
        synchronized (entries) {
            Entry<K, V> cursorEntry = findEntry(key);
            return cursorEntry == null ? null : cursorEntry.value;
        }
    }

    @Override
    public V remove(K key) {
        synchronized (entries) {
            Entry<K, V> cursorEntry = findEntry(key);
            if (cursorEntry != null) {
                V value = cursorEntry.value;
                cursorEntry.value = null;
                // The slot keeps a blank entry and is not reused until the cursor comes round to
                // it.
                cursorEntry.key = null;
                return value;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Entry<K, V> findEntry(K key) {
        if (key == null) {
            return null;
        }

        final int lastCursor = cursor;
        Entry<K, V> cursorEntry = (Entry<K, V>) entries[lastCursor];
        final K cursorKey = cursorEntry == null ? null : cursorEntry.key;
        if (keysEqual(key, cursorKey)) {
            return cursorEntry;
        }
        int cursor = lastCursor;
        while (capacity > 0) {
            cursor = (cursor + capacity - 1) % capacity;
            if (cursor == lastCursor) {
                break;
            }
            cursorEntry = (Entry<K, V>) entries[cursor];
            final K cursorKey2 = cursorEntry == null ? null : cursorEntry.key;
            if (keysEqual(key, cursorKey2)) {
                return cursorEntry;
            }
        }

        return null;
    }

    protected abstract boolean keysEqual(K key1, K key2);

    public static class Entry<K, V> {
        K key;
        V value;

        Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }
}
