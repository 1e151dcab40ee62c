/*
 * Supplies a new VideoLeftPicItem for each holder request, passing the inflater, parent and view
 * type straight through; the holder is returned as built.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.VideoLeftPicItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class ShortNewsFactory implements ViewHolderFactory<NewsItemModel> {
    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // viewType does not choose the class.
        return new VideoLeftPicItem(inflater, parent, viewType);
    }
}
