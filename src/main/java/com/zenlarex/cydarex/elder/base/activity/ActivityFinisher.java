/*
 * Holds one Activity and lets callers close it through finish, which forwards to Activity.finish.
 */
package com.zenlarex.cydarex.elder.base.activity;

import android.app.Activity;

public class ActivityFinisher {

    private final Activity activity;

    public ActivityFinisher(Activity activity) {
        this.activity = activity;
    }

    public void finish() {
        activity.finish();
    }
}
