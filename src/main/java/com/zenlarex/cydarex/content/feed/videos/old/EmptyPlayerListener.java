/*
 * No-op implementations of the PlayerCallback methods, so a caller can pass it wherever a listener
 * is required, or subclass it and override only the callbacks it cares about.
 */
package com.zenlarex.cydarex.content.feed.videos.old;

public class EmptyPlayerListener implements PlayerCallback{

    @Override
    public void onStart() {

    }

    @Override
    public void onPrepared(long duration) {

    }

    @Override
    public void onProgress(long position, long duration) {

    }

    @Override
    public void onPlayStateChanged(boolean playing) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onBuffering(long currentPosition, long totalDuration) {

    }

    @Override
    public void onMuteChanged(boolean muted) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onFullScreenChanged(boolean fullscreen) {

    }

    @Override
    public void onError() {

    }
}
