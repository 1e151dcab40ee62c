/*
 * Creates a BigPicItemHolder for each requested card and returns it unchanged, with no extra
 * setup.
 */
package com.zenlarex.cydarex.content.feed.factory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenlarex.cydarex.content.feed.card.BigPicItemHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.CardFactory;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class BigPicItemHolderFactory implements CardFactory<NewsItemModel> {
    @Override
    public ItemHolder createCard(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Each call builds a new holder.
        return new BigPicItemHolder(inflater, parent, viewType);
    }
}
