/*
 * Holds at most one active PlayerControl for the whole process. play stops the previous controller
 * before storing and seeking the new one. The other methods forward to the current controller and
 * do nothing when there is none.
 */
package com.zenlarex.cydarex.content.feed.player;

import com.zenlarex.cydarex.content.feed.card.EndSharePanelManager;

/**
 * 播放管理器，负责各列表单例播放器的生命周期管理。
 *
 * 列表允许为单例播放器设置播放对象并进行播放、暂停等。
 *
 */
public class PlayerManager {
    private static class Holder {
        private static final PlayerManager INSTANCE = new PlayerManager();
    }

    public static PlayerManager getInstance() {
        return Holder.INSTANCE;
    }

    private PlayerManager() {
    }

    /**
     * 当前播放器实例
     */
    private PlayerControl currentPlayer;

    /**
     * 播放 {@code player}
     *
     * @param player 播放控制器
     * @param seek   预设播放进度
     */
    public void play(PlayerControl player, long seek) {
        //在播放之前先把所有结束分享面板取消
        EndSharePanelManager.detachAll();
        // Stopping first releases the previous player before the new one starts. Passing the
        // controller that is already current stops it and then restarts it from seek.
        stop();
        // A null player leaves nothing playing after the stop.
        currentPlayer = player;
        if (currentPlayer != null) {
            currentPlayer.seekTo(seek);
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        EndSharePanelManager.detachAll();
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    public void stop() {
        if (currentPlayer != null) {
            currentPlayer.stop();
            // Cleared after stop, so later pause, resume and start calls do nothing until play is
            // called again.
            currentPlayer = null;
        }
    }

    public boolean isPlaying() {
        return currentPlayer != null && currentPlayer.isPlaying();
    }

    public void exitFullScreen() {
        if (currentPlayer != null) {
            currentPlayer.exitFullScreen();
        }
    }

    public void resume() {
        if (currentPlayer != null) {
            currentPlayer.resume();
        }
    }

    public boolean isFullScreen() {
        return currentPlayer != null && currentPlayer.isFullScreen();
    }

    public void start() {
        if (currentPlayer != null) {
            currentPlayer.start();
        }
    }
}
