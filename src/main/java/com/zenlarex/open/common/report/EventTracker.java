package com.zenlarex.open.common.report;

import com.norvarel.platform.datatracker.DataTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds one tracking event (page, event, action and extra fields) and hands it to DataTracker.
 */
public class EventTracker {

    protected EventTracker() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String page;
        private String event;
        private String action;
        private final Map<String, Object> extras = new HashMap<>();

        public Builder setPage(String page) {
            this.page = page;
            return this;
        }

        public Builder setEvent(String event) {
            this.event = event;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setExtras(Map<String, ?> extras) {
            if (extras != null) {
                this.extras.putAll(extras);
            }
            return this;
        }

        public Builder putExtra(String key, Object value) {
            extras.put(key, value);
            return this;
        }

        public void send() {
            DataTracker.newEvent()
                    .page(page)
                    .event(event)
                    .action(action)
                    .extendInfo(extras)
                    .track();
        }
    }
}
