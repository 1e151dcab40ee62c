/*
 * Creates a RightPicItemHolder for each requested card, without the restyling or play-button
 * hiding that BottomBarHideHolderFactory applies.
 */
package com.zenlarex.cydarex.content.feed.factory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenlarex.cydarex.content.feed.card.RightPicItemHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.CardFactory;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class RightPicHolderFactory implements CardFactory<NewsItemModel> {
    @Override
    public ItemHolder createCard(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Each call builds a new holder.
        return new RightPicItemHolder(inflater, parent, viewType);
    }
}
