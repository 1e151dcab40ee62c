/*
 * Returns a newly built InterestsCardHolder for each NewsItemModel view request; the inflater,
 * parent and view type go to its constructor unchanged, and no styling is applied afterwards.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.InterestsCardHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class ColumnNewsFactory implements ViewHolderFactory<NewsItemModel> {

    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every viewType yields this same holder class.
        return new InterestsCardHolder(inflater, parent, viewType);
    }
}
