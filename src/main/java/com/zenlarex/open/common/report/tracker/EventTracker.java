package com.zenlarex.open.common.report.tracker;

import com.norvarel.platform.datatracker.DataTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * One tracking event set field by field and sent to DataTracker.
 */
public class EventTracker {
    private String page;
    private String event;
    private String action;
    private final Map<String, Object> extras = new HashMap<>();

    public EventTracker setPage(String page) {
        this.page = page;
        return this;
    }

    public EventTracker setEvent(String event) {
        this.event = event;
        return this;
    }

    public EventTracker setAction(String action) {
        this.action = action;
        return this;
    }

    public EventTracker setExtras(Map<String, ?> extras) {
        if (extras != null) {
            this.extras.putAll(extras);
        }
        return this;
    }

    public void send() {
        DataTracker.newEvent().page(page).event(event).action(action).extendInfo(extras).track();
    }
}
