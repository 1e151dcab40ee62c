/*
 * Wraps ReportEvent.Builder in shortcut methods, each fixing the action code and filling a few
 * optional fields before the event goes to the default reporter. Most shortcuts use reportBatched;
 * reportStatusEventFull, reportDebug and reportJsonEvent build the map themselves and pass it to
 * reportMap with the same cmd. The tail of the class holds aliases that forward unchanged to
 * reportChannelSelectedEvent and reportBooleanStatus.
 */
package com.norvarel.cydarex.report;

import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.norvarel.framework.core.common.App;
import com.norvarel.platform.log.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReport extends BaseReport {

    public static void reportMetric(int cmd, int metrics) {
        // Action 1 with no optional fields, so toMap sends cmd, action, metric and a status of 0.
        reportBatched(new ReportEvent.Builder(cmd, 1, metrics).build());
    }

    public static void reportNormalEvent(int cmd, int metrics, int action) {
        // The try also guards the debug log, which is written only when App.debug is set.
        try {
            reportBatched(new ReportEvent.Builder(cmd, action, metrics).build());
            if (App.debug) {
                Logger.debug("BaseReport", "onNormalEvent() called with: cmd = [" + cmd + "], metric = [" + metrics + "], action = [" + action + "]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportChannelEvent(int cmd, int metrics, String channel) {
        reportBatched(new ReportEvent.Builder(cmd, 1, metrics).setChannel(channel).build());
    }

    public static void reportSelectedEvent(int cmd, int metrics, String channel, String selected) {
        reportBatched(new ReportEvent.Builder(cmd, 1, metrics).setChannel(channel).setSelectedId(selected).build());
    }

    public static void reportChannelSelectedEvent(int cmd, int metrics, String channel, String selected, String extra) {
        reportBatched(new ReportEvent.Builder(cmd, 1, metrics).setChannel(channel).setSelectedId(selected).setStatusText(extra).build());
    }

    public static void reportExtraEvent(int cmd, int metrics, String extra) {
        reportBatched(new ReportEvent.Builder(cmd, 1, metrics).setStatusText(extra).build());
    }

    public static void reportTypedEvent(int cmd, int metrics, int tCmd, String type, String id, int source) {
        // The only shortcut that fills targetCmd and source, each sent only when non-zero; the
        // action is fixed at 2.
        reportBatched(new ReportEvent.Builder(cmd, 2, metrics).setTargetCmd(tCmd).setChannel(type).setSelectedId(id).setSource(source).build());
    }

    public static void reportStatusEvent(int cmd, int metrics, String type, String extra) {
        // Action 4 marks the status family. The extra text is sent under the "extra" key, and
        // status stays 0.
        reportBatched(new ReportEvent.Builder(cmd, 4, metrics).setChannel(type).setStatusText(extra).build());
    }

    public static void reportStatusWithExtra(int cmd, int metrics, String type, String selectedId, String extra) {
        reportBatched(new ReportEvent.Builder(cmd, 4, metrics).setChannel(type).setStatusText(extra).setSelectedId(selectedId).build());
    }

    public static void reportBooleanStatus(int cmd, int metrics, String type, String selectedId, boolean isSuc) {
        // Here status comes from the boolean and is sent as 1 or 0.
        reportBatched(new ReportEvent.Builder(cmd, 4, metrics).setChannel(type).setStatus(isSuc).setSelectedId(selectedId).build());
    }

    public static void reportRefreshEvent(int cmd, @Nullable String type, String selectedId,
                                          int action,int refreshNum,int refreshPos,Map<String, Object> params
    ) {
        // putOpt skips null keys and values, so a null type or a null map value is left out
        // instead of failing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("op", action);
            jsonObject.putOpt("type", type);
            jsonObject.putOpt("refresh_num", refreshNum);
            jsonObject.putOpt("refresh_position", refreshPos);
            if(params!=null){
                for (Map.Entry<String ,Object> entry:params.entrySet()){
                    jsonObject.putOpt(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            // A JSONException stops the filling, but the report below still goes out with whatever
            // was put so far.
            e.printStackTrace();
        }
        // Sent as a page event with action 6 and metric 603, with the JSON text carried under
        // "extra".
        reportPageEvent(cmd, 603, selectedId, jsonObject.toString());
    }

    public static void reportPageEvent(int cmd, int metrics, String selectedId, String extra) {
        reportBatched(new ReportEvent.Builder(cmd, 6, metrics).setSelectedId(selectedId).setStatusText(extra).build());
    }

    public static void reportPageStatus(int cmd, int metrics, String type, String selectedId) {
        reportBatched(new ReportEvent.Builder(cmd, 6, metrics).setChannel(type).setSelectedId(selectedId).build());
    }

    public static void reportPageEventExtra(int cmd, int metrics, String type, String selectedId, String extra) {
        reportBatched(new ReportEvent.Builder(cmd, 6, metrics).setChannel(type).setSelectedId(selectedId).setStatusText(extra).build());
    }

    public static void reportFullEvent(int cmd, int action, int metrics, String type, String selectedId, String extra) {
        reportBatched(new ReportEvent.Builder(cmd, action, metrics).setChannel(type).setSelectedId(selectedId).setStatusText(extra).build());
    }

    public static void reportUseTimeEvent(int cmd, int metrics, long useTime, String extra) {
        // Action 3 carries the duration under useTime, which is sent only when non-zero; here
        // extra is put into channel, not under "extra".
        reportBatched(new ReportEvent.Builder(cmd, 3, metrics).setUseTime(useTime).setChannel(extra).build());
    }

    public static void reportPageUseTime(int cmd, int metrics, String type, String selectId, long useTime) {
        reportBatched(new ReportEvent.Builder(cmd, 3, metrics).setChannel(type).setSelectedId(selectId).setUseTime(useTime).build());
        if (App.debug) {
            Logger.debug("Report", "onPageUseTime() called with: cmd = [" + cmd + "], metric = [" + metrics + "], channel = [" + type + "], selectId = [" + selectId + "], useTime = [" + useTime + "]");
        }
    }


    public static void reportElapsed(int cmd, long beginTime, String extra) {
        // beginTime must come from SystemClock.elapsedRealtime. The gap is rounded to whole
        // seconds: 2500 ms gives 2.5, which rounds to 3, while anything under 500 ms rounds to 0,
        // so useTime is then omitted. The metric is fixed at 100.
        long endTime = SystemClock.elapsedRealtime();
        int l = Math.round(1.0f * (endTime - beginTime) / 1000);
        reportBatched(new ReportEvent.Builder(cmd, 3, 100).setUseTime(l).setStatusText(extra).build());
    }

    public static void reportStatusEventFull(int cmd, int metric, int action, boolean status, String selectedId, String extra) {
        try {
            ReportEvent oe = new ReportEvent.Builder(cmd, action, metric).setStatus(status).setSelectedId(selectedId).setStatusText(extra).build();
            // Goes through reportMap, which also uses the default reporter; the outer try covers
            // building the event and the debug log.
            reportMap(cmd, oe.toMap());
            if (App.debug) {
                Logger.debug("Report", "onNormalEvent() called with: cmd = [" + cmd + "], metric = [" + metric + "], action = [" + action + "], status = [" + status + "], selectedId = [" + selectedId + "], extra = [" + extra + "]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportDebug(JSONObject extra, int action, int metric) {
        // Sampled: with the sample switch on, about 10 in 100 calls pass; with it off, every call
        // does.
        if (!ContentSampleUtil.shouldReport("content_debug_report_30000", 10)) {
            return;
        }
        try {
            // Uses the fixed cmd 99999 and puts the wall-clock time in milliseconds under useTime;
            // a null extra throws inside the try and is only printed.
            ReportEvent oe = new ReportEvent.Builder(99999, action, metric)
                    .setUseTime(System.currentTimeMillis())
                    .setStatusText(extra.toString())
                    .build();
            reportMap(99999, oe.toMap());
            if (App.debug) {
                Logger.debug("Report", "debug() called with: extra = [" + extra + "], action = [" + action + "], metric = [" + metric + "]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportJsonEvent(int cmd, int metrics, int action, JSONObject json) {
        // There is no try here, so a null json throws out to the caller.
        ReportEvent oe = new ReportEvent.Builder(cmd, action, metrics)
                .setUseTime(System.currentTimeMillis())
                .setStatusText(json.toString())
                .build();
        reportMap(cmd, oe.toMap());
    }

    /** reportChannelSelectedEvent under the names the video players use. */
    public static void reportEvent(int cmd, int metrics, String channel, String selected, String extra) {
        reportChannelSelectedEvent(cmd, metrics, channel, selected, extra);
    }

    /**
     * Also forwards unchanged to reportChannelSelectedEvent.
     */
    public static void reportWithExtra(int cmd, int metrics, String channel, String selected, String extra) {
        reportChannelSelectedEvent(cmd, metrics, channel, selected, extra);
    }

    /** reportBooleanStatus under the names the video players use. */
    public static void reportState(int cmd, int metrics, String type, String selectedId, boolean on) {
        reportBooleanStatus(cmd, metrics, type, selectedId, on);
    }

    /**
     * Also forwards unchanged to reportBooleanStatus.
     */
    public static void reportWithFlag(int cmd, int metrics, String type, String selectedId, boolean on) {
        reportBooleanStatus(cmd, metrics, type, selectedId, on);
    }
}
