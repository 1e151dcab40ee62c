/*
 * Controller for videos in a list page. It works like the feed controller but registers fewer
 * listeners and has a playMode switch. The constructor registers six listeners on the host's view,
 * plus a frame listener when preload is on, and passes false for the preload player's progress
 * flag. startPlayback runs the same guards and VideoInfoLoader check as the feed controller. It
 * then picks the control view by playMode and reads its autoplay and optimization switches from
 * PlayExperiment instead of using fixed values.
 */
package com.zenlarex.cydarex.content.feed.player;

import android.app.Activity;
import android.view.ViewGroup;

import com.zenlarex.cydarex.content.feed.card.FeedNavigator;
import com.zenlarex.cydarex.content.feed.playback.FeedAutoPlayListener;
import com.zenlarex.cydarex.content.feed.playback.FeedFrameListener;
import com.zenlarex.cydarex.content.feed.playback.FeedPlayerListener;
import com.zenlarex.cydarex.content.feed.playback.FeedVideoListener;
import com.zenlarex.cydarex.content.feed.playback.PlaybackStateManager;
import com.zenlarex.cydarex.content.feed.playback.PlayerSoPreloadListener;
import com.zenlarex.cydarex.content.feed.playback.PreloadVideoPlayer;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.recommend.controller.RecommendVideoController;
import com.zenlarex.cydarex.content.feed.util.FeedVideoJsonHelper;
import com.zenlarex.cydarex.content.feed.videos.old.VideoOpTabController;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.videoplayer.QkVideoView;
import com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener;

/**
 * 视频播放管理器
 */
public class ListVideoPlayer extends BasePlayerController {

    /**
     * A playMode of 1 selects the recommend controller; any other value uses the op-tab
     * controller.
     */
    public static PlayerControl create(ItemHolder cardItem, boolean preload, int playMode) {
        return new ListVideoPlayer(cardItem, preload, playMode);
    }

    // 构造方法
    private ListVideoPlayer(ItemHolder cardItem, boolean preload, int playMode) {
        super(cardItem);
        // Assigned before listeners are registered. startPlayback reads it on every play, and
        // nothing changes it afterwards.
        this.playMode = playMode;

        addPlayerListener(FeedAutoPlayListener.attach(cardItem));
        addPlayerListener(new FeedVideoListener(cardItem));
        addPlayerListener(new PlayerSoPreloadListener());
        addPlayerListener(new FeedPlayerListener(cardItem));
        addPlayerListener(PreloadVideoPlayer.createPlayer(cardItem, preload, false));
        addPlayerListener(PlaybackStateManager.getInstance().getListener(cardItem));

        if (preload) {
            addPlayerListener(new FeedFrameListener(cardItem));
        }
    }

    /**
     * 注册播放器监听器
     */
    private void addPlayerListener(IMediaPlayerListener listener) {
        // Nulls from the listener factories are dropped, and a holder that is not a PlayerHost
        // gets no listeners.
        if (listener == null) {
            return;
        }

        ItemHolder item = getItem();
        if (item instanceof PlayerHost) {
            ((PlayerHost) item).getVideoView().addListener(listener);
        }
    }

    private int playMode;

    /**
     * 开始播放操作
     *
     * @param item      Item
     * @param videoView 视频播放
     * @param seek      seek 进度
     */
    @Override
    protected void startPlayback(ItemHolder item, QkVideoView videoView, long seek) {
        Activity activity = item.getActivity();
        NewsItemModel newsItem = item.getItemData();
        if (activity == null || activity.isFinishing() || videoView == null || newsItem == null) {
            return;
        }

        // 检测本地是否存在视频地址
        if (videoView.getVideoUri() == null) {
            return;
        }

        // Returns without playing while missing URLs are fetched; the loader's retry task rebinds
        // the player afterwards.
        if (VideoInfoLoader.resolveVideo(item) == null) {
            return;
        }

        applyDefinitions(videoView, newsItem);

        // 重新绑定播放器控制器
        if (playMode == 1) {
            RecommendVideoController controller = new RecommendVideoController(item.getActivity());
            controller.setNewsItem(newsItem);
            videoView.attachControlView(controller);

            // 设置为自动播放模式
            videoView.getPlayerConfig().autoPlay = PlayExperiment.getInstance().isExperimentOn(); // 开始自动播放
            videoView.getPlayerConfig().enableOptimize = PlayExperiment.getInstance().isExperimentEnabled();

            videoView.playUri(
                    videoView.getVideoUri(),
                    seek, // 接续上次的播放进度
                    false,
                    FeedVideoJsonHelper.toVideoJson(newsItem.videoInfo)
            );

            // 全屏模式时构建新的容器
            if (FeedNavigator.isLandscape(item)) {
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                videoView.attachContainer(decor);
            }
        } else {
            // 重新绑定播放器控制器
            VideoOpTabController controller = new VideoOpTabController(item.getActivity());
            controller.setNewsItem(newsItem);
            videoView.attachControlView(controller);

            // 设置为自动播放模式
            videoView.getPlayerConfig().autoPlay = PlayExperiment.getInstance().isExperimentOn(); // 开始自动播放
            videoView.getPlayerConfig().enableOptimize = PlayExperiment.getInstance().isExperimentEnabled();

            videoView.playUri(
                    videoView.getVideoUri(),
                    seek, // 接续上次的播放进度
                    false,
                    FeedVideoJsonHelper.toVideoJson(newsItem.videoInfo)
            );

            // 全屏模式时构建新的容器
            if (FeedNavigator.isLandscape(item)) {
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                videoView.attachContainer(decor);
            }
        }
    }
}
