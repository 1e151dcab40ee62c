/*
 * Timer module for timer type 6, which wires its tips, report, start, click, tick and reset chains
 * in initComponents. While a state flag is set, a pause sets the time left to the task's passed
 * time instead of using the normal pause. On stop and on release, a positive reward countdown is
 * copied from TimerStateManager into TimerRewardStore.
 */
package com.zenlarex.cydarex.timerbiz.module.smallvideo;

import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.module.click.DefaultClickChain;
import com.zenlarex.cydarex.timerbiz.module.chain.tip.DefaultTipChain;
import com.zenlarex.cydarex.timerbiz.module.chain.report.DefaultChain;
import com.zenlarex.cydarex.timerbiz.module.ticker.TimerTickDispatcher;
import com.zenlarex.cydarex.timerbiz.util.TimerRewardStore;

public class SmallVideoTimerStage extends QkTimerModule {

    public SmallVideoTimerStage() {
        // Type 6 is the only type TimerCountdownListener acts on, and it is one of the types
        // NativeTaskTipsHandler keeps from resuming.
        super(6);
    }

    @Override
    public void initComponents() {
        statusListener = new SmallVideoTipsChain();
        reportListener = new DefaultTipChain();
        startListener = new DefaultChain();
        resultListener = new DefaultClickChain();
        progressListener = new TimerTickDispatcher();
        resetListener = new SmallVideoHandlerChain();
    }

    @Override
    public void stopTimer() {
        super.stopTimer();

        // The countdown is saved after the base stop has run.
        restoreCountdown();
    }

    @Override
    public void pauseTimer(TimerItem item) {
        // While getTimerFlagD is true, the base pause is skipped entirely; with no taskModel the
        // call does nothing at all.
        if (TimerStateManager.getInstance().getTimerFlagD()) {
            if (taskModel != null) {
                setTimeLeft(taskModel.passedTime);
            }
            return;
        }

        super.pauseTimer(item);
    }

    private void restoreCountdown() {
        long timeLeft = TimerStateManager.getInstance().getRewardTimeLeft();
        // Only a positive value is saved, so 0 and the -1 that TimerCountdownListener writes after
        // finishing never overwrite the stored reward time.
        if (timeLeft > 0) {
            TimerRewardStore.setRewardTime(timeLeft);
        }
    }

    @Override
    public void release() {
        restoreCountdown();
        // The no-tips flag is cleared before the base release runs.
        TimerStateManager.getInstance().setNoTips(false);

        super.release();
    }

    @Override
    public String getTimerTag() {
        return "key_timer_day_unlogin_reach_max_for_small_video";
    }
}
