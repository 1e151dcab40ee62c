package com.lanvitix.celladapter;

import com.lanvitix.celladapter.cell.BaseCell;
import com.lanvitix.celladapter.cell.a_2;

/**
 * Shrunk-name form of CellAdapter used by the settings screen: a(cell) adds a cell.
 */
public class b_2 extends CellAdapter {

    public void a(a_2 cell) {
        addChild((BaseCell) cell);
    }
}
