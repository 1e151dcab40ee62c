/*
 * On each tick of a type-6 timer, this listener subtracts the tick progress from the reward time
 * left shared in TimerStateManager. It shows the result on the QkTimerView and, when the result
 * reaches zero, sends one report and clears the stored rewards. It always returns false, so it
 * never stops the tick chain.
 */
package com.zenlarex.cydarex.timerbiz.module.ticker;

import android.support.annotation.NonNull;

import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.util.TimerRewardStore;
import com.zenlarex.cydarex.timerbiz.widgets.QkTimerView;

import java.util.HashMap;

public class TimerCountdownListener implements TimerTickListener {
    @Override
    public boolean onTick(@NonNull QkTimerModule actionCoordinator, long progress) {
        // only the small video timer (type 6) shows this countdown
        if (actionCoordinator.getTimerType() != 6) {
            return false;
        }

        long timeLeft = TimerStateManager.getInstance().getRewardTimeLeft();
        // 0 means no countdown; -1 marks one that already finished, and both end here.
        if (timeLeft <= 0) return false;

        // Clamped at zero: 5000 left with progress 1200 gives 3800, while progress 6000 gives 0
        // rather than -1000.
        timeLeft = Math.max(0, timeLeft - progress);
        if (actionCoordinator.getTimer() != null
                && actionCoordinator.getTimer().getTimerView() instanceof QkTimerView) {
            ((QkTimerView) actionCoordinator.getTimer().getTimerView()).showCountdown(timeLeft);

            if (timeLeft == 0) {
                // Storing -1 makes later ticks exit early, so the completion report is sent only
                // once.
                timeLeft = -1;
                HashMap<String, Object> extra = new HashMap<>(1);
                extra.put("startTime", TimerRewardStore.getRewardStartTime());
                // The start time is read before clearRewards runs; swapping these two lines would
                // report the value after it has been cleared.
                actionCoordinator.report(2, true, extra);
                TimerRewardStore.clearRewards();
            }

            // The new value is stored only when a QkTimerView exists; without one the countdown
            // does not advance.
            TimerStateManager.getInstance().setRewardTimeLeft(timeLeft);
        }
        return false;
    }


}
