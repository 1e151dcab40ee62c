/*
 * Keeps one lazily created, process-wide list of activities in the order they were added, and
 * finds the newest that is not finishing; LifecycleTracker fills it.
 */
package com.zenlarex.cydarex.content.app;

import android.app.Activity;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    private static ActivityStack instance;

    private List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    @Nullable
    public Activity getTopActivity() {
        // Walks from the latest addition backwards, skipping finishing activities; gives null if
        // the list is empty or all are finishing.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);

            if (activity != null && activity.isFinishing()) {
                continue;
            }

            return activity;
        }

        return null;
    }

}
