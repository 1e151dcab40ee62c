/*
 * Timer module for timer type 3, wiring its chains in initComponents. onInvisible sets the
 * invisible flag and stops the timer; after that, pause calls are ignored until resetTimer clears
 * the flag. Unlike the small-video stage, it uses DefaultResetChain and keeps no reward countdown.
 */
package com.zenlarex.cydarex.timerbiz.module.video;

import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.module.click.DefaultClickChain;
import com.zenlarex.cydarex.timerbiz.module.chain.tip.DefaultTipChain;
import com.zenlarex.cydarex.timerbiz.module.reset.DefaultResetChain;
import com.zenlarex.cydarex.timerbiz.module.chain.report.DefaultChain;
import com.zenlarex.cydarex.timerbiz.module.ticker.TimerTickDispatcher;

public class VideoTimerStage extends QkTimerModule {
    private boolean invisible; // 视频不展示计时器时


    public VideoTimerStage() {
        super(3);
    }

    @Override
    public void initComponents() {
        statusListener = new VideoTipsChain();
        reportListener = new DefaultTipChain();
        startListener = new DefaultChain();
        resultListener = new DefaultClickChain();
        progressListener = new TimerTickDispatcher();
        // DefaultResetChain replaces the video-limit reset chain that the small-video stage uses.
        resetListener = new DefaultResetChain();
    }

    @Override
    public void stopTimer() {
        if (isLimitReached()) return;

        super.stopTimer();
    }

    @Override
    public void pauseTimer(TimerItem item) {
        if (isLimitReached()) {
            if (taskModel != null) {
                setTimeLeft(taskModel.passedTime);
            }
            return;
        }

        // Once onInvisible has run, pauses are dropped here until resetTimer clears the flag.
        if (invisible) return;

        super.pauseTimer(item);
    }

    @Override
    public void resetTimer(int dataType, String data, TimerItem item) {
        super.resetTimer(dataType, data, item);
        // Both flags are cleared only after the base reset has finished, so a reset makes pauses
        // take effect again.
        invisible = false;
        setIgnoreIntercept(false);
    }

    @Override
    public void onInvisible() {
        // The flag is set before stopTimer, so it is already in place during the stop.
        invisible = true;
        stopTimer();
    }

    private boolean isLimitReached() {
        return false;
    }

    @Override
    public String getTimerTag() {
        // Preference tag that keeps this stage apart from the small-video stage's tag.
        return "key_timer_day_unlogin_reach_max_for_video";
    }
}
