package com.zenlarex.open.common.report;

import com.norvarel.platform.datatracker.DataTracker;

/**
 * Page/action/event report sent through DataTracker.
 */
public class EventReport {

    public static class Builder {
        private final DataTracker.DataTrackerRequest request = DataTracker.newEvent();

        public Builder page(String page) {
            request.page(page);
            return this;
        }

        public Builder action(String action) {
            request.action(action);
            return this;
        }

        public Builder event(String event) {
            request.event(event);
            return this;
        }

        public void report() {
            request.track();
        }
    }
}
