/*
 * Handles the end of a feed video. It stops the shared player, walks forward through the page from
 * the finished item, and then scrolls to the next card that qualifies and moves playback there. A
 * later card qualifies if it has the same template id, or if its bound holder is a player host
 * that reports isFinished. The scroll callbacks bind the player to that card's holder. Every other
 * player callback is empty.
 */
package com.zenlarex.cydarex.content.feed.playback;

import android.net.Uri;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.zenlarex.cydarex.content.base.service.template.IPageProvider;
import com.zenlarex.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.feed.template.FeedTemplateManager;
import com.zenlarex.cydarex.content.feed.player.PlayerHost;
import com.zenlarex.cydarex.content.feed.player.PlayerManager;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemReference;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener;

import org.json.JSONObject;

public class FeedVideoListener extends ItemReference implements IMediaPlayerListener {

    public FeedVideoListener(ItemHolder item) {
        super(item);
    }

    @Override
    public void onInterceptPlay() {
    }

    @Override
    public void updatePlayDuration(long current, long duration) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onCompletion() {
        ItemHolder feedItem = getItem();
        if (feedItem == null) {
            return;
        }
        if (!(feedItem instanceof PlayerHost)) return;

        // The same lookup, with the same second argument, is used for each later card, so the ids
        // compare like for like.
        int feedTpl = FeedTemplateManager.getInstance().getTplId(feedItem.getItemData(), "3");
        final PlayerHost feedVideo = (PlayerHost) feedItem;

        // The player is stopped before the search, so it stays stopped if no later card qualifies.
        PlayerManager.getInstance().stop();
        final IPageProvider<NewsItemModel> p = feedItem.getPageProvider();
        // Distance ahead of the current item. select takes it as a relative offset, while findItem
        // takes bound position plus offset as an absolute position.
        int offset = 1;

        // 向后查找与当前卡片模板相同的下一条
        while (true) {
            NewsItemModel child = p.select(feedItem, offset);
            // select returns null once the page runs out, which ends the search without playing
            // anything.
            if (child == null) return;
            if (FeedTemplateManager.getInstance().getTplId(child, "3") != feedTpl) {
                // A card with a different template can still be played if its holder is a finished
                // player host. For example, with the current item at bound position 5 and offset
                // 2, the holder at position 7 is checked.
                RvBaseFeedItem viewHolder = p.findItem(feedItem.getBoundPosition() + offset);
                if (viewHolder instanceof PlayerHost) {
                    PlayerHost searchView = (PlayerHost) viewHolder;
                    if (searchView.isFinished()) {
                        final RvBaseFeedItem finalItem = viewHolder;
                        // Pins the card with a 64dp offset, then binds the player to the holder
                        // already found.
                        p.scrollToPinWithOffset(feedItem, offset, ScreenUtil.dp2px(64f), position -> playFeedItem(finalItem, searchView, position));
                        return;
                    }
                }

                // Otherwise this card is skipped and the next one is tried.
                offset++;
                continue;
            }

            // 找到同模板的下一条, 滚动过去并播放
            final int dest = feedItem.getBoundPosition() + offset;
            int targetTplId = feedItem.getTplId();
            // When the current item's own template id is 101301, the target is pinned with the
            // same 64dp offset; any other id uses a plain pin scroll.
            if (targetTplId == 101301) {
                p.scrollToPinWithOffset(feedItem, offset, ScreenUtil.dp2px(64f), position -> playPinnedItem(p, dest, feedVideo, position));

            } else {
                p.scrollToPin(feedItem, offset, position -> playScrolledItem(p, dest, feedVideo, position));
            }

            return;
        }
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

    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onReportJsonData(JSONObject data) {
    }

    @Override
    public void onInfo(int what, int value) {
    }

    @Override
    public void startPrepare(Uri uri) {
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
    public void onReplay(boolean fromStart) {
    }

    //播放结束，滚动到PIN点之后的回调
    private static void playScrolledItem(IPageProvider<NewsItemModel> p, int position, PlayerHost videoPanel, int scrollY) {
        // The holder is fetched after scrolling. If it is not both an item holder and a player
        // host, playback does not move and full screen is exited instead.
        RvBaseFeedItem targetHolder = p.findItem(position);
        if (targetHolder instanceof ItemHolder && targetHolder instanceof PlayerHost) {
            videoPanel.bindPlayer((ItemHolder) targetHolder, true, false);
        } else {
            PlayerManager.getInstance().exitFullScreen();
        }
    }

    // 带偏移滚动到PIN点之后的回调
    private static void playPinnedItem(IPageProvider<NewsItemModel> p, int position, PlayerHost videoPanel, int scrollY) {
        // Same post-scroll lookup as the plain-scroll callback, used after the offset scroll.
        RvBaseFeedItem targetHolder = p.findItem(position);
        if (targetHolder instanceof ItemHolder && targetHolder instanceof PlayerHost) {
            videoPanel.bindPlayer((ItemHolder) targetHolder, true, false);
        } else {
            PlayerManager.getInstance().exitFullScreen();
        }
    }

    //播放结束，滚动到PIN点之后的回调
    private static void playFeedItem(RvBaseFeedItem holder, PlayerHost videoPanel, int scrollY) {
        // The holder was found before scrolling. Unlike the other callbacks, nothing exits full
        // screen when it is not an item holder.
        if (holder instanceof ItemHolder)
            videoPanel.bindPlayer((ItemHolder) holder, true, false);
    }

}
