package com.norvarel.cydarex.content.feed.videos.old;

/**
 * Told when the player controller starts or pauses playback and enters or leaves full screen.
 */
public interface VideoControlCallback {

    void onPlayStateChanged(boolean playing);

    void onFullScreenChanged(boolean fullScreen);
}
