package com.norvarel.cydarex.content.article.template;

/**
 * A small key-value cache.
 */
public interface Cache<K, V> {
    V get(K key);

    /**
     * Returns the value that was replaced or evicted, or null.
     */
    V put(K key, V value);

    V remove(K key);
}
