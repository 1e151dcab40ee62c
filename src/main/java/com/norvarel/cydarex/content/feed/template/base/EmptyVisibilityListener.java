/*
 * A VisibilityListener whose five callbacks all do nothing, so a subclass overrides only the ones
 * it needs.
 */
package com.norvarel.cydarex.content.feed.template.base;

public class EmptyVisibilityListener implements VisibilityListener {

    @Override
    public void onShown() {

    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean last) {

    }

    @Override
    public void onForceVisibility(boolean visible) {

    }
}
