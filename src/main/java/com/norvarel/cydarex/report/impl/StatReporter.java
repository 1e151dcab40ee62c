/*
 * Forwards command reports and flushes to one StatisticTracker. One shared instance is built for
 * the PRIMARY tracker and one for SECONDARY, and only the secondary has a getter here. Each method
 * returns without effect when the tracker is null.
 */
package com.norvarel.cydarex.report.impl;

import com.norvarel.qkbase.main.utils.ReportCallback;
import com.norvarel.cydarex.lib.statistic.NewReportEvent;
import com.norvarel.cydarex.lib.statistic.StatisticTracker;

import java.util.Map;

public class StatReporter implements Reporter<NewReportEvent> {

    private final StatisticTracker statistic;

    private static Reporter sFirstReporter = new StatReporter(StatisticTracker.PRIMARY);
    private static Reporter sSecondReporter = new StatReporter(StatisticTracker.SECONDARY);

    private StatReporter(StatisticTracker statistic) {
        this.statistic = statistic;
    }

    public static Reporter getSecondReporter() {
        return sSecondReporter;
    }

    @Override
    public void report(int cmd, Map<String, Object> params) {
        if (statistic == null) {
            return;
        }
        statistic.report(cmd, params);
    }

    @Override
    public void report(int cmd, ReportCallback<Map<String, Object>> callback) {
        if (statistic == null) {
            return;
        }
        // callback.get() runs synchronously on the calling thread, even the main thread, unlike
        // the DataTrackerReporter callback path.
        statistic.report(cmd, callback.get());
    }

    @Override
    public void flush() {
        if (statistic == null) {
            return;
        }
        statistic.flush();
    }
}
