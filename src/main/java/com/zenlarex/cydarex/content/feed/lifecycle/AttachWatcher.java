/*
 * Tracks whether feed item views are attached to a window and reports it to their ItemHolder
 * through dispatchVisibility. attach finds or creates one watcher per key. When the container sits
 * inside a RecyclerView, the watcher listens to that RecyclerView's child attach events and is
 * keyed by the container; otherwise it listens to the item view itself and is keyed by that view.
 * Each watcher keeps weak references to the holders it serves and, on every attach or detach
 * event, scans them for the holder whose item view is the event's view.
 */
package com.zenlarex.cydarex.content.feed.lifecycle;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AttachWatcher implements RecyclerView.OnChildAttachStateChangeListener, View.OnAttachStateChangeListener {

    /**
     * Shared by all holders; weak keys let containers and item views be collected, and a hit here
     * means a listener is already installed for that key.
     */
    private static Map<View, AttachWatcher> watchersByView = new WeakHashMap<>();

    private List<Reference<ItemHolder>> refs = new ArrayList<>();

    public static void attach(ItemHolder holder, ViewGroup container) {
        // The container key is tried first, then the item view key, so a holder built in a known
        // container reuses that watcher instead of installing another listener.
        AttachWatcher watcher = watchersByView.get(container);
        if (watcher == null) {
            watcher = watchersByView.get(holder.getItemView());
        }
        if (watcher == null) {
            RecyclerView views = findRecyclerView(container);
            watcher = new AttachWatcher();
            if (views != null) {
                views.addOnChildAttachStateChangeListener(watcher);// 设置 itemView child 可见性观察器
                watchersByView.put(container, watcher);
            } else {
                // With no RecyclerView, no child attach event will report the current state, so it
                // is read now: isAttachedToWindow on API 19 and up, otherwise a non-null window
                // id.
                boolean visible;
                if (Build.VERSION.SDK_INT >= 19) {
                    visible = holder.getItemView().isAttachedToWindow();
                } else {
                    visible = holder.getItemView().getWindowId() != null;
                }
                holder.dispatchVisibility(visible);// 设置可见
                holder.getItemView().addOnAttachStateChangeListener(watcher);// 设置 itemView 可见性观察器
                watchersByView.put(holder.getItemView(), watcher);
            }
        }

        // WeakItemRef equality compares referents, so the remove drops an earlier reference to
        // this same holder and a second attach for it still leaves one entry.
        WeakItemRef ref = new WeakItemRef(holder);
        watcher.refs.remove(ref);
        watcher.refs.add(ref);
    }

    /**
     * Starts at the container itself, so the container may be the RecyclerView; returns null at
     * the first parent that is not a ViewGroup, such as the view root.
     */
    private static RecyclerView findRecyclerView(ViewGroup container) {
        ViewParent parent = container;
        do {
            if (parent instanceof RecyclerView) {
                return (RecyclerView) parent;
            }
            parent = parent.getParent();
        } while (parent instanceof ViewGroup);
        return null;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Cleared references are skipped; all four attach and detach callbacks run this same scan,
        // matching the holder by identity of its item view.
        for (Reference<ItemHolder> ref : refs) {
            ItemHolder holder = ref.get();
            if (holder == null) {
                continue;
            }
            if (holder.getItemView() == view) {
                holder.dispatchVisibility(true);
            }
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        for (Reference<ItemHolder> ref : refs) {
            ItemHolder holder = ref.get();
            if (holder == null) {
                continue;
            }
            if (holder.getItemView() == view) {
                holder.dispatchVisibility(false);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        for (Reference<ItemHolder> ref : refs) {
            ItemHolder holder = ref.get();
            if (holder == null) {
                continue;
            }
            if (holder.getItemView() == view) {
                holder.dispatchVisibility(true);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        for (Reference<ItemHolder> ref : refs) {
            ItemHolder holder = ref.get();
            if (holder == null) {
                continue;
            }
            if (holder.getItemView() == view) {
                holder.dispatchVisibility(false);
            }
        }
    }

    /**
     * 按引用的条目判等，便于替换同一条目的旧引用
     */
    private static class WeakItemRef extends WeakReference<ItemHolder> {

        public WeakItemRef(ItemHolder referent) {
            super(referent);
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            if (!(o instanceof Reference<?>)) {
                return false;
            }

            // If the other reference's referent is gone, equality falls back to reference
            // identity; otherwise the referents' equals decides.
            Object rawVal = ((Reference) o).get();
            Object myVal = get();
            if (null == rawVal) {
                return super.equals(o);
            }

            return rawVal.equals(myVal);
        }

    }

}
