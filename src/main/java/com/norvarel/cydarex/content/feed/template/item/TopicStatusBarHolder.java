/*
 * Same lazy pattern for a topic status bar. The first bind with a holder and a model inflates the
 * ViewStub and looks the bar up by viewId in the holder's item view. From then on, each bind feeds
 * the bar the model and index and makes it visible.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.view.View;
import android.view.ViewStub;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.view.ContentChildTopicStatusBar;

public class TopicStatusBarHolder {

    private ContentChildTopicStatusBar topicStatusBar;
    private ViewStub viewStub;
    private int viewId;

    public TopicStatusBarHolder(ViewStub viewStub, int viewId) {
        this.viewStub = viewStub;
        this.viewId = viewId;
    }


    public void bind(FeedItemHolder payload, NewsItemModel model, int index) {

        if (payload == null || model == null) {
            return;
        }

        // Later binds reuse the bar found here, and nothing in this class hides it again.
        if (topicStatusBar == null && viewStub != null) {
            viewStub.inflate();
            topicStatusBar = payload.getItemView().findViewById(viewId);
        }

        if (topicStatusBar != null) {
            topicStatusBar.bindData(model, index);
            topicStatusBar.setVisibility(View.VISIBLE);
        }

    }


}
