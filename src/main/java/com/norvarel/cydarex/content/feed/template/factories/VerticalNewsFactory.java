/*
 * Returns a new SingleSmallPicItem for every view request, passing inflater, parent and view type
 * through unchanged and applying no styling afterwards.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.SingleSmallPicItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class VerticalNewsFactory implements ViewHolderFactory<NewsItemModel> {

    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every view type maps to this one holder class.
        return new SingleSmallPicItem(inflater, parent, viewType);
    }
}
