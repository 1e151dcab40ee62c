/*
 * Hooks the timer module into app startup. attachBaseContext registers the module with
 * ModuleRegistry, stores this object as the static instance and tries to attach an activity
 * lifecycle listener. onCreate then resets the TimerService found through ServiceLocator.
 * Background state is a single flag that the listener sets on activity resume and pause. Because
 * registration is skipped while App.get() is null, isBackground retries it on each call. Several
 * hooks here have empty bodies.
 */
package com.norvarel.cydarex.timerbiz.app;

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

    //请注意多进程 Application 隔离问题
    private static TimerbizApplication sInstance;

    private Context appContext;

    private ActivityLifecycleListener lifecycleCallbacks;
    private boolean inBackground;

    public static TimerbizApplication getInstance() {
        return sInstance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ModuleRegistry.register(TimerbizApplication.class.getClassLoader(), false, new String[]{"module_timerbiz"});
        // Set after ModuleRegistry.register, so anything that register triggers still sees the
        // previous value of sInstance.
        sInstance = this;
        this.appContext = base;
        registerLifecycleCallbacks();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after attachBaseContext, so module registration is already done when the
        // TimerService is looked up and reset.
        ServiceLocator.getService(TimerService.class).reset();
    }

    private void registerLifecycleCallbacks() {
        // Fast path without the lock once a listener exists; the check is repeated inside the lock
        // so that only one listener is ever registered.
        if (lifecycleCallbacks != null) {
            return;
        }
        synchronized (ActivityLifecycleListener.class) {
            // If App.get() is still null, nothing is registered and lifecycleCallbacks stays null,
            // so a later isBackground call retries the registration.
            if (lifecycleCallbacks == null && App.get() != null) {
                lifecycleCallbacks = new ActivityLifecycleListener();
                App.get().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    }

    public boolean isBackground() {
        // Retries registration first. Until any activity pauses, the flag keeps its default of
        // false and the app reads as foreground.
        registerLifecycleCallbacks();
        return inBackground;
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void startProcessEnd() {

    }

    public void onApplicationForeground() {

    }

    public void onApplicationBackground() {

    }

    public void onApplicationStackClear() {

    }

    public void setDebugMode(boolean b) {

    }

    private class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {


        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // When moving between activities, the old one pauses before the new one resumes, so
            // the flag is briefly true and then ends false.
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
