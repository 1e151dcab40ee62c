/*
 * Base for objects that point at an ItemHolder weakly. getItem returns null for a null holder,
 * after clear, or once the holder has been collected.
 */
package com.zenlarex.cydarex.content.feed.lifecycle;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ItemReference {

    private Reference<ItemHolder> itemRef;

    public ItemReference(ItemHolder item) {
        itemRef = item == null ? null : new WeakReference<>(item);
    }

    public ItemHolder getItem() {
        if (itemRef == null) {
            return null;
        }
        return itemRef.get();
    }

    public void clear() {
        if (itemRef != null) {
            itemRef.clear();
        }
        itemRef = null;
    }

}
