/*
 * Builds VideoFeedItem cards and serves as their play-state provider, giving each one a
 * FeedVideoPlayer.
 */
package com.zenlarex.cydarex.content.feed.factory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenlarex.cydarex.content.feed.card.VideoFeedItem;
import com.zenlarex.cydarex.content.feed.player.FeedVideoPlayer;
import com.zenlarex.cydarex.content.feed.player.PlayerControl;
import com.zenlarex.cydarex.content.feed.lifecycle.CardFactory;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class AdHolderFactory implements CardFactory<NewsItemModel>, VideoFeedItem.PlayStateProvider {

    @Override
    public ItemHolder createCard(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new VideoFeedItem(inflater, parent, viewType, this);
    }

    @Override
    public PlayerControl obtainPlayState(ItemHolder holder, boolean autoPlay, boolean loop) {
        // Unlike the list-player factory, both autoPlay and loop are passed through to the player
        // unchanged.
        return FeedVideoPlayer.create(holder, autoPlay, loop);
    }
}
