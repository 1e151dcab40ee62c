package com.norvarel.qu.open.permission.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row that finds its views once (getViews) and shows one item (bind).
 */
public abstract class AbsViewBinder<D> extends RecyclerView.ViewHolder {
    private D data;

    public AbsViewBinder(View itemView) {
        super(itemView);
        getViews();
    }

    protected abstract void getViews();

    public abstract void bind(D data);

    @SuppressWarnings("unchecked")
    protected final <V extends View> V getView(int id) {
        return (V) itemView.findViewById(id);
    }

    public D getData() {
        return data;
    }

    final void bindData(D item) {
        data = item;
        bind(item);
    }

    /** A click on one of the row's views. */
    protected void onViewClick(View view, D data) {
    }
}
