/*
 * Start step that keeps a per-timer-type flag in TimerStateManager in step with login state. While
 * logged out, the flag is set when the string stored under the timer key equals today's date. Once
 * logged in, a flagged type sends one flagged report, clears the flag and blanks the stored
 * string, so the report is not sent again.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timerstart;

import android.support.annotation.NonNull;

import com.norvarel.framework.core.common.App;
import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timerbiz.utils.QkTimerPrefs;
import com.norvarel.cydarex.timerbiz.utils.TimeUtils;
import com.norvarel.cydarex.timerbiz.utils.UserUtils;

/**
 * 用户登陆态处理：登录时如当前类型有标记，进行一次上报并清除标记
 */
public class TimerLoginStateProcessor implements TimerStartProcessor {

    @Override
    public boolean process(@NonNull TimerRepository repository, @NonNull TimerItem config) {
        if (UserUtils.isLoggedIn(App.get())) {
            onLoggedIn(repository);
        } else {
            onLoggedOut(repository);
        }
        return false;
    }

    private void onLoggedIn(@NonNull TimerRepository repository) {
        final boolean timerTypeFlagged = TimerStateManager.getInstance().isTimerTypeFlagged(repository.getTimerType());
        if (!timerTypeFlagged) {
            return;
        }
        repository.reportWithFlag(0, false);
        TimerStateManager.getInstance().setTimerTypeFlag(repository.getTimerType(), false);
        // Blanking the stored date stops a later logged-out start from setting the flag again
        // today.
        QkTimerPrefs.putString(App.get(), repository.getTimerKey(), "");
    }

    /**
     * 用户登出
     */
    private void onLoggedOut(@NonNull TimerRepository repository) {
        // The flag is overwritten on every logged-out start, so it clears again once the stored
        // date is from another day.
        boolean loggedToday = QkTimerPrefs.getStringOrDefault(App.get(), repository.getTimerKey(), "")
                .equals(TimeUtils.getTodayDate());
        TimerStateManager.getInstance().setTimerTypeFlag(repository.getTimerType(), loggedToday);
    }
}
