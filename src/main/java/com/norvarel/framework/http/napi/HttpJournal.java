package com.norvarel.framework.http.napi;

/**
 * Timing of one request (elapsedRealtime millis; 0 = not reached yet).
 */
public class HttpJournal {
    public volatile long startTime;
    public volatile long responseTime;
    public volatile long endTime;
    public volatile int statusCode;
}
