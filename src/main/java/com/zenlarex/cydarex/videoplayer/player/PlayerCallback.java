package com.zenlarex.cydarex.videoplayer.player;

/**
 * The player view's side of the kernel callbacks: the BasePlayer events plus the view-level calls
 * QkVideoView answers (full-screen state, definition switch, restart).
 */
public interface PlayerCallback extends com.zenlarex.cydarex.videoplayer.b.PlayerCallback {

    boolean isFullScreen();

    void onDefinitionSwitch(String definition);

    void restart();
}
