package com.norvarel.cydarex.content.feed.videos.old;

import android.content.Context;

import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.videoplayer.core.IMediaPlayerControl;
import com.norvarel.cydarex.videoplayer.core.SimpleMediaPlayerListener;

/**
 * Player listener of an old-style feed video item: keeps the player, the channel and the item it
 * plays for its subclasses.
 */
public abstract class OldVideoListener extends SimpleMediaPlayerListener {

    protected final IMediaPlayerControl player;
    protected final Context context;
    protected final String channelId;
    protected final NewsItemModel item;
    /** true when the player was taken over from a recycled holder */
    protected final boolean recycled;

    protected OldVideoListener(IMediaPlayerControl player, Context context, String channelId, NewsItemModel item, boolean recycled) {
        this.player = player;
        this.context = context;
        this.channelId = channelId;
        this.item = item;
        this.recycled = recycled;
    }
}
