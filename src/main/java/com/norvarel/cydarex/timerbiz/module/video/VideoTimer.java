/*
 * Repository for timer type 3 that wires the video start chain, the tick group and default
 * processors for reporting, full circles, clicks and resets. It also tracks whether the current
 * task has finished. After onTaskFinish sets that flag and cancels the timer, pause calls are
 * ignored until resetTimer clears the flag.
 */
package com.norvarel.cydarex.timerbiz.module.video;

import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.module.processor.fullcircle.DefaultFullCircleProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.report.DefaultReportProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.reset.ResetProcessorList;
import com.norvarel.cydarex.timerbiz.module.processor.timerclick.TimerClickProcessorList;
import com.norvarel.cydarex.timerbiz.module.processor.timertick.TickProcessorGroup;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;

public class VideoTimer extends TimerRepository {

    private boolean taskFinished;

    public VideoTimer() {
        // Type 3 is one of the types that QkTimerStartProcessor does not resume.
        super(3);
    }

    @Override
    public void initProcessors() {
        this.startProcessor = new VideoStartProcessorGroup();
        this.reportProcessor = new DefaultReportProcessor();
        this.fullCircleProcessor = new DefaultFullCircleProcessor();
        this.clickProcessor = new TimerClickProcessorList();
        this.tickProcessor = new TickProcessorGroup();
        this.resetProcessor = new ResetProcessorList();
    }

    @Override
    public void cancelTimer() {
        if (this.isVideoBlocked()) return;
        super.cancelTimer();
    }

    @Override
    public void pauseTimer(TimerItem state) {
        if (this.isVideoBlocked()) {
            if (this.nativeTask != null) {
                this.updateDelay(nativeTask.passedTime);
            }
        } else if (!this.taskFinished) {
            super.pauseTimer(state);
        }
    }

    @Override
    public void resetTimer(int delay, String data, TimerItem resetTimerData) {
        super.resetTimer(delay, data, resetTimerData);
        // The flag and the in-progress state are cleared after the base reset, so pauses work
        // again for the next task.
        this.taskFinished = false;
        this.setInProgress(false);
    }

    @Override
    public void onTaskFinish() {
        this.taskFinished = true;
        // The flag is set before the cancel, so any pause that comes after the cancel is ignored.
        this.cancelTimer();
    }

    private boolean isVideoBlocked() {
        return false;
    }

    @Override
    public String getTimerKey() {
        return "key_timer_day_unlogin_reach_max_for_video";
    }
}
