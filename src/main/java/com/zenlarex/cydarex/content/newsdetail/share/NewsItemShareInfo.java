/*
 * Adapts a news item to the share condition checks, answering false or null when no item was
 * given.
 */
package com.zenlarex.cydarex.content.newsdetail.share;

import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.share.ShareCondition;

public class NewsItemShareInfo implements ShareCondition {
    private NewsItemModel newsItem;

    public NewsItemShareInfo(NewsItemModel newsItem) {
        this.newsItem = newsItem;
    }

    @Override
    public boolean isShareable() {
        return null != newsItem
                && newsItem.canShare();
    }

    @Override
    public boolean isDailyLimited() {
        return null != newsItem && newsItem.isGoodArticles();
    }

    @Override
    public String getShareKey() {
        // The null key matches the false answers of the other checks for a missing item.
        return null != newsItem ? newsItem.getId() : null;
    }
}
