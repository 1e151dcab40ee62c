/*
 * Holds an inflated item view and caches the child views it looks up by id.
 */
package com.lanvitix.celladapter.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CellViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View itemView;

    public CellViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public static CellViewHolder create(ViewGroup parent, int resId) {
        // Inflates against the parent for its layout params without attaching, since RecyclerView
        // attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        return new CellViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        View view = views.get(resId);
        // Only found views are cached; an absent id is searched again on every call.
        if (view == null) {
            view = getItemView().findViewById(resId);
            if (view != null)
                views.put(resId, view);
        }
        // The cast is unchecked, so a wrong T fails where the caller assigns the result, not here.
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }
}
