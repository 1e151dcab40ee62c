/*
 * Builds a fresh SingleBigPicItem for each view request, handing inflater, parent and view type to
 * its constructor and returning it with no further setup.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.SingleBigPicItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class WideNewsFactory implements ViewHolderFactory<NewsItemModel> {

    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // viewType is passed on, not used to choose the class.
        return new SingleBigPicItem(inflater, parent, viewType);
    }
}
