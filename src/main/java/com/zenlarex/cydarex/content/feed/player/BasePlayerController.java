/*
 * Base for per-item video controllers. It finds the QkVideoView through the attached item when
 * that item is a PlayerHost, and each public PlayerControl call simply returns when no view is
 * found. seekTo hands the item and view to the subclass's startPlayback. pause, start, resume and
 * stop forward to the view and then call hooks (markPaused, onResumed, onFullScreenChanged,
 * markStopped) that subclasses may override. The paused flag is set by pause and cleared by stop;
 * start and resume leave it unchanged.
 */
package com.zenlarex.cydarex.content.feed.player;

import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemReference;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.videoplayer.QkVideoView;

import java.util.LinkedHashMap;

/**
 * 基础播放控制器
 */
public abstract class BasePlayerController extends ItemReference implements PlayerControl {
    /**
     * Set to true by markPaused and back to false by markStopped, and read only through isPaused.
     * An override of either hook that skips the super call leaves this flag as it was.
     */
    private boolean paused;

    /**
     * 基础播放控制器
     *
     * @param item 挂靠的 item
     */
    public BasePlayerController(ItemHolder item) {
        super(item);
    }

    @Override
    public final void seekTo(long time) {
        ItemHolder holder = getItem();
        QkVideoView videoView = getVideoView();
        if (videoView == null) {
            return;
        }

        // The holder is non-null here, because a view is only found through a holder that is a
        // PlayerHost.
        startPlayback(holder, videoView, time);
    }

    /**
     * 开始播放操作
     */
    protected abstract void startPlayback(ItemHolder item, QkVideoView videoView, long time);

    /**
     * When either hd or ld is missing, the view receives an empty map. When videoInfo itself is
     * null, setDefinitionData is not called at all. LinkedHashMap keeps the ld entry ahead of the
     * hd entry.
     */
    protected final void applyDefinitions(QkVideoView videoView, NewsItemModel newsItem) {
        /*
         * 设置清晰度参数
         */
        if (newsItem.videoInfo != null) {
            LinkedHashMap<String, String> videos = new LinkedHashMap<>();
            if (newsItem.videoInfo.hd != null && newsItem.videoInfo.ld != null) {
                videos.put("流畅", newsItem.videoInfo.ld.url);
                videos.put("高清", newsItem.videoInfo.hd.url);
            }
            videoView.setDefinitionData(videos);
        }
    }

    @Override
    public final void pause() {
        QkVideoView videoView = getVideoView();
        if (videoView == null) {
            return;
        }

        videoView.pause();
        markPaused();
    }

    @Override
    public final boolean isPlaying() {
        QkVideoView videoView = getVideoView();
        return videoView != null && videoView.isPlaying();
    }

    protected void markPaused() {
        this.paused = true;
    }

    @Override
    public final void start() {
        QkVideoView videoView = getVideoView();
        if (videoView == null) {
            return;
        }

        videoView.start();
        onResumed();
    }

    @Override
    public final void resume() {
        QkVideoView videoView = getVideoView();
        if (videoView == null) {
            return;
        }

        // onFullScreenChanged receives isPlaying() as read after onMediaResume, so overrides see
        // the state that the resume produced.
        videoView.onMediaResume();
        onFullScreenChanged(isPlaying());
    }

    protected void onResumed() {
    }

    protected void onFullScreenChanged(boolean playing) {
    }

    @Override
    public final boolean isFullScreen() {
        QkVideoView videoView = getVideoView();
        return videoView != null && videoView.isFullScreen();
    }

    @Override
    public void exitFullScreen() {
        QkVideoView videoView = getVideoView();
        if (videoView == null || !videoView.isFullScreen()) {
            return;
        }
        videoView.exitFullScreen();
    }

    @Override
    public final void stop() {
        QkVideoView videoView = getVideoView();
        if (videoView == null) {
            return;
        }

        // The container is reattached before exitPlayer runs, and markStopped then clears the
        // paused flag.
        videoView.reattachContainer();
        videoView.exitPlayer();
        markStopped();
    }

    protected void markStopped() {
        this.paused = false;
    }

    /**
     * Returns null when the holder is absent or is not a PlayerHost; every caller above checks for
     * this.
     */
    protected final QkVideoView getVideoView() {
        ItemHolder holder = getItem();
        if (holder instanceof PlayerHost) {
            return ((PlayerHost) holder).getVideoView();
        }

        return null;
    }

    public boolean isPaused() {
        return paused;
    }
}
