package com.zenlarex.cydarex.taskcenter.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenlarex.cydarex.core.ActivityStack;

/**
 * Keeps core ActivityStack in step with the app's activities, so the ad flows (rewarded video,
 * sign ads) find the top activity to show from.
 */
public class AdActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
        ActivityStack.getInstance().removeActivity(activity);
    }
}
