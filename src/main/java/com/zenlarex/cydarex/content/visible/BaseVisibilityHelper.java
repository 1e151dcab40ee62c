package com.zenlarex.cydarex.content.visible;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a page's visibility listeners and tells them when the visibility flips.
 */
public abstract class BaseVisibilityHelper implements VisibleState {

    private final List<VisibilityListener> listeners = new CopyOnWriteArrayList<>();

    private VisibilityListener visibleListener;

    @Override
    public abstract boolean isVisible();

    public boolean isTabVisible() {
        return isVisible();
    }

    public void addListener(VisibilityListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The single listener a page sets for itself; the three names are used by different pages.
     */
    public void setVisibleListener(VisibilityListener listener) {
        this.visibleListener = listener;
    }

    public void setVisibleChangeListener(VisibilityListener listener) {
        setVisibleListener(listener);
    }

    public void setVisibilityCallback(VisibilityListener listener) {
        setVisibleListener(listener);
    }

    protected void notifyVisibilityChange(boolean visible) {
        if (visibleListener != null) {
            visibleListener.onVisibilityChange(visible);
        }
        for (VisibilityListener listener : listeners) {
            listener.onVisibilityChange(visible);
        }
    }
}
