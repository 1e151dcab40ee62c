/*
 * Handles the replay button on the end-of-video share panel: it restarts playback through the
 * shared player, detaches the owning share manager's panel and reports a replay click with the
 * item's id.
 */
package com.norvarel.cydarex.content.feed.template.item;

import com.norvarel.cydarex.content.feed.template.item.play.VideoPlayerManager;
import com.norvarel.cydarex.content.feed.videos.old.VideoEndSharePanel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.report.EventReport;

class ReplayListener implements VideoEndSharePanel.OnReplayListener {
    /**
     * The creator fills these fields; owner and item must be non-null before onReplay runs,
     * because both are dereferenced there.
     */
    NewsItemModel item;
    VideoEndShareManager owner;
    int type;
    String source;

    @Override
    public void onReplay() {
        VideoPlayerManager.getInstance().replay();
        VideoEndShareManager.resetState();
        owner.detach();
        EventReport.reportStatusWithExtra(type, 612, source, item.id, "{\"type\":\"replay_click\"}");
    }
}
