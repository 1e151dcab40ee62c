/*
 * Base cell for the celladapter library that inflates a data-binding layout and hands the
 * generated binding to subclasses. The layout id is also the view type, so cells that share a
 * layout share holders. Subclasses fill their views in bindData, which notifyChanged calls with
 * the binding stored in the holder.
 */
package com.zenlarex.cydarex.elder.base.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvitix.celladapter.cell.BaseCell;
import com.lanvitix.celladapter.holder.CellViewHolder;

public abstract class DataBindingAdapter<Binding extends ViewDataBinding> extends BaseCell {

    int layoutId;

    public DataBindingAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected CellViewHolder onCreateViewHolder(ViewGroup parent) {
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new BindingViewHolder<>(viewDataBinding);
    }

    @Override
    public int getViewType() {
        return layoutId;
    }

    @Override
    protected void notifyChanged(CellViewHolder holder) {
        // This unchecked cast needs the holder to come from onCreateViewHolder for the same
        // layout.
        bindData(((BindingViewHolder<Binding>) holder).binding);
    }

    protected abstract void bindData(Binding binding);

    public static class BindingViewHolder<Binding extends ViewDataBinding> extends CellViewHolder {

        Binding binding;

        public BindingViewHolder(Binding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
