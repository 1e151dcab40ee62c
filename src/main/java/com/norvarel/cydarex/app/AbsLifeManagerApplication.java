/*
 * Routes activity lifecycle callback registration through a LifeCallbackManager once one is set,
 * and registers with the Application itself otherwise. The route is chosen on each call. A
 * callback registered before setLifeCallbackManager and unregistered after it therefore goes to
 * the manager, not to the Application that holds it.
 */
package com.norvarel.cydarex.app;

import android.app.Application;
import android.content.Context;

public class AbsLifeManagerApplication extends Application {
    /**
     * Null until set. Passing null to the setter restores registration with the Application
     * itself.
     */
    private LifeCallbackManager lifeCallbackManager;

    public void setLifeCallbackManager(LifeCallbackManager lifeCallbackManager) {
        this.lifeCallbackManager = lifeCallbackManager;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void startProcessEnd() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        if (lifeCallbackManager != null) {
            lifeCallbackManager.registerCallbacks(callback);
        } else {
            super.registerActivityLifecycleCallbacks(callback);
        }
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        if (lifeCallbackManager != null) {
            lifeCallbackManager.unregisterCallbacks(callback);
        } else {
            super.unregisterActivityLifecycleCallbacks(callback);
        }
    }

}
