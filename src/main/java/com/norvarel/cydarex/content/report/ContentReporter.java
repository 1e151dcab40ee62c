/*
 * Static helpers that build a ReportEvent from a command, a type and an entry plus optional id,
 * sub id, extra and value, then hand it to BaseReport. Most send through reportBatched.
 * reportWithJson and reportJson turn the event into a map and send it through reportMap keyed by
 * cmd, and reportServerTime sends through report. The helpers differ mainly in the fixed type and
 * entry they pass to the builder and in which fields they set.
 */
package com.norvarel.cydarex.content.report;

import android.os.SystemClock;
import android.text.TextUtils;

import com.norvarel.cydarex.basic.AppBasicInfo;
import com.norvarel.cydarex.report.BaseReport;
import com.norvarel.cydarex.report.ReportEvent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentReporter extends BaseReport {
    /**
     * Uses the fixed type 1 with the caller's entry, and sets only the id.
     */
    public static void reportSimple(int cmd, int entry, String id) {
        reportBatched(new ReportEvent.Builder(cmd, 1, entry)
                .setId(id).build());
    }

    /**
     * Same type 1 as reportSimple, but it also carries a sub id and an extra string.
     */
    public static void reportWithExtras(int cmd, int entry, String id, String subId, String extra) {
        reportBatched(new ReportEvent.Builder(cmd, 1, entry)
                .setId(id).setSubId(subId).setExtra(extra).build());
    }

    /**
     * Uses the fixed type 5, with an id and a sub id but no extra.
     */
    public static void reportTyped(int cmd, int entry, String id, String subId) {
        reportBatched(new ReportEvent.Builder(cmd, 5, entry)
                .setId(id).setSubId(subId).build());
    }

    /**
     * Uses the fixed type 2 and entry 401, and param becomes the event value. The event is built
     * as a map so that jsonExtra can be added under its own key.
     */
    public static void reportWithJson(int cmd, int param, String id, String subId, String extra, String jsonExtra) {
        Map<String, Object> data = new ReportEvent.Builder(cmd, 2, 401)
                .setValue(param).setId(id).setSubId(subId)
                .setExtra(extra).build().toMap();
        // An empty or null jsonExtra leaves the key out of the map entirely.
        if (!TextUtils.isEmpty(jsonExtra)) {
            data.put("jsonExtra", jsonExtra);
        }
        reportMap(cmd, data);
    }

    /**
     * Uses the fixed type 6 with the caller's entry, plus an id, a sub id and an extra.
     */
    public static void reportFailure(int cmd, int entry, String id, String subId, String extra) {
        reportBatched(new ReportEvent.Builder(cmd, 6, entry)
                .setId(id).setSubId(subId).setExtra(extra).build());
    }

    /**
     * General form of the helpers above, with the type chosen by the caller.
     */
    public static void reportCustom(int cmd, int type, int entry, String id, String subId, String extra) {
        reportBatched(new ReportEvent.Builder(cmd, type, entry)
                .setId(id).setSubId(subId).setExtra(extra).build());
    }

    /**
     * Uses the fixed type 6 and fixed entry 601, and carries only an id.
     */
    public static void reportCode(int cmd, String id) {
        reportBatched(new ReportEvent.Builder(cmd, 6, 601)
                .setId(id).build());
    }

    /**
     * startTime must be a SystemClock.elapsedRealtime reading, and serverTime must be in the same
     * units as AppBasicInfo's current time. Both gaps are divided by 1000 and rounded to whole
     * units.
     */
    public static void reportServerTime(int cmd, long startTime, long serverTime, String id, String subId) {
        // For example, a start 2600 ms ago gives 2.6, which rounds to 3. A start 2400 ms ago gives
        // 2.
        int localTime = Math.round((SystemClock.elapsedRealtime() - startTime) * 1.0f / 1000);
        long now = AppBasicInfo.getInstance().getCurrentTime();
        long serverDelay = now - serverTime;

        try {
            // subId must hold JSON object text. If it doesn't, the JSONException is printed and
            // nothing is reported.
            JSONObject json = new JSONObject(subId);
            json.put("server_use_time", Math.round(serverDelay * 1.0f / 1000));
            // The extended JSON goes in as the extra, not as the sub id. The local time becomes
            // the value under type 6 and entry 100, and the event is sent through report rather
            // than reportBatched.
            report(new ReportEvent.Builder(cmd, 6, 100)
                    .setValue((long) localTime).setId(id)
                    .setExtra(json.toString()).build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value is the current wall-clock time in milliseconds. jsonObject must not be null,
     * because toString is called on it.
     */
    public static void reportJson(int cmd, int entry, int type, JSONObject jsonObject) {
        Map<String, Object> data = new ReportEvent.Builder(cmd, type, entry)
                .setValue(System.currentTimeMillis())
                .setExtra(jsonObject.toString()).build()
                .toMap();
        reportMap(cmd, data);
    }
}
