/*
 * Tracks a feed item's visibility as bits in a single int, which the lifecycle callbacks set and
 * clear. Auto-play and fallback do nothing, and destroy is passed to the parent. The item and
 * player control given to the constructor are only stored.
 */
package com.zenlarex.cydarex.content.feed.playback;

import com.zenlarex.cydarex.content.feed.player.PlayerControl;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.VisibilityCallback;
import com.zenlarex.cydarex.content.feed.videos.VideoProgressHandler;

public class FeedVideoItem extends VideoProgressHandler implements VisibilityCallback {

    private ItemHolder feedItem;
    /**
     * Bit 0x02 is set while shown, 0x04 while not visible, and 0x08 while hidden from the user.
     * The bits change independently, so a card that is shown but hidden from the user holds 0x0A.
     */
    private int stateFlags;

    private PlayerControl itemListener;

    public FeedVideoItem(ItemHolder feedItem, PlayerControl itemListener) {
        this.feedItem = feedItem;
        this.itemListener = itemListener;
    }

    @Override
    public void onAutoPlay(boolean source) {
    }

    @Override
    public void onFallback() {
    }

    @Override
    public void onPerformDestroy(boolean forward) {
        super.onPerformDestroy(forward);
    }

    @Override
    public void onShow() {
        stateFlags |= 0x02;
    }

    @Override
    public void onHide() {
        stateFlags &= ~0x02;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, boolean fromLifecycle) {
        if (isVisible) {
            stateFlags &= ~0x04;
        } else {
            stateFlags |= 0x04;
        }
    }

    @Override
    public void onUserHintChanged(boolean visibleToUser) {
        if (visibleToUser) {
            stateFlags &= ~0x08;
        } else {
            stateFlags |= 0x08;
        }
    }
}
