/*
 * Singleton TimerService, declared through QkServiceDeclare, that sets up the shared
 * TimerStateManager and follows login changes. reset runs one-time initialisation and registers
 * this object as a login observer. getCallback lazily builds a TimerModuleRegistry and asks it for
 * a module per source, but returns null while the state manager reports the closed state. Both
 * paths synchronise on the same lock. A login event of type 0 clears the passed time, short-video
 * info and close state, and type 1 clears the daily-max flag.
 */
package com.zenlarex.cydarex.timerbiz;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.qkbase.login.LoginOrLogoutEvent;
import com.norvarel.qkbase.login.LoginStatusObservable;
import com.norvarel.qkbase.login.LoginStatusService;
import com.norvarel.cydarex.timerbiz.sdk.TimerCallback;
import com.norvarel.cydarex.timerbiz.sdk.TimerService;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.model.remote.ShortVideoInfoModel;
import com.zenlarex.cydarex.timerbiz.module.layout.TimerModuleRegistry;

/** 新架构计时服务实现 */
@QkServiceDeclare(
        api = TimerService.class,
        singleton = true)
public class TimerServiceNewImpl implements LoginStatusObservable.LoginStatusListener, TimerService {

    private volatile boolean initialized;
    private final Object lock = new Object();
    /**
     * volatile is needed for the double-checked locking in getCallback, so that a thread reading
     * without the lock sees a fully built registry.
     */
    private volatile TimerModuleRegistry timerModule;

    @Override
    public void reset() {
        synchronized (lock) {
            // Repeated reset calls return early, so the login observer is registered only once.
            if (initialized) {
                return;
            }

            // 初始化状态管理器
            TimerStateManager.getInstance().init();

            // 监听登录状态变化
            ServiceLocator.get(LoginStatusService.class).registerObserver2(this);

            initialized = true;
        }
    }

    @Override
    public TimerCallback getCallback(int source) {
        // 检查服务是否已关闭
        if (TimerStateManager.getInstance().isCloseState()) {
            return null;
        }

        TimerModuleRegistry module = timerModule;
        if (module == null) {
            synchronized (lock) {
                module = timerModule;
                // Re-read under the lock because another thread may have built the registry in the
                // meantime.
                if (module == null) {
                    module = new TimerModuleRegistry();
                    module.registerDefaults();
                    timerModule = module;
                }
            }
        }
        return module.createModule(source);
    }

    /** 重置计时状态 */
    private void resetTimerState() {
        TimerStateManager.getInstance().resetPassedTime();
        TimerStateManager.getInstance().saveTimerTasks();
        TimerStateManager.getInstance().setShortVideoInfo((ShortVideoInfoModel) null);
        // Clearing the close state lets getCallback hand out modules again.
        TimerStateManager.getInstance().setCloseState(false);
    }

    /** 禁用计时 */
    private void disableTimer() {
        TimerStateManager.getInstance().setDailyMaxReached(false);
    }

    @Override
    public void onLoginOrLogout(LoginOrLogoutEvent loginOrLogoutEvent) {
        // Event types other than 0 and 1 are ignored.
        if (loginOrLogoutEvent.type == 0) {
            resetTimerState();
        } else if (loginOrLogoutEvent.type == 1) {
            disableTimer();
        }
    }
}
