/*
 * Fans each VisibilityListener callback out to a list of registered listeners, as used for one
 * fragment or activity by VisibilityManager and by the tracker's nodes. Every callback copies the
 * list into the dispatching snapshot, calls each listener in registration order, prints and
 * swallows whatever a listener throws, and clears the snapshot in finally. Because the loop walks
 * the copy, a listener may add or remove listeners, itself included, during a callback without
 * disturbing the pass in progress. A callback that reaches the same instance while a pass is
 * running is dropped, not queued.
 */
package com.norvarel.cydarex.content.feed.template.base;

import java.util.ArrayList;
import java.util.List;

class CompositeVisibilityListener implements VisibilityListener {

    /**
     * Registration order is call order; duplicates are kept, so a listener added twice is called
     * twice and removeListener drops only its first occurrence.
     */
    private List<VisibilityListener> listeners;
    // snapshot used while dispatching; non-empty means a dispatch is in progress
    private List<VisibilityListener> dispatching;

    CompositeVisibilityListener() {
        listeners = new ArrayList<>();
        dispatching = new ArrayList<>();
    }

    void addListener(VisibilityListener listener) {
        listeners.add(listener);
    }

    void removeListener(VisibilityListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onHidden() {
        if (listeners.isEmpty()) return;
        // A non-empty snapshot means this instance is already mid-pass, for example because a
        // listener triggered a nested callback on it; the nested call returns without notifying
        // anyone.
        if (!dispatching.isEmpty()) return;
        dispatching.addAll(listeners);
        try {
            for (VisibilityListener l : dispatching) {
                // Each listener gets its own try, so one failing listener does not keep the rest
                // from being called.
                try {
                    l.onHidden();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing in finally re-arms the instance even if something threw; a snapshot left
            // non-empty would make the guard above ignore every later callback.
            dispatching.clear();
        }
    }

    @Override
    public void onShown() {
        if (listeners.isEmpty()) return;
        if (!dispatching.isEmpty()) return;
        dispatching.addAll(listeners);
        try {
            for (VisibilityListener l : dispatching) {
                try {
                    l.onShown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dispatching.clear();
        }
    }

    @Override
    public void onDestroyed() {
        if (listeners.isEmpty()) return;
        if (!dispatching.isEmpty()) return;
        dispatching.addAll(listeners);
        try {
            for (VisibilityListener l : dispatching) {
                try {
                    l.onDestroyed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dispatching.clear();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean last) {
        if (listeners.isEmpty()) return;
        if (!dispatching.isEmpty()) return;
        dispatching.addAll(listeners);
        try {
            for (VisibilityListener l : dispatching) {
                try {
                    l.onVisibilityChanged(visible, last);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dispatching.clear();
        }
    }

    @Override
    public void onForceVisibility(boolean visible) {
        if (listeners.isEmpty()) return;
        if (!dispatching.isEmpty()) return;
        dispatching.addAll(listeners);
        try {
            for (VisibilityListener l : dispatching) {
                try {
                    l.onForceVisibility(visible);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dispatching.clear();
        }
    }
}
