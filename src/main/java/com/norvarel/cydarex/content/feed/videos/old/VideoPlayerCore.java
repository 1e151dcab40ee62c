/*
 * Singleton that drives one player view. It resolves stream data through a VideoLoader, preloads
 * it into the view, starts and pauses playback, and records PlaybackStats. It also reacts to
 * screen on/off and to EventBus events, which are delivered on the main thread. Player and
 * controller states live as bit ranges in the inherited stateFlags, and the event handler does
 * nothing while the player bits equal 1 << 27.
 */
package com.norvarel.cydarex.content.feed.videos.old;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.basic.BaseInfo;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.norvarel.cydarex.content.utils.VideoJsonUtils;
import com.cydarex.media.player.QkmPlayerView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频播放器控制逻辑（单例）
 *
 * @see #setControllerState(int)
 * @see #setPlayerState(int)
 * @see #play()
 * @see #pause()
 */
public class VideoPlayerCore extends VideoPlayerFlags {

    /**
     * Read once in the constructor. When true, play keeps the screen on and pause lets it turn
     * off.
     */
    private boolean autoCloseScreen;
    private SoftReference<Context> contextRef;
    private VideoInfoModel currentVideo;
    private VideoPlayInfo playInfo;
    private VideoLoader loader;
    private PlaybackStats stats;
    private PlayerUiCallback uiCallback;

    private QkmPlayerView playerView;
    private boolean shouldReconnect;
    private boolean wasPlaying;
    /**
     * Second argument of every QkmPreload call here, the same 200 that PlayerPreloader passes.
     */
    private int preloadSize = 200;
    private final PlayerPreloader preloader = new PlayerPreloader();

    private VideoPlayerCore() {
        autoCloseScreen = (boolean) PreferenceUtil.getParam(App.get(), "key_auto_close_screen", false);
    }

    public static VideoPlayerCore getInstance() {
        return PlayerCoreHolder.INSTANCE;
    }

    /**
     * 屏幕关闭时标记需要重连，屏幕打开时重置播放器
     */
    public void onScreenStateChanged(boolean isOpen) {

        if (uiCallback == null) {
            return;
        }

        // Captured on both screen changes so that a later event with value 3 can decide whether to
        // reconnect the players.
        wasPlaying = uiCallback.isPlaying();

        // Turning the screen off only raises the flag, and nothing in this class clears it. Every
        // later screen-on therefore rebuilds the main player instead of reconnecting it.
        if (!isOpen) {
            shouldReconnect = true;
        }

        if (isOpen) {
            preloader.resetPlayers(shouldReconnect);
        }

    }

    private void loadVideoInfo() {

        if (loader == null) {
            loader = new VideoInfoFetcher();
        }
        // Each call installs a new callback on the shared loader. It has to be set before load,
        // because the short path reports synchronously.
        loader.setCallback(new VideoInfoFetcher.VideoInfoCallback() {
            @Override
            public void onSuccess(@NonNull VideoInfoModel videoInfo, @NonNull VideoModel videoModel) {
                if (uiCallback == null) {
                    return;
                }
                uiCallback.onVideoInfoLoaded();
                // Set before setVideoPath and checkNetworkAndStart run, since getDisplaySize reads
                // it for the mobile prompt.
                currentVideo = videoInfo;
                setVideoPath(currentVideo, videoModel);
                if (playInfo.autoPlay) {
                    checkNetworkAndStart();
                }
            }

            @Override
            public void onFailed() {
                notifyLoadFailed();
            }

            @Override
            public void onServerInfo(String id, String clientIp, String memberId) {
                stats.serverId = id;
                stats.clientIp = clientIp;
                stats.memberId = memberId;
            }
        });
        loader.load(contextRef, playInfo);
    }

    private void setVideoPath(VideoInfoModel videoInfo, VideoModel videoModel) {

        if (videoInfo == null || TextUtils.isEmpty(videoInfo.url) || videoModel == null) {
            this.notifyLoadFailed();
            return;
        }
        Logger.error("videoPlayer",
                "\u4f20\u9012\u5230setVideoPath\uff0c\u662f\u5426\u7528\u8fc7\u9884\u52a0\u8f7d\uff1a" + preloader.preloaded);
        // Only the first path preloads, because this class sets the flag and never clears it.
        // Later paths only update playInfo and stats.
        if (!preloader.preloaded) {
            preloader.preloaded = true;
            Logger.error("videoPlayer",
                    "\u4f20\u9012\u5230setVideoPath\uff0c\u6267\u884c\u9884\u52a0\u8f7d:" + playInfo.position);
            // h265 预加载失败时回退到普通地址
            if (videoModel.h265_switch) {
                // Negative positions are clamped to 0 for both the h265 attempt and the plain-URL
                // fallback, so -1 seeks to 0.
                long seekTime = playInfo.position < 0 ? 0 : playInfo.position;
                if (playerView.QkmPreload(VideoJsonUtils.toVideoInfoJson(videoModel), preloadSize, seekTime) == -1) {
                    playerView.QkmPreload(videoInfo.url, preloadSize, playInfo.position < 0 ? 0 : playInfo.position);
                }
            } else {
                playerView.QkmPreload(videoInfo.url, preloadSize, playInfo.position < 0 ? 0 : playInfo.position);
            }

        }

        // Saving the chosen info here lets getVideoInfo, and through it PlayerPreloader, rebuild
        // the main player later.
        playInfo.videoInfo = videoInfo;

        Logger.error("videoPlayer", "URL\uff1a" + videoInfo.url);
        Logger.error("videoPlayer", "size\uff1a" + videoInfo.size);
        Logger.error("videoPlayer", "bitrate\uff1a" + videoInfo.bitrate);

        stats.contentId = playInfo.contentId;
        stats.url = playInfo.videoInfo.url;
        stats.sourceType = playInfo.requestType;
    }


    /**
     * Preloads an explicit URL and plays at once, without the preloaded flag and stats fields that
     * setVideoPath sets.
     */
    public void preloadVideo(VideoModel videoModel, String url, long seekTime) {

        if (TextUtils.isEmpty(url) || playerView == null || videoModel == null) {
            return;
        }
        if (videoModel.h265_switch) {
            if (playerView.QkmPreload(VideoJsonUtils.toVideoInfoJson(videoModel), preloadSize, seekTime) == -1) {
                playerView.QkmPreload(url, preloadSize, seekTime);
            }
        } else {
            playerView.QkmPreload(url, preloadSize, seekTime);
        }
        // play() returns early when stats is null, so nothing starts until stats exists.
        this.play();

    }

    private void checkNetworkAndStart() {

        if (uiCallback == null) {
            return;
        }
        // Wifi 直接播放，移动网络先切换到移动网络状态
        if (NetworkUtil.isWifiConnected(App.get())) {
            play();
        } else if (NetworkUtil.isNetworkConnected(App.get())) {
            // On mobile data, playback only continues if the UI already reports playing. With no
            // connection at all, nothing happens.
            setControllerState(1 << 14);
            uiCallback.showMobileState(getDisplaySize());
            if (uiCallback.isPlaying()) {
                play();
            }
        }
    }

    public void setLayoutSize(int width, int height) {
        if (playerView != null) {
            // The cast needs FrameLayout params, and any other type throws ClassCastException.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) playerView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            lp.gravity = Gravity.CENTER;
            playerView.setLayoutParams(lp);
        }
    }

    private void setKeepScreenOn(boolean keepOn) {
        if (playerView != null) {
            playerView.setKeepScreenOn(keepOn);
        }
    }


    private void notifyLoadFailed() {
        if (uiCallback == null) {
            return;
        }
        uiCallback.onLoadFailed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseInfo baseInfo) {
        if (isPlayerReady()) {
            return;
        }
        // Value 1 clears the controller state, resets the players and shows idle. Value 2 sets 2
        // << 14, stops the stats clock and shows an error. Value 3 sets 1 << 14 and shows the
        // mobile prompt. Any other value is ignored.
        switch (baseInfo.getValue()) {
            case 1:
                setControllerState(0);
                preloader.resetPlayers(shouldReconnect);
                if (uiCallback != null) {
                    uiCallback.showIdleState();
                }
                // Info is fetched only when none is loaded, so repeated events do not fetch again.
                if (currentVideo == null) {
                    loadVideoInfo();
                }
                break;
            case 2:
                setControllerState(2 << 14);
                stats.stop();
                if (uiCallback != null) {
                    uiCallback.showErrorState();
                }
                break;
            case 3:
                setControllerState(1 << 14);
                if (wasPlaying) {
                    // Passing false reconnects the main player in place instead of rebuilding it.
                    preloader.resetPlayers(false);
                }
                if (uiCallback != null) {
                    uiCallback.showMobileState(getDisplaySize());
                }
                if (currentVideo == null) {
                    loadVideoInfo();
                }

                break;
        }
    }

    public String getDisplaySize() {
        if (currentVideo == null || TextUtils.isEmpty(currentVideo.size)) {
            return "2M";
        }

        // Expects a numeric prefix followed by a one-character unit. For "10M" at 25% progress,
        // 75% remains, 0.75 × 10 = 7.5, and the result is "7.5M". A prefix that does not parse
        // returns the raw size.
        String size = currentVideo.size;
        String sizePreFix = size.substring(0, size.length() - 1);
        try {
            float sizeFloat = Float.parseFloat(sizePreFix);
            float remainPercent = 100 - getBufferPercent();
            float remainSizeFloat = remainPercent * 0.01f * sizeFloat;

            // Rounding the value times 100 and dividing by 100 keeps at most two decimals, so
            // 1.234 becomes 1.23.
            float remainSize = (float) Math.round(remainSizeFloat * 100) / 100;
            return remainSize + size.substring(size.length() - 1, size.length());

        } catch (NumberFormatException ex) {
            return currentVideo.size;
        }
    }

    /**
     * 按当前播放进度估算的百分比
     */
    @Deprecated
    private int getBufferPercent() {
        if (playerView == null) {
            return 0;
        }
        // Multiplying by 1F keeps the division in floating point, so 30000 of 120000 gives 25.
        return (int) (1F * playerView.QkmGetCurrentPos() / playerView.QkmGetDuration() * 100);
    }

    public long getCurrentPosition() {
        if (playerView == null) {
            return 0;
        }
        return playerView.QkmGetCurrentPos();
    }

    public boolean isRendering() {
        return playerView != null && playerView.QkmIsRending();
    }

    public boolean isPlayerReady() {
        // Looks only at bits 25 to 27. play writes 1 << 25, pause writes 1 << 26, and no method
        // here writes 1 << 27.
        return (stateFlags & PLAYER_STATE_MASK) == (1 << 27);
    }

    public void seekTo(long time) {
        if (playerView == null) {
            return;
        }
        playerView.QkmSeekTo(time);
    }

    protected VideoInfoModel getVideoInfo() {
        if (playInfo == null) {
            return null;
        }
        return playInfo.videoInfo;
    }

    protected VideoModel getVideoModel() {
        if (playInfo == null) {
            return null;
        }
        return playInfo.videoModel;
    }

    public void play() {
        if (playerView == null || stats == null) {
            return;
        }
        playerView.QkmStart();
        // firstPlayTime is stamped once per stats object, while every play opens a new timing
        // span.
        if (stats.firstPlayTime == 0) {
            stats.firstPlayTime = SystemClock.elapsedRealtime();
        }
        setPlayerState(1 << 25);
        stats.start();
        if (autoCloseScreen) {
            setKeepScreenOn(true);
        }
    }

    public void pause() {
        if (playerView == null) {
            return;
        }
        playerView.QkmPause();
        setPlayerState(1 << 26);
        if (stats != null) {
            // Every pause call is counted. stop() adds time only when a span is open.
            stats.pauseCount++;
            stats.stop();
        }

        if (autoCloseScreen) {
            setKeepScreenOn(false);
        }

    }

    private static class PlayerCoreHolder {

        private static final VideoPlayerCore INSTANCE = new VideoPlayerCore();

    }

}
