/*
 * Lifecycle callbacks that forward resume, pause and destroy of one watched fragment to its
 * VisibilityListener as onShown, onHidden and onDestroyed. The FragmentManager reports every
 * fragment it holds, so each callback looks the fragment up and ignores any that has no entry.
 */
package com.norvarel.cydarex.content.feed.template.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Map;
import java.util.WeakHashMap;

final class FragmentWatcher extends FragmentManager.FragmentLifecycleCallbacks {

    private Map<Object, VisibilityListener> listeners = new WeakHashMap<>();

    FragmentWatcher(Object who, VisibilityListener listener) {
        listeners.put(who, listener);
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        VisibilityListener listener = listeners.get(f);
        if (listener == null) return;
        listener.onShown();
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        VisibilityListener listener = listeners.get(f);
        if (listener == null) return;
        listener.onHidden();
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        VisibilityListener listener = listeners.get(f);
        if (listener == null) return;
        listener.onDestroyed();
        // Removed after onDestroyed, so any later callback for the same fragment finds no listener
        // and does nothing.
        listeners.remove(f);
    }
}
