/*
 * Receives show, hide and destroy events, visibility changes with the previous value, and forced
 * visibility.
 */
package com.norvarel.cydarex.content.feed.template.base;

public interface VisibilityListener {

    void onShown();

    void onHidden();

    void onDestroyed();

    void onVisibilityChanged(boolean visible, boolean last);

    void onForceVisibility(boolean visible);
}
