package com.norvarel.cydarex.widgets.scrollerview;

import android.view.GestureDetector;

import com.norvarel.cydarex.widgets.scrollerview.listener.OnScrollBarShowListener;

/**
 * DetailScrollView casts implementers to View, so they must be Views. It gets the instance from
 * ContentWebView.getWeb().
 */
public interface ScrollableWebContent {

    /**
     * Attach gesture detector to web view.
     *
     * @param scrollController Outer scroll controller
     * @param gestureDetector Gesture detector
     */
    void attachGesture(NestedScrollController scrollController, GestureDetector gestureDetector);

    /**
     * Perform fling into web view.
     *
     * @param velocityY Velocity
     */
    void flingWeb(int velocityY);

    /**
     * Check if web can scroll vertically in provided direction.
     *
     * @param direction Direction.
     * @return True, if subject can scroll in direction, false otherwise.
     */
    boolean canScrollVertically(int direction);


    /**
     * Scroll web
     * @param delta offset
     */
    void scrollWebBy(int delta);

    /**
     * DetailScrollView registers a listener that wakes its own scroll bars, at most once per
     * frame.
     */
    void setOnScrollBarShowListener(OnScrollBarShowListener scrollBarGetter);


    /**
     * Current vertical scroll offset of the web content.
     */
    int getWebScrollOffset();

    /**
     * Vertical scroll range of the web content.
     */
    int getWebScrollRange();

}
