/*
 * Creates an AdCpcNewsHolder for each requested card, so ad rows get the on-demand loading and
 * click reporting that class provides.
 */
package com.zenlarex.cydarex.content.feed.factory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenlarex.cydarex.content.feed.card.AdCpcNewsHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.CardFactory;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class AdCpcHolderFactory implements CardFactory<NewsItemModel> {
    @Override
    public ItemHolder createCard(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Each call builds a new holder, with no extra setup.
        return new AdCpcNewsHolder(inflater, parent, viewType);
    }
}
