/*
 * Routes application-wide activity lifecycle events to the one VisibilityCallback given to the
 * constructor, acting only when the event's activity is that registered source. Resume, pause and
 * destroy are the only events handled, and destroy also drops the entry.
 */
package com.zenlarex.cydarex.content.feed.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;
import java.util.WeakHashMap;

final class ActivityWatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Weak keys mean this map does not keep the watched source reachable; the constructor's put is
     * the only entry ever added.
     */
    private Map<Object, VisibilityCallback> targets = new WeakHashMap<>();

    ActivityWatcher(Object source, VisibilityCallback callback) {
        targets.put(source, callback);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Lookup is by the activity object itself, so events for every other activity in the
        // application find nothing and return here.
        VisibilityCallback callback = targets.get(activity);
        if (callback == null) {
            return;
        }
        callback.onHide();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        VisibilityCallback callback = targets.get(activity);
        if (callback == null) {
            return;
        }
        callback.onShow();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        VisibilityCallback callback = targets.get(activity);
        if (callback == null) {
            return;
        }
        // The entry is removed after onFallback, so later events for the same activity find no
        // callback and do nothing.
        callback.onFallback();
        targets.remove(activity);
    }

}
