/*
 * Handles a read-length gift on reports of type 2. It shows any first-report text, sets the last
 * time to -1 in TimerStateManager, and hides the gift reward on a QkTimerView with its coins and
 * multiple. It ends the chain only when that view exists.
 */
package com.norvarel.cydarex.timerbiz.module.processor.report;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.cydarex.timercore.TimerController;
import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.model.local_.RewardInfo;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerReportModel;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.statis.StatisReporter;
import com.norvarel.cydarex.timerbiz.widgets.QkTimerView;

public class ReadRewardProcessor implements ReportHandler {

    @Override
    public boolean handle(@NonNull TimerRepository repository, @NonNull RewardInfo info) {

        if (info.reportModel == null || info.reportModel.data == null
                || info.reportModel.data.readLengthGift == null) {
            return false;
        }

        ReadTimerReportModel.ReadTimerReportResult data = info.reportModel.data;
        // Other report types, and missing params, go on to later handlers untouched.
        if (info.params == null || info.params.reportType != 2) {
            return false;
        }

        // 此处不返回，需继续处理
        if (!TextUtils.isEmpty(data.firstReportDesc)) {
            repository.showMessage(data.firstReportDesc);
        }
        // These steps run even when no QkTimerView is found, and in that case later handlers still
        // run.
        TimerStateManager.getInstance().setLastTime(-1);
        TimerController controller = repository.getTimerController();
        if (controller != null && controller.getTimerView() instanceof QkTimerView) {
            ((QkTimerView) controller.getTimerView()).hideReward(data.readLengthGift.giftCoins, data.readLengthGift.multiple);
            StatisReporter.trackShowEvent(5042, 6, 663);
            return true;
        }
        return false;
    }
}
