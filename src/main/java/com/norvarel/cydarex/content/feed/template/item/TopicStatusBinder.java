package com.norvarel.cydarex.content.feed.template.item;

import android.view.ViewStub;

/**
 * The topic status bar of a news template, as TopicStatusBarHolder binds it.
 */
public class TopicStatusBinder extends TopicStatusBarHolder {

    public TopicStatusBinder(ViewStub viewStub, int viewId) {
        super(viewStub, viewId);
    }
}
