/*
 * Builds a new ShortVideoListTemplate for each requested NewsItemModel view, passing inflater,
 * parent and view type straight to its constructor and adding no configuration afterwards.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.ShortVideoListTemplate;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class AlbumNewsFactory implements ViewHolderFactory<NewsItemModel> {

    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every viewType maps to this one holder class, and nothing is cached or reused here.
        return new ShortVideoListTemplate(inflater, parent, viewType);
    }
}
