/*
 * For a logged-out user, marks this timer type as shown, saves today's date under the timer's tag,
 * reports intercept 1 and shows a login guide tip at most once a day. A logged-in user passes
 * through to the next handler.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.report;

import com.norvarel.framework.core.common.App;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.statis.EventReporter;
import com.zenlarex.cydarex.timerbiz.util.AccountUtil;
import com.zenlarex.cydarex.timerbiz.util.FeatureSwitch;
import com.zenlarex.cydarex.timerbiz.util.QkTimerPrefs;
import com.zenlarex.cydarex.timerbiz.util.TimeUtil;

public class LoginRewardHandler implements LoginHandler {

    @Override
    public boolean handle(QkTimerModule module) {
        // Returning false lets the chain go on to the passport report.
        if (AccountUtil.isLoggedIn(App.get())) return false;
        TimerStateManager.getInstance().setTimerShown(module.getTimerType(), true);
        QkTimerPrefs.putString(App.get(), module.getTimerTag(), TimeUtil.getTodayDate());
        module.reportIntercept(1);
        showDailyTip(module);

        // True stops the chain, so no passport report is made while logged out.
        return true;
    }

    private void showDailyTip(QkTimerModule module) {
        if (!FeatureSwitch.isLoginGuideEnabled()) return;

        String datetime = QkTimerPrefs.getString(App.get(), "key_login_tips_datetime", "");
        String today = TimeUtil.getTodayDate();
        // The tip is skipped when the stored date already equals today's, and the date is saved
        // only after showing, so the tip appears at most once per day.
        if (datetime.equals(today)) return;
        module.showMessage(FeatureSwitch.getLoginGuideTips(""));
        QkTimerPrefs.putString(App.get(), "key_login_tips_datetime", today);

        EventReporter.trackShowMetric(8024, 634);
    }
}
