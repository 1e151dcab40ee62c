package com.norvarel.cydarex.widgets.scrollerview;

/**
 * The container that scrolls together with the web content inside it (DetailScrollView).
 */
public interface NestedScrollController {

    void scrollByOffset(int offset);

    /** The part of delta the container can still scroll by. */
    int clampScroll(int delta);

    void flingVertical(int velocityY);

    /** direction > 0: the container can move back toward its top; otherwise: room is left below. */
    boolean canScrollInDirection(int direction);
}
