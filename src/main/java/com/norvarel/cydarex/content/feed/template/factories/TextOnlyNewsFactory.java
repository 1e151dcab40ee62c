/*
 * Answers every holder request with a new BigCardItem, passing inflater, parent and view type to
 * its constructor and applying no further setup.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.BigCardItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class TextOnlyNewsFactory implements ViewHolderFactory<NewsItemModel> {
    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // viewType is forwarded only, never branched on.
        return new BigCardItem(inflater, parent, viewType);
    }
}
