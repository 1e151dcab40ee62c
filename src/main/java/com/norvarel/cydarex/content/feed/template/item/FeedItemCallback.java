/*
 * Login-gated feed item callback. When onHostVisible reports start as false it calls refreshHost.
 * When start is true it only checks the bound item data and does nothing further.
 */
package com.norvarel.cydarex.content.feed.template.item;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.LoginRequiredTemplate;

class FeedItemCallback extends LoginRequiredTemplate {
    FeedItemCallback(FeedItemHolder item) {
        super(item);
    }

    @Override
    protected void onHostVisible(boolean start, FeedItemHolder item) {
        if (!start) {
            refreshHost();
        } else {
            if (item.getItemData() == null) return;
        }
    }
}
