/*
 * Supplies a new BigPicNewsItem for every view request, forwarding inflater, parent and view type
 * unchanged; nothing is configured after construction.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.BigPicNewsItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class LiveNewsFactory implements ViewHolderFactory<NewsItemModel> {
    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Any viewType, known or not, gets this same holder class.
        return new BigPicNewsItem(inflater, parent, viewType);
    }
}
