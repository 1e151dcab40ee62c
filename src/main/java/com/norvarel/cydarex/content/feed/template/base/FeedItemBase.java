/*
 * Base holder that gives RvBaseFeedItem a view wrapped by DataEntranceManager, while keeping the
 * unwrapped item view for getBaseView. Entrance data binding is delegated to the same manager,
 * which receives this holder.
 */
package com.norvarel.cydarex.content.feed.template.base;

import android.view.View;

import com.norvarel.cydarex.content.base.service.template.RvBaseFeedItem;
import com.norvarel.cydarex.content.feed.adapter.DataEntranceManager;

abstract class FeedItemBase<D> extends RvBaseFeedItem<D> {

    private final View baseView;

    FeedItemBase(View itemView) {
        super(DataEntranceManager.instance.wrapItem(itemView));
        this.baseView = itemView;
    }

    @Override
    public View getBaseView() {
        return baseView;
    }

    @Override
    public void attachEntranceData(String url, String contentId) {
        DataEntranceManager.instance.bindEntrance(this, url, contentId);
    }
}
