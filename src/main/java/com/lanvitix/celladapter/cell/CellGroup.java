/*
 * Contract for anything holding cells: besides list access, it receives insert and change reports
 * from a child group, positioned within that group, and passes them toward the root.
 */
package com.lanvitix.celladapter.cell;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvitix.celladapter.data.DataSource2;

import java.util.List;

/**
 * 能容纳多个 Cell 的负责人
 */
public interface CellGroup extends DataSource2<BaseCell> {
    <E extends BaseCell> void notifyItemsInserted(CellGroup child, int position, @NonNull List<E> cells);
    <E extends BaseCell> void notifyItemsChanged(CellGroup child, int position, @NonNull List<E> oldCells, @NonNull List<E> newCells, @Nullable Object payload);
    CellGroup getParent();
}
