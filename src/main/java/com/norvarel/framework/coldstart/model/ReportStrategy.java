package com.norvarel.framework.coldstart.model;

/**
 * When cold-start timings are reported.
 */
public enum ReportStrategy {
    REPORT_AFTER_ACTIVITY_ON_CREATE
}
