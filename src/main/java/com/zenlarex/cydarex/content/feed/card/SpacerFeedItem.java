/*
 * A full-width, one-pixel-high placeholder row with no content; binding only stores the item.
 */
package com.zenlarex.cydarex.content.feed.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class SpacerFeedItem extends ItemHolder {

    private NewsItemModel model;

    public SpacerFeedItem(LayoutInflater inflater, ViewGroup parent, int feedType) {
        super(parent, new View(parent.getContext()), feedType);
        // -1 is MATCH_PARENT, so the row spans the parent's width at a height of 1 px.
        getItemView().setLayoutParams(new ViewGroup.LayoutParams(-1, 1));
    }

    @Override
    public void onBindItem(NewsItemModel itemModel,int position) {
        if (itemModel == null) {
            return;
        }
        model = itemModel;
    }
}
