/*
 * Acts as both holder factory and play-request factory. Each VideoFeedItem it creates receives
 * this factory as its PlayRequestFactory, and createPlayRequest builds the PlayController through
 * FeedVideoPlayItem.create.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.VideoFeedItem;
import com.norvarel.cydarex.content.feed.template.item.play.FeedVideoPlayItem;
import com.norvarel.cydarex.content.feed.template.item.play.PlayController;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class PlayerNewsFactory implements ViewHolderFactory<NewsItemModel>, VideoFeedItem.PlayRequestFactory {

    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new VideoFeedItem(inflater, parent, viewType, this);
    }

    /**
     * Passes the given holder and showCover on to FeedVideoPlayItem.create, along with a fixed 0
     * as its third argument.
     */
    @Override
    public PlayController createPlayRequest(FeedItemHolder videoFeedItem, boolean showCover,
                                            boolean needControlBar) {
        return FeedVideoPlayItem.create(videoFeedItem, showCover, 0);
    }
}
