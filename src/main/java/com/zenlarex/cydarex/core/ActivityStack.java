/*
 * Tracks open activities in one shared, ordered list of soft references, oldest first and newest
 * at the end. Callers add and remove activities, and the lookups read the list from either end. An
 * entry whose referent has been collected reads as null; lookups skip it but do not delete it.
 */
package com.zenlarex.cydarex.core;

import android.app.Activity;

import com.zenlarex.qkbase.main.MainActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    private List<SoftReference<Activity>> activities = new ArrayList<>();

    /**
     * The JVM initializes this holder once, on the first getInstance call, so exactly one
     * ActivityStack is created, lazily.
     */
    private static class InstanceHolder {
        private static ActivityStack instance = new ActivityStack();
    }

    public static ActivityStack getInstance(){
        return InstanceHolder.instance;
    }

    public void addActivity(Activity activity){
      if (activities != null){
          activities.add(new SoftReference<>(activity));
      }
    }

    public void removeActivity(Activity activity){
        if (activity == null){
            return;
        }
        if (activities == null || activities.isEmpty()){
            return;
        }

        int count = activities.size();
        // Walks from the end so remove(i) only shifts entries already visited, and every entry
        // holding this same instance is removed, not just the first.
        for (int i = count - 1; i >= 0; i--){
            SoftReference<Activity> activitySoftReference = activities.get(i);
            if (activitySoftReference == null){
                continue;
            }
            Activity ac = activitySoftReference.get();
            if (ac == null){
                continue;
            }
            if (ac == activity){
                activities.remove(i);
            }
        }
    }

    public Activity getTopActivity(){
        if (activities == null || activities.isEmpty()){
            return null;
        }
        int count = activities.size();
        // Newest first, passing over cleared and finishing activities, so right after B.finish()
        // in [A, B] the result is A.
        for (int i = count-1; i >= 0; i--){
            SoftReference<Activity> activitySoftReference = activities.get(i);
            if (activitySoftReference == null){
                continue;
            }
            Activity activity = activitySoftReference.get();
            if (activity != null && !activity.isFinishing()){
                return activity;
            }
        }

        return null;
    }

    public Activity getActivity(Class<? extends Activity> clazz){
        if (clazz == null){
            return null;
        }
        if (activities == null || activities.isEmpty()) {
            return null;
        }
        int count = activities.size();
        // Oldest first with an exact runtime-class match, so a subclass of clazz never matches;
        // finishing activities can still be returned.
        for (int i = 0; i < count; i++) {
            SoftReference<Activity> activitySoftReference = activities.get(i);
            Activity activity = activitySoftReference.get();
            if (activity != null && activity.getClass().equals(clazz)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 选中主页底部tab
     * @param index
     */
    public boolean selectMainTab(int index) {
        if (activities == null || activities.isEmpty()) {
            return false;
        }
        int count = activities.size();
        // Each live, non-finishing activity above the newest MainActivity is finished before its
        // tab changes: [Main, A, B] finishes B, then A, and returns true. With no MainActivity,
        // every live activity is finished and false is returned.
        for (int i = count - 1; i >= 0; i--) {
            SoftReference<Activity> activitySoftReference = activities.get(i);
            if (activitySoftReference == null) {
                continue;
            }
            Activity activity = activitySoftReference.get();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).changeBottomTab(index);
                return true;
            } else if (activity != null && !activity.isFinishing()){
                activity.finish();
            }
        }
        return false;
    }

}
