package com.norvarel.cydarex.ui.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items, with optional header rows before them.
 *
 * Subclasses override its hooks under several names (onCreateHolder or onCreateItemViewHolder,
 * getViewType or getDataItemViewType, ...). Each group below is one hook: the default methods pass
 * the call on through the names of the group, so whichever name a subclass overrides answers.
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

    /** Text for the tip row at the top; a subclass with a tip row shows it (setTip). */
    public void showTip(String tip, int type) {
        setTip(tip, type);
    }

    public void setTip(String tip, int type) {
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    /** Base: an empty row. */
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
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
        return bindHolder(holder, position);
    }

    protected boolean bindHolder(RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    // ---- view type ----

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    public int getViewType(int position) {
        return getDataItemViewType(position);
    }

    public int getDataItemViewType(int position) {
        return 0;
    }

    // ---- count (headers included) ----

    @Override
    public int getItemCount() {
        return getTotalCount();
    }

    public int getTotalCount() {
        return getDataItemCount();
    }

    public int getDataItemCount() {
        return items.size() + getHeaderCount();
    }
}
