/*
 * When the report carries a next task, moves that task and its read config into the module's task
 * model and re-arms the timer for the task's duration and node. It also updates or hides the gold
 * egg progress. handled is never set, so the chain always continues.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.tip;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timercore.widgets.BaseTimerView;
import com.zenlarex.cydarex.timerbiz.model.local_.ReadTimerNativeTaskModel;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerReportModel;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.module.luckyegg.LuckyEggModel;
import com.zenlarex.cydarex.timerbiz.model.local_.TimerReportResult;
import com.zenlarex.cydarex.timerbiz.widgets.QkTimerView;

public class NativeTaskHandler implements TipHandler {

    @Override
    public boolean handle(@NonNull QkTimerModule module, @NonNull TimerReportResult result) {
        boolean handled = false;
        if (result.reportModel != null && result.reportModel.data != null && result.reportModel.data.nextTask != null) {
            ReadTimerReportModel.ReportData data = result.reportModel.data;
            // 是否还有下一个任务 有  继续挂载 计时模块
            ReadTimerNativeTaskModel taskModel = module.getTaskModel();
            // Without a task model, nothing is re-armed and the view is left untouched.
            if (taskModel == null) return handled;
            taskModel.curTask = data.nextTask;
            taskModel.readConfigModel = data.readConfig;
            // curTask.time is scaled by 1000 before being passed to updateTimer, so 30 becomes
            // 30000, with 0L as the second argument.
            module.updateTimer(taskModel.curTask.time * 1000, 0L, taskModel.curTask.node);

            BaseTimerView timerView = module.getTimerView();
            if (timerView instanceof QkTimerView) {
                QkTimerView qkTimerView = (QkTimerView)timerView;
                LuckyEggModel luckyEgg = data.luckyEgg;
                // Progress shows only when finishCount is positive; for example, curCount 2 and
                // finishCount 5 display as 2 of 5. A missing egg or a zero finishCount hides it.
                if (luckyEgg != null && luckyEgg.finishCount > 0) {
                    qkTimerView.updateGoldEggProgress(luckyEgg.curCount, luckyEgg.finishCount);
                } else {
                    qkTimerView.hideGoldEggProgress();
                }
            }
        }

        return handled;
    }
}
