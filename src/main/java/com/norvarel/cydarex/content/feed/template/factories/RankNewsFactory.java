/*
 * Builds a new LiveCardItem for each NewsItemModel view request, handing inflater, parent and view
 * type to its constructor and returning it with no further configuration.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.LiveCardItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class RankNewsFactory implements ViewHolderFactory<NewsItemModel> {

    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // viewType is forwarded, not branched on.
        return new LiveCardItem(inflater, parent, viewType);
    }

}
