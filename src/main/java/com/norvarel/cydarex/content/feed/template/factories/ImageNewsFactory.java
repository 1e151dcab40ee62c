/*
 * Builds a fresh ShortVideoItemHolder on each call, passing the inflater, parent and view type to
 * its constructor and returning it as a FeedItemHolder with no extra setup.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.ShortVideoItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class ImageNewsFactory implements ViewHolderFactory<NewsItemModel> {

    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // viewType does not select the class.
        return new ShortVideoItemHolder(inflater, parent, viewType);
    }
}
