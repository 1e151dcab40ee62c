/*
 * Singleton that keeps at most one active PlayController and forwards playback commands to it.
 * play destroys the previous controller before starting the new one, so only one feed video plays
 * through this manager at a time. Every other call is a no-op or returns false when no controller
 * is active.
 */
package com.norvarel.cydarex.content.feed.template.item.play;

import com.norvarel.cydarex.content.feed.template.item.VideoEndShareManager;

public class VideoPlayerManager {

    private PlayController playItem;

    private VideoPlayerManager() {}

    private static class PlayerManagerHolder {

        private static final VideoPlayerManager instance = new VideoPlayerManager();
    }

    public static VideoPlayerManager getInstance() {
        return PlayerManagerHolder.instance;
    }

    public void play(PlayController item, long startTime) {
        // End-share views are detached before the previous controller is destroyed and the new one
        // starts; a null item only releases the current one.
        VideoEndShareManager.detachAll();
        release();
        this.playItem = item;
        if (this.playItem != null) {
            this.playItem.playAt(startTime);
        }
    }

    public void replay() {
        VideoEndShareManager.detachAll();
        if (playItem != null) {
            playItem.replay();
        }
    }

    public void release() {
        if (playItem != null) {
            playItem.destroy();
            playItem = null;
        }
    }

    public boolean isPlaying() {
        return playItem != null && playItem.isPlaying();
    }

    public void pause() {
        if (playItem != null) {
            playItem.pause();
        }
    }

    public boolean isFullScreen() {
        return playItem != null && playItem.isFullScreen();
    }

    public void start() {
        if (playItem != null) {
            playItem.start();
        }
    }

}
