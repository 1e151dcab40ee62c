/*
 * SimpleMediaPlayerListener subclass that keeps a strong reference to the given feed item holder
 * and overrides no callbacks.
 */
package com.norvarel.cydarex.content.feed.template.item.play.listeners;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.videoplayer.core.SimpleMediaPlayerListener;

public class ItemPlayListener extends SimpleMediaPlayerListener {
    private FeedItemHolder itemTemplate;

    public ItemPlayListener(FeedItemHolder itemTemplate) {
        this.itemTemplate = itemTemplate;
    }
}
