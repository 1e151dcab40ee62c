/*
 * Returns a plain RightPicNewsItem for each request, without the title, bottom-bar and play-button
 * changes that BottomBarHiddenNewsFactory applies to the same holder class.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.RightPicNewsItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class GifNewsFactory implements ViewHolderFactory<NewsItemModel>{
    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // All view types map to this holder.
        return new RightPicNewsItem(inflater, parent, viewType);
    }
}
