package com.norvarel.cydarex.content.feed.videos.old;

/**
 * Supplies a view when asked; here the portrait and landscape player containers.
 */
public interface ViewProvider<T> {

    T get();
}
