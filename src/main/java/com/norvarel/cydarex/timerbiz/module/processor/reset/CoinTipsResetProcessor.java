/*
 * Reset step that runs only while the anti-cheating switch is on and skips timer type 6. When the
 * reset result reports a stopped task, it shows the single-page max coin tip after 500 ms and
 * cancels the timer, and in every case it stores the stopped state through setInProgress.
 */
package com.norvarel.cydarex.timerbiz.module.processor.reset;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerResetModel;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerTips;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.utils.FeatureSwitch;

public class CoinTipsResetProcessor implements ResetProcessor {
    @Override
    public boolean process(@NonNull TimerRepository repository, @NonNull ReadTimerResetModel.ReadTimerResetResult result) {
        if (repository.getTimerType() == 6) {
            return false;
        }
        if (FeatureSwitch.isAntiCheatingEnabled()) {
            if (result.isStopped()) {  // 上次任务其实是满的
                repository.showMessageDelayed(ReadTimerTips.READ_TIMER_SINGLE_PAGE_MAX_COIN_TIPS, 500);
                repository.cancelTimer();
            }
            repository.setInProgress(result.isStopped());
        }
        // Always false, so later reset processors still run.
        return false;
    }
}
