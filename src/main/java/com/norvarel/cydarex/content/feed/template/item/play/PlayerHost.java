/*
 * Implemented by feed items that own a QkVideoView, letting controllers reach the view and rebind
 * or release the player.
 */
package com.norvarel.cydarex.content.feed.template.item.play;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.videoplayer.QkVideoView;

public interface PlayerHost {

    void bindItem(FeedItemHolder item, boolean startPlay, boolean hasCache);

    QkVideoView getVideoView();

    void onPlayerRelease();

    boolean isPlayerReady();
}
