/*
 * Decides whether the tips chain stops at this handler. It first shows or hides the max-gold badge
 * on a QkTimerView. It returns true when the daily cap is reached, when the timer is already
 * shown, or when the timer type is 3 to 6. Otherwise it resumes the timer and returns false.
 */
package com.zenlarex.cydarex.timerbiz.module.action;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.model.local_.ReadTimerNativeTaskModel;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.widgets.QkTimerView;

public class NativeTaskTipsHandler implements ActionHandler {
    @Override
    public boolean handle(@NonNull QkTimerModule actionCoordinator, @NonNull TimerItem item) {
        boolean isMaxGold = TimerStateManager.getInstance().isDailyMaxReached();
        boolean showNewCoinSystem = TimerStateManager.getInstance().isNewCoinSystem();
        boolean shown = TimerStateManager.getInstance().isTimerShown(actionCoordinator.getTimerType());
        ReadTimerNativeTaskModel taskModel = TimerStateManager.getInstance().getTimerTaskModel(actionCoordinator.getTimerType());
        // The cap only ends the chain when the view is a QkTimerView; with any other view,
        // processing falls through to the shown check below.
        if (isMaxGold && actionCoordinator.getTimerView() instanceof QkTimerView) {
            ((QkTimerView) actionCoordinator.getTimerView()).setMaxGoldVisible(true, showNewCoinSystem);
            return true;
        } else if (actionCoordinator.getTimerView() instanceof QkTimerView) {
            ((QkTimerView) actionCoordinator.getTimerView()).setMaxGoldVisible(false, false);
        }

        if (shown) {
            if (taskModel != null && taskModel.curTask != null) {
                // curTask.time is multiplied by 1000 and truncated, so a time of 2.5 gives 2500; a
                // missing task model or task leaves the time untouched but still ends the chain.
                actionCoordinator.setTimeLeft((long) (taskModel.curTask.time * 1000));
            }
            return true;
        } else if (actionCoordinator.getTimerType() == 3
                || actionCoordinator.getTimerType() == 4
                || actionCoordinator.getTimerType() == 5
                || actionCoordinator.getTimerType() == 6) {
            return true;
        } else {
            // This is the only branch that resumes the timer, and it returns false so any later
            // handler in the list still runs.
            actionCoordinator.resume();
            return false;
        }
    }
}
