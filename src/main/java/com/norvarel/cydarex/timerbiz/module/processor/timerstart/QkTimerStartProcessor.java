/*
 * Sets the gold-limit state of a qk timer view after the view exists and decides whether the timer
 * resumes. When the daily maximum is reached and the widget is a QkTimerView, it marks the maximum
 * state and stops the chain. Otherwise it clears that state; flagged timer types get a new delay
 * from the current task and stop the chain, and all other types resume unless they are types 3 to
 * 6.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timerstart;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.model.local_.ReadTimerNativeTaskModel;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timerbiz.widgets.QkTimerView;

/**
 * Deals with qktimer state after qktimer view created.
 */

public class QkTimerStartProcessor implements TimerStartProcessor {
    @Override
    public boolean process(@NonNull TimerRepository repository, @NonNull TimerItem item) {
        // Update status of qktimer view.
        boolean reachedMaxGold = TimerStateManager.getInstance().isReachedDailyMax();
        boolean newCoinSystem = TimerStateManager.getInstance().isNewCoinSystem();
        boolean isAheadTimer = TimerStateManager.getInstance().isTimerTypeFlagged(repository.getTimerType());
        ReadTimerNativeTaskModel taskModel = TimerStateManager.getInstance().getTaskModel(repository.getTimerType());
        if (reachedMaxGold && repository.getTimerWidget() instanceof QkTimerView) {
            QkTimerView qkTimerView = (QkTimerView) repository.getTimerWidget();
            // Returning here skips both the delay update and the resume.
            qkTimerView.setMaxGoldState(true, newCoinSystem);
            return true;
        }

        if (repository.getTimerWidget() instanceof QkTimerView) {
            QkTimerView qkTimerView = (QkTimerView) repository.getTimerWidget();
            qkTimerView.setMaxGoldState(false, false);
        }

        if (isAheadTimer) {
            if (taskModel != null && taskModel.curTask != null) {
                // The task time is multiplied by 1000, so a time of 30 gives a delay of 30000.
                repository.updateDelay((long) (taskModel.curTask.time * 1000));
            }
            return true;
        }

        // Timer types 3 to 6 are not resumed automatically here
        final int timerType = repository.getTimerType();
        if (timerType != 3 && timerType != 4 &&
                timerType != 5 && timerType != 6) {
            repository.resumeTimer();
            // Returning false after the resume still lets any later processor in the chain run.
            return false;
        }
        return true;
    }
}
