package com.norvarel.cydarex.lib.statistic;

/**
 * Event type of the statistic channel (see StatReporter).
 */
public class NewReportEvent {
}
