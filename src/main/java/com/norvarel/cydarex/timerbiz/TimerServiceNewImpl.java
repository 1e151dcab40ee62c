/*
 * Timer service singleton that also listens for login changes. reset initializes TimerStateManager
 * and registers with LoginStatusService, but only once. getCallback lazily builds one shared
 * TimerClassRegistry and asks it for a timer by type. Login events adjust the shared
 * TimerStateManager state. One lock object guards all of this setup.
 */
package com.norvarel.cydarex.timerbiz;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.qkbase.login.LoginOrLogoutEvent;
import com.norvarel.qkbase.login.LoginStatusObservable.LoginStatusListener;
import com.norvarel.qkbase.login.LoginStatusService;
import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.module.manager.TimerClassRegistry;
import com.norvarel.cydarex.timerbiz.sdk.TimerCallback;
import com.norvarel.cydarex.timerbiz.sdk.TimerService;

@QkServiceDeclare(api = TimerService.class, singleton = true)
public class TimerServiceNewImpl implements LoginStatusListener, TimerService {
    private final Object lock = new Object();

    private volatile boolean registered;


    /**
     * Volatile so that the unlocked read in getCallback sees a registry that another thread has
     * fully built.
     */
    private volatile TimerClassRegistry moduleManager;

    @Override
    public void reset() {
        synchronized (lock) {
            // Prevents a second observer registration, which would deliver each login event twice.
            if (registered) {
                return;
            }
            TimerStateManager.getInstance().init();

            LoginStatusService loginStatusService = ServiceLocator.getService(LoginStatusService.class);
            loginStatusService.registerObserver2(this);
            // Set last, so if init or registration throws, a later reset tries again.
            this.registered = true;
        }
    }

    @Override
    public TimerCallback getCallback(int type) {
        // Callers must handle null, because no timer is created while the state is closed.
        if (TimerStateManager.getInstance().isClosed()) {
            return null;
        }
        TimerClassRegistry manager = moduleManager;
        if (manager == null) {
            synchronized (lock) {
                manager = moduleManager;
                // Checks again under the lock in case another thread built the registry first;
                // registerDefaults runs before the registry is published, so no thread sees it
                // empty.
                if (manager == null) {
                    manager = new TimerClassRegistry();
                    manager.registerDefaults();
                    moduleManager = manager;
                }
            }
        }
        return manager.createTimer(type);
    }

    private void resetTimerState() {
        TimerStateManager.getInstance().resetPassedTime();
        TimerStateManager.getInstance().saveTaskModels();
        TimerStateManager.getInstance().setShortVideoInfo(null);
        TimerStateManager.getInstance().setExtraFlag(false);
    }

    private void stopTimer() {
        TimerStateManager.getInstance().setReachedDailyMax(false);
    }

    @Override
    public void onLoginOrLogout(LoginOrLogoutEvent loginOrLogoutEvent) {
        // Type 0 resets the timer progress and flags, type 1 clears the daily-max flag, and any
        // other type is ignored.
        if (loginOrLogoutEvent.type == 0) {
            resetTimerState();
        } else if (loginOrLogoutEvent.type == 1) {
            stopTimer();
        }
    }
}
