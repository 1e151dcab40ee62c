/*
 * Contract for list items that own a video view. Controllers cast their item holder to this type
 * to reach the view. The retry task in VideoInfoLoader calls bindPlayer or markPlayed on it after
 * a video fetch.
 */
package com.zenlarex.cydarex.content.feed.player;

import android.widget.RelativeLayout;

import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.videoplayer.QkVideoView;
import com.zenlarex.cydarex.videoplayer.core.BaseVideoController;

/**
 * 视频播放宿主
 */
public interface PlayerHost {
    /**
     * The retry task calls this with both flags false once the quality URLs are available.
     */
    void bindPlayer(ItemHolder holder, boolean keepVisible, boolean keepPaused);

    /**
     * 设置静音模式
     *
     * @param mute true | false
     */
    void setMuted(boolean mute);

    void prepare();

    /**
     * 获取当前绑定的播放器
     *
     * @return 播放器
     */
    QkVideoView getVideoView();

    void pausePlayback();

    void markPlayed();

    boolean isPlayerActive();

    void reset();

    /**
     * 获取挂载的播放容器
     */
    RelativeLayout getContainer();

    /**
     * 获取挂载的播放控制器
     */
    BaseVideoController getController();

    /**
     * 当前是否处于播放完成状态
     */
    boolean isFinished();
}
