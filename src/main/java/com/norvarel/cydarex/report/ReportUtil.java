package com.norvarel.cydarex.report;

/**
 * Short forms of EventReport for the video list.
 */
public class ReportUtil {

    public static void reportEvent(int cmd, int metric, String channel, String selectedId, String extra) {
        EventReport.reportChannelSelectedEvent(cmd, metric, channel, selectedId, extra);
    }

    public static void reportShow(int cmd, int metric, String channel, String selectedId) {
        EventReport.reportSelectedEvent(cmd, metric, channel, selectedId);
    }

    public static void reportSwitch(int cmd, int metric, String channel, String selectedId, boolean on) {
        EventReport.reportBooleanStatus(cmd, metric, channel, selectedId, on);
    }
}
