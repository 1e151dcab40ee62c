/*
 * Builds VideoFeedItem cards and serves as their play-state provider, giving each one a
 * ListVideoPlayer.
 */
package com.zenlarex.cydarex.content.feed.factory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenlarex.cydarex.content.feed.card.VideoFeedItem;
import com.zenlarex.cydarex.content.feed.player.ListVideoPlayer;
import com.zenlarex.cydarex.content.feed.player.PlayerControl;
import com.zenlarex.cydarex.content.feed.lifecycle.CardFactory;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class AdBannerHolderFactory implements CardFactory<NewsItemModel>, VideoFeedItem.PlayStateProvider {

    @Override
    public ItemHolder createCard(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new VideoFeedItem(inflater, parent, viewType, this);
    }

    @Override
    public PlayerControl obtainPlayState(ItemHolder holder, boolean autoPlay, boolean loop) {
        // Passes autoPlay through but ignores loop and passes 0 in its place, so these cards never
        // receive the caller's loop setting.
        return ListVideoPlayer.create(holder, autoPlay, 0);
    }
}
