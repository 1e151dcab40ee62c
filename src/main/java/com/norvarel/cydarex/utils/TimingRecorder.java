package com.norvarel.cydarex.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures named stages: start(name) marks the beginning, end(name) returns the elapsed ms.
 */
public class TimingRecorder {

    private final Map<String, Long> starts = new HashMap<>();

    public void start(String name) {
        starts.put(name, SystemClock.elapsedRealtime());
    }

    /** Milliseconds since start(name), or -1 when it was not started. */
    public long end(String name) {
        Long begin = starts.remove(name);
        return begin == null ? -1 : SystemClock.elapsedRealtime() - begin;
    }
}
