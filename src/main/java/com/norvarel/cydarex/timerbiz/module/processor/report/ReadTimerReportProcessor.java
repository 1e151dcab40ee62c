/*
 * Applies the next task carried by a report response to the repository's native task model and
 * refreshes the timer view from it. It reads rewardInfo.reportModel.data, replaces the current
 * task and read configuration, and restarts the view with the new task's duration and node. On a
 * QkTimerView it also shows or hides the lucky-egg progress. It returns false on every path.
 */
package com.norvarel.cydarex.timerbiz.module.processor.report;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.model.local_.LuckyEggModel;
import com.norvarel.cydarex.timerbiz.model.local_.ReadTimerNativeTaskModel;
import com.norvarel.cydarex.timerbiz.model.local_.RewardInfo;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerReportModel;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.widgets.QkTimerView;
import com.norvarel.cydarex.timercore.widgets.BaseTimerView;

/**
 * 上报接口返回的，对timerview更新的操作
 */
public class ReadTimerReportProcessor implements ReportHandler {

    @Override
    public boolean handle(@NonNull TimerRepository repository, @NonNull RewardInfo rewardInfo) {
        // Without a next task there is nothing to apply, so the model and the view are left
        // untouched.
        if (rewardInfo.reportModel == null || rewardInfo.reportModel.data == null ||
                rewardInfo.reportModel.data.nextTask == null) {
            return false;
        }
        ReadTimerReportModel.ReadTimerReportResult result = rewardInfo.reportModel.data;
        ReadTimerNativeTaskModel nativeTaskModel = repository.getNativeTaskModel();
        if (nativeTaskModel == null) {
            return false;
        }
        nativeTaskModel.curTask = result.nextTask;
        nativeTaskModel.readConfigModel = result.readConf;
        // Task time is scaled by 1000 before it reaches the view, so a time of 30 passes 30000.
        repository.updateTimerView(nativeTaskModel.curTask.time * 1000, 0, nativeTaskModel.curTask.node);
        BaseTimerView timerView = repository.getTimerWidget();
        if (timerView instanceof QkTimerView) {
            QkTimerView qkTimerView = (QkTimerView) timerView;
            LuckyEggModel luckyEggModel = result.luckyEgg;
            // A positive finishCount is required before progress is shown, so 3 of 10 shows the
            // bar while a missing egg or a total of 0 hides it.
            if (luckyEggModel != null && luckyEggModel.finishCount > 0) {
                qkTimerView.updateProgress(luckyEggModel.curCount, luckyEggModel.finishCount);
            } else {
                qkTimerView.hideProgress();
            }
        }
        return false;
    }
}
