/*
 * Gives a feed entry a bare full-width view 1 px tall with no content. Binding only keeps the last
 * non-null model in a field and changes nothing on screen.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class ZeroHeightHolder extends FeedItemHolder {

    private NewsItemModel model;

    public ZeroHeightHolder(LayoutInflater inflater, ViewGroup parent, int contentType) {
        super(parent, new View(parent.getContext()), contentType);
        // -1 is MATCH_PARENT; the height is 1 px, not 0.
        getItemView().setLayoutParams(new ViewGroup.LayoutParams(-1, 1));
    }

    @Override
    public void onBindData(NewsItemModel model, int contentType) {
        if (model == null) {
            return;
        }
        this.model = model;
    }
}
