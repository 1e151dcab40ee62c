package com.norvarel.cydarex.report.event;

import com.norvarel.cydarex.report.ReportEvent;

import org.json.JSONObject;

/**
 * Builds a report event whose params are sent as one JSON text.
 */
public class ReportEventBuilder {

    private final ReportEvent.Builder builder;

    public ReportEventBuilder(int cmd, int action, int metric) {
        builder = new ReportEvent.Builder(cmd, action, metric);
    }

    /** Sent under "extra". */
    public ReportEventBuilder setExtra(String extra) {
        builder.setStatusText(extra);
        return this;
    }

    public Event build() {
        return new Event(builder.build());
    }

    public static class Event {
        private final ReportEvent event;

        Event(ReportEvent event) {
            this.event = event;
        }

        public String toJson() {
            return new JSONObject(event.toMap()).toString();
        }
    }
}
