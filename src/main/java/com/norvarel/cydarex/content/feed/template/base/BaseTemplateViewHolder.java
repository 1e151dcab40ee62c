package com.norvarel.cydarex.content.feed.template.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the simple template holders; all behaviour comes from FeedItemHolder.
 */
public abstract class BaseTemplateViewHolder extends FeedItemHolder {

    public BaseTemplateViewHolder(ViewGroup parent, View itemView, int tplId) {
        super(parent, itemView, tplId);
    }
}
