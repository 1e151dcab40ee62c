/*
 * Runs a countdown on the looper of the thread that creates it. start fixes an absolute end time
 * on the elapsed-realtime clock and posts a message, and TimerHandler then calls onTick about
 * every countDownInterval, then onFinish once the end time passes. getRemainingTime also acts as
 * the pause call: it snapshots the remaining time and sets paused, so the handler drops its next
 * message and the chain ends. resume rebuilds the end time from that snapshot and posts again.
 */
package com.norvarel.cydarex.timercore;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

abstract class CountdownTimer {

    // 对用户不可见, 防止消息没有执行完, 定时器被停止的标志位.
    private boolean cancelled = false; // 表示是否已取消
    private boolean paused = false;  // 表示当前是否暂停
    private long pausedRemaining; // 保存剩余时间
    private long millisInFuture; // 总时间
    private long stopTimeMillis; // 停止时间. 暂停时使用.
    private final long countDownInterval; // 运行间隔
    private final Handler handler = new TimerHandler(this);

    /**
     * @param millisInFuture    总时间, 时间单位毫秒
     * @param countDownInterval 运行间隔, 时间单位毫秒
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * 终止倒计时
     */
    public final void cancel() {
        // Removing queued messages stops a pending tick; the flag covers a tick already running,
        // whose handler checks it before posting the next message, so cancel from inside onTick
        // also ends the chain.
        handler.removeMessages(MSG_COUNTDOWN);
        cancelled = true;
    }

    /**
     * 启动倒计时
     */
    public synchronized final CountdownTimer start() {
        // A zero or negative duration finishes at once and synchronously, without posting anything
        // or touching the flags.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(CountdownTimer.MSG_COUNTDOWN));
        cancelled = false;
        paused = false;
        return this;
    }

    /**
     * 暂停倒计时, 返回剩余时间
     *
     * @see #onTick(long)
     */
    public long getRemainingTime() {

        // A second call while paused returns the same snapshot instead of recomputing it; queued
        // messages stay in the queue, and the handler does nothing with them while paused.
        if (!paused) {
            pausedRemaining = stopTimeMillis - SystemClock.elapsedRealtime();
            paused = true;
        }
        return pausedRemaining;
    }

    /**
     * 继续执行
     *
     * @see #onTick(long)
     */
    public long resume() {
        if (paused) {
            // Example: 4000 ms left when paused and resumed at clock 25000 gives a new end time of
            // 29000; when not paused nothing happens and the last snapshot is returned.
            stopTimeMillis = pausedRemaining + SystemClock.elapsedRealtime();
            paused = false;
            handler.sendMessage(handler.obtainMessage(MSG_COUNTDOWN));
        }
        return pausedRemaining;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    protected abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    protected abstract void onFinish();

    private static final int MSG_COUNTDOWN = 1;

    private static class TimerHandler extends Handler {

        private final WeakReference<CountdownTimer> timerRef;

        public TimerHandler(CountdownTimer countdownTimer) {
            this.timerRef = new WeakReference<>(countdownTimer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CountdownTimer countdownTimer = timerRef.get();
            if (countdownTimer == null) return;

            synchronized (countdownTimer) {
                if (!countdownTimer.paused) {
                    final long millisLeft = countdownTimer.stopTimeMillis - SystemClock.elapsedRealtime();

                    // cancel runs before onFinish, so isCancelled reports true from then on.
                    if (millisLeft <= 0) {
                        countdownTimer.cancel();
                        countdownTimer.onFinish();
                    } else if (millisLeft < countdownTimer.countDownInterval) {

                        // no tick, just delay until done
                        sendMessageDelayed(obtainMessage(MSG_COUNTDOWN), millisLeft);

                    } else {
                        // The delay subtracts the time spent in onTick; when onTick ran longer
                        // than an interval, whole intervals are added until the delay is positive:
                        // interval 50 and onTick 120 ms give -70, then -20, then 30.
                        long lastTickStart = SystemClock.elapsedRealtime();
                        countdownTimer.onTick(millisLeft);
                        // take into account user's onTick taking time to execute
                        long delay = lastTickStart + countdownTimer.countDownInterval - SystemClock.elapsedRealtime();

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval

                        while (delay < 0) delay += countdownTimer.countDownInterval;

                        // onTick may have called cancel; not posting here keeps a cancelled timer
                        // silent.
                        if (!countdownTimer.cancelled) {
                            sendMessageDelayed(obtainMessage(MSG_COUNTDOWN), delay);
                        }
                    }
                }
            }
        }
    }
}
