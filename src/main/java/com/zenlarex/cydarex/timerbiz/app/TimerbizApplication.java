/*
 * Boots the timer module's application object: attachBaseContext registers the module with
 * ModuleRegistry, publishes the instance for getInstance and hooks an activity lifecycle tracker.
 * onCreate then resets the TimerService obtained from ServiceLocator. The tracker flips the shared
 * inBackground flag on resume and pause, and isBackground reads that flag.
 */
package com.zenlarex.cydarex.timerbiz.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.http.old.ModuleRegistry;
import com.norvarel.cydarex.app.AbsLifeManagerApplication;
import com.norvarel.cydarex.timerbiz.sdk.TimerService;

public class TimerbizApplication extends AbsLifeManagerApplication {

    /**
     * Created at most once, by registerLifecycleCallbacks, and stays null while App.get() returns
     * null.
     */
    private ActivityLifecycleTracker lifecycleCallbacks;

    /**
     * Set in attachBaseContext, so getInstance returns null before that call.
     */
    private static TimerbizApplication instance;

    private Context context;
    private boolean inBackground;

    public static TimerbizApplication getInstance() {
        return instance;
    }

    public boolean isBackground() {
        // Registration is retried here because attachBaseContext skips it when App.get() was still
        // null. Until some activity pauses, the flag stays false.
        registerLifecycleCallbacks();
        return inBackground;
    }

    private void registerLifecycleCallbacks() {
        // The unsynchronized check skips the lock once the tracker exists. The check inside the
        // lock keeps two racing threads from registering twice.
        if (lifecycleCallbacks != null) {
            return;
        }
        synchronized (ActivityLifecycleTracker.class) {
            if (lifecycleCallbacks == null) {
                if (App.get() != null) {
                    lifecycleCallbacks = new ActivityLifecycleTracker();
                    App.get().registerActivityLifecycleCallbacks(lifecycleCallbacks);
                }
            }
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        ModuleRegistry.register(TimerbizApplication.class.getClassLoader(), false, new String[]{"module_timerbiz"});

        instance = this;
        this.context = base;
        registerLifecycleCallbacks();
    }

    @Override
    public void startProcessEnd() {

    }

    public void onActivityNewIntent(Activity paramActivity, Intent paramIntent) {

    }

    public void onApplicationBackground() {

    }

    public void onApplicationForeground() {

    }

    public void onApplicationStackClear() {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        ServiceLocator.getService(TimerService.class).reset();
    }

    public void setDebugMode(boolean isDebugMode) {
    }

    private class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resume clears the flag and pause sets it, so it reflects the last event across all
            // activities. Between one activity pausing and the next resuming, it reads true.
            inBackground = false;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            inBackground = true;
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

}
