/*
 * Lists the notifications a BasePlayer can send through its listener: time, load and buffer
 * progress, completion, definition switches, errors, mute and video size.
 */
package com.zenlarex.cydarex.videoplayer.b;

/**
 * Player 回调接口
 */
public interface PlayerCallback {

    void onTimeUpdate(long currentPosition);

    void onLoadProgress(int totalProgress);

    void onBufferChanged(int bufferProgress);

    void onComplete();

    void onSwitchDefinition(int oldPosition, int newPosition);

    boolean handleError(int error, String errorString);

    void onMuteChanged(boolean isMute);

    void onShowControls();

    void onHideControls();

    void onVideoSizeChanged(int width, int height);
}
