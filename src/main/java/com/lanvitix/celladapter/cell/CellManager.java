/*
 * Acts as the root group: it holds the top-level cells and mirrors the whole tree as a flat,
 * depth-first list for the CellAdapter. Insert and change reports from any group reach it through
 * the parent chain. It rebuilds the flat list, converts the group-relative position to a flat one
 * with positionOf, and tells the adapter how many flat items were affected. getParent() returns
 * itself so that the observer of its own list reports to it.
 */
package com.lanvitix.celladapter.cell;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvitix.celladapter.CellAdapter;
import com.lanvitix.celladapter.data.ObservableList;

import java.util.ArrayList;
import java.util.List;

/**
 * 配合 {@linkplain BaseCell} , {@linkplain CellGroup} , {@linkplain CellListObserver}
 * 完成数据变化和{@linkplain CellAdapter}的刷新
 */
public final class CellManager implements CellGroup {
    private final ObservableList<BaseCell> cellList;
    private final List<BaseCell> flatCells;
    private CellAdapter adapter;

    public CellManager(CellAdapter adapter) {
        this.cellList = new ObservableList<>();
        this.flatCells = new ArrayList<>();
        this.adapter = adapter;
        this.cellList.addObserver(new CellListObserver(this));
    }

    /**
     * 返回展开后所有 {@linkplain BaseCell} 的数量
     */
    public int getFlatCellCount() {
        return flatCells.size();
    }

    @Override
    public void add(BaseCell baseCell) {
        cellList.add(baseCell);
    }

    public BaseCell getCell(int position) {
        return flatCells.get(position);
    }

    @Override
    public <E extends BaseCell> void notifyItemsInserted(CellGroup child, int position, @NonNull List<E> cells) {
        // The flat list is rebuilt before the position lookup so the owning group and the new
        // cells are already in it.
        rebuildFlatList();
        int insertPosition = positionOf(child, position);
        if (insertPosition < 0) return;
        // The count includes descendants: inserting one cell with two children reports three
        // items.
        adapter.notifyItemsInserted(insertPosition, CellUtils.countAll(cells));
    }

    @Override
    public <E extends BaseCell> void notifyItemsChanged(CellGroup child, int position, @NonNull List<E> oldCells, @NonNull List<E> newCells, @Nullable Object payload) {
        int oldSize = getFlatCellCount();
        rebuildFlatList();
        // If the rebuild changed the number of flat items, a ranged change would not match the
        // adapter, so the whole adapter is refreshed instead.
        if (oldSize != getFlatCellCount()) {
            adapter.notifyAllChanged();
            return;
        }
        int changePosition = positionOf(child, position);
        if (changePosition < 0) return;
        adapter.notifyItemsChanged(changePosition, CellUtils.countAll(newCells), payload);
    }


    @Override
    public List<BaseCell> subList(int start, int end) {
        return cellList.subList(start, end);
    }


    public int getCellCount() {
        return cellList.size();
    }

    @Override
    public int indexOf(BaseCell cell) {
        return cellList.indexOf(cell);
    }

    /**
     * 返回的顶部的 {@linkplain BaseCell}
     */
    public BaseCell getTopCell(int position) {
        return cellList.get(position);
    }

    @Override
    public CellGroup getParent() {
        // Returning itself lets the CellListObserver of the top-level list report to this manager.
        return this;
    }

    public int flatIndexOf(BaseCell baseCell) {
        // Matches by identity, whereas indexOf matches through the list's equals-based lookup.
        for (int i = 0, size = getFlatCellCount(); i < size; i++) {
            BaseCell cell = getCell(i);
            if (cell == baseCell) {
                return i;
            }
        }
        return -1;
    }

    private int positionOf(CellGroup child, int position) {
        // Counts the flat items before the position inside the group, each earlier child together
        // with its descendants.
        int positionOffset = CellUtils.countAll(child.subList(0, position));
        if (child instanceof BaseCell) {
            int index = flatIndexOf((BaseCell) child);
            // A group missing from the flat list is not attached to this manager, so -1 makes the
            // caller skip the adapter update.
            if (index < 0) return -1;
            // A nested group's children start right after the group's own flat item, hence the
            // added 1: for a group at flat index 2 whose first child has one descendant, position
            // 1 maps to 1 + 2 + 2 = 5.
            return 1 + index + positionOffset;
        } else if (child == this) {
            return positionOffset;
        } else {
            throw new IllegalArgumentException("illegal childParent" + child);
        }
    }

    private void rebuildFlatList() {
        flatCells.clear();
        for (int i = 0, len = getCellCount(); i < len; i++) {
            BaseCell topCell = getTopCell(i);
            flatCells.add(topCell);
            CellUtils.flatten(topCell, flatCells);
        }
    }

}
