/*
 * Creates a MorePicViewHolder for each requested card, without the title and bottom-bar restyling
 * that CompactBottomBarHolderFactory applies.
 */
package com.zenlarex.cydarex.content.feed.factory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenlarex.cydarex.content.feed.card.MorePicViewHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.CardFactory;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class MorePicHolderFactory implements CardFactory<NewsItemModel> {
    @Override
    public ItemHolder createCard(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Each call builds a new holder.
        return new MorePicViewHolder(inflater, parent, viewType);
    }
}
