/*
 * Builds a VideoStatsListener for preloaded playback on an item that hosts a video view. An item
 * that is not a PlayerHost gets a plain SimpleMediaPlayerListener. Otherwise create gathers the
 * report cmd, the label channel id, the news and track ids and a p2p type from the holder. It then
 * sets the progress flag and attaches a JSON extra in which the preload and p2p keys are each 1.
 */
package com.norvarel.cydarex.content.feed.template.item.play.listeners;

import android.support.annotation.Nullable;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.item.FeedItemHelper;
import com.norvarel.cydarex.content.feed.template.item.play.PlayerHost;
import com.norvarel.cydarex.content.feed.videos.old.VideoStatsListener;
import com.norvarel.cydarex.videoplayer.QkVideoView;
import com.norvarel.cydarex.videoplayer.core.IMediaPlayerControl;
import com.norvarel.cydarex.videoplayer.core.IMediaPlayerListener;
import com.norvarel.cydarex.videoplayer.core.SimpleMediaPlayerListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PreloadPlayListener extends VideoStatsListener {
    private PreloadPlayListener(IMediaPlayerControl player, int cmd, @Nullable String channelId, int p2pType, String newsId,
                                String trackId, boolean isAutoPlay) {
        super(player, cmd, channelId, p2pType, newsId, trackId, isAutoPlay);
    }

    public static IMediaPlayerListener create(FeedItemHolder itemTemplate, boolean isProgressReport, boolean isAutoPlay) {
        // 非播放器不享用该统计
        if (!(itemTemplate instanceof PlayerHost)) {
            return new SimpleMediaPlayerListener();
        }

        PlayerHost playerHost = (PlayerHost) itemTemplate;
        QkVideoView player = playerHost.getVideoView();

        int cmd = FeedItemHelper.getReportCmd(itemTemplate);
        // String concatenation turns the int label cid into text, for example 12 becomes "12". The
        // p2p type below is taken from the report channel instead.
        String channelId = "" + itemTemplate.getLabelCid();

        // Without a model, both newsId and trackId are passed as null.
        String newsId = itemTemplate.getItemData() == null ? null : itemTemplate.getItemData().getId();
        String trackId = itemTemplate.getItemData() == null ? null : itemTemplate.getItemData().trackId;
        PreloadPlayListener playListener = new PreloadPlayListener(
                player, cmd, channelId, getP2pType(FeedItemHelper.getReportChannel(itemTemplate)),
                newsId, trackId, isAutoPlay);
        // Progress is 1 when progress reporting was requested and 0 otherwise.
        playListener.setProgress(isProgressReport ? 1 : 0);
        playListener.setProgress(isProgressReport ? 1 : 0);
        playListener.setExtra(buildPreloadConfig());
        return playListener;
    }

    private static JSONObject buildPreloadConfig() {
        JSONObject jo = new JSONObject();
        // On a JSONException the object is still returned, holding whichever keys were put before
        // the failure.
        try {
            jo.put("isPreload", 1);
            jo.put("enableP2p", 1);
            jo.put("enableP2pWhenPreload", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    private static int getP2pType(String channel) {
        // Returns the constant 1 for every channel.
        return 1;
    }
}
