/*
 * When a feed video ends, continues with the following card if it is recommended content, and
 * manages feed video ads around playback. If the next item is not recommended, playback stops and
 * full screen is left. A recommend_videos item goes to an ad-or-end-panel flow. Otherwise the view
 * scrolls to the next card and binds the player there when the templates match. The first frame
 * requests an ad load, destroy hides any ad in the item's container, and the PlayerControl
 * supplies full-screen state for the recommend_videos flow.
 */
package com.zenlarex.cydarex.content.feed.playback;

import android.net.Uri;
import android.widget.RelativeLayout;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.cydarex.ad.feeds.feedsvideo.FeedVideoCallback;
import com.norvarel.cydarex.ad.feeds.feedsvideo.FeedVideoService;
import com.zenlarex.cydarex.content.base.service.template.IPageProvider;
import com.zenlarex.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.feed.template.FeedTemplateManager;
import com.zenlarex.cydarex.content.feed.card.EndSharePanelManager;
import com.zenlarex.cydarex.content.feed.player.PlayerControl;
import com.zenlarex.cydarex.content.feed.player.PlayerHost;
import com.zenlarex.cydarex.content.feed.player.PlayerManager;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemReference;
import com.zenlarex.cydarex.content.feed.videos.VideosAdapter.VideoProvider;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener;

import org.json.JSONObject;

/**
 * Automatically play the recommend video
 */
public class RecommendAutoPlayListener extends ItemReference implements IMediaPlayerListener {

    /**
     * Source of full-screen state, and of the full-screen exit, for the recommend_videos flow.
     */
    private PlayerControl itemListener;

    public RecommendAutoPlayListener(ItemHolder item, PlayerControl itemListener) {
        super(item);
        this.itemListener = itemListener;
    }

    @Override
    public void updatePlayDuration(long current, long duration) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onCompletion() {
        // getItem can return null once the item reference is gone, and then nothing happens.
        ItemHolder feedItem = getItem();
        if (feedItem == null) {
            return;
        }

        if (!(feedItem instanceof PlayerHost)) return;

        final PlayerHost videoPanel = (PlayerHost) feedItem;

        IPageProvider<NewsItemModel> provider = feedItem.getPageProvider();
        // Only the item directly after this one, at offset 1, is considered.
        NewsItemModel nextChild = provider.select(feedItem, 1);

        // 下一条不是推荐内容时停止播放
        if (nextChild == null || !nextChild.isRecommend) {
            //Exit full screen
            PlayerManager.getInstance().exitFullScreen();
            PlayerManager.getInstance().stop();
            return;
        }

        // handleRecommendVideos 返回值为 true 表示是推荐相关视频, 否则为推荐
        if (handleRecommendVideos(feedItem.getItemData(), nextChild, videoPanel)) {
            return;
        }

        // Uses the model's template id, falling back to the manager's resolution when it is zero
        // or negative. On a mismatch, full screen is exited but the player is not stopped here.
        int feedTpl = nextChild.getTplId();
        if (feedTpl <= 0)
            feedTpl = FeedTemplateManager.getInstance().resolveTplId(nextChild, "3");
        if (feedTpl != feedItem.getTplId()) {
            PlayerManager.getInstance().exitFullScreen();
            return;
        }

        // Captured before scrolling so the callback can look up the holder bound at that position
        // afterwards.
        final int dest = feedItem.getBoundPosition() + 1;

        provider.scrollToPin(feedItem, 1, position -> scrollToPinCallback(provider, dest, videoPanel, position));
    }

    private static void scrollToPinCallback(IPageProvider<NewsItemModel> p, int position, PlayerHost videoPanel, int scrollY) {
        // Looked up after the scroll. A holder that is not both an item holder and a player host
        // exits full screen instead of moving playback.
        RvBaseFeedItem targetHolder = p.findItem(position);

        if (targetHolder instanceof ItemHolder && targetHolder instanceof PlayerHost) {
            videoPanel.bindPlayer((ItemHolder) targetHolder, true, false);
        } else {
            PlayerManager.getInstance().exitFullScreen();
        }
    }

    /**
     * Returns true for any recommend_videos item, which is handled here, and false for other types
     * so that onCompletion goes on. In full screen on a non-last video, the ad is skipped and
     * notifyRecommendEnd(false) runs at once. On the last video in full screen, full screen is
     * exited and the ad is tried first. When not in full screen, the ad is tried and the end
     * notification runs at once only if no ad was shown.
     */
    private boolean handleRecommendVideos(NewsItemModel currentModel, NewsItemModel nextChild, final PlayerHost video) {
        // 判断是否是相关推荐视频
        if (nextChild != null && "recommend_videos".equals(nextChild.getType())) {
            boolean isFull = itemListener.isFullScreen();
            boolean isLast = nextChild.isLastVideoInRecommendVideos(currentModel);
            boolean isFinished = false;
            if (isFull && isLast) {
                itemListener.exitFullScreen();
                isFinished = true;
            }

            // 显示广告
            if ((isFull && !isFinished) || !loadFeedAd(video.getContainer(), isLast)) {
                notifyRecommendEnd(isLast);
            }
            return true;
        }
        return false;
    }

    /**
     * With isShowPanel set, the end share panel is attached to the item. Otherwise a VideoProvider
     * page is asked to update the recommend state at this item's bound position, and any other
     * provider type gets nothing.
     */
    private void notifyRecommendEnd(boolean isShowPanel) {
        ItemHolder holder = getItem();
        if (holder == null) {
            return;
        }

        if (isShowPanel) {
            EndSharePanelManager.attach(getItem());
        } else {
            // 不是相关推荐列表的最后一条, 通知列表更新状态
            IPageProvider<NewsItemModel> p = holder.getCurrentProvider();
            if (p instanceof VideoProvider) {
                ((VideoProvider) p).updateRecommendState(holder.getBoundPosition());
            }
        }
    }

    /**
     * Returns the service's showAd result. When a shown ad is closed, the end notification runs
     * with the flag captured here, so a shown ad delays notifyRecommendEnd until it closes.
     */
    private boolean loadFeedAd(RelativeLayout feedsContainer, final boolean playerPanelFinished) {
        return ServiceLocator
                .getService(FeedVideoService.class)
                .showAd(feedsContainer, 0,
                        new FeedVideoCallback() {
                            @Override
                            public void onAdRemoved() {
                            }

                            @Override
                            public void onAdStateChanged(boolean expand) {

                            }

                            @Override
                            public void onAdClosed() {
                                notifyRecommendEnd(playerPanelFinished);
                            }
                        });
    }

    @Override
    public void onError(int code, String errorMsg) {
    }

    @Override
    public void onBeforeInitPlayer() {
    }

    @Override
    public void onFullScreenChange(boolean isFullScreen) {
    }

    @Override
    public void onFirstFrameStart(long timestamp) {
        // Each first frame asks the feed video service to load an ad for the item's activity.
        // Nothing happens once the item is gone.
        ItemHolder holder = getItem();

        if (holder == null) {
            return;
        }

        ServiceLocator.getService(FeedVideoService.class).loadAd(holder.getActivity(), false, null);
    }

    @Override
    public void onSeekStart() {
    }

    @Override
    public void onSeekLoadComplete(boolean isOnInfo) {
    }

    @Override
    public void onLoadStart(int position) {
    }

    @Override
    public void onLoadEnd(int position) {
    }

    @Override
    public void onPerformDestroy(boolean forward) {
        ItemHolder holder = getItem();
        // Only player hosts have a container to clear. Anything else, including a null item, is
        // ignored.
        if (!(holder instanceof PlayerHost)) return;
        final PlayerHost videoPanel = (PlayerHost) holder;
        ServiceLocator
                .getService(FeedVideoService.class)
                .hideAd(videoPanel.getContainer());
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onReportJsonData(JSONObject info) {
    }

    @Override
    public void onInfo(int what, int value) {
    }

    @Override
    public void startPrepare(Uri contentUri) {

    }

    @Override
    public void onResumeStart() {

    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaOnResume() {

    }

    @Override
    public void onMediaOnPause() {
    }

    @Override
    public void onReplay(boolean isHandPick) {
    }

    @Override
    public void onInterceptPlay() {

    }
}
