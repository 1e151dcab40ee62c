/*
 * Builds recommend-feed video rows and also supplies their play controllers. createViewHolder
 * hands the factory itself to each new RecommendVideoItem as its PlayTransitionFactory.
 * createTransition then wraps a holder and its current playing flag through
 * FeedVideoPlayItem.create.
 */
package com.norvarel.cydarex.content.feed.recommend.factory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.recommend.item.RecommendVideoItem;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.play.FeedVideoPlayItem;
import com.norvarel.cydarex.content.feed.template.item.play.PlayController;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class PlayItemFactory implements RecommendVideoItem.PlayTransitionFactory, ViewHolderFactory<NewsItemModel> {

    @Override
    public FeedItemHolder createViewHolder(
            LayoutInflater inflater,
            ViewGroup parent,
            int viewType) {

        // Passing this lets the row call back into createTransition later, so one factory instance
        // serves both roles for every row it builds.
        return new RecommendVideoItem(
                inflater,
                parent,
                viewType,
                this
        );
    }

    @Override
    public PlayController createTransition(FeedItemHolder item, boolean isPlaying) {
        return FeedVideoPlayItem.create(item, isPlaying, 1);
    }
}
