/*
 * Static helpers that turn command, action and metric numbers plus optional fields into
 * ReportEvent builds and send them through BaseReport. Most call reportBatched, some pass a map to
 * reportMap, reportServerTime uses reportSupplied, and reportEventWithSwitch goes straight to
 * ReportFacade's default reporter. Each helper fixes the action value or takes it as an argument,
 * and several fill fields from parameters whose names differ from the field set. The timing
 * helpers convert elapsed milliseconds into rounded seconds.
 */
package com.zenlarex.cydarex.report;

import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.norvarel.framework.core.common.App;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.main.utils.ReportCallback;
import com.norvarel.cydarex.basic.AppBasicInfo;
import com.norvarel.cydarex.report.BaseReport;
import com.norvarel.cydarex.report.ReportEvent;
import com.norvarel.cydarex.report.impl.ReportFacade;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportHelper extends BaseReport {

    /**
     * The builder arguments are (cmd, action, metric); this helper fixes action at 1.
     */
    public static void reportEvent(int cmd, int metric) {
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 1, metric).build());
    }

    public static void reportNormalEvent(int cmd, int metric, int action) {
        // Wrapped in try/catch so a failing build or report is only printed, never thrown to the
        // caller.
        try {
            ReportEvent reportEvent = new ReportEvent.Builder(cmd, action, metric).build();
            BaseReport.reportBatched(reportEvent);
            if (App.debug) {
                Logger.debug("BaseReport", "onNormalEvent() called with: cmd = [" + cmd + "], metric = [" + metric + "], action = [" + action + "]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void reportEventWithExtra(int cmd, int metric, String extra) {
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 1, metric).setChannel(extra).build());
    }

    public static void reportEventWithIds(int cmd, int metric, String channel, String selectedId) {
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 1, metric).setChannel(channel).setSelectedId(selectedId).build());
    }

    public static void reportEventWithIdsAndCount(int cmd, int metric, String channel, String selectedId, int source) {
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 1, metric).setChannel(channel).setSelectedId(selectedId).setSource(source).build());
    }

    public static void reportEventWithThreeStrings(int cmd, int metric, String channel, String selectedId, String extra) {
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 1, metric).setChannel(channel).setSelectedId(selectedId).setStatusText(extra).build());
    }

    public static void reportEventWithContent(int cmd, int metric, String extra) {
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 1, metric).setStatusText(extra).build());
    }

    public static void reportEventWithValue(int cmd, int metric, int source) {
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 1, metric).setSource(source).build());
    }

    /**
     * Same fields as reportEventWithIds, but with action 5.
     */
    public static void reportClickEvent(int cmd, int metric, String channel, String selectedId) {
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 5, metric).setChannel(channel).setSelectedId(selectedId).build());
    }

    public static void reportErrorWithMessage(int cmd, int metric, String selectedId) {
        // The error helpers use action 2 and a fixed metric of 401, and move the caller's metric
        // into the target-cmd field.
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 2, 401).setTargetCmd(metric).setSelectedId(selectedId).build());
    }

    public static void reportErrorWithCode(int cmd, int metric, int source) {
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 2, 401).setTargetCmd(metric).setSource(source).build());
    }

    public static void reportErrorWithDetails(int cmd, int metric, String channel, String selectedId, String extra) {
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 2, 401).setTargetCmd(metric).setChannel(channel).setSelectedId(selectedId).setStatusText(extra).build());
    }

    public static void reportEventWithStatus(int cmd, int metric, String channel, String extra) {
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 4, metric).setChannel(channel).setStatusText(extra).build());
    }

    public static void reportEventWithThreeExtras(int cmd, int metric, String channel, String selectedId, String extra) {
        // Builds exactly the same event as reportEventWithThreeStrings.
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 1, metric).setChannel(channel).setSelectedId(selectedId).setStatusText(extra).build());
    }

    public static void reportExtendedStatus(int cmd, int metric, String channel, String selectedId, String statusText) {
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 4, metric).setChannel(channel).setStatusText(statusText).setSelectedId(selectedId).build());
    }

    public static void reportStatusFlag(int cmd, int metric, String channel, String selectedId, boolean status) {
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 4, metric).setChannel(channel).setStatus(status).setSelectedId(selectedId).build());
    }

    public static void reportFeedRefresh(int cmd, @Nullable String type, String id, int source, int refreshNum, int refreshPosition, Map<String, Object> extraMap) {
        // JSONObject.putOpt skips null values, so a null type leaves "type" out of the text.
        JSONObject refreshMap = new JSONObject();

        try {
            refreshMap.putOpt("op", source);
            refreshMap.putOpt("type", type);
            refreshMap.putOpt("refresh_num", refreshNum);
            refreshMap.putOpt("refresh_position", refreshPosition);
            if (extraMap != null) {
                // Extra entries are added after the fixed keys, so an entry named "op", "type",
                // "refresh_num" or "refresh_position" overwrites the computed value.
                for (Map.Entry<String, Object> stringObjectEntry : extraMap.entrySet()) {
                    refreshMap.putOpt(stringObjectEntry.getKey(), stringObjectEntry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // reportShowEvent stores its channel argument as the selected id and its selectedId
        // argument as status text. Here the id becomes the selected id and the JSON text the
        // status text, with metric 603 and action 6.
        reportShowEvent(cmd, 603, id, refreshMap.toString());
    }

    public static void reportSimpleMetric(int cmd, int metric) {
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 6, metric).build());
    }

    public static void reportShowEvent(int cmd, int metric, String channel, String selectedId) {
        // The parameter named channel fills setSelectedId, and the one named selectedId fills
        // setStatusText.
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 6, metric).setSelectedId(channel).setStatusText(selectedId).build());
    }

    public static void reportEventWithTwoValues(int cmd, int metric, String channel, String selectedId) {
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 6, metric).setChannel(channel).setSelectedId(selectedId).build());
    }

    public static void reportEventWithThreeValues(int cmd, int metric, String channel, String selectedId, String extra) {
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 6, metric).setChannel(channel).setSelectedId(selectedId).setStatusText(extra).build());
    }

    public static void reportCommandEvent(int cmd, int metric, int source, String channel, String extra) {
        // Goes through reportMap rather than reportBatched, and puts source into the fp field.
        Map<String, Object> map = new ReportEvent.Builder(cmd, 6, metric).setChannel(channel).setFp(source).setStatusText(extra).build().toMap();
        BaseReport.reportMap(cmd, map);
    }

    public static void reportCustomEvent(int cmd, int metric, int channel, String selectedId, String extra, String extraValue) {
        // The argument named metric fills the builder's action slot, and the int channel fills its
        // metric slot.
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, metric, channel).setChannel(selectedId).setSelectedId(extra).setStatusText(extraValue).build());
    }

    public static void reportPageUseTime(int cmd, int metric, String channel, String selectId, long useTime) {
        ReportEvent reportEvent = new ReportEvent.Builder(cmd, 3, metric)
                .setChannel(channel)
                .setSelectedId(selectId)
                .setUseTime(useTime)
                .build();
        BaseReport.reportBatched(reportEvent);
        if (App.debug) {
            // Logged only when App.debug is set; the event is reported either way.
            Logger.debug("Report", "onPageUseTime() called with: cmd = [" + cmd + "], metric = [" + metric + "], channel = [" + channel + "], selectId = [" + selectId + "], useTime = [" + useTime + "]");
        }
    }

    public static void reportJsonEvent(int cmd, String channel, JSONObject extra) {
        // Action 4 and metric 900 are fixed. A null extra throws NullPointerException at toString
        // before anything is reported.
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 4, 900).setChannel(channel).setStatusText(extra.toString()).build());
    }

    public static void reportServerTime(int cmd, long cpuStartTime, long serverStartTime) {
        // The map is built inside the callback, so both elapsed times are measured when BaseReport
        // calls get(), not when this method runs.
        BaseReport.reportSupplied(cmd, new ReportCallback() {
            @Override
            public Object get() {
                return this.buildMap();
            }

            public Map<String, Object> buildMap() {
                return (new ReportEvent.Builder(cmd, 3, 100))
                        .setUseTime((long) Math.round(1.0F * (float) (SystemClock.elapsedRealtime() - cpuStartTime) / 1000.0F))
                        .setStatusText(String.format("{\"server_use_time\":%1$s}", Math.round(1.0F * (float) (AppBasicInfo.getInstance().getServerTime() - serverStartTime) / 1000.0F))).build().toMap();
            }
        });
    }

    public static void reportUseTime(int cmd, long startTime, String extra) {
        // Elapsed milliseconds are divided by 1000 and rounded, e.g. 2600 ms gives 2.6 and then 3,
        // while 1499 ms gives 1.
        int useTime = Math.round(1.0F * (float) (SystemClock.elapsedRealtime() - startTime) / 1000.0F);
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 3, 100).setUseTime((long) useTime).setStatusText(extra).build());
    }

    public static void reportChannelUseTime(int cmd, long cpuStartTime, long serverStartTime, String channel) {
        int cpuUseTime = Math.round(1.0F * (float) (SystemClock.elapsedRealtime() - cpuStartTime) / 1000.0F);
        int serverTime = Math.round(1.0F * (float) (AppBasicInfo.getInstance().getServerTime() - serverStartTime) / 1000.0F);
        // Produces a small JSON text such as {"server_use_time":3} for the status field.
        String statusText = String.format("{\"server_use_time\":%1$s}", serverTime);
        // Logs through Logger.error on every call, unlike the helpers gated by App.debug.
        Logger.error("频道时长", "cmd:" + cmd + "频道时长：cpuUseTime:" + cpuUseTime + ",serverUseTime:" + statusText);
        Map<String, Object> map = new ReportEvent.Builder(cmd, 6, 100).setUseTime((long) cpuUseTime).setChannel(channel).setStatusText(statusText).build().toMap();
        BaseReport.reportMap(cmd, map);
    }

    public static void reportEventWithSwitch(int cmd, int metric, String channel, String extra, String extraValue, boolean status) {
        try {
            ReportEvent reportEvent = new ReportEvent.Builder(cmd, 1, metric).setChannel(channel).setSelectedId(extra).setStatusText(extraValue).setStatus(status).build();
            // Reports through ReportFacade's default reporter directly instead of any BaseReport
            // method.
            ReportFacade.getDefaultReporter().report(cmd, reportEvent.toMap());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void reportSelectedStatus(int cmd, int metric, int extra, boolean isHeads, String extraValue, String anExtra) {
        try {
            // The parameter named extra is used as the action.
            Map<String, Object> map = new ReportEvent.Builder(cmd, extra, metric).setStatus(isHeads).setSelectedId(extraValue).setStatusText(anExtra).build().toMap();
            BaseReport.reportMap(cmd, map);
            if (App.debug) {
                Logger.debug("Report", "onNormalEvent() called with: cmd = [" + cmd + "], metric = [" + metric + "], action = [" + extra + "], status = [" + isHeads + "], selectedId = [" + extraValue + "], extra = [" + anExtra + "]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void reportDebugEvent(JSONObject extra, int useTime, int action) {
        try {
            // The command is fixed at 99999. The parameter named useTime fills the action slot and
            // action fills the metric slot, while the use-time field gets the current wall-clock
            // milliseconds.
            Map<String, Object> map = new ReportEvent.Builder(99999, useTime, action).setUseTime(System.currentTimeMillis()).setStatusText(extra.toString()).build().toMap();
            BaseReport.reportMap(99999, map);
            if (App.debug) {
                Logger.debug("Report", "debug() called with: extra = [" + extra + "], action = [" + useTime + "], metric = [" + action + "]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void reportJsonEventWithMetric(int cmd, int metric, int action, JSONObject statusJson) {
        // Use time here is the wall-clock timestamp from System.currentTimeMillis, not a duration.
        Map<String, Object> map = new ReportEvent.Builder(cmd, action, metric).setUseTime(System.currentTimeMillis()).setStatusText(statusJson.toString()).build().toMap();
        BaseReport.reportMap(cmd, map);
    }

    public static void reportParams(int cmd, Map<String, Object> params) {
        // Passes the caller's map to reportMap without adding any event fields.
        BaseReport.reportMap(cmd, params);
    }

    public static void reportLongEvent(int cmd, int metric, long useTime, String statusText) {
        // The argument named statusText is stored as the event's channel, alongside action 3 and
        // the given use time.
        BaseReport.reportBatched(new ReportEvent.Builder(cmd, 3, metric).setUseTime(useTime).setChannel(statusText).build());
    }
}
