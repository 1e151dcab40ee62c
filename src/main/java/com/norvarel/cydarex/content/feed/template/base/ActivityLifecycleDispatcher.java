/*
 * Forwards an activity's resume, pause and destroy callbacks to a VisibilityListener as onShown,
 * onHidden and onDestroyed. The page passed to the constructor is the lookup key, compared against
 * the activity that each callback receives. Keys are held weakly, so the map does not keep the
 * page alive. After onDestroyed the entry is removed, so later callbacks for that activity do
 * nothing.
 */
package com.norvarel.cydarex.content.feed.template.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;
import java.util.WeakHashMap;

final class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    private Map<Object, VisibilityListener> listeners = new WeakHashMap<>();

    ActivityLifecycleDispatcher(Object page, VisibilityListener listener) {
        listeners.put(page, listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Callbacks for activities other than the registered page find no entry and return.
        VisibilityListener l = listeners.get(activity);
        if (l == null) {
            return;
        }
        l.onShown();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        VisibilityListener l = listeners.get(activity);
        if (l == null) {
            return;
        }
        l.onHidden();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        VisibilityListener l = listeners.get(activity);
        if (l == null) {
            return;
        }
        l.onDestroyed();
        // Removed after notifying, so the listener sees onDestroyed exactly once for this key.
        listeners.remove(activity);
    }
}
