/*
 * Lazily created holder-pattern singleton that passes back presses to a controller and asks
 * VideoPlayerCore whether it is rendering. onBack returns false while no controller is set.
 */
package com.norvarel.cydarex.content.feed.videos.old;

public class VideoPlaybackManager {

    private VideoController controller;

    private VideoPlaybackManager() {}

    private static class PlaybackManagerHolder {

        private static final VideoPlaybackManager INSTANCE = new VideoPlaybackManager();

    }

    public static VideoPlaybackManager getInstance() {
        return PlaybackManagerHolder.INSTANCE;
    }

    public boolean onBack() {
        return controller != null && controller.onBack();
    }

    public boolean isPlayerRendering() {
        return VideoPlayerCore.getInstance().isRendering();
    }

}
