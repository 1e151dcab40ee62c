/*
 * Splits a countdown into equal rounds. setup builds a CountdownTimer with a fixed 50 ms interval
 * for the time still left. Each tick recomputes elapsed progress, reports it and fires
 * onRoundChanged when progress crosses a round boundary; onRoundEnd fires when the countdown ends.
 * start, pause and resume use the timer field, so setup must run first.
 */
package com.norvarel.cydarex.timercore;

class RoundTimer {
    private static final String TAG = "c";

    private boolean started;
    private boolean paused = false;
    private CountdownTimer timer;
    private int lastRound = -1;
    private int currentRound = -1;
    private long totalDuration;
    private long progressMillis;
    private long roundLength = -1;
    private RoundListener listener;

    /**
     * @param totalMillis   倒计时总的毫秒数
     * @param progressMills 所进行的毫秒数
     * @param round         共要走几轮
     */
    public void setup(final long totalMillis, long progressMills, final long round) {
        reset();
        this.totalDuration = totalMillis;
        this.progressMillis = progressMills;
        // Example: total 60000 and round 3 give rounds of 20000 ms; with round 1 or less,
        // roundLength stays -1 and onTick skips the round check.
        if (round > 1) {
            // 计算每走一轮的时长
            roundLength = totalMillis / round;
        } else {
            roundLength = -1;
        }

        // Seeds the round already reached, so the first tick reports no change: progress 25000
        // with rounds of 20000 gives round 1.
        lastRound = (int) (progressMills / roundLength);
        
        timer = new CountdownTimer(totalDuration - progressMills, 50) {
            
            @Override
            public void onTick(long millisUntilFinished) {
                progressMillis = totalDuration - millisUntilFinished;
                
                if (listener != null) {
                    // The step passed is always the fixed 50 ms interval, not the real time since
                    // the last tick.
                    listener.onTick(50, totalDuration, totalDuration - millisUntilFinished);
                }
                if (roundLength > 0) {
                    currentRound = (int) (progressMillis / roundLength);
                    if (currentRound != lastRound) {
                        lastRound = currentRound;
                        if (listener != null) {
                            listener.onRoundChanged();
                        }
                    }
                }
            }
  
            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onRoundEnd();
                }
            }
        };
        
    }

    /**
     * 启动倒计时
     */
    public void start() {
        timer.start();
        started = true;
    }

    /**
     * 暂停倒计时
     */
    public void pause() {
        // Called only for its pausing effect; the returned remaining time is not used.
        timer.getRemainingTime();
        paused = true;
    }

    public void resume() {
        if (paused) {
            timer.resume();
        }
        // Starts a timer that was set up but never started, unless it has already ended or been
        // cancelled.
        if (!started && !isFinished()) {
            timer.start();
            started = true;
        }
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public boolean isFinished() {
        // True once the timer was cancelled or ran out, because the countdown cancels itself
        // before onFinish.
        return timer == null ? false : timer.isCancelled();
    }

    private void reset() {
        started = false;
        totalDuration = 0;
        progressMillis = 0;
        roundLength = -1;
        cancelTimer();
    }

    interface RoundListener {

        void onTick(long step, long game, long progress);

        void onRoundChanged();

        void onRoundEnd();
    }

    public void setListener(RoundListener listener) {
        this.listener = listener;
    }
}
