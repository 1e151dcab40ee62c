package com.norvarel.cydarex.content.videodetail.failarmy;

import android.support.annotation.Nullable;

import com.norvarel.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

/**
 * Item clicks in the collection list; returns whether the click was handled.
 */
public interface FailarmyClickListener {

    boolean onItemClick(@Nullable RvBaseFeedItem<NewsItemModel> holder, @Nullable NewsItemModel newsItemModel);
}
