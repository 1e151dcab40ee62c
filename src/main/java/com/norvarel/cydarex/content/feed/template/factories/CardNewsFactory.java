/*
 * Supplies a fresh CircleCardItem for every view type it is asked for, forwarding inflater, parent
 * and view type to the constructor with no further setup.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.CircleCardItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class CardNewsFactory implements ViewHolderFactory<NewsItemModel> {
    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // viewType is only passed along, never branched on.
        return new CircleCardItem(inflater, parent, viewType);
    }
}
