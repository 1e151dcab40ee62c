/*
 * Login-gated like helper for a feed item: when the host turns visible, or has no bound model, the
 * host is refreshed; otherwise the model's like state is read.
 */
package com.norvarel.cydarex.content.feed.template.item;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.LoginRequiredTemplate;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class LikeActionItem extends LoginRequiredTemplate {

    public LikeActionItem(FeedItemHolder item) {
        super(item);
    }

    @Override
    protected void onHostVisible(boolean isHidden, FeedItemHolder hidden) {
        if (!isHidden) {
            refreshHost();
            return;
        }
        NewsItemModel newsItemModel = hidden.getItemData();
        if (newsItemModel == null) {
            refreshHost();
            return;
        }
        newsItemModel.isLike();
    }
}
