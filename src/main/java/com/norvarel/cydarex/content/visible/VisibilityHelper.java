package com.norvarel.cydarex.content.visible;

/**
 * Base of the page visibility helpers. Subclasses work out the visibility and report each flip
 * through onVisibilityChanged.
 */
public abstract class VisibilityHelper {

    /**
     * Called once per flip of the visibility; subclasses that react to it override this.
     */
    protected void onVisibilityChanged(boolean visible) {
    }
}
