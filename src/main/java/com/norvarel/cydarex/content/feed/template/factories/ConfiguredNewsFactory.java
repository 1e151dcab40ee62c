/*
 * Builds a NovelBigPicItem and hides the delete control on its bottom bar. createViewHolder only
 * delegates to createConfiguredItem, which does the work and returns the concrete holder type.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.NovelBigPicItem;
import com.norvarel.cydarex.content.feed.widgets.TplNewsBottomBar;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class ConfiguredNewsFactory implements ViewHolderFactory<NewsItemModel> {

    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createConfiguredItem(inflater, parent, viewType);
    }

    public NovelBigPicItem createConfiguredItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        NovelBigPicItem item = new NovelBigPicItem(inflater, parent, viewType);
        // The bar comes from onUpdate(). Only its delete flag changes here, so time, comment and
        // height keep whatever the holder set up.
        TplNewsBottomBar videoView = item.onUpdate();
        TplNewsBottomBar.BarConfig config = videoView.getConfig();
        config.setDeleteVisible(false);
        return item;
    }
}
