/*
 * Holds one report event as immutable values built through its Builder, and turns them into the
 * parameter map that BaseReport hands to a reporter. cmd, action and metric always go into the
 * map; the optional values are left out when they are zero or empty.
 */
package com.norvarel.cydarex.report;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportEvent {

    private final int cmd;
    private final int action;
    private final int metric;
    private final int tCmd;
    private final String channel;
    private final long useTime;
    private final String selectedId;
    private final int source;
    private final int fp;
    private final boolean status;
    private final String statusText;
    private final String extra;

    /**
     * A null channel or selectedId becomes an empty string. The text set through setStatusText
     * goes to the extra field, and the status field takes the Builder's extraText instead.
     */
    private ReportEvent(Builder builder) {
        this.cmd = builder.cmd;
        this.fp = builder.fp;
        this.action = builder.action;
        this.metric = builder.metric;
        this.tCmd = builder.targetCmd;
        this.channel = TextUtils.isEmpty(builder.channel) ? "" : builder.channel;
        this.useTime = builder.useTime;
        this.selectedId = TextUtils.isEmpty(builder.selectedId) ? "" : builder.selectedId;
        this.source = builder.source;
        this.status = builder.status;
        this.statusText = builder.extraText;
        this.extra = TextUtils.isEmpty(builder.statusText) ? "" : builder.statusText;
    }

    public int getCmd() {
        return cmd;
    }

    /**
     * Example: new Builder(7, 1, 2).setChannel("a").build() maps to cmd 7, action 1, metric 2,
     * channel "a" and status 0.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> params = new HashMap<>(16);
        params.put("cmd", cmd);
        params.put("action", action);
        params.put("metric", metric);
        if (tCmd != 0) params.put("tCmd", tCmd);
        if (!TextUtils.isEmpty(channel)) params.put("channel", channel);
        if (useTime != 0) params.put("useTime", useTime);
        if (!TextUtils.isEmpty(selectedId)) params.put("selectedId", selectedId);
        if (source != 0) params.put("source", source);
        if (fp != 0) params.put("fp", fp);

        // status is the extraText copy when that is not empty; otherwise it is the boolean, sent
        // as the Integer 1 or 0.
        Object s = TextUtils.isEmpty(statusText) ? Integer.valueOf(status ? 1 : 0) : statusText;
        params.put("status", s);
        if (!TextUtils.isEmpty(extra)) params.put("extra", extra);

        return params;
    }

    /**
     * Fields left unset keep Java defaults of 0, false or null. Each setter returns this for
     * chaining, and calling one twice keeps the last value.
     */
    public static class Builder {
        private final int cmd;
        private final int action;
        private final int metric;
        private int targetCmd;
        private int fp;
        private String channel;
        private String selectedId;
        private int source;
        private long useTime;
        private boolean status;
        private String extraText;
        private String statusText;

        /**
         * cmd, action and metric are fixed here; no setter changes them.
         */
        public Builder(int cmd, int action, int metric) {
            this.cmd = cmd;
            this.action = action;
            this.metric = metric;
        }

        public Builder setTargetCmd(int targetCmd) {
            this.targetCmd = targetCmd;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setFp(int fp) {
            this.fp = fp;
            return this;
        }

        public Builder setSelectedId(String selectedId) {
            this.selectedId = selectedId;
            return this;
        }

        public Builder setUseTime(long useTime) {
            this.useTime = useTime;
            return this;
        }

        public Builder setSource(int source) {
            this.source = source;
            return this;
        }

        public Builder setStatus(boolean status) {
            this.status = status;
            return this;
        }

        public Builder setStatusText(String statusText) {
            this.statusText = statusText;
            return this;
        }

        /** The same as setChannel: the first-level id of the event. */
        public Builder setId(String id) {
            return setChannel(id);
        }

        /** The same as setSelectedId. */
        public Builder setSubId(String subId) {
            return setSelectedId(subId);
        }

        /** The same as setStatusText: sent under "extra". */
        public Builder setExtra(String extra) {
            return setStatusText(extra);
        }

        /** The same as setUseTime: sent under "useTime". */
        public Builder setValue(long value) {
            return setUseTime(value);
        }

        /**
         * Each call builds a new ReportEvent from the current Builder values, so the Builder can
         * be reused.
         */
        public ReportEvent build() {
            return new ReportEvent(this);
        }
    }

}
