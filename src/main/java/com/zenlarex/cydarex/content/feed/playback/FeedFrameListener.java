/*
 * Shows the playback controls once the first video frame starts, but only when the item hosts a
 * player and that player's controller is a VideoOpTabController. Otherwise only the inherited
 * first-frame handling runs.
 */
package com.zenlarex.cydarex.content.feed.playback;

import com.zenlarex.cydarex.content.feed.player.PlayerHost;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.videos.old.VideoOpTabController;
import com.zenlarex.cydarex.videoplayer.core.BaseVideoController;
import com.zenlarex.cydarex.videoplayer.core.MediaPlayerListenerAdapter;

public class FeedFrameListener extends MediaPlayerListenerAdapter {
    private ItemHolder feedItem;

    public FeedFrameListener(ItemHolder item) {
        feedItem = item;
    }

    @Override
    public void onFirstFrameStart(long timestamp) {
        super.onFirstFrameStart(timestamp);

        // Items that are not player hosts have no controller, so nothing more is done for them.
        if (!(feedItem instanceof PlayerHost)) return;

        BaseVideoController baseVideoController = ((PlayerHost) feedItem).getController();
        if (baseVideoController instanceof VideoOpTabController) {
            ((VideoOpTabController) baseVideoController).showControls();
        }
    }
}
