package com.zenlarex.cydarex.content.feed.videos.old;

/**
 * Playback events a screen hears from the old-style video controller.
 */
public interface PlayerCallback {

    void onStart();

    void onPrepared(long duration);

    void onProgress(long position, long duration);

    void onPlayStateChanged(boolean playing);

    void onPause();

    void onBuffering(long currentPosition, long totalDuration);

    void onMuteChanged(boolean muted);

    void onComplete();

    void onFullScreenChanged(boolean fullscreen);

    void onError();

    default void onPreparing() {
    }

    default void onPrepared() {
    }

    default void onReset() {
    }
}
