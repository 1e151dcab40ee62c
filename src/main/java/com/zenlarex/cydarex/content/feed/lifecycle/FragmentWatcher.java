/*
 * Forwards support-library fragment lifecycle events to the one VisibilityCallback keyed by the
 * registered fragment. Resume, pause and destroy are handled, and destroy also unregisters this
 * watcher from the FragmentManager that reported it.
 */
package com.zenlarex.cydarex.content.feed.lifecycle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Map;
import java.util.WeakHashMap;

final class FragmentWatcher extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Weak keys keep this map from holding the fragment reachable; the constructor's put is the
     * only entry ever added.
     */
    private Map<Object, VisibilityCallback> targets = new WeakHashMap<>();

    FragmentWatcher(Object source, VisibilityCallback callback) {
        targets.put(source, callback);
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        // Lookup is by the fragment object itself, so events the manager reports for any other
        // fragment return here without effect.
        VisibilityCallback callback = targets.get(f);
        if (callback == null) {
            return;
        }
        callback.onHide();
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        VisibilityCallback callback = targets.get(f);
        if (callback == null) {
            return;
        }
        callback.onShow();
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        VisibilityCallback callback = targets.get(f);
        if (callback == null) {
            return;
        }
        // The entry is removed after onFallback, so a destroyed fragment gets no further events, and
        // the watcher leaves the manager with it.
        callback.onFallback();
        targets.remove(f);
        fm.unregisterFragmentLifecycleCallbacks(this);
    }

}
