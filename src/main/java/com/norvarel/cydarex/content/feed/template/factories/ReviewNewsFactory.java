/*
 * Returns a freshly constructed SmartCardItem for every view type, forwarding inflater, parent and
 * view type unchanged and applying no styling afterwards.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.SmartCardItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class ReviewNewsFactory implements ViewHolderFactory<NewsItemModel> {

    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // One holder class serves all view types here.
        return new SmartCardItem(inflater, parent, viewType);
    }
}
