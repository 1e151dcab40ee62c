/*
 * Host hooks: onRefresh asks for a reload, and onOpened follows an open result.
 */
package com.zenlarex.cydarex.taskcenter.treasurebox;

public interface TreasureBoxListener {
    void onRefresh();

    void onOpened();
}
