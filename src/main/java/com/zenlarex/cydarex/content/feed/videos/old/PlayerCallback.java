package com.zenlarex.cydarex.content.feed.videos.old;

/**
 * Playback events a screen hears from the old-style video controller. The controller reports
 * some events under other names; those forward to the events below.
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

    default void onPlayerStart() {
        onStart();
    }

    default void onDurationReady(long duration) {
        onPrepared(duration);
    }

    default void onPaused(boolean useMask) {
        onPause();
    }

    default void onCompletion(long position, long duration) {
        onComplete();
    }

    default void onFullscreenChanged(boolean fullscreen) {
        onFullScreenChanged(fullscreen);
    }

    default void onPreparing() {
    }

    default void onPrepared() {
    }

    default void onReset() {
    }
}
