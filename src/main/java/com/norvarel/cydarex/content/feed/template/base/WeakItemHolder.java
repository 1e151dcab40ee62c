/*
 * Abstract base holding a FeedItemHolder weakly so subclasses do not keep it alive; getItem
 * returns null once the holder is collected or clearRef has run.
 */
package com.norvarel.cydarex.content.feed.template.base;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 弱引用的容器
 */
public abstract class WeakItemHolder {
    private Reference<FeedItemHolder> itemRef;

    public WeakItemHolder(FeedItemHolder item) {
        this.itemRef = (item != null) ? new WeakReference<>(item) : null;
    }

    public FeedItemHolder getItem() {
        return itemRef == null ? null : itemRef.get();
    }

    /**
     * Can be called repeatedly: later calls find null and do nothing.
     */
    public void clearRef() {
        if (itemRef != null) {
            itemRef.clear();
        }
        itemRef = null;
    }
}
