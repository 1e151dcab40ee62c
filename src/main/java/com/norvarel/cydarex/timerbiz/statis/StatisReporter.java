/*
 * Sends tracking events through DataTracker. Each method starts a command event with key as the
 * cmd and sets an action code. It usually adds a metric and, for most methods, a map of extra
 * values, then calls track(). The whole build-and-send sits in a try block, so any exception,
 * including one from a null argument, is logged under the tag "Report" and swallowed. Callers get
 * no result and never see a failure.
 */
package com.norvarel.cydarex.timerbiz.statis;

import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatisReporter {
    //曝光统计数据上报
    public static void trackShowEvent(int key, int value_string, int metric) {
        // The action comes from value_string instead of a fixed code, and both ints are sent as
        // decimal strings; for example, 3 becomes "3".
        try {
            DataTracker.newCmdEvent()
                    .cmd(key)
                    .action(String.valueOf(value_string))
                    .metric(String.valueOf(metric))
                    .track();
        } catch (Exception e) {
            Logger.e("Report", "onShowEvent() error: " + e.getMessage());
        }
    }

    //曝光次数统计数据上报
    public static void trackShowMetric(int key, int metric) {
        // Fixed action 6 with the caller's metric and no map.
        try {
            DataTracker.newCmdEvent()
                    .cmd(key)
                    .action(String.valueOf(6))
                    .metric(String.valueOf(metric))
                    .track();
        } catch (Exception e) {
            Logger.e("Report", "onShowEvent() error: " + e.getMessage());
        }
    }

    //曝光选中逻辑
    public static void trackShowSelection(int key, int metric, String id, String timeInterval) {
        // Same event as trackShowMetric, plus a map that carries the id under selectedId and the
        // time interval under extra.
        try {
            Map<String, Object> map = new HashMap<>(2);
            map.put("selectedId", id);
            map.put("extra", timeInterval);
            DataTracker.newCmdEvent()
                    .cmd(key)
                    .action(String.valueOf(6))
                    .metric(String.valueOf(metric))
                    .map(map)
                    .track();
        } catch (Exception e) {
            Logger.e("Report", "onShowEvent() error: " + e.getMessage());
        }
    }

    //跳转统计数据上报 带选中逻辑
    public static void trackJumpEvent(int key, int metric, String id, String timeInterval) {
        // The caller's metric goes into the map as tCmd, while the event's own metric is fixed at
        // 401 and its action at 2.
        try {
            Map<String, Object> map = new HashMap<>(8);
            map.put("tCmd", metric);
            map.put("selectedId", id);
            map.put("extra", timeInterval);
            DataTracker.newCmdEvent()
                    .cmd(key)
                    .action(String.valueOf(2))
                    .metric(String.valueOf(401))
                    .map(map)
                    .track();
        } catch (Exception e) {
            Logger.e("Report", "onJumpEvent() error: " + e.getMessage());
        }
    }

    //点击统计数据上报
    public static void trackClickEvent(int key, int metric, String channel, String targetIntervalTime) {
        // Action 1; the map carries targetIntervalTime as extra, together with the channel.
        try {
            Map<String, Object> map = new HashMap<>(2);
            map.put("extra", targetIntervalTime);
            map.put("channel", channel);
            DataTracker.newCmdEvent()
                    .cmd(key)
                    .action(String.valueOf(1))
                    .metric(String.valueOf(metric))
                    .map(map)
                    .track();
        } catch (Exception e) {
            Logger.e("Report", "onClickEvent() error: " + e.getMessage());
        }
    }

    //带渠道上报
    public static void trackBehaviorWithChannel(int key, int metric, String channel, String value) {
        // There is no metric() call here, so the metric travels only inside the map, next to
        // channel and extra, under action 4.
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("metric", metric);
            map.put("channel", channel);
            map.put("extra", value);

            DataTracker.newCmdEvent()
                    .cmd(key)
                    .action(String.valueOf(4))
                    .map(map)
                    .track();
        } catch (Exception e) {
            Logger.e("Report", "onBehaviorWithChannelEvent() error: " + e.getMessage());
        }
    }

    //曝光带渠道上报
    public static void trackShowWithChannel(int key, int metric, String channel, String value) {
        // Same map layout as trackBehaviorWithChannel, but sent with action 6.
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("metric", metric);
            map.put("channel", channel);
            map.put("extra", value);
            DataTracker.newCmdEvent()
                    .cmd(key)
                    .action(String.valueOf(6))
                    .map(map)
                    .track();
        } catch (Exception e) {
            Logger.e("Report", "onShowWithChannelEvent() error: " + e.getMessage());
        }
    }

    //错误上报,用户id作为区别
    public static void trackErrorEvent(int key, int metric, JSONObject jsonObject) {
        try {
            Map<String, Object> map = new HashMap<>(8);
            // getString throws if qk_user_id is absent, and a null jsonObject throws here too.
            // Either way the catch logs it and no event is tracked.
            map.put("userId", jsonObject.getString("qk_user_id"));
            map.put("extra", jsonObject.toString());

            DataTracker.newCmdEvent().cmd(key).action(String.valueOf(4)).metric(String.valueOf(metric)).map(map).track();
        } catch (Exception e) {
            Logger.e("Report", "onReportErrorEvent() error: " + e.getMessage());
        }
    }

    //行为事件上报
    public static void trackBehaviorEvent(int key, int metric, String value) {
        try {
            // Action 4 with the caller's metric, and value sent as extra.
            Map<String, Object> payMap = new HashMap<String, Object>();
            payMap.put("extra", value);
            DataTracker.newCmdEvent().cmd(key).action(String.valueOf(4)).metric(String.valueOf(metric)).map(payMap).track();
        } catch (Exception e) {
            Logger.e("Report", "onBehaviorEvent() error: " + e.getMessage());
        }
    }
}
