/*
 * Media-player listener that keeps a feed item holder through WeakItemHolder but overrides none of
 * the IMediaPlayerListener callbacks.
 */
package com.norvarel.cydarex.content.feed.template.item.play.listeners;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.WeakItemHolder;
import com.norvarel.cydarex.videoplayer.core.IMediaPlayerListener;

public class ContentPlayListener extends WeakItemHolder implements IMediaPlayerListener {

    public ContentPlayListener(FeedItemHolder holder) {
        super(holder);
    }
}
