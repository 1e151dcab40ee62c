package com.zenlarex.open.common.report;

import com.norvarel.platform.datatracker.DataTracker;

/**
 * A named event sent through DataTracker.
 */
public class ReportEvent {

    public static class Builder {
        private String event;

        public Builder setEvent(String event) {
            this.event = event;
            return this;
        }

        public void send() {
            DataTracker.newEvent().event(event).track();
        }
    }
}
