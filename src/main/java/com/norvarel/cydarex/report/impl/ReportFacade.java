/*
 * Hands out the shared DataTracker reporters, with the deferred one as the default, and flushes
 * the deferred DataTracker reporter together with the secondary statistic reporter.
 */
package com.norvarel.cydarex.report.impl;

public class ReportFacade {

    /** The default (deferred) reporter. */
    public static Reporter getInstance() {
        return getDefaultReporter();
    }

    public static Reporter getDefaultReporter() {
        return DataTrackerReporter.getDeferredReporter();
    }

    public static Reporter getImmediateReporter() {
        return DataTrackerReporter.getImmediateReporter();
    }

    public static void flushAll() {
        DataTrackerReporter.getDeferredReporter().flush();
        StatReporter.getSecondReporter().flush();
    }
}
