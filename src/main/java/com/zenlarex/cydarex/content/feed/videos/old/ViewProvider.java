/*
 * Supplies a view on demand, such as the portrait and landscape containers.
 */
package com.zenlarex.cydarex.content.feed.videos.old;

@FunctionalInterface
public interface ViewProvider<T> {

    T get();
}
