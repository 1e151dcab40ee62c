package com.norvarel.cydarex.widgets.scrollerview.listener;

/**
 * Told when the web content scrolls, so the container can show its scroll bar.
 */
public interface OnScrollBarShowListener {

    void onScrollBarShow();
}
