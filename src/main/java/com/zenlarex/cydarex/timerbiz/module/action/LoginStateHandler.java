/*
 * Keeps TimerStateManager's shown flag for this timer type in step with login state. For a
 * logged-in user, a timer marked shown is reported with report(0, false), marked not shown, and
 * its stored date under the timer tag is cleared. Otherwise the flag is set from whether that
 * stored date equals today. handle always returns false.
 */
package com.zenlarex.cydarex.timerbiz.module.action;

import android.support.annotation.NonNull;

import com.norvarel.framework.core.common.App;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.util.AccountUtil;
import com.zenlarex.cydarex.timerbiz.util.QkTimerPrefs;
import com.zenlarex.cydarex.timerbiz.util.TimeUtil;

public class LoginStateHandler implements ActionHandler {
    @Override
    public boolean handle(@NonNull QkTimerModule timerController, @NonNull TimerItem timerItem) {
        if (AccountUtil.isLoggedIn(App.get())) {
            clearLoginState(timerController);
        } else {
            syncLoginState(timerController);
        }
        return false;
    }

    private void clearLoginState(@NonNull QkTimerModule timerController) {
        // When the timer is not marked shown there is nothing to clear, so no report is sent.
        if (!TimerStateManager.getInstance().isTimerShown(timerController.getTimerType())) {
            return;
        }
        timerController.report(0, false);
        TimerStateManager.getInstance().setTimerShown(timerController.getTimerType(), false);
        QkTimerPrefs.putString(App.get(), timerController.getTimerTag(), "");
    }

    private void syncLoginState(@NonNull QkTimerModule timerController) {
        // The flag becomes true only when the stored string equals today's date exactly; a missing
        // entry reads as the empty default.
        String lastTime = QkTimerPrefs.getString(App.get(), timerController.getTimerTag(), "");
        TimerStateManager.getInstance()
                .setTimerShown(timerController.getTimerType(), lastTime.equals(TimeUtil.getTodayDate()));
    }
}
