package com.norvarel.cydarex.report.impl;

import com.norvarel.qkbase.main.utils.ReportCallback;

import java.util.Map;

/**
 * Sends cmd events with their params; T is the event type of the channel behind it.
 */
public interface Reporter<T> {

    void report(int cmd, Map<String, Object> params);

    /** The params are built by the callback, when the reporter needs them. */
    void report(int cmd, ReportCallback<Map<String, Object>> callback);

    void flush();
}
