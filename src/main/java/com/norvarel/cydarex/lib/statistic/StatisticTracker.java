package com.norvarel.cydarex.lib.statistic;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A statistic channel: events are queued by report() and written out together by flush().
 */
public class StatisticTracker {

    public static final StatisticTracker PRIMARY = new StatisticTracker("primary");
    public static final StatisticTracker SECONDARY = new StatisticTracker("secondary");

    private final String name;
    private final List<JSONObject> pending = new ArrayList<>();

    private StatisticTracker(String name) {
        this.name = name;
    }

    public synchronized void report(int cmd, Map<String, Object> params) {
        Map<String, Object> event = new HashMap<>();
        if (params != null) {
            event.putAll(params);
        }
        event.put("cmd", cmd);
        event.put("ts", System.currentTimeMillis());
        pending.add(new JSONObject(event));
    }

    public synchronized void flush() {
        for (JSONObject event : pending) {
            Log.i("StatisticTracker", name + " " + event);
        }
        pending.clear();
    }
}
