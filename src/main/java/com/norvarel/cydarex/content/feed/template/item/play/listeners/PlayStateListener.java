/*
 * Tracks an item's hidden and visibility state as bits in stateFlags. Each event sets its bit on
 * the hiding side and clears it on the showing side. For example, onHidden then
 * onForceVisibility(false) gives 2 | 8 = 10; a following onShown leaves 8. onDestroyed does
 * nothing.
 */
package com.norvarel.cydarex.content.feed.template.item.play.listeners;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.VisibilityListener;
import com.norvarel.cydarex.content.feed.template.item.play.PlayController;
import com.norvarel.cydarex.content.feed.videos.VideoPlaybackListener;

public class PlayStateListener extends VideoPlaybackListener implements VisibilityListener {

    private FeedItemHolder itemTemplate;
    private PlayController playerHolder;
    // 按位记录：2 隐藏，4 不可见，8 强制不可见
    private int stateFlags;

    public PlayStateListener(FeedItemHolder itemTemplate, PlayController playerHolder) {
        this.itemTemplate = itemTemplate;
        this.playerHolder = playerHolder;
    }

    @Override public void onDestroyed() {
    }

    @Override public void onHidden() {
        stateFlags |= 2;
    }

    @Override public void onShown() {
        stateFlags &= ~2;
    }

    /**
     * The full argument is ignored; only visible toggles bit 4.
     */
    @Override public void onVisibilityChanged(boolean visible, boolean full) {
        if (visible) {
            stateFlags &= ~4;
        } else {
            stateFlags |= 4;
        }
    }

    @Override public void onForceVisibility(boolean visible) {
        if (visible) {
            stateFlags &= ~8;
        } else {
            stateFlags |= 8;
        }
    }
}
