package com.norvarel.framework.http.model;

/**
 * Download progress: bytes written so far and the expected total (-1 when unknown).
 */
public class ProgressUpdateEvent {
    public String url;
    public long current;
    public long total;

    public ProgressUpdateEvent(String url, long current, long total) {
        this.url = url;
        this.current = current;
        this.total = total;
    }
}
