package com.zenlarex.cydarex.content.app.context;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Lifecycle callbacks registered once per process; keeps the activity last resumed.
 */
public class ActivityLifecycleHolder implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycleHolder INSTANCE = new ActivityLifecycleHolder();

    private WeakReference<Activity> resumed;

    public static ActivityLifecycleHolder getInstance() {
        return INSTANCE;
    }

    public Activity getResumedActivity() {
        return resumed == null ? null : resumed.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (getResumedActivity() == activity) {
            resumed = null;
        }
    }
}
