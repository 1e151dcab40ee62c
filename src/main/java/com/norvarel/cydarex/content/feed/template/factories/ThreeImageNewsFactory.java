/*
 * Creates a new NoPicNewsTemplate on every call, forwarding inflater, parent and view type
 * unchanged and returning the holder without extra configuration.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.NoPicNewsTemplate;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class ThreeImageNewsFactory implements ViewHolderFactory<NewsItemModel> {
    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Any view type produces this same holder class.
        return new NoPicNewsTemplate(inflater, parent, viewType);
    }
}
