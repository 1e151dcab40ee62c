/*
 * Forwards activity lifecycle callback registration and removal to the held Application. While
 * that field is null, both calls drop the callback without any effect.
 */
package com.norvarel.cydarex.app;

import android.app.Application;

public class LifeCallbackManager {
    private Application application;

    public void registerCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(callback);
        }
    }

    public void unregisterCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(callback);
        }
    }

}
