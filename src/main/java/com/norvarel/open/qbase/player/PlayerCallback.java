package com.norvarel.open.qbase.player;

/**
 * The video player service; init prepares the player before a view plays.
 */
public interface PlayerCallback {
    void init();
}
