/*
 * Represents one adapter item that can also hold child cells, forming a tree whose changes bubble
 * up to the root. Children live in a lazily created ObservableList. Its CellListObserver makes
 * this cell their parent and forwards insertions upward. Change notifications walk getParent()
 * until a group handles them, and CellManager ends the walk by overriding them. Binding either
 * does a full bind through notifyChanged or applies only the CellPayload items.
 */
package com.lanvitix.celladapter.cell;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.lanvitix.celladapter.cell.payload.CellPayload;
import com.lanvitix.celladapter.data.ObservableList;
import com.lanvitix.celladapter.holder.CellViewHolder;

import java.util.Collections;
import java.util.List;

/**
 * Cell 基类, 所有的Cell应该继承自该类.
 */
public abstract class BaseCell implements CellGroup {
    /**
     * Set by CellListObserver when the cell is inserted into a group; while it is null,
     * notifications from this cell stop here.
     */
    private CellGroup parent;
    private final int cellType;
    private ObservableList<BaseCell> children; //需要动态构建

    public BaseCell() {
        // Without an explicit type every cell gets cell type 1.
        this(1);
    }

    public BaseCell(int cellType) {
        this.cellType = cellType;
    }

    protected abstract CellViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract int getViewType();

    protected abstract void notifyChanged(CellViewHolder holder);

    public CellViewHolder createViewHolder(ViewGroup parent) {
        return onCreateViewHolder(parent);
    }

    public int getCellType() {
        return this.cellType;
    }

    public void bindViewHolder(CellViewHolder holder, List<Object> payloads) {
        // A null or empty payload list means a full rebind; otherwise only CellPayload entries are
        // applied, other payload objects are skipped, and no full bind happens.
        if (payloads == null || payloads.isEmpty()) {
            bindViewHolder(holder);
        } else {
            for (Object payload : payloads) {
                if (payload instanceof CellPayload)
                    ((CellPayload) payload).apply(holder);
            }
        }
    }

    /** A full bind of the holder; cells may override it to add to the bind. */
    protected void bindViewHolder(CellViewHolder holder) {
        notifyChanged(holder);
    }

    @Override
    public CellGroup getParent() {
        return parent;
    }

    void setParent(CellGroup parent) {
        // Giving a cell a second parent is refused, but setting the first parent or setting null
        // is allowed.
        if (this.parent != null && parent != null) {
            throw new RuntimeException("cell : " + toString() + " has already has parent : " + this.parent);
        }
        this.parent = parent;
    }

    @Override
    public void add(BaseCell cell) {
        initChildren();
        children.add(cell);
    }

    @Override
    public int indexOf(BaseCell child) {
        if (children == null) return -1;
        return children.indexOf(child);
    }

    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    public BaseCell getChild(int index) {
        return children == null ? null : children.get(index);
    }

    @Override
    public List<BaseCell> subList(int start, int end) {
        return children == null ? null : children.subList(start, end);
    }

    @Override
    public <E extends BaseCell> void notifyItemsChanged(CellGroup child, int position, @NonNull List<E> oldCells, @NonNull List<E> newCells, @Nullable Object payload) {
        CellGroup parent = getParent();
        if (parent != null) parent.notifyItemsChanged(child, position, oldCells, newCells, payload);
    }

    @Override
    public <E extends BaseCell> void notifyItemsInserted(CellGroup child, int position, @NonNull List<E> cells) {
        CellGroup parent = getParent();
        if (parent != null) parent.notifyItemsInserted(child, position, cells);
    }

    public void notifyItemChanged(CellPayload payload) {
        CellGroup parent = getParent();
        if (parent == null) return;
        // The parent is passed as the group and this cell's index in it as the position, so
        // CellManager can map them to a flat position: with top cells A (two children) and B,
        // B.refresh() gives index 1, A spans 3 flat items, so flat position 3 is updated.
        parent.notifyItemsChanged(parent, parent.indexOf(this), Collections.singletonList(this), Collections.singletonList(this), payload);
    }

    public void refresh() {
        notifyItemChanged(null);
    }

    private void initChildren() {
        // Children are created on first add, so a cell without children keeps null here and the
        // getters return -1, 0 or null.
        if (children != null) return;
        children = new ObservableList<>();
        children.addObserver(new CellListObserver(this));
    }

}
