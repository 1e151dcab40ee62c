/*
 * Click interceptor that the list fragment registers on its adapter; it receives the tapped row
 * and its model and returns whether the click was handled.
 */
package com.zenlarex.cydarex.content.videodetail.failarmy;

import android.support.annotation.Nullable;

import com.zenlarex.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public interface FailarmyItemClickListener {
    boolean onItemClick(@Nullable RvBaseFeedItem<NewsItemModel> failarmyItemModel, @Nullable NewsItemModel fromFeedItemModel);
}
