/*
 * Draws a fixed full-width 6dp strip with a light grey background that separates feed items;
 * binding does nothing because the strip never depends on the data.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class SpacerItemHolder extends FeedItemHolder {

    public SpacerItemHolder(LayoutInflater inflater, ViewGroup container, int itemType) {
        super(container, new View(inflater.getContext()), itemType);
        // -1 is MATCH_PARENT, so the strip spans the list width.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, ScreenUtil.dp2px(6.0F)));
        itemView.setBackgroundColor(0xFFF5F5F5);
    }

    @Override
    protected void onBindData(NewsItemModel data, int position) {
        //ignore
    }
}
