package com.lanvitix.celladapter.cell;

import com.lanvitix.celladapter.holder.CellViewHolder;

/**
 * Binds a SimpleCell's data to its holder.
 */
public interface CellBinder<T> {

    void bind(CellViewHolder holder, T data);
}
