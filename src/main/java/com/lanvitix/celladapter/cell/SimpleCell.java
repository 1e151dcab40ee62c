/*
 * Generic leaf cell that binds one data value through a CellBinder, using its view type also as
 * the layout resource to inflate.
 */
package com.lanvitix.celladapter.cell;

import android.view.ViewGroup;

import com.lanvitix.celladapter.holder.CellViewHolder;

/**
 * 可直接使用的简单 Item Cell,
 */
public class SimpleCell<T> extends BaseCell {
    private int viewType;
    private T data;
    private CellBinder<T> binder;

    public SimpleCell(int viewType, T data, CellBinder<T> binder) {
        this.viewType = viewType;
        this.data = data;
        this.binder = binder;
    }

    @Override
    protected CellViewHolder onCreateViewHolder(ViewGroup parent) {
        return CellViewHolder.create(parent, viewType);
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    protected void notifyChanged(CellViewHolder holder) {
        // With no data or no binder, the bind leaves the holder untouched.
        if (data == null ||
                binder == null) return;
        binder.bind(holder, data);
    }

    public void setData(T data) {
        this.data = data;
        // Setting data asks the tree to rebind this item, which reaches the adapter only when the
        // cell is attached.
        refresh();
    }

}
