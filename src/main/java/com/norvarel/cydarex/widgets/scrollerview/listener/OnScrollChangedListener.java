package com.norvarel.cydarex.widgets.scrollerview.listener;

/**
 * Scroll events of the detail container. Listeners override onScrollChanged, onBottomChanged and
 * onScrollStart; the container calls them as onScrollPositionChanged, onRecyclerDownStop and
 * onScrolled.
 */
public interface OnScrollChangedListener {

    default void onScrollPositionChanged(int y) {
        onScrollChanged(y);
    }

    default void onRecyclerDownStop(boolean atBottom) {
        onBottomChanged(atBottom);
    }

    default void onScrolled() {
        onScrollStart();
    }

    default void onScrollChanged(int y) {
    }

    default void onBottomChanged(boolean atBottom) {
    }

    default void onScrollStart() {
    }
}
