package com.norvarel.cydarex.content.feed.template.item;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.widgets.TplNewsBottomBar;

/**
 * The bottom bar of a news template, as NewsBottomBarBinder binds it.
 */
public class BottomBarPresenter extends NewsBottomBarBinder {

    public BottomBarPresenter(FeedItemHolder payload, TplNewsBottomBar bottomBar, boolean featureEnabled) {
        super(payload, bottomBar, featureEnabled);
    }
}
