/*
 * Keeps a process-wide stack of activities so other code can ask which activity is in front.
 * Activities are appended on add and removed by identity. The holder class creates the single
 * instance the first time getInstance is called. getTopActivity walks the list from newest to
 * oldest.
 */
package com.norvarel.cydarex.content.app;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {
    /**
     * Soft references mean the list does not by itself keep an activity alive. An entry whose
     * referent was cleared returns null from get, and both lookups skip it.
     */
    private List<SoftReference<Activity>> activityRefs = new ArrayList<>();

    public static ActivityTracker getInstance() {
        return ActivityTrackerHolder.instance;
    }

    private static class ActivityTrackerHolder {
        private static ActivityTracker instance = new ActivityTracker();
    }

    public void addActivity(Activity activity) {
        if (activityRefs != null) {
            activityRefs.add(new SoftReference<>(activity));
        }
    }

    public void removeActivity(Activity activity) {
        if (activity == null) return;
        if (activityRefs == null || activityRefs.isEmpty()) return;
        // Walks backwards so that removing index i does not shift the entries still to be visited.
        // Every entry holding this same instance is removed, so duplicates go too.
        for (int i = activityRefs.size() - 1; i >= 0; i--) {
            SoftReference<Activity> ref = activityRefs.get(i);
            if (ref == null) continue;
            Activity act = ref.get();
            if (act != null && act == activity) {
                activityRefs.remove(i);
            }
        }
    }

    /**
     * get current top running activity
     */
    public Activity getTopActivity() {
        if (activityRefs != null) {
            if (activityRefs.isEmpty()) {
                return null;
            }
            for (int i = activityRefs.size() - 1; i >= 0; i--) {
                SoftReference<Activity> ref = activityRefs.get(i);
                if (ref == null) continue;
                Activity act = ref.get();
                // Newest first: an activity that is finishing or already cleared is passed over,
                // so the result is the most recently added live one, or null.
                if (act != null && !act.isFinishing()) {
                    return act;
                }
            }
        }
        return null;
    }

}
