/*
 * Carries a reporter, a command code and a parameter callback to an executor thread, where run
 * hands them back to the reporter's dispatchReport so the callback is evaluated there, not on the
 * main thread.
 */
package com.norvarel.cydarex.report.impl;

import com.norvarel.qkbase.main.utils.ReportCallback;

final class MainThreadReportTask implements Runnable {

    private final DataTrackerReporter owner;

    private final int code;

    private final ReportCallback params;

    private MainThreadReportTask(DataTrackerReporter owner, int cmd, ReportCallback params) {
        this.owner = owner;
        this.code = cmd;
        this.params = params;
    }

    public static Runnable create(DataTrackerReporter reporter, int cmd, ReportCallback params) {
        return new MainThreadReportTask(reporter, cmd, params);
    }

    @Override
    public void run() {
        owner.dispatchReport(code, params);
    }
}
