/*
 * Copies the daily-max and coin-system flags from each report into TimerStateManager and sets the
 * max-gold state on a QkTimerView. When the global max is reached, it either shows the coin-system
 * tip or stores and shows the report's banner. It ends the chain when there is no next task or
 * when the max is reached.
 */
package com.norvarel.cydarex.timerbiz.module.processor.report;

import com.norvarel.framework.core.common.App;
import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.model.local_.RewardInfo;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerReportModel;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerTips;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.module.processor.common.TimerBannerHelper;
import com.norvarel.cydarex.timerbiz.utils.QkTimerPrefs;
import com.norvarel.cydarex.timerbiz.widgets.QkTimerView;

/**
 * 金币次数限制受限处理
 */
public class CoinLimitProcessor implements ReportHandler {

    @Override
    public boolean handle(TimerRepository repository, RewardInfo info) {
        if (info.reportModel == null || info.reportModel.data == null) return false;
        // reachedMax is true only for STATUS_GLOBAL_MAX_COIN. It is stored on every report, so a
        // later report with another status clears the flag that PassportProcessor checks.
        boolean reachedMax = info.reportModel.data.status == ReadTimerReportModel.STATUS_GLOBAL_MAX_COIN;
        TimerStateManager.getInstance().setReachedDailyMax(reachedMax);
        TimerStateManager.getInstance().setNewCoinSystem(info.reportModel.data.isNewCoinSystem());

        ReadTimerReportModel.ReadTimerReportResult data = info.reportModel.data;
        if (repository.getTimerWidget() instanceof QkTimerView) {
            ((QkTimerView) repository.getTimerWidget()).setMaxGoldState(reachedMax, data.isNewCoinSystem());
            if (reachedMax) {
                if (data.isNewCoinSystem()) {
                    // The tip shows at most once while this boolean pref stays true, because the
                    // pref is set right after the message.
                    if (!QkTimerPrefs.getBoolean(App.get(), "key_coin_system_max_coin_tips")) {
                        repository.showMessage(ReadTimerTips.READ_TIMER_COIN_SYSTEM_MAX_COIN_TIPS);
                        QkTimerPrefs.putBoolean(App.get(), "key_coin_system_max_coin_tips", true);
                    }
                } else if (data.timerBanner != null) {
                    TimerStateManager.getInstance().setBanner(data.timerBanner);
                    TimerBannerHelper bannerHelper = new TimerBannerHelper();
                    bannerHelper.show(repository, data.timerBanner);
                }
            }
        }

        // A null next task or a task id of 0 shows the other-tips message and ends the chain, even
        // when the max was not reached.
        if (data.nextTask == null || data.nextTask.id == 0) {
            repository.showMessage(ReadTimerTips.READ_TIMER_OTHER_TIPS);
            return true;
        }
        return reachedMax;
    }

}
