/*
 * Links a group's child list to the cell tree: on each insertion it makes the owner the parent of
 * the new cells, then reports the insertion to the owner's parent.
 */
package com.lanvitix.celladapter.cell;

import android.support.annotation.NonNull;

import com.lanvitix.celladapter.data.ListObserver;

import java.util.List;

final class CellListObserver implements ListObserver<BaseCell> {
    private final CellGroup owner;

    CellListObserver(CellGroup owner) {
        this.owner = owner;
    }

    @Override
    public <E extends BaseCell> void onItemsInserted(int position, @NonNull List<E> cells) {
        for (int i = 0; i < cells.size(); i++) {
            cells.get(i).setParent(owner);
        }
        notifyParent(position, cells);
    }


    private <E extends BaseCell> void notifyParent(int position, List<E> cells) {
        CellGroup parent = owner.getParent();
        // An unattached owner has no parent, so the insertion is not reported here.
        if (parent == null) return;
        parent.notifyItemsInserted(owner, position, cells);
    }
}
