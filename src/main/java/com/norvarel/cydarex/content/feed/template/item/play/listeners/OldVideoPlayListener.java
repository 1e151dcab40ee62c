/*
 * Builds the OldVideoListener used for reporting on an item that hosts a video view. create is the
 * only entry point, since the constructor is private. An item that is not a PlayerHost gets a
 * plain SimpleMediaPlayerListener instead. Otherwise create takes the view, report cmd and report
 * channel from the holder and FeedItemHelper. It writes the cmd into the item model as a side
 * effect before constructing the listener.
 */
package com.norvarel.cydarex.content.feed.template.item.play.listeners;

import android.content.Context;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.item.FeedItemHelper;
import com.norvarel.cydarex.content.feed.template.item.play.PlayerHost;
import com.norvarel.cydarex.content.feed.videos.old.OldVideoListener;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.videoplayer.QkVideoView;
import com.norvarel.cydarex.videoplayer.core.IMediaPlayerControl;
import com.norvarel.cydarex.videoplayer.core.IMediaPlayerListener;
import com.norvarel.cydarex.videoplayer.core.SimpleMediaPlayerListener;

public class OldVideoPlayListener extends OldVideoListener {

    private OldVideoPlayListener(IMediaPlayerControl player, Context context, String channelId, NewsItemModel item, boolean recycled) {
        super(player, context, channelId, item, recycled);
    }

    public static IMediaPlayerListener create(FeedItemHolder itemTemplate, boolean recycled) {
        // Only a PlayerHost can supply the QkVideoView that the listener is bound to.
        if (!(itemTemplate instanceof PlayerHost)) {
            return new SimpleMediaPlayerListener();
        }

        PlayerHost playerHost = (PlayerHost) itemTemplate;
        QkVideoView player = playerHost.getVideoView();

        int cmd = FeedItemHelper.getReportCmd(itemTemplate);
        String channelId = FeedItemHelper.getReportChannel(itemTemplate);

        NewsItemModel item = itemTemplate.getItemData();
        // A null model skips the cmd write and is passed on to the listener as null.
        if (item != null) {
            item.cmd = cmd;
        }

        return new OldVideoPlayListener(player, itemTemplate.getContext(), channelId, item, recycled);
    }
}
