package com.zenlarex.cydarex.content.feed.videos.old;

import android.view.ViewGroup;

import java.util.HashMap;

/**
 * The old-style video controller as PlayerController and VideoPlayerManager2 drive it. The player
 * side reports some events under other names; the defaults below hand them to the controller's
 * own methods.
 */
public interface PlayerControl {

    void onPlayerVisibilityChanged(int visibility);

    void play();

    void pause();

    void onRelease();

    void setTitle(String title);

    void onVideoSizeChanged(int width, int height);

    void onBufferingUpdate(int percent);

    void setDuration(long duration);

    void onPlayStarted(long duration);

    void onError(int code);

    void onNetworkError();

    void onNoNetwork();

    void onRecover();

    void onMobileNetwork(String flow);

    void onPreparing();

    void onPrepared();

    void onBufferingStart();

    void onBufferingEnd();

    void onCompletion(int count, long position, long duration);

    void onPaused(boolean useMask);

    void onPlayerClick(boolean playing);

    void setReportParams(HashMap<String, Object> params);

    void onPlayerStart();

    void onLoad(VideoItem item);

    void attachTo(ViewGroup container);

    void setPlayerCallback(PlayerCallback callback);

    boolean isFullScreen();

    void setControlsVisible(boolean fullscreen);

    void reset();

    boolean onBack();

    boolean isMobileNetworkAllowed();

    default void setState(int visibility) {
        onPlayerVisibilityChanged(visibility);
    }

    default void setFullScreen(boolean fullscreen) {
        setControlsVisible(fullscreen);
    }

    default void setVideoItem(VideoItem item) {
        onLoad(item);
    }

    default void setListener(PlayerCallback callback) {
        setPlayerCallback(callback);
    }

    default void resume() {
        play();
    }

    default void stop() {
        onRelease();
    }

    default void onExtraInfo(HashMap<String, Object> params) {
        setReportParams(params);
    }

    default void onVideoUrl(String url) {
    }

    default void onVideoReady() {
        onPreparing();
    }

    default void onShowSize(String flow) {
        onMobileNetwork(flow);
    }

    default void onLoadFailed() {
        onNetworkError();
    }

    default void onNetworkRestored() {
        onRecover();
    }

    default void onPrepared(long duration) {
        onPlayStarted(duration);
    }

    default void onDurationChanged(long duration) {
        setDuration(duration);
    }

    default void onSeekStart() {
        onBufferingStart();
    }

    default void onSeekComplete() {
        onPrepared();
    }

    default void onVideoSize(int width, int height) {
        onVideoSizeChanged(width, height);
    }

    default void onReplay(boolean prepared) {
        onPaused(prepared);
    }

    default void onPlayError(int code) {
        onError(code);
    }
}
