package com.norvarel.cydarex.content.feed.template.item;

import android.view.ViewStub;

/**
 * The live status bar of a news template, as LiveStatusBarHolder binds it.
 */
public class LiveStatusBinder extends LiveStatusBarHolder {

    public LiveStatusBinder(ViewStub viewStub, int viewId) {
        super(viewStub, viewId);
    }
}
