/*
 * Lazily inflates a live status bar from a ViewStub the first time a card binds, then binds each
 * model into it and shows it. stop halts its animation while the bar is visible.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.view.View;
import android.view.ViewStub;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.view.ContentChildLiveStatusBar;

public class LiveStatusBarHolder {

    private ContentChildLiveStatusBar liveStatusBar;
    private ViewStub viewStub;
    private int viewId;

    public LiveStatusBarHolder(ViewStub viewStub,int viewId) {
        this.viewStub = viewStub;
        this.viewId = viewId;
    }


    public void bind(FeedItemHolder payload, NewsItemModel model, int index) {

        if (payload == null || model == null) {
            return;
        }

        // Inflation runs only while the bar is unset. The bar is then found by viewId in the
        // holder's item view, so viewId must be the id of the inflated layout.
        if (liveStatusBar == null && viewStub != null) {
            viewStub.inflate();
            liveStatusBar = payload.getItemView().findViewById(viewId);
        }

        if (liveStatusBar != null) {
            liveStatusBar.bindData(model, index);
            liveStatusBar.setVisibility(View.VISIBLE);
        }

    }


    public void stop() {
        // Only a visible bar has its Lottie animation stopped.
        if (liveStatusBar != null && liveStatusBar.getVisibility() == View.VISIBLE) {
            liveStatusBar.stopLottie();
        }
    }

}
