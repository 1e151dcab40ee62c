/*
 * Static wrappers that send command events through DataTracker. Each sets cmd, a numeric action
 * code sent as a string, usually a metric, and in most cases a map of extra fields. Every method
 * catches any exception and logs it under the tag Report, so tracking failures never reach the
 * caller. The action codes used are 1 for click, 2 for jump, 4 for behavior and error reports, and
 * 6 for the show variants.
 */
package com.zenlarex.cydarex.timerbiz.statis;

import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventReporter {


    /**
     * Generic form in which the caller passes both action and metric, e.g. (cmd, 6, 300) sends the
     * same event as trackShowMetric(cmd, 300).
     */
    public static void trackMetricAction(int cmd, int action, int metric) {
        try {
            DataTracker.newCmdEvent().cmd(cmd).action(String.valueOf(action)).metric(String.valueOf(metric)).track();
        } catch (Exception exception) {
            Logger.e("Report", "onShowEvent() error: " + exception.getMessage());
        }
    }

    public static void trackShowMetric(int cmd, int metric) {
        try {
            DataTracker.newCmdEvent().cmd(cmd).action(String.valueOf(6)).metric(String.valueOf(metric)).track();
        } catch (Exception exception) {
            Logger.e("Report", "onShowEvent() error: " + exception.getMessage());
        }
    }


    /**
     * tCmd is sent as the metric, and selectedId and extra go in the map, null values included.
     */
    public static void trackShowSelection(int cmd, int tCmd, String selectedId, String extra) {
        try {
            Map<String, Object> map = new HashMap<>(2);
            map.put("selectedId", selectedId);
            map.put("extra", extra);
            DataTracker.newCmdEvent().cmd(cmd).action(String.valueOf(6))
                    .metric(String.valueOf(tCmd)).map(map).track();
        } catch (Exception exception) {
            Logger.e("Report", "onShowEvent() error: " + exception.getMessage());
        }

    }

    /**
     * Unlike the show methods, the metric is fixed at 401 and tCmd is carried in the map instead.
     */
    public static void trackJump(int cmd, int tCmd, String selectedId, String extra) {
        try {
            Map<String, Object> map = new HashMap<>(8);
            map.put("tCmd", tCmd);
            map.put("selectedId", selectedId);
            map.put("extra", extra);
            DataTracker.newCmdEvent().cmd(cmd).action(String.valueOf(2)).metric(String.valueOf(401)).map(map).track();
        } catch (Exception exception) {
            Logger.e("Report", "onJumpEvent() error: " + exception.getMessage());
        }

    }

    /**
     * tCmd is sent as the metric, and channel and extra go in the map.
     */
    public static void trackClick(int cmd, int tCmd, String channel, String extra) {
        try {
            Map<String, Object> map = new HashMap<>(2);
            map.put("extra", extra);
            map.put("channel", channel);
            DataTracker.newCmdEvent().cmd(cmd).action(String.valueOf(1)).metric(String.valueOf(tCmd)).map(map).track();
        } catch (Exception exception) {
            Logger.e("Report", "onClickEvent() error: " + exception.getMessage());
        }
    }

    /**
     * There is no metric() call here: tCmd is put in the map under the key "metric", as in
     * trackShowWithChannel.
     */
    public static void trackBehaviorWithChannel(int cmd, int tCmd, String channel, String extra) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("metric", tCmd);
            map.put("channel", channel);
            map.put("extra", extra);
            DataTracker.newCmdEvent().cmd(cmd).action(String.valueOf(4)).map(map).track();
        } catch (Exception exception) {
            Logger.e("Report", "onBehaviorWithChannelEvent() error: " + exception.getMessage());
        }
    }

    public static void trackShowWithChannel(int cmd, int tCmd, String channel, String extra) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("metric", tCmd);
            map.put("channel", channel);
            map.put("extra", extra);
            DataTracker.newCmdEvent().cmd(cmd).action(String.valueOf(6)).map(map).track();
        } catch (Exception exception) {
            Logger.e("Report", "onShowWithChannelEvent() error: " + exception.getMessage());
        }
    }

    /**
     * A null jsonObject, or one lacking "qk_user_id", throws inside the try, so the event is
     * dropped and only the log line remains. Otherwise the whole object is also sent as the extra
     * text.
     */
    public static void trackErrorReport(int cmd, int tCmd, JSONObject jsonObject) {
        try {
            Map<String, Object> map = new HashMap<>(8);
            map.put("userId", jsonObject.getString("qk_user_id"));
            map.put("extra", jsonObject.toString());
            DataTracker.newCmdEvent().cmd(cmd).action(String.valueOf(4)).
                    metric(String.valueOf(tCmd)).map(map).track();
        } catch (Exception e) {
            Logger.e("Report", "onReportErrorEvent() error: " + e.getMessage());
        }
    }

    /**
     * Behavior event with tCmd as the metric and only extra in the map.
     */
    public static void trackBehavior(int cmd, int tCmd, String extra) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("extra", extra);
            DataTracker.newCmdEvent().cmd(cmd).action(String.valueOf(4)).metric(String.valueOf(tCmd)).map(map).track();
        } catch (Exception e) {
            Logger.e("Report", "onBehaviorEvent() error: " + e.getMessage());
        }
    }
}
