package com.norvarel.cydarex.content.feed.videos.old;

/**
 * The player overlay as VideoPlayerCore drives it, with the callbacks VideoControllerImp overrides.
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

    void onConnected();

    void onDisconnected();

    void onPlayStart();

    void onReset();

    void showTrafficTips(String trafficTips);

    /** True when the overlay handled the back press (e.g. left full screen). */
    boolean onBack();

    boolean isPlayAllowed();
}
