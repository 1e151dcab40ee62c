/*
 * Gives callers one MediaControl handle whose target QkVideoView can be swapped at runtime.
 * attachVideoView installs a view, and detachVideoView shuts it down with exitPlayer and forgets
 * it. Each forwarding method first checks the single videoView field. With no view attached,
 * commands do nothing and queries return false, 0 or null instead of throwing. Besides the
 * MediaControl methods, it forwards a few extra view operations: starting a URI, pausing, resuming
 * and destroying the player.
 */
package com.zenlarex.cydarex.videoplayer;

import android.net.Uri;

import com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener;
import com.zenlarex.cydarex.videoplayer.core.MediaControl;
import com.zenlarex.cydarex.videoplayer.core.MediaInterceptor;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Forwards media control calls to the attached {@link QkVideoView}, if any.
 */
public class PlayerProxy implements MediaControl {

    /**
     * This is the only state. Null means detached, and then every forwarding method below either
     * does nothing or returns its default.
     */
    private QkVideoView videoView;

    @Override
    public void start() {
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Calls exitPlayer on the current view before dropping the reference, so a detached view has
     * already been shut down. Calling this again while nothing is attached does nothing.
     */
    public void detachVideoView() {
        if (videoView != null) {
            videoView.exitPlayer();
            videoView = null;
        }
    }

    @Override
    public boolean isPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }
        return false;
    }

    @Override
    public Uri getPlayUri() {
        if (videoView != null) {
            return videoView.getPlayUri();
        }
        return null;
    }

    @Override
    public boolean isPrepared() {
        if (videoView != null) {
            return videoView.isPrepared();
        }
        return false;
    }

    @Override
    public long getDuration() {
        if (videoView != null) {
            return videoView.getDuration();
        }
        return 0L;
    }

    @Override
    public long getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        return 0L;
    }

    @Override
    public long getWatchTime() {
        if (videoView != null) {
            return videoView.getWatchTime();
        }
        return 0L;
    }

    @Override
    public int getContentPosition() {
        return 0;
    }

    @Override
    public void seekTo(long position) {
        if (videoView != null) {
            videoView.seekTo(position);
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (videoView != null) {
            videoView.setMute(mute);
        }
    }

    /**
     * startPosition is a boxed Long and is passed to playUri as given, including null.
     * ignoreRecord and extendInfo are forwarded unchanged too.
     */
    public void startPlay(Uri uri, Long startPosition, boolean ignoreRecord, JSONObject extendInfo) {
        if (videoView != null) {
            videoView.playUri(uri, startPosition, ignoreRecord, extendInfo);
        }
    }

    @Override
    public int getBufferPercentage() {
        if (videoView != null) {
            return videoView.getBufferPercentage();
        }
        return 0;
    }

    @Override
    public boolean isBuffering() {
        if (videoView != null) {
            return videoView.isBuffering();
        }
        return false;
    }

    @Override
    public void stop() {
        if (videoView != null) {
            videoView.stop();
        }
    }

    @Override
    public void reset() {
        if (videoView != null) {
            videoView.reset();
        }
    }

    @Override
    public List<IMediaPlayerListener> getMediaPlayerListeners() {
        // When detached this returns null rather than an empty list, so callers that iterate the
        // listeners must check for null.
        if (videoView != null) {
            return videoView.getMediaPlayerListeners();
        }
        return null;
    }

    @Override
    public void setMediaIntercept(MediaInterceptor control) {
        if (videoView != null) {
            videoView.setMediaIntercept(control);
        }
    }

    @Override
    public void enterFullScreen() {
        if (videoView != null) {
            videoView.enterFullScreen();
        }
    }

    @Override
    public void exitFullScreen() {
        if (videoView != null) {
            videoView.exitFullScreen();
        }
    }

    @Override
    public LinkedHashMap<String, String> getDefinitionData() {
        // Also returns null when detached, so callers reading definitions must handle that case.
        if (videoView != null) {
            return videoView.getDefinitionData();
        }
        return null;
    }

    @Override
    public void setPlayUrl(String url) {
        if (videoView != null) {
            videoView.setPlayUrl(url);
        }
    }

    /**
     * Only forwards to the view's pauseAndPersist; this class keeps no control state of its own.
     */
    public void enableControls() {
        if (videoView != null) {
            videoView.pauseAndPersist();
        }
    }

    /**
     * Only forwards to the view's onMediaResume.
     */
    public void disableControls() {
        if (videoView != null) {
            videoView.onMediaResume();
        }
    }

    /**
     * Forwards to the view's destroyPlayer but keeps the reference, so later calls still reach
     * that same view. Call detachVideoView to drop it.
     */
    public void toggleBottomBar() {
        if (videoView != null) {
            videoView.destroyPlayer();
        }
    }

    /**
     * Re-attaching the same view changes nothing and does not exit it. Attaching a different view,
     * or null, first exits the old one through detachVideoView. Example: attach(A) on an empty
     * proxy just stores A. A following attach(B) calls A.exitPlayer(), then stores B.
     */
    public void attachVideoView(QkVideoView videoView) {
        if (videoView != this.videoView) {
            detachVideoView();
        }
        this.videoView = videoView;
    }

    /**
     * Returns null while nothing is attached.
     */
    public QkVideoView getVideoView() {
        return videoView;
    }
}
