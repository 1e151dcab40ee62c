/*
 * Answers every holder request with a new FeedCpcAdItem, passing inflater, parent and view type
 * through unchanged and configuring nothing further on it.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.FeedCpcAdItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class DefaultNewsFactory implements ViewHolderFactory<NewsItemModel> {
    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // There is no branch on viewType, so all types share this holder class.
        return new FeedCpcAdItem(inflater, parent, viewType);
    }
}
