/*
 * Controller for videos played in the feed list. Construction registers a fixed set of listeners
 * on the host's video view. It also adds a frame listener when preload is on, and the provider's
 * listener when the page provider is a VideoProvider. startPlayback checks the activity, the item
 * data and the video address, and defers to VideoInfoLoader while quality URLs are missing. It
 * then attaches a fresh control view, configures autoplay and plays from the requested offset.
 */
package com.zenlarex.cydarex.content.feed.player;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.Window;

import com.zenlarex.cydarex.content.base.service.template.IPageProvider;
import com.zenlarex.cydarex.content.feed.card.FeedNavigator;
import com.zenlarex.cydarex.content.feed.playback.FeedAutoPlayListener;
import com.zenlarex.cydarex.content.feed.playback.FeedFrameListener;
import com.zenlarex.cydarex.content.feed.playback.FeedPlayerListener;
import com.zenlarex.cydarex.content.feed.playback.FeedVideoItem;
import com.zenlarex.cydarex.content.feed.playback.PlaybackStateManager;
import com.zenlarex.cydarex.content.feed.playback.PlayerSoPreloadListener;
import com.zenlarex.cydarex.content.feed.playback.PreloadVideoPlayer;
import com.zenlarex.cydarex.content.feed.playback.RecommendAutoPlayListener;
import com.zenlarex.cydarex.content.feed.playback.RelatedVideosLoader;
import com.zenlarex.cydarex.content.feed.playback.TimerPlayerListener;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.util.FeedVideoJsonHelper;
import com.zenlarex.cydarex.content.feed.videos.old.VideoOpTabController;
import com.zenlarex.cydarex.content.feed.videos.VideosAdapter.VideoProvider;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.videoplayer.QkVideoView;
import com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener;

/**
 * Feed list 播放管理器
 */
public class FeedVideoPlayer extends BasePlayerController {

    /**
     * 创建 feed list 播放器
     */
    public static PlayerControl create(ItemHolder cardItem, boolean preload, boolean progress) {
        // The returned controller does nothing until something calls seekTo on it, such as
        // PlayerManager.play.
        return new FeedVideoPlayer(cardItem, preload, progress);
    }

    // 构造方法
    private FeedVideoPlayer(ItemHolder cardItem, boolean preload, boolean progress) {
        super(cardItem);

        // Listeners are added in this order. addPlayerListener drops nulls, so a factory that
        // returns null registers nothing.
        addPlayerListener(FeedAutoPlayListener.attach(cardItem));
        addPlayerListener(new RecommendAutoPlayListener(cardItem, this));
        addPlayerListener(new PlayerSoPreloadListener());
        addPlayerListener(new FeedPlayerListener(cardItem));
        addPlayerListener(TimerPlayerListener.create(cardItem, this));
        addPlayerListener(PreloadVideoPlayer.createPlayer(cardItem, preload, progress));
        addPlayerListener(new RelatedVideosLoader(cardItem, this));
        addPlayerListener(PlaybackStateManager.getInstance().getListener(cardItem));
        addPlayerListener(new FeedVideoItem(cardItem, this));

        if (preload) {
            addPlayerListener(new FeedFrameListener(cardItem));
        }

        // The listener is looked up by the card's bound position, so it belongs to the adapter
        // slot that the card currently shows.
        IPageProvider<NewsItemModel> provider = cardItem.getCurrentProvider();
        if (provider instanceof VideoProvider) {
            addPlayerListener(((VideoProvider) provider)
                    .getPlayListener(cardItem.getBoundPosition()));
        }
    }

    /**
     * 注册播放器监听器
     */
    private void addPlayerListener(IMediaPlayerListener listener) {
        // Nothing is registered when the item is not a PlayerHost.
        if (listener == null) {
            return;
        }

        ItemHolder item = getItem();
        if (item instanceof PlayerHost) {
            ((PlayerHost) item).getVideoView().addListener(listener);
        }
    }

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

        // A null result means the quality URLs are being fetched in the background.
        // VideoInfoLoader's retry task rebinds the player once they arrive, so this call returns
        // without playing.
        if (VideoInfoLoader.resolveVideo(item) == null) {
            return;
        }

        applyDefinitions(videoView, newsItem);

        // 重新绑定播放器控制器
        VideoOpTabController controller = new VideoOpTabController(item.getActivity());
        controller.setNewsItem(newsItem);
        videoView.attachControlView(controller);

        // 设置为自动播放模式
        videoView.getPlayerConfig().enableAutoRetry = MuteManager.getInstance().isMuted(videoView.getContext());
        videoView.getPlayerConfig().autoPlay = true;
        videoView.getPlayerConfig().enableOptimize = true;

        // The arguments are the view's current uri, the start offset passed to seekTo, false, and
        // the video info serialized by FeedVideoJsonHelper.
        videoView.playUri(
                videoView.getVideoUri(),
                seek, // 接续上次的播放进度
                false,
                FeedVideoJsonHelper.toVideoJson(newsItem.videoInfo)
        );

        // 全屏模式时构建新的容器
        if (FeedNavigator.isLandscape(item)) {
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            videoView.attachContainer((ViewGroup) window.getDecorView());
        }

    }

}
