/*
 * Full-circle handler that claims the event only for logged-out users. It flags the timer type,
 * records today's date under the timer's key, reports interception code 1 and may show a login tip
 * at most once a day. Logged-in users are passed on to the next handler.
 */
package com.norvarel.cydarex.timerbiz.module.processor.fullcircle;

import com.norvarel.framework.core.common.App;
import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.statis.StatisReporter;
import com.norvarel.cydarex.timerbiz.utils.FeatureSwitch;
import com.norvarel.cydarex.timerbiz.utils.QkTimerPrefs;
import com.norvarel.cydarex.timerbiz.utils.TimeUtils;
import com.norvarel.cydarex.timerbiz.utils.UserUtils;

public class CoinRewardProcessor implements FullCircleHandler {

    @Override
    public boolean handle(TimerRepository repository) {
        // Returning false hands logged-in users to PassportProcessor, the next handler in the
        // default chain.
        if (UserUtils.isLoggedIn(App.get())) return false;

        TimerStateManager.getInstance().setTimerTypeFlag(repository.getTimerType(), true);
        QkTimerPrefs.putString(App.get(), repository.getTimerKey(), TimeUtils.getTodayDate());
        repository.reportInterception(1);

        // 显示未登录提示(需开启功能配置)
        showLoginTips(repository);
        return true;
    }

    private void showLoginTips(TimerRepository repository) {
        if (!FeatureSwitch.isLoginGuideEnabled()) return;
        String lastShowDateTime = QkTimerPrefs.getStringOrDefault(App.get(),
                "key_login_tips_datetime", "");
        String todayDateTime = TimeUtils.getTodayDate();

        // The stored date is compared with today's, and today's date is written only after the
        // message is shown.
        if (lastShowDateTime.equals(todayDateTime)) return;
        repository.showMessage(FeatureSwitch.getLoginTips(""));
        QkTimerPrefs.putString(App.get(), "key_login_tips_datetime", todayDateTime);
        StatisReporter.trackShowMetric(8024, 634);
    }
}
