/*
 * Play controller for feed video items that picks a media control for each play mode and starts
 * the item's video view. Construction registers a fixed set of media-player listeners on the
 * host's view; ItemPlayListener is added only for video-op items. When playAt reaches startPlay,
 * the item must have a live activity, item data and a video URI, and VideoInfoLoader must report a
 * playable model. Otherwise nothing plays, and where URLs are missing the loader's async fallback
 * later rebinds or releases the item.
 */
package com.norvarel.cydarex.content.feed.template.item.play;

import android.app.Activity;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.recommend.controller.RecommendVideoController;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.item.FeedItemHelper;
import com.norvarel.cydarex.content.feed.template.item.play.listeners.AttachedPlayListener;
import com.norvarel.cydarex.content.feed.template.item.play.listeners.ContentPlayListener;
import com.norvarel.cydarex.content.feed.template.item.play.listeners.EmptyPlayListener;
import com.norvarel.cydarex.content.feed.template.item.play.listeners.FeedPlayListener;
import com.norvarel.cydarex.content.feed.template.item.play.listeners.ItemPlayListener;
import com.norvarel.cydarex.content.feed.template.item.play.listeners.OldVideoPlayListener;
import com.norvarel.cydarex.content.feed.template.item.play.listeners.PlayStateListener;
import com.norvarel.cydarex.content.feed.template.item.play.listeners.PlayStateManager;
import com.norvarel.cydarex.content.feed.template.item.play.listeners.PreloadPlayListener;
import com.norvarel.cydarex.content.feed.videos.old.VideoOpTabController;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.utils.VideoJsonUtils;
import com.norvarel.cydarex.videoplayer.QkVideoView;
import com.norvarel.cydarex.videoplayer.core.IMediaPlayerListener;

public class FeedVideoPlayItem extends AbstractPlayItem {

    /**
     * Factory that returns the controller as a PlayController; topSubType becomes the play mode.
     */
    public static PlayController create(FeedItemHolder item, boolean isVideoOp, int topSubType) {
        return new FeedVideoPlayItem(item, isVideoOp, topSubType);
    }

    /**
     * A value of 1 selects RecommendVideoController; any other value selects VideoOpTabController.
     */
    private int playMode;

    private FeedVideoPlayItem(FeedItemHolder item, boolean isVideoOp, int topSubType) {
        super(item);
        playMode = topSubType;
        //setup listeners
        addListener(AttachedPlayListener.attach(item));
        addListener(new ContentPlayListener(item));
        addListener(new EmptyPlayListener());
        addListener(new FeedPlayListener(item));
        addListener(PreloadPlayListener.create(item, isVideoOp, false));
        addListener(OldVideoPlayListener.create(item, isVideoOp));
        addListener(PlayStateManager.getInstance().getListener(item));
        addListener(new PlayStateListener(item, this));
        if (isVideoOp) {
            addListener(new ItemPlayListener(item));
        }
    }

    /**
     * Null listeners are skipped, and registration only happens when the item is a PlayerHost.
     */
    private void addListener(IMediaPlayerListener listener) {
        if (listener == null) {
            return;
        }
        FeedItemHolder item = getItem();
        if (item instanceof PlayerHost) {
            ((PlayerHost)item).getVideoView().addMediaPlayerListener(listener);
        }
    }

    @Override
    protected void startPlay(FeedItemHolder item, QkVideoView videoView, long startTime) {
        Activity activity = item.getActivity();
        NewsItemModel itemModel = item.getItemData();
        if (activity == null || activity.isFinishing()
            || videoView == null
            || itemModel == null
            || videoView.getVideoUri() == null) {
            return;
        }
        // Item data was checked above, so a null here means the ld or hd URL is missing and a
        // fallback load has started; playback is left to that load's completion.
        if (VideoInfoLoader.getPlayableModel(item) == null) {
            return;
        }
        // Definitions are set on the view before play is called.
        setDefinitions(videoView, itemModel);

        // The two branches differ only in the media control attached: mode 1 binds the recommend
        // controller to the news item, and any other mode uses the video-op tab controller.
        if (playMode == 1) {
            RecommendVideoController mediaController = new RecommendVideoController(item.getActivity());
            mediaController.bindNewsItem(itemModel);
            videoView.attachMediaControl(mediaController);

            // P2P and preload flags are copied from the cached P2pAbConfig ahead of the play call.
            videoView.getPlayerConfig().enableP2p = P2pAbConfig.getInstance().isP2pEnabled();
            videoView.getPlayerConfig().preloadEnable = P2pAbConfig.getInstance().isPreloadEnabled();
            videoView.play(videoView.getVideoUri(), startTime, false, VideoJsonUtils.toVideoInfoJson(itemModel.videoInfo));

            // After play is called, landscape items have the view attached to the activity
            // window's decor view.
            if (FeedItemHelper.isLandscape(item)) {
                videoView.attachToOtherPanel((ViewGroup)activity.getWindow().getDecorView());
            }
        } else {
            VideoOpTabController videoOpTabController = new VideoOpTabController(item.getActivity());
            videoOpTabController.setNewsItem(itemModel);
            videoView.attachMediaControl(videoOpTabController);

            videoView.getPlayerConfig().enableP2p = P2pAbConfig.getInstance().isP2pEnabled();
            videoView.getPlayerConfig().preloadEnable = P2pAbConfig.getInstance().isPreloadEnabled();
            videoView.play(videoView.getVideoUri(), startTime, false, VideoJsonUtils.toVideoInfoJson(itemModel.videoInfo));

            if (FeedItemHelper.isLandscape(item)) {
                videoView.attachToOtherPanel((ViewGroup)activity.getWindow().getDecorView());
            }
        }
    }

}
