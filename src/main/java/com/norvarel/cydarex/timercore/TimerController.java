/*
 * Ties a configuration to a RoundTimer, a TimerViewManager and a TimerListenerDispatcher. Tick
 * events travel from RoundTimer through ControllerCallback into onTick, which turns elapsed over
 * total time into a 0 to 1 fraction for the view and forwards the raw values to the dispatcher.
 * Timer methods act only when the configuration enabled the countdown; view methods always go to
 * the TimerViewManager built in the constructor.
 */
package com.norvarel.cydarex.timercore;

import android.view.View;

import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.timercore.config.TimerConfigBuilder;
import com.norvarel.cydarex.timercore.observer.TimerListenerDispatcher;
import com.norvarel.cydarex.timercore.widgets.BaseTimerView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TimerController {

    /**
     * Seven decimals, formatted with US symbols so the decimal separator is a dot that
     * Float.parseFloat accepts: 1500 of 60000 gives "0.0250000", then 0.025.
     */
    private final static String FORMATTER = "0.0000000";

    private boolean countdownEnabled; // 是否显示红包倒计时

    private TimerViewManager timerView; // 控制悬浮红包显示的布局
    /**
     * 分发计时器事件的监听器（用户的注册监听）
     */
    private TimerListenerDispatcher observer;
    /**
     * 倒计时控制器用来发起次数更新
     */
    private RoundTimer roundTimer;

    private long totalMillis;

    public static TimerController create(TimerConfigBuilder builder) {
        return new TimerController(builder);
    }

    /**
     * Leaves every field unset; only the config constructor builds the timer and the view.
     */
    public TimerController() {

    }

    public TimerController(TimerConfigBuilder config) {
        observer = new TimerListenerDispatcher();
        observer.addObserver(config.getObserver());
        countdownEnabled = config.isVisible();

        // 如果悬浮红包显示，则创建定时器
        if (countdownEnabled) {
            roundTimer = new RoundTimer();
            // Passes the config's duration, interval and type as setup's total millis, elapsed
            // progress and round count.
            roundTimer.setup(config.getDuration(), config.getInterval(), config.getType());
            roundTimer.setListener(new ControllerCallback(this));
        }

        timerView = new TimerViewManager(config.getContext(), config.getContainer(), config.getTimerView(), config.getViewStyle());
        timerView.setListener(observer);
        // Used by updateProgress as the divisor; startRound and restartRound replace it.
        totalMillis = config.getDuration();
    }

    /**
     * 启动倒计时，初始化直接调用该方法
     */
    public void stop() {
        // Starts the countdown prepared in the constructor and tells observers it started.
        if (countdownEnabled && roundTimer != null) {
            roundTimer.start();
            observer.notifyStart();
        }
    }

    public void startRound(long millisTotal, long progress, int round) {
        if (countdownEnabled && roundTimer != null) {
            // setup cancels the previous countdown before building a new one, so this restarts
            // from the given progress.
            roundTimer.setup(millisTotal, progress, round);
            roundTimer.start();
            totalMillis = millisTotal;
        }
    }

    public void updateProgress(long value) {
        // Keeps a zero or negative total out of the division.
        if (totalMillis <= 0) return;
        try {
            float progress = Float.parseFloat(new DecimalFormat(FORMATTER, DecimalFormatSymbols.getInstance(Locale.US)).format((float) value / totalMillis));
            timerView.setProgress(progress);
        } catch (Throwable t) {
            // A formatting or parsing failure is logged, and the view keeps its last progress.
            Logger.error(t);
        }
    }

    public void pause() {
        if (countdownEnabled && roundTimer != null) {
            roundTimer.pause();
            timerView.pause();
            observer.notifyPause();
        }
    }

    public void resume() {
        if (countdownEnabled && roundTimer != null) {
            roundTimer.resume();
            timerView.resume();
            observer.notifyResume();
        }
    }

    public void restartRound(long millisTotal, long millisProgress, int round) {
        if (countdownEnabled && roundTimer != null) {
            roundTimer.setup(millisTotal, millisProgress, round);
            roundTimer.start();
            totalMillis = millisTotal;
        }
    }

    public void setMarginX(int marginX) {
        setPosition(marginX, 0);
    }

    public void setPosition(int marginX, int delayTime) {
        timerView.setPosition(marginX, delayTime);
    }

    public void setVisible(boolean visible) {
        timerView.setVisible(visible);
    }

    public void setLoadingText(CharSequence text) {
        timerView.setLoadingText(text);
    }

    public void setLoadingView(View view) {
        timerView.setLoadingView(view);
    }

    public BaseTimerView getTimerView() {
        return timerView.getTimerView();
    }

    public void release() {
        if (timerView != null) {
            timerView.remove();
        }
        if (roundTimer != null) {
            // Cancelling removes queued tick messages, so no further tick reaches this controller.
            roundTimer.cancelTimer();
        }
    }

    private void onTick(long step, long game, long progress) {
        float percent = 0f;
        try {
            // game is the total and progress the elapsed time: 30000 of 60000 gives 0.5.
            percent = Float.parseFloat(new DecimalFormat(FORMATTER, DecimalFormatSymbols.getInstance(Locale.US)).format((float) progress / game));
            timerView.setProgress(percent);
        } catch (Throwable t) {
            Logger.error(t);
        }
        // Observers still get the raw values when the view update failed.
        observer.notifyProgress(step, game, progress);
        Logger.debug("--onTick--" + "millisTotal:" + game + "--millisPassed:" + progress + "--progress:" + percent);
    }


    private void onTimerFinished() {
        observer.notifyFinish();
    }

    private void onRoundCompleted() {
        // Ticks stop once less than one interval remains, so the view is set to full here.
        timerView.setProgress(1.0f);
        observer.notifyReset();
        Logger.debug("--onOneRound--");
    }

    /**
     * Holds the controller weakly so the running countdown does not keep it reachable; events
     * arriving after it is collected are dropped.
     */
    private static class ControllerCallback implements RoundTimer.RoundListener {

        private final WeakReference<TimerController> controller;

        ControllerCallback(TimerController controller) {
            this.controller = new WeakReference<>(controller);
        }

        @Override
        public void onTick(long step, long game, long progress) {
            TimerController target = this.controller.get();
            if (target != null) {
                target.onTick(step, game, progress);
            }
        }

        @Override
        public void onRoundChanged() {
            // A round boundary reaches observers as notifyFinish, while the end of the whole
            // countdown goes to onRoundCompleted.
            TimerController target = this.controller.get();
            if (target != null) {
               target.onTimerFinished();
            }
        }

        @Override
        public void onRoundEnd() {
            TimerController target = this.controller.get();
            if (target != null) {
                target.onRoundCompleted();
            }
        }
    }
}
