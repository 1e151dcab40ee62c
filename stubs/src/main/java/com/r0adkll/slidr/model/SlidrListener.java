// Stand-in for Slidr (com.r0adkll.slidr): slide callbacks (state 0 idle, 1 dragging, 2 settling).
package com.r0adkll.slidr.model;

public interface SlidrListener {

    void onSlideStateChanged(int state);

    void onSlideChange(float percent);

    void onSlideOpened();

    void onSlideClosed();
}
