package com.norvarel.cydarex.report.impl;

import com.norvarel.qkbase.main.utils.ReportCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends cmd events with their params; T is the event type of the channel behind it.
 */
public interface Reporter<T> {

    void report(int cmd, Map<String, Object> params);

    /** The params are built by the callback, when the reporter needs them. */
    void report(int cmd, ReportCallback<Map<String, Object>> callback);

    void flush();

    /** The JSON object's top-level fields as params. */
    default void report(int cmd, JSONObject data) {
        Map<String, Object> params = new HashMap<>();
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, data.opt(key));
            }
        }
        report(cmd, params);
    }
}
