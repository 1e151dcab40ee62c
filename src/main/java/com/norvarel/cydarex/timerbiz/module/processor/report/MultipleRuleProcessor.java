/*
 * Shows the reward for the current task when the reward params are enabled. With an active
 * multiple rule it plays the reward animation on a QkTimerView with the multiple and the remaining
 * count. On the last multiple it also shows the rule's double tip as a banner three seconds later.
 * Without a rule it sets the timer progress to the reward amount. It never ends the chain.
 */
package com.norvarel.cydarex.timerbiz.module.processor.report;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.cydarex.timercore.TimerController;
import com.norvarel.cydarex.timerbiz.model.local_.RewardInfo;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerBannerModel;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerReportModel;
import com.zenlarex.cydarex.timerbiz.model.remote.TimerMultipleRule;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.module.processor.common.TimerBannerHelper;
import com.norvarel.cydarex.timerbiz.widgets.QkTimerView;

/**
 * 翻倍规则处理
 */
public class MultipleRuleProcessor implements ReportHandler {
    @Override
    public boolean handle(@NonNull TimerRepository repository, @NonNull RewardInfo info) {
        if (info.reportModel == null || info.reportModel.data == null
                || info.reportModel.data.currTask == null) return false;
        if (info.params == null || !info.params.enabled) return false;
        ReadTimerReportModel.ReadTimerReportResult data = info.reportModel.data;

        int rewardAmount = data.currTask.amount;
        TimerMultipleRule multipleRule = data.promoteRule;
        // The rule applies while multipleCount is positive and not below hasFinishCount, so
        // remainCount is never negative. For example, multipleCount 3 and hasFinishCount 3 give
        // remainCount 0, which triggers the tip.
        if (multipleRule != null && multipleRule.multipleCount > 0 && multipleRule.multipleCount >= multipleRule.hasFinishCount) {
            int multipleTimes = multipleRule.multipleTimes;
            int remainCount = multipleRule.multipleCount - multipleRule.hasFinishCount;

            TimerController controller = repository.getTimerController();
            if (controller != null && controller.getTimerView() instanceof QkTimerView) {
                ((QkTimerView) controller.getTimerView()).playRewardAnim(rewardAmount, multipleTimes, remainCount);
            }

            if (remainCount == 0 && !TextUtils.isEmpty(multipleRule.doubleTips)) {
                ReadTimerBannerModel bannerModel = new ReadTimerBannerModel();
                bannerModel.title = multipleRule.doubleTips;
                // Without a jump url the banner has no url, so clicking it opens nothing.
                if (!TextUtils.isEmpty(multipleRule.jumpUrl)) {
                    bannerModel.url = multipleRule.jumpUrl;
                    bannerModel.btnText = "";
                }
                TimerBannerHelper helper = new TimerBannerHelper();
                helper.showWithDelay(repository, bannerModel, 3000L);
            }
        } else {
            repository.setTimerProgress(rewardAmount);
        }

        return false;
    }
}
