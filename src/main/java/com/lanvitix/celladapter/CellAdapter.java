package com.lanvitix.celladapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lanvitix.celladapter.cell.BaseCell;
import com.lanvitix.celladapter.cell.CellManager;
import com.lanvitix.celladapter.holder.CellViewHolder;

import java.util.List;

/**
 * RecyclerView adapter over a tree of cells: each cell (and each of its children, flattened in
 * order) is one row; the cell makes and binds its own holder.
 */
public class CellAdapter extends RecyclerView.Adapter<CellViewHolder> {

    private final CellManager cellManager = new CellManager(this);

    /** Adds a top-level cell at the end. */
    public void addChild(BaseCell cell) {
        cellManager.add(cell);
    }

    public void addCell(BaseCell cell) {
        addChild(cell);
    }

    public void notifyAllChanged() {
        notifyDataSetChanged();
    }

    public void notifyItemsChanged(int position, int count, Object payload) {
        notifyItemRangeChanged(position, count, payload);
    }

    public void notifyItemsInserted(int position, int count) {
        notifyItemRangeInserted(position, count);
    }

    @Override
    public int getItemCount() {
        return cellManager.getFlatCellCount();
    }

    @Override
    public int getItemViewType(int position) {
        return cellManager.getCell(position).getViewType();
    }

    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first cell of this view type makes the holder.
        for (int i = 0, n = cellManager.getFlatCellCount(); i < n; i++) {
            BaseCell cell = cellManager.getCell(i);
            if (cell.getViewType() == viewType) {
                return cell.createViewHolder(parent);
            }
        }
        throw new IllegalStateException("no cell of view type " + viewType);
    }

    @Override
    public void onBindViewHolder(CellViewHolder holder, int position) {
        cellManager.getCell(position).bindViewHolder(holder, null);
    }

    @Override
    public void onBindViewHolder(CellViewHolder holder, int position, List<Object> payloads) {
        cellManager.getCell(position).bindViewHolder(holder, payloads);
    }
}
