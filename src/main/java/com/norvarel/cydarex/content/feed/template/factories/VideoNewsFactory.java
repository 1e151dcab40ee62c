/*
 * Returns a plain BigPicItem, the class BottomBarTextNewsFactory also builds, without that
 * factory's title and bottom-bar adjustments.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.BigPicItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class VideoNewsFactory implements ViewHolderFactory<NewsItemModel> {
    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Inflater, parent and view type are forwarded unchanged, and any view type gets this
        // holder.
        return new BigPicItem(inflater, parent, viewType);
    }
}
