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

    public void addListener(VisibilityListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The single listener a page sets for itself.
     */
    public void setVisibleListener(VisibilityListener listener) {
        this.visibleListener = listener;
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
