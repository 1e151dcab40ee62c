/*
 * Relays window attach and detach events to FeedItemHolders through dispatchAttached. A static
 * weak map shares one tracker per key view. Holders inside a RecyclerView share a tracker keyed by
 * their parent, registered for child attach changes. Other holders get a tracker keyed by their
 * own item view, which listens on that view and reports its current state at once. Trackers hold
 * their holders weakly and, on each event, notify those whose item view is the view that changed.
 */
package com.norvarel.cydarex.content.feed.template.base;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ItemAttachTracker implements View.OnAttachStateChangeListener, RecyclerView.OnChildAttachStateChangeListener {
    /**
     * Weak keys let an entry disappear with its view; the tracker is also referenced by the view
     * or RecyclerView listener lists it was added to.
     */
    private static Map<View, ItemAttachTracker> watchers = new WeakHashMap<>();
    private List<Reference<FeedItemHolder>> itemRefs = new ArrayList<>();

    public static void track(FeedItemHolder item, ViewGroup parent) {
        // Lookup by parent first, then by the item view, so a reused holder view or a known list
        // parent gets no second listener.
        ItemAttachTracker t = watchers.get(parent);
        if (t == null) {
            t = watchers.get(item.getItemView());
        }
        if (t == null) {
            RecyclerView rv = findRecyclerView(parent);
            t = new ItemAttachTracker();
            if (rv != null) {
                rv.addOnChildAttachStateChangeListener(t);
                watchers.put(parent, t);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Without a RecyclerView, no attach event may follow, so the current state is
                    // pushed immediately; before KitKat a non-null window id stands in for
                    // isAttachedToWindow.
                    item.dispatchAttached(item.getItemView().isAttachedToWindow());
                } else {
                    item.dispatchAttached(item.getItemView().getWindowId() != null);
                }
                item.getItemView().addOnAttachStateChangeListener(t);
                watchers.put(item.getItemView(), t);
            }
        }
        ItemRef ref = new ItemRef(item);
        // ItemRef.equals matches by referent, so removing first keeps one entry per holder across
        // repeated track calls.
        t.itemRefs.remove(ref);
        t.itemRefs.add(ref);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Cleared references stay in the list and are skipped here; identity matching on the view
        // limits the call to the holder whose view changed.
        for (Reference<FeedItemHolder> ref : itemRefs) {
            FeedItemHolder item = ref.get();
            if (item != null && item.getItemView() == view) {
                item.dispatchAttached(true);
            }
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        for (Reference<FeedItemHolder> ref : itemRefs) {
            FeedItemHolder item = ref.get();
            if (item != null && item.getItemView() == view) {
                item.dispatchAttached(false);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        for (Reference<FeedItemHolder> ref : itemRefs) {
            FeedItemHolder item = ref.get();
            if (item != null && item.getItemView() == v) {
                item.dispatchAttached(true);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        for (Reference<FeedItemHolder> ref : itemRefs) {
            FeedItemHolder item = ref.get();
            if (item != null && item.getItemView() == v) {
                item.dispatchAttached(false);
            }
        }
    }


    /**
     * Checks parent itself first, then climbs while the parent is a ViewGroup. For example, a
     * LinearLayout inside a RecyclerView returns that RecyclerView; reaching the view root returns
     * null.
     */
    private static RecyclerView findRecyclerView(ViewGroup parent) {
        Object v = parent;
        do {
            if (v instanceof RecyclerView) {
                return (RecyclerView) v;
            }
            v = ((ViewGroup) v).getParent();
        } while (v instanceof ViewGroup);
        return null;
    }

    private static class ItemRef extends WeakReference<FeedItemHolder> {

        public ItemRef(FeedItemHolder referent) {
            super(referent);
        }

        /**
         * Two references are equal when their live referents are equal. A cleared argument falls
         * back to reference identity, and a cleared receiver never matches a live one.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Reference)) {
                return false;
            }
            Object referent = ((Reference) obj).get();
            if (referent == null) {
                return super.equals(obj);
            }
            return referent.equals(get());
        }

    }

}
