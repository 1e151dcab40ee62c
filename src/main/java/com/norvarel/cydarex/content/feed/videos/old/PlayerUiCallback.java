package com.norvarel.cydarex.content.feed.videos.old;

/**
 * The player overlay as VideoPlayerCore drives it.
 */
public interface PlayerUiCallback {

    boolean isPlaying();

    /**
     * Shown before playing on a mobile network; size is the video size text, e.g. "7.0M".
     */
    void showMobileState(String size);

    void onLoadFailed();

    void onVideoInfoLoaded();

    void showErrorState();

    void showIdleState();
}
