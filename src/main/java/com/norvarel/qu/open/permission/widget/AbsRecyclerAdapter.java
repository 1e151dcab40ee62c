package com.norvarel.qu.open.permission.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, with rows made by createView/createViewHolder.
 */
public abstract class AbsRecyclerAdapter<VH extends AbsViewBinder<D>, D> extends RecyclerView.Adapter<VH> {
    private final LayoutInflater inflater;
    private final List<D> items = new ArrayList<>();

    public AbsRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    protected abstract VH createViewHolder(View view, int viewType);

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, int viewType);

    public void setData(List<? extends D> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public D getItem(int position) {
        return items.get(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(createView(inflater, parent, viewType), viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
