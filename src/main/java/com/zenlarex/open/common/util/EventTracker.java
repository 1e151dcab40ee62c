package com.zenlarex.open.common.util;

/**
 * The same event builder as com.zenlarex.open.common.report.EventTracker, under this package's name.
 */
public class EventTracker extends com.zenlarex.open.common.report.EventTracker {

    private EventTracker() {
    }
}
