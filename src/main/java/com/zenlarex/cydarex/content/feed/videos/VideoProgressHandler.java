/*
 * Turns player progress callbacks into one-time milestones. Once playback passes autoPlayPercent
 * of the duration, onAutoPlay(false) is called a single time. Past halfPlayPercent, a private flag
 * is set. Subclasses implement onAutoPlay and can tune autoPlayPercent or reset autoPlayed.
 */
package com.zenlarex.cydarex.content.feed.videos;

import com.zenlarex.cydarex.videoplayer.core.MediaPlayerListenerAdapter;

public abstract class VideoProgressHandler extends MediaPlayerListenerAdapter {

    private boolean halfPlayed;
    protected boolean autoPlayed;
    protected int autoPlayPercent = 30;
    private int halfPlayPercent = 66;

    @Override
    public void updatePlayDuration(long currentPosition, long duration) {
        // Integer percentage, truncated: 31 s of 100 s gives 31, which exceeds 30 and fires
        // onAutoPlay, while exactly 30 does not.
        long percent = currentPosition * 100 / duration;
        checkAutoPlay(percent);
        checkHalfPlay(percent);
    }

    private void checkHalfPlay(long percent) {
        if (percent > halfPlayPercent) {
            if (!halfPlayed) {
                halfPlayed = true;
            }
        }
    }

    private void checkAutoPlay(long percent) {
        if (percent > autoPlayPercent) {
            if (!autoPlayed) {
                autoPlayed = true;
                // autoPlayed is set before the callback, so further progress updates never call
                // onAutoPlay again unless a subclass clears the flag.
                onAutoPlay(false);
            }
        }
        if (percent > halfPlayPercent) {
            if (!halfPlayed) {
                halfPlayed = true;
            }
        }
    }

    public abstract void onAutoPlay(boolean isUserAction);
}
