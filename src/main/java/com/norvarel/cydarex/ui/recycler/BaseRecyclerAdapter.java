package com.norvarel.cydarex.ui.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items, with optional header rows before them.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    /** The items: the list passed in, under the names the subclasses use. */
    protected List<T> items;
    protected List<T> data;
    public List<T> dataList;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<T>() : items;
        this.data = this.items;
        this.dataList = this.items;
    }

    /** Text for the tip row at the top; a subclass with a tip row shows it. */
    public void showTip(String tip, int type) {
    }

    /** Whether a refresh of the rows is still to come; none is kept here. */
    public boolean hasPendingRefresh() {
        return false;
    }

    /** State of the footer row (0 = none); this adapter draws no footer row. */
    public void setFooterState(int state) {
    }

    /** The list became visible / hidden; nothing to do here. */
    public void onVisible(AdvancedRecyclerView view) {
    }

    public void onInvisible(AdvancedRecyclerView view) {
    }

    /** Rows shown before the items; 0 here. */
    public int getHeaderCount() {
        return 0;
    }

    // ---- create ----

    /** Base: an empty row. */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    // ---- bind: bindItem may take the row (returns true), else onBindHolder binds it ----

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!bindItem(holder, position)) {
            onBindHolder(holder, position);
        }
    }

    protected boolean bindItem(RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
    }

    // ---- view type ----

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    // ---- count (headers included) ----

    @Override
    public int getItemCount() {
        return items.size() + getHeaderCount();
    }
}
