package com.norvarel.cydarex.content.feed.template.item;

import android.view.ViewStub;

/**
 * The author top bar and title of a news template, as TopBarHelper binds them.
 */
public class TopBarHolder extends TopBarHelper {

    public TopBarHolder(ViewStub topBarStub, int topBarViewId) {
        super(topBarStub, topBarViewId);
    }
}
