/*
 * Builds a playback reporter for a feed item's video view and tags its reports with fixed preload
 * SDK flags. The constructor is private, so createPlayer is the way to get one. It gathers the
 * report command, the label channel id and the item's id and track id, then sets the auto flag and
 * SDK info before returning the reporter as a player listener.
 */
package com.zenlarex.cydarex.content.feed.playback;

import android.support.annotation.Nullable;

import com.zenlarex.cydarex.content.feed.card.FeedNavigator;
import com.zenlarex.cydarex.content.feed.player.PlayerHost;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.videos.old.VideoPlaybackReporter;
import com.zenlarex.cydarex.videoplayer.QkVideoView;
import com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener;
import com.zenlarex.cydarex.videoplayer.core.MediaControl;
import com.zenlarex.cydarex.videoplayer.core.MediaPlayerListenerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class PreloadVideoPlayer extends VideoPlaybackReporter {

    private PreloadVideoPlayer(MediaControl mediaControl, int channelId, @Nullable String typeId, int sourceType, String videoId, String pvid, boolean isHead) {
        super(mediaControl, channelId, typeId, sourceType, videoId, pvid, isHead);
    }

    public static IMediaPlayerListener createPlayer(ItemHolder feedItem, boolean isAutoReplay, boolean isForWard) {
        // Items that do not host a player get a plain listener adapter instead of a reporter.
        if (!(feedItem instanceof PlayerHost)) return new MediaPlayerListenerAdapter();
        final PlayerHost holder = (PlayerHost) feedItem;
        final QkVideoView videoView = holder.getVideoView();
        int cmd = FeedNavigator.getReportCmd(feedItem);
        // The label channel id is turned into a string. Missing item data gives null video and
        // track ids rather than an exception.
        String sCid = feedItem.getLabelCid() + "";
        String vId = feedItem.getItemData() == null ? null : feedItem.getItemData().getId();
        String pvid = feedItem.getItemData() == null ? null : feedItem.getItemData().trackId;
        // isForWard is passed on as the reporter's isHead argument. getSourceType returns 2
        // whatever feed type is given.
        PreloadVideoPlayer reporter = new PreloadVideoPlayer(videoView, cmd, sCid, getSourceType(FeedNavigator.getFeedType(feedItem)), vId, pvid, isForWard);
        reporter.setAutoFlag(isAutoReplay ? 1 : 0);
        reporter.setAutoFlag(isAutoReplay ? 1 : 0);
        reporter.setSdkInfo(reportPageLeave());
        return reporter;
    }


    /**
     * 构建sdk信息
     */
    private static JSONObject reportPageLeave() {
        // Preload, P2P and P2P-while-preloading are each set to 1. A JSONException is only logged,
        // and the object is returned as filled so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isPreload", 1);
            jsonObject.put("enableP2p", 1);
            jsonObject.put("enableP2pWhenPreload", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 获取资源类型
     */
    private static int getSourceType(String feedType) {
        return 2;
    }
}
