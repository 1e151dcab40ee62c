/*
 * Minimal key-value contract; RingCache implements it as a fixed-size ring of slots.
 */
package com.zenlarex.cydarex.content.article.template;

public interface Cache<K, V> {
    V get(K key);

    V put(K key, V value);

    V remove(K key);
}
