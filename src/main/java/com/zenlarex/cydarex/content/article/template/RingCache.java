/*
 * Fixed-capacity cache. put overwrites the entry whose key matches under the subclass's keysEqual;
 * otherwise it writes into the slot at cursor, evicting whatever is there, and advances cursor
 * modulo capacity. Example with capacity 3: puts of a, b and c fill slots 0 to 2 and wrap cursor
 * to 0, so putting d replaces a and returns a's value. Every public operation locks on the buckets
 * array.
 */
package com.zenlarex.cydarex.content.article.template;

public abstract class RingCache<K, V> implements Cache<K, V> {
    private final int capacity;
    private final Entry<?, ?>[] buckets;
    private volatile int cursor = 0;

    public RingCache(int capacity) {
        this.capacity = capacity;
        buckets = new Entry[capacity];
    }

    @Override
    public V put(K key, V value) {
        synchronized (buckets) {
            Entry<K, V> entry = findEntry(key);
            if (entry == null) {
                int position = cursor;
                Entry found = buckets[position];
                buckets[position] = new Entry<K, V>(key, value);
                cursor = (position + 1) % capacity;
                return found == null ? null : (V) found.value;
            } else {
                V oldValue = entry.value;
                // The key is replaced too, so a key that only loosely matches (see
                // StringRingCache) becomes the stored key.
                entry.key = key;
                entry.value = value;
                return oldValue;
            }
        }
    }

    protected abstract boolean keysEqual(K o1, K o2);

    // Searches backwards from the cursor, most recent entries first
    private Entry findEntry(K key) {
        // Null keys never match, so a put with a null key always takes a new slot.
        if (key == null) {
            return null;
        }
        int initPosition = cursor;
        Entry found = buckets[initPosition];
        // keysEqual receives null for empty slots and must handle it.
        if (keysEqual(key, found == null ? null : (K) found.key)) {
            return found;
        }
        int index = initPosition;
        while (capacity > 0) {
            // Steps backwards through the ring: with capacity 3 and cursor 1 it checks slots 1, 0
            // and 2, then stops on returning to 1.
            index = (index + capacity - 1) % capacity;
            if (index == initPosition) {
                break;
            }
            found = buckets[index];
            if (keysEqual(key, found == null ? null : (K) found.key)) {
                return found;
            }
        }
        return null;
    }

    @Override
    public V get(K key) {
        synchronized (buckets) {
            Entry entry = findEntry(key);
            return entry == null ? null : (V) entry.value;
        }
    }

    @Override
    public V remove(K key) {
        synchronized (buckets) {
            Entry entry = findEntry(key);
            if (entry != null) {
                V value = (V) entry.value;
                // The cleared entry keeps its slot until the cursor overwrites it; its null key
                // never matches in the meantime.
                entry.value = null;
                entry.key = null;
                return value;
            }
        }
        return null;
    }

    public static class Entry<K, V> {
        Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }
        K key;
        V value;
    }
}
