/*
 * Mirrors activity creation and destruction into ActivityStack, adding an activity when it is
 * created and removing it when it is destroyed, so getTopActivity sees live activities;
 * ContentApplication registers the single instance.
 */
package com.zenlarex.cydarex.content.app;

import android.app.Activity;
import android.os.Bundle;

import com.norvarel.cydarex.lifecycle.ActivityLifecycleAdapter;

public class LifecycleTracker extends ActivityLifecycleAdapter {

    private static LifecycleTracker instance;

    public static synchronized LifecycleTracker getInstance() {
        if (instance == null) {
            instance = new LifecycleTracker();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        ActivityStack.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        ActivityStack.getInstance().removeActivity(activity);
    }
}
