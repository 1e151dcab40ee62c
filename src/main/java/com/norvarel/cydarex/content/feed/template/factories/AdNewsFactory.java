/*
 * Gives the feed a holder for NewsItemModel entries by constructing a new AttentionAuthorListItem
 * on every call, forwarding inflater, parent and view type unchanged.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.AttentionAuthorListItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class AdNewsFactory implements ViewHolderFactory<NewsItemModel> {
    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // There is no branch on viewType, so each type gets this same holder class.
        return new AttentionAuthorListItem(inflater, parent, viewType);
    }
}
