/*
 * Maps three view types to holder classes: 101310, 101311 and 101312 each go to their own holder.
 * Any other type is sent to a ZeroHeightHolder, so an unknown type still gets a holder.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.HotSaleItemHolder;
import com.norvarel.cydarex.content.feed.template.item.HotSaleTitleHolder;
import com.norvarel.cydarex.content.feed.template.item.SpacerItemHolder;
import com.norvarel.cydarex.content.feed.template.item.ZeroHeightHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class PromptNewsFactory implements ViewHolderFactory<NewsItemModel> {

    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        switch (viewType) {
            case 101310:
                return new HotSaleTitleHolder(inflater, parent, viewType);
            case 101311:
                return new HotSaleItemHolder(inflater, parent, viewType);
            case 101312:
                return new SpacerItemHolder(inflater, parent, viewType);
            // Reached for any value outside the three cases, for example 101313 or 0. Every branch
            // constructs a holder, so the factory never returns null.
            default:
                return new ZeroHeightHolder(inflater, parent, viewType);
        }
    }
}
