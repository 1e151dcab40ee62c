package com.norvarel.cydarex.content.feed.template.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Creates the feed item holder for one template id (see FeedTemplateManager).
 */
public interface ViewHolderFactory<T> {

    FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);
}
