/*
 * When the request was enabled and the report has a current task, plays the reward animation while
 * a promote rule is active. After the last multiplied completion it shows a delayed banner with
 * the rule's tip. With no active rule it passes the task's gold amount to setProgressType instead.
 * handled is never set, so this handler never stops the chain.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.tip;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.cydarex.timercore.TimerController;
import com.zenlarex.cydarex.timerbiz.model.local_.TimerReportResult;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerBannerModel;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerReportModel;
import com.zenlarex.cydarex.timerbiz.model.remote.TimerMultipleRule;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.module.d.banner.TimerBannerController;
import com.zenlarex.cydarex.timerbiz.widgets.QkTimerView;

public class BannerRewardHandler implements TipHandler {

    @Override
    public boolean handle(@NonNull QkTimerModule module, @NonNull TimerReportResult result) {
        boolean handled = false;
        if (result.reportModel != null && result.reportModel.data != null) {
            ReadTimerReportModel.ReportData data = result.reportModel.data;
            if(data.currTask != null && result.request != null && result.request.enabled) {
                int gold = data.currTask.amount;
                TimerMultipleRule rule = data.promoteRule;

                // 根据倍数显示策略来展示奖励
                if (rule != null && rule.multipleCount > 0 && rule.multipleCount >= rule.hasFinishCount) {
                    int lastCount = rule.multipleCount - rule.hasFinishCount;
                    TimerController timer = module.getTimer();
                    // The animation needs both a timer and a QkTimerView. When either is missing
                    // it is skipped, but the banner check below still runs.
                    if (timer != null && timer.getTimerView() instanceof QkTimerView) {
                        ((QkTimerView)timer.getTimerView()).playRewardAnimation(gold, rule.multipleTimes, lastCount);
                    }

                    // 完成最后一次  显示提示气泡
                    if (lastCount == 0 && !TextUtils.isEmpty(rule.doubleTips)) {
                        ReadTimerBannerModel bannerModel = new ReadTimerBannerModel();
                        bannerModel.title = rule.doubleTips;
                        // The jump url and button text are set only when the rule carries a url,
                        // so a banner without one shows just the title.
                        if (!TextUtils.isEmpty(rule.jumpUrl)) {
                            bannerModel.url = rule.jumpUrl;
                            bannerModel.btnText = "";
                        }
                        TimerBannerController bannerController = new TimerBannerController();
                        bannerController.showWithDelay(module, bannerModel, 3000L);
                    }
                } else {
                    module.setProgressType(gold);
                }
            }
        }

        return handled;
    }
}
