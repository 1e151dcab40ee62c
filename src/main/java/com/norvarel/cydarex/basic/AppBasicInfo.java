package com.norvarel.cydarex.basic;

import android.os.SystemClock;

/**
 * Process-wide time and session facts. Server time follows the last time a response reported,
 * advanced by the monotonic clock since then; before any report it is the device time.
 */
public class AppBasicInfo {

    private static final AppBasicInfo INSTANCE = new AppBasicInfo();

    private final long launchTime = System.currentTimeMillis();

    private long serverTimeAtUpdate;
    private long elapsedAtUpdate;

    public static AppBasicInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Records the server time a response reported, in seconds or milliseconds; 0 or less is ignored.
     */
    public synchronized void updateServerTime(long serverTime) {
        if (serverTime <= 0) {
            return;
        }
        // Below 10^12 the value is in seconds (10^12 ms is already the year 2001).
        serverTimeAtUpdate = serverTime < 1_000_000_000_000L ? serverTime * 1000 : serverTime;
        elapsedAtUpdate = SystemClock.elapsedRealtime();
    }

    /** Server time in milliseconds. */
    public synchronized long getServerTime() {
        if (serverTimeAtUpdate == 0) {
            return System.currentTimeMillis();
        }
        return serverTimeAtUpdate + (SystemClock.elapsedRealtime() - elapsedAtUpdate);
    }

    /** The current time in milliseconds, by the server clock. */
    public long getCurrentTime() {
        return getServerTime();
    }

    /** Same as getCurrentTime. */
    public long getTime() {
        return getServerTime();
    }

    /** When this process started, in milliseconds. */
    public long getLaunchTime() {
        return launchTime;
    }

    /** Identifies this run of the app: its launch time. */
    public long getSessionId() {
        return launchTime;
    }
}
