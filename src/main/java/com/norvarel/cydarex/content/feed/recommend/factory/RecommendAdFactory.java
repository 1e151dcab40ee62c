/*
 * Builds view holders for ad rows in the recommend feed. Whatever viewType it is given, it returns
 * a new RecommendAdItem, which inflates its own layout, and it only passes viewType through to the
 * holder.
 */
package com.norvarel.cydarex.content.feed.recommend.factory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.recommend.item.RecommendAdItem;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.zenlarex.cydarex.content.model.NewsItemModel;

/**
 * 推荐频道广告工厂
 * 返回 RecommendAdItem
 */

public class RecommendAdFactory implements ViewHolderFactory<NewsItemModel> {

    @Override
    public FeedItemHolder createViewHolder(
            LayoutInflater inflater,
            ViewGroup parent,
            int viewType) {

        return new RecommendAdItem(inflater, parent, viewType);
    }
}
