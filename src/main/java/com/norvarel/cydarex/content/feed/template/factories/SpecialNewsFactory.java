/*
 * Builds a fresh AttentionLiveItem for each view request, forwarding inflater, parent and view
 * type unchanged and configuring nothing after construction.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.AttentionLiveItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class SpecialNewsFactory implements ViewHolderFactory<NewsItemModel> {
    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // All view types map to this one holder class.
        return new AttentionLiveItem(inflater, parent, viewType);
    }
}
