/*
 * Returns a plain MorePicNewsTemplate, the same class BottomBarSmallNewsFactory builds, but
 * without that factory's title and bottom-bar adjustments.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.MorePicNewsTemplate;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class SmallImageNewsFactory implements ViewHolderFactory<NewsItemModel> {
    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The inflater, parent and view type go to the constructor unchanged, and any view type
        // gets this holder.
        return new MorePicNewsTemplate(inflater, parent, viewType);
    }
}
