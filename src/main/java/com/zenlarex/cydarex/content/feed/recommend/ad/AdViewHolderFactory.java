/*
 * Card factory for ad rows in the recommend feed: each call builds a new AdItemHolder from the
 * given inflater and parent, passing index as that holder's page value.
 */
package com.zenlarex.cydarex.content.feed.recommend.ad;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenlarex.cydarex.content.feed.lifecycle.CardFactory;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.recommend.holder.AdItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class AdViewHolderFactory implements CardFactory<NewsItemModel> {

    @Override
    public ItemHolder createCard(LayoutInflater inflater, ViewGroup parent, int index) {
        return new AdItemHolder(inflater, parent, index);
    }
}
