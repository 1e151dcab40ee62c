/*
 * For reports of type 2 that carry a reading-length gift, shows the first-report description and
 * resets the reward time left to -1. It then plays the time reward with the gift's coins and
 * multiple on the QkTimerView and tracks a metric. It returns true only when the reward was shown,
 * which ends the chain before CoinTaskHandler.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.tip;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.cydarex.timercore.TimerController;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.model.local_.TimerReportResult;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerReportModel;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.statis.EventReporter;
import com.zenlarex.cydarex.timerbiz.widgets.QkTimerView;

/**
 * 计时任务处理
 */

public class ProgressHandler implements TipHandler {
    @Override
    public boolean handle(@NonNull QkTimerModule module, @NonNull TimerReportResult result) {
        boolean handled = false;
        if (result.reportModel != null && result.reportModel.data != null) {
            ReadTimerReportModel.ReportData data = result.reportModel.data;

            // Only reportType 2 qualifies; any other type skips this handler.
            if (data.readLengthGift != null && result.request != null && result.request.reportType == 2) {

                if (!TextUtils.isEmpty(data.firstReportDesc)) {
                    module.showMessage(data.firstReportDesc);
                }

                // The reset happens even when no view can show the reward.
                TimerStateManager.getInstance().setRewardTimeLeft(-1L);
                TimerController timer = module.getTimer();
                if (timer != null && timer.getTimerView() instanceof QkTimerView) {
                    ((QkTimerView)timer.getTimerView()).showTimeReward(data.readLengthGift.giftCoins, data.readLengthGift.multiple);
                    EventReporter.trackMetricAction(5042, 6, 663);
                    // If the timer or a QkTimerView is missing, handled stays false and the chain
                    // continues.
                    handled = true;
                }
            }
        }

        return handled;
    }
}
