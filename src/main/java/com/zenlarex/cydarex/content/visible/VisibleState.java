package com.zenlarex.cydarex.content.visible;

/**
 * Whether a page is visible now.
 */
public interface VisibleState {

    boolean isVisible();
}
