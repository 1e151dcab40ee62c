package com.zenlarex.cydarex.content.feed.videos.old;

import android.view.ViewGroup;

import java.util.HashMap;

/**
 * The old-style video controller as PlayerController and VideoPlayerManager2 drive it.
 */
public interface PlayerControl {

    void setState(int visibility);

    void resume();

    void pause();

    void stop();

    void setTitle(String title);

    void onVideoSize(int width, int height);

    void onBufferingUpdate(int percent);

    void onDurationChanged(long duration);

    void onPrepared(long duration);

    void onPlayError(int code);

    void onLoadFailed();

    void onNoNetwork();

    void onNetworkRestored();

    void onShowSize(String flow);

    void onVideoReady();

    void onSeekComplete();

    void onBufferingStart();

    void onBufferingEnd();

    void onCompletion(int count, long position, long duration);

    void onReplay(boolean useMask);

    void onPlayerClick(boolean playing);

    void onExtraInfo(HashMap<String, Object> params);

    void onPlayerStart();

    void setVideoItem(VideoItem item);

    void attachTo(ViewGroup container);

    void setListener(PlayerCallback callback);

    boolean isFullScreen();

    void setFullScreen(boolean fullscreen);

    void reset();

    boolean onBack();

    boolean isMobileNetworkAllowed();

    default void onVideoUrl(String url) {
    }
}
