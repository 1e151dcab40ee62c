/*
 * Handles ticks only for timer type 6. It works out the time left from the cached countdown and
 * the elapsed time, shows it on a qk timer view and caches the new value. When the time left
 * reaches zero, it reports the expiry with the reward start time, clears the single-day reward and
 * stores -1 so that later ticks skip it. It returns false on every path, so later tick processors
 * still run.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timertick;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.utils.TimerRewardPrefs;
import com.norvarel.cydarex.timerbiz.widgets.QkTimerView;

import java.util.HashMap;

public class CountdownTickProcessor implements TickProcessor {
    @Override
    public boolean handleTick(@NonNull TimerRepository repository, long elapsedTime) {

        int timerType = repository.getTimerType();
        if (timerType != 6) {
            return false;
        }

        final long countdownTime = TimerStateManager.getInstance().getLastTime();
        // Zero or a negative value, including the -1 stored on expiry, means no countdown is
        // running.
        if (countdownTime <= 0) return false;

        // For example, a cached 60000 with 15000 elapsed gives 45000; the max with 0 keeps the
        // result from going negative.
        long countdownTimeLeft = Math.max(0, countdownTime - elapsedTime);
        if (repository.getTimerController() != null && repository.getTimerController().getTimerView() instanceof QkTimerView) {
            QkTimerView qkTimerView = (QkTimerView) repository.getTimerController().getTimerView();
            qkTimerView.showCountdown(countdownTimeLeft);

            if (countdownTimeLeft == 0) {
                // 单天奖励过期，置为无效并重置时间
                countdownTimeLeft = -1;
                HashMap<String, Object> params = new HashMap<>(1);
                params.put("startTime", TimerRewardPrefs.getSingleDayRewardStartTime());
                repository.reportStatistics(2, true, params);
                TimerRewardPrefs.clearSingleDayReward();
            }

            // The cache is written only when the view is a QkTimerView; for any other view it
            // keeps its old value.
            TimerStateManager.getInstance().setLastTime(countdownTimeLeft);// cache countdown state
        }
        return false;
    }
}
