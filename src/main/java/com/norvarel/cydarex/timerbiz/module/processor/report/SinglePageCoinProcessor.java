/*
 * When the anti-cheating switch is on and the timer type is not 6, copies the report's stopped
 * flag into the repository's in-progress state. A stopped report also shows the single-page max
 * tip after one second, reports interception code 4, cancels the timer and ends the chain.
 */
package com.norvarel.cydarex.timerbiz.module.processor.report;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.model.local_.RewardInfo;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerTips;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.utils.FeatureSwitch;

/**
 * 单内容页金币获取上限控制
 */
public class SinglePageCoinProcessor implements ReportHandler {
    @Override
    public boolean handle(@NonNull TimerRepository repository, @NonNull RewardInfo info) {
        if (info.reportModel == null || info.reportModel.data == null) return false;

        if (repository.getTimerType() == 6) return false;
        if (FeatureSwitch.isAntiCheatingEnabled()) {
            boolean isStopped = info.reportModel.data.isStopped();
            if (isStopped) {
                repository.showMessageDelayed(ReadTimerTips.READ_TIMER_SINGLE_PAGE_MAX_COIN_TIPS, 1000L);
                repository.reportInterception(4);
                repository.cancelTimer();
            }
            // setInProgress is also called with false on every report that is not stopped.
            repository.setInProgress(isStopped);
            return isStopped;
        }

        return false;
    }
}
