/*
 * Sends command events to DataTracker through two shared instances, one that tracks each request
 * at once and one that queues it for a later post. Both report overloads build a cmd event. When
 * called on the main looper, the work is handed to a ThreadManager executor through a task that
 * calls back into a package-private dispatch method, which then runs the same code on the
 * executor's thread. The map-based path fills in defaultTopic when the request has no topic, while
 * the callback path leaves the topic as DataTracker builds it.
 */
package com.norvarel.cydarex.report.impl;

import android.os.Looper;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ThreadManager;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.TrackEvent;
import com.norvarel.qkbase.main.utils.ReportCallback;

import java.util.Map;

public class DataTrackerReporter implements Reporter<TrackEvent> {

    /**
     * Public and non-final, so callers can change the topic given to map-based requests whose
     * topic is empty.
     */
    public static String defaultTopic = "cydarex_client_collect_v2";

    /**
     * The flag passed here fixes, for each instance, whether requests go through trackImmediate or
     * through track.
     */
    private static Reporter immediateReporter = new DataTrackerReporter(true);
    private static Reporter deferredReporter = new DataTrackerReporter(false);

    private final boolean immediate;

    private DataTrackerReporter(boolean immediate) {
        this.immediate = immediate;
    }

    public static Reporter getImmediateReporter() {
        return immediateReporter;
    }

    public static Reporter getDeferredReporter() {
        return deferredReporter;
    }

    @Override
    public void report(int cmd, Map<String, Object> params) {
        // The request is built on the caller's thread; only the tracking step can move off the
        // main thread, inside trackRequest.
        trackRequest(
                DataTracker.newCmdEvent()
                        .cmd(cmd)
                        .map(params)
        );
    }

    @Override
    public void report(int cmd, ReportCallback<Map<String, Object>> callback) {
        // Building the parameters may be costly, so move it off the main thread
        if(Looper.getMainLooper() == Looper.myLooper()){
            // The task calls dispatchReport on the executor's thread, where the looper check is
            // skipped and trackCommand runs directly.
            ThreadManager.getInstance().getExecutor().execute(MainThreadReportTask.create(this, cmd, callback));
        } else {
        trackCommand(cmd, callback);
        }
    }

    /**
     * Entry point for MainThreadReportTask; it goes straight to trackCommand so the task does not
     * dispatch itself again.
     */
    final void dispatchReport(int cmd, ReportCallback<Map<String, Object>> callback) {
        trackCommand(cmd, callback);
    }

    private void trackCommand(int cmd, ReportCallback<Map<String, Object>> callback) {
        // callback.get() runs here, so when reached through the task the parameter map is built on
        // the executor's thread rather than the main thread.
        DataTracker.CmdDataTrackerRequest request = DataTracker.newCmdEvent()
                .cmd(cmd)
                .map(callback.get());
        if (immediate) {
            request.trackImmediate();
        } else {
            request
                    .track();
        }
    }

    @Override
    public void flush() {
        // Posts through the shared DataTracker.get(), whichever instance's immediate flag this is
        // called on.
        DataTracker.get()
                .post();
    }

    private void trackRequest(DataTracker.CmdDataTrackerRequest request) {
        if (request == null) {
            return;
        }
        // The topic is set before the thread hop, so a queued request already carries it and the
        // second pass through this check changes nothing.
        if(TextUtils.isEmpty(request.getTopic())){
            request.topic(defaultTopic);
        }
        // The second pass arrives through dispatchRequest on the executor's thread, where this
        // check fails and the request is tracked.
        if(Looper.myLooper() == Looper.getMainLooper()){
            ThreadManager.getInstance().getExecutor().execute(TrackRequestTask.create(this,request));
            return;
        }
        if (immediate) {
            request.trackImmediate();
        } else {
            request.track();
        }
    }

    /**
     * Entry point for TrackRequestTask, repeating the null, topic and looper checks on the
     * executor's thread.
     */
    final void dispatchRequest(DataTracker.CmdDataTrackerRequest request){
        trackRequest(request);
    }


}
