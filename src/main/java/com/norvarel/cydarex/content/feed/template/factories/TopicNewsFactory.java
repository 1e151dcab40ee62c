/*
 * Supplies a freshly built FeedOptionItem for each NewsItemModel view request; inflater, parent
 * and view type go straight to its constructor, and nothing is changed afterwards.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.FeedOptionItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class TopicNewsFactory implements ViewHolderFactory<NewsItemModel> {

    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // viewType does not select the class.
        return new FeedOptionItem(inflater, parent, viewType);
    }
}
