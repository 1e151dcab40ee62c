/*
 * Callback for scroll state changes, with touch flag and progress, and for index changes.
 */
package com.norvarel.cydarex.widgets;

public interface ScrollCallback {

    void onStateChanged(boolean onTouch, int state, long progress);

    void onIndexChanged(int index);
}
