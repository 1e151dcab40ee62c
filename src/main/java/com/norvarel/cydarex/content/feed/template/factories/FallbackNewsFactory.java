/*
 * Creates a new ZeroHeightHolder for each request regardless of view type. This is the same class
 * the two switch-based factories in this package return for unmatched types.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.ZeroHeightHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class FallbackNewsFactory implements ViewHolderFactory<NewsItemModel> {

    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // viewType is forwarded only.
        return new ZeroHeightHolder(inflater, parent, viewType);
    }
}
