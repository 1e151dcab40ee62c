/*
 * Receives a task key; TaskTreasureBox answers by completing that task.
 */
package com.zenlarex.cydarex.taskcenter.treasurebox;

public interface TreasureAdCallback {
    void adDone(String key);
}
