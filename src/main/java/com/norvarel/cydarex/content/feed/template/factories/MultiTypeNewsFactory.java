/*
 * Chooses a holder class by view type: 101314 and 101315 each map to their own holder, and any
 * other value gets a ZeroHeightHolder.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.HotSaleImageHolder;
import com.norvarel.cydarex.content.feed.template.item.HotSaleTextHolder;
import com.norvarel.cydarex.content.feed.template.item.ZeroHeightHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class MultiTypeNewsFactory implements ViewHolderFactory<NewsItemModel> {
    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        switch (viewType) {
            // default is taken only when no case label matches, whatever its position. So 101315
            // still reaches HotSaleImageHolder, and a type such as 7 lands here.
            default:
                return new ZeroHeightHolder(inflater, parent, viewType);
            case 101314:
                return new HotSaleTextHolder(inflater, parent, viewType);
            case 101315:
                return new HotSaleImageHolder(inflater, parent, viewType);
        }
    }

}
