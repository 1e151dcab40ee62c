package com.norvarel.open.webcache.report;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records how pages served with the offline cache load: start, finish (with its time) and errors.
 */
public class ReportManager {
    private static final String TAG = "WebCache";
    private static final ReportManager INSTANCE = new ReportManager();

    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void reportStart(String url) {
        if (url != null) {
            startTimes.put(url, System.currentTimeMillis());
        }
    }

    public void reportFinished(String url) {
        Long start = url == null ? null : startTimes.remove(url);
        report("finish " + url + (start == null ? "" : " in " + (System.currentTimeMillis() - start) + "ms"));
    }

    public void reportError(String url, String error) {
        if (url != null) {
            startTimes.remove(url);
        }
        report("error " + url + ": " + error);
    }

    public void report(Object event) {
        Log.i(TAG, String.valueOf(event));
    }
}
