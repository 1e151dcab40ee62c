package com.zenlarex.cydarex.content.feed.player;

/**
 * 视频播放控制器
 */
public interface PlayerControl {
    /**
     * 播放当前视频
     *
     * @param time 跳转的时间
     */
    void seekTo(long time);

    /**
     * 暂停当前播放
     */
    void pause();

    /**
     * 获取当前播放状态
     *
     * @return 是否正在播放
     */
    boolean isPlaying();

    /**
     * 启动播放器
     */
    void start();

    /**
     * 恢复播放
     */
    void resume();

    /**
     * 获取当前播放是否是全屏状态
     */
    boolean isFullScreen();

    /**
     * 退出全屏模式
     *
     * 未全屏时调用本方法不做任何操作
     */
    void exitFullScreen();

    /**
     * 完全停止当前播放器。
     */
    void stop();
}
