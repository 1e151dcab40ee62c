/*
 * Base for feed play controllers that drive a QkVideoView owned by a weakly held feed item. Each
 * PlayController call looks the view up again through getVideoView. That lookup only succeeds when
 * the item implements PlayerHost; when it fails, the call does nothing or reports false. playAt is
 * fixed here and hands the actual setup to the subclass's startPlay. start, pause, replay and
 * destroy forward to the view and then fire protected hooks that subclasses may override.
 */
package com.norvarel.cydarex.content.feed.template.item.play;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.WeakItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.videoplayer.QkVideoView;

import java.util.LinkedHashMap;

public abstract class AbstractPlayItem extends WeakItemHolder implements PlayController {

    /**
     * Set to true by onPlayStarted after a replay and reset to false by onDestroyed.
     */
    private boolean started;

    public AbstractPlayItem(FeedItemHolder holder) {
        super(holder);
    }

    @Override
    public final void playAt(long startTime) {
        // A null or released item is not a PlayerHost, so a non-null view below also means item is
        // non-null when startPlay runs.
        FeedItemHolder item = getItem();
        QkVideoView videoView = getVideoView();
        if (videoView == null) {
            return;
        }
        startPlay(item, videoView, startTime);
    }

    protected abstract void startPlay(FeedItemHolder item, QkVideoView videoView, long startTime);

    /**
     * Labels are added only when both ld and hd exist, with ld inserted first so the LinkedHashMap
     * keeps that order; otherwise the view is given an empty map.
     */
    protected final void setDefinitions(QkVideoView videoView, NewsItemModel item) {
        if (item.videoInfo != null) {
            LinkedHashMap map = new LinkedHashMap<>();
            if (item.videoInfo.hd != null
                && item.videoInfo.ld != null) {
                map.put("流畅", item.videoInfo.ld.url);
                map.put("高清", item.videoInfo.hd.url);
            }
            videoView.setDefinitionData(map);
        }
    }

    @Override
    public final void replay() {
        QkVideoView videoView = getVideoView();
        if (videoView == null) {
            return;
        }
        videoView.replay();
        onPlayStarted();
    }

    protected void onPlayStarted() {
        started = true;
    }

    @Override
    public final boolean isPlaying() {
        QkVideoView videoView = getVideoView();
        return videoView != null && videoView.isPlaying();
    }

    @Override
    public final void start() {
        QkVideoView videoView = getVideoView();
        if (videoView == null) {
            return;
        }
        videoView.start();
        onStarted();
    }

    protected void onStarted() {
    }

    @Override
    public final void pause() {
        QkVideoView videoView = getVideoView();
        if (videoView == null) {
            return;
        }
        videoView.pause();
        // The hook receives the playing state read after the pause, not before it.
        onPlayingChanged(isPlaying());
    }

    protected void onPlayingChanged(boolean isPlaying) {
    }

    @Override
    public final boolean isFullScreen() {
        QkVideoView videoView = getVideoView();
        return videoView != null && videoView.isFullScreen();
    }

    @Override
    public final void destroy() {
        QkVideoView videoView = getVideoView();
        if (videoView == null) {
            return;
        }
        // The view's parent is restored before the view itself is destroyed.
        videoView.backToLateParent();
        videoView.destroy();
        onDestroyed();
    }

    protected void onDestroyed() {
        started = false;
    }

    protected final QkVideoView getVideoView() {
        FeedItemHolder item = getItem();
        if (item instanceof PlayerHost) {
            return ((PlayerHost)item).getVideoView();
        }
        return null;
    }

}
