package com.lanvitix.celladapter.cell.payload;

import com.lanvitix.celladapter.holder.CellViewHolder;

/**
 * A partial update of a cell: applied to its bound holder instead of a full rebind.
 */
public interface CellPayload {

    void apply(CellViewHolder holder);
}
