/*
 * Holds statistics for one playback and adds up watched time: start() stamps the monotonic clock,
 * and stop() adds the elapsed span to totalPlayTime.
 */
package com.norvarel.cydarex.content.feed.videos.old;

import android.os.SystemClock;

public class PlaybackStats {

    public String contentId;
    public long firstPlayTime;
    public int pauseCount;
    public int sourceType;
    public String url;

    public String memberId;
    public String serverId;
    public String clientIp;

    /**
     * Zero means no timing span is open, which is how stop() ignores repeated calls.
     */
    private long startTime;
    public long totalPlayTime;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startTime > 0) {
            totalPlayTime += (SystemClock.elapsedRealtime() - startTime);
            startTime = 0;
        }
    }
}
