package com.norvarel.cydarex.widgets.scrollerview.listener;

/**
 * Scroll events of the detail container; every event is a no-op by default.
 */
public interface OnScrollChangedListener {

    default void onScrollPositionChanged(int y) {
    }

    default void onRecyclerDownStop(boolean atBottom) {
    }

    default void onScrolled() {
    }
}
