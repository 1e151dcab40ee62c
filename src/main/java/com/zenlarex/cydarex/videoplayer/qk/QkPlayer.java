/*
 * Adapts the Qkm player view to the BasePlayer interface. initialize builds a QkRenderView,
 * applies the config to it, initialises the player and registers this object for its info and
 * error events. Most later calls go through that view and do nothing before initialize has run.
 * The preload methods store the url and the extra info; the h265_switch flag in that info decides
 * whether the JSON or the url is preloaded first. Events from the view are passed on to the
 * BasePlayer listener, and the last video size and buffer percentage are cached here.
 */
package com.zenlarex.cydarex.videoplayer.qk;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.platform.log.Logger;
import com.zenlarex.cydarex.videoplayer.IP2POnlineService;
import com.zenlarex.cydarex.videoplayer.b.BasePlayer;
import com.zenlarex.cydarex.videoplayer.b.PlayerConfig2;
import com.zenlarex.cydarex.videoplayer.ijk.IRenderView;
import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class QkPlayer extends BasePlayer implements IQkmPlayer.OnErrorListener, IQkmPlayer.OnInfoListener {
    private static final String TAG = "a";
    public QkRenderView renderView;
    private int videoWidth, videoHeight;
    private int bufferedPercent;
    private String dataUrl;
    private String playKey;
    private JSONObject extraInfo;
    /**
     * Set only from an h265_switch key in the extra info. When true, the preload methods try the
     * JSON first and retry with the url if that returns -1.
     */
    private boolean h265Switch;

    @Override
    public IRenderView createPlayer(Context context) {
        return getRenderView(context);
    }

    public static boolean isGLRenderViewSupported() {
        return QkmPlayerView.QkmIsGLRenderViewSupport();
    }

    @Override
    public void initialize(Context context, PlayerConfig2 playerConfig2, String playKey, HashMap<IQkmPlayer.QkmExtendInfoType, Object> infoMap) {
        renderView = new QkRenderView(context);
        // Every option is applied to the view before QkmInitPlayer runs near the end, and the
        // listeners are attached only after that call.
        renderView.QkmSetExtraInfo(playKey, infoMap);
        renderView.QkmSetForceUsingAndroidMediaPlayer(playerConfig2.enableLog);
        renderView.QkmSetVerion(playerConfig2.bufferTimeout);
        renderView.QkmSetLogLevel(playerConfig2.enableReport ? 3 : 88);
        // A non-zero retryCount goes to QkmSetVideoTabType and skips P2P setup; a zero retryCount
        // sets up P2P instead.
        if (playerConfig2.retryCount != 0) {
            renderView.QkmSetVideoTabType(playerConfig2.retryCount);
        } else {
            initP2P(playerConfig2.enableMute, playerConfig2.enableDebug);
        }

        if (playerConfig2.enableSubtitle) {
            renderView.QkmEnableGLRenderView();
        }
        renderView.QkmSetLoop(playerConfig2.enableCache);
        // An empty or null sourceTag leaves the cache path unset here.
        if (!TextUtils.isEmpty(playerConfig2.sourceTag)) {
            renderView.QkmSetCachePath(playerConfig2.sourceTag);
        }

        renderView.QkmSetMaxBufferDuration(playerConfig2.timeoutMs);
        renderView.QkmInitPlayer();
        renderView.setOnInfoListener(this);
        renderView.setOnErrorListener(this);
        renderView.postHandlerMsgAtFront = playerConfig2.enableSwitch;
        this.playKey = playKey;
    }

    /**
     * Reapplies only the retryCount or P2P choice from initialize to an existing view; before
     * initialize it does nothing.
     */
    public void setConfig(PlayerConfig2 playerConfig2) {
        if (renderView == null) {
            return;
        }
        if (playerConfig2.retryCount != 0) {
            renderView.QkmSetVideoTabType(playerConfig2.retryCount);
        } else {
            initP2P(playerConfig2.enableMute, playerConfig2.enableDebug);
        }
    }

    /**
     * P2P mode 1 is used only when enableMute is set and the service returns a non-empty path. Any
     * throwable while getting the path is logged and leads to mode 0.
     */
    private void initP2P(boolean enableMute, boolean enableDebug) {
        String path = null;
        if (enableMute) {
            try {
                IP2POnlineService p2pOnlineService = ServiceLocator.getService(IP2POnlineService.class);
                path = p2pOnlineService.getP2pPath();
            } catch (Throwable throwable) {
                Logger.error(getClass().getSimpleName(), throwable);
            }
        }

        if (enableMute && !TextUtils.isEmpty(path)) {
            renderView.QkmSetXunleiP2PLibPath(path);
            renderView.QkmInitP2P(1);
        } else {
            renderView.QkmInitP2P(0);
        }
    }

    public QkRenderView getRenderView(Context context) {
        return renderView;
    }

    @Override
    public void reportEventMap(String url, Map<String, String> map, JSONObject eventInfo) {
        if (renderView == null) {
            return;
        }

        dataUrl = url;
        // setExtraInfo runs before the branch below, so an h265_switch value in this event already
        // applies to this preload.
        setExtraInfo(eventInfo);
        if (h265Switch) {
            int result = renderView.QkmPreload(eventInfo, 0L);
            if (result == -1) {
                renderView.QkmPreload(url, 0L);
            }
        } else {
            renderView.QkmPreload(url, 0L);
        }
    }

    @Override
    public void reportTimedEvent(String url, long timeMs, JSONObject eventInfo) {
        if (renderView == null) {
            return;
        }
        dataUrl = url;
        setExtraInfo(eventInfo);

        // For a non-null event, laxin, tuid and tk are copied into a map and sent to the view with
        // the stored playKey. A false laxin and empty strings are left out.
        if (eventInfo != null) {
            boolean laxin = eventInfo.optBoolean("laxin");
            HashMap extraInfo = new HashMap<>(1);
            if (laxin) {
                extraInfo.put("wailaxin", 1);
            }
            if (!TextUtils.isEmpty(eventInfo.optString("tuid"))) {
                extraInfo.put("tuid", eventInfo.optString("tuid"));
            }
            if (!TextUtils.isEmpty(eventInfo.optString("tk"))) {
                extraInfo.put("tk", eventInfo.optString("tk"));
            }
            renderView.QkmSetExtraInfo(playKey, extraInfo);
        }

        if (h265Switch) {
            int result = renderView.QkmPreload(eventInfo, 0L, timeMs);
            if (result == -1) {
                renderView.QkmPreload(url, 0L, timeMs);
            }
        } else {
            renderView.QkmPreload(url, 0L, timeMs);
        }
        // Unlike reportEvent and reportEventMap, this path also calls QkmStart after preloading.
        renderView.QkmStart();
    }

    @Override
    public void prepare() {
        if (renderView == null) {
            return;
        }
        renderView.QkmStart();
    }

    @Override
    public void pause() {
        if (renderView == null) {
            return;
        }
        renderView.QkmPause();
    }

    @Override
    public void reportEvent(String url, long timeMs, JSONObject eventInfo) {
        if (renderView == null) {
            return;
        }
        this.dataUrl = url;
        setExtraInfo(eventInfo);

        if (h265Switch) {
            int result = renderView.QkmPreload(eventInfo, 0L, timeMs);
            if (result == -1) {
                renderView.QkmPreload(url, 0L, timeMs);
            }
        } else {
            renderView.QkmPreload(url, 0L, timeMs);
        }
    }

    @Override
    public String getCurrentUrl() {
        return dataUrl;
    }

    @Override
    public JSONObject getStatusInfo() {
        return buildReport(renderView);
    }

    public void setPosterPath(String path) {
        if(renderView != null) renderView.QkmSetPosterPath(path);
    }

    /**
     * Prefers the view's SDK report. Only when that is null and play data exists is a small object
     * with playertype built. Without a view, or without either source, the result is null.
     */
    private JSONObject buildReport(QkmPlayerView mediaPlayer) {
        if (mediaPlayer == null) {
            return null;
        } else {
            JSONObject jsonObject = mediaPlayer.QkmGetSdkReport();
            if (jsonObject == null && mediaPlayer.getPlayDat() != null) {
                jsonObject = new JSONObject();

                try {
                    jsonObject.put("playertype", mediaPlayer.getPlayDat().mMediaPlayerType);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return jsonObject;
        }
    }

    @Override
    public void setDataSource(IMediaDataSource dataSource) {

    }

    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void onReportPlayData(QkmPlayData data) {

    }

    @Override
    public void release() {
        if (renderView == null) {
            return;
        }

        renderView.QkmPause();
    }

    @Override
    public void reset() {
        if (renderView == null) {
            return;
        }
        renderView.QkmStart();
    }

    @Override
    public void resume() {
        if (renderView == null) {
            return;
        }
        renderView.QkmReset();
        // The cached video size is cleared, so the next size event reaches the listener even if it
        // repeats the old size.
        videoHeight = 0;
        videoWidth = 0;
    }

    @Override
    public boolean isPlaying() {
        return renderView != null && renderView.QkmIsPlaying();
    }

    @Override
    public void onSeekLoadComplete(int seekErrorCode) {

    }

    @Override
    public void seekTo(long future) {
        if (renderView == null) {
            return;
        }
        renderView.QkmSeekTo(future);

        if (listener != null) {
            listener.onHideControls();
        }
    }

    @Override
    public void stopPlayback() {
        if (renderView == null) {
            return;
        }
        renderView.QkmRelease();
        videoHeight = 0;
        videoWidth = 0;
    }

    @Override
    public long getDuration() {
        if (renderView == null) {
            return 0;
        }
        return renderView.QkmGetCurrentPos();
    }

    @Override
    public long getBufferedPosition() {
        if (renderView == null) {
            return 0;
        }
        return renderView.QkmGetDuration();
    }

    @Override
    public int getPlayerState() {
        if (renderView == null) {
            return 0;
        }

        // This is the last percentage stored by onBufferingUpdate, or 0 before any update arrives.
        return bufferedPercent;
    }

    @Override
    public void setVolume(float left, float right) {
        if (renderView == null) {
            return;
        }
        // The view's volume call takes one value, and the left channel value is the one passed.
        renderView.QkmSetVolume(left);
    }

    @Override
    public void onInfo(int what) {
        if (listener != null) {
            listener.onVideoSizeChanged(what, 1);
        }
    }

    @Override
    public void onPrepared() {
        if (listener != null) listener.onShowControls();
    }

    @Override
    public void onRenderStart() {
        // The elapsed-realtime clock is the default, and the view can replace it through
        // QkmGetPlayerInfo(1, ...). Without a view, the clock value is sent.
        long playTime = SystemClock.elapsedRealtime();
        if (renderView != null) {
            playTime = renderView.QkmGetPlayerInfo(1, playTime);
        }

        if (listener != null) {
            listener.onTimeUpdate(playTime);
        }
    }

    @Override
    public void onBufferingStart(int firstBufferCost) {
        if (listener != null) {
            listener.onBufferChanged(firstBufferCost);
        }
    }

    @Override
    public void onBufferingEnd(int firstBufferCost) {
        if (listener != null) {
            listener.onLoadProgress(firstBufferCost);
        }
    }

    @Override
    public void onSeekStart(int seekCost) {
        if (listener != null) listener.onHideControls();
    }

    @Override
    public void onBufferingUpdate(int percentage) {
        bufferedPercent = percentage;
    }

    @Override
    public void onCompletion(boolean isLoop, int percent) {
        if (listener != null) listener.onComplete();
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight, int sarNum, int sarDen) {
        if (listener != null) {
            // Repeated sizes are dropped, so the listener hears only changes. Nothing is cached
            // while there is no listener.
            if (this.videoWidth == videoWidth && this.videoHeight == videoHeight) {
                return;
            }
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            listener.onSwitchDefinition(videoWidth, videoHeight);
        }
    }

    @Override
    public void onReplay(boolean fromCache) {
        if (listener != null) {
            listener.onMuteChanged(fromCache);
        }
    }

    @Override
    public void onError(int what) {
        if (listener != null) {
            listener.handleError(what, "");
        }
    }

    /**
     * A null object becomes an empty one, so the key check never runs on null. h265Switch keeps
     * its old value when the key is absent, and a value that cannot be read as a boolean throws,
     * which is caught and printed.
     */
    public void setExtraInfo(JSONObject extra) {
        if (extra == null) {
            this.extraInfo = new JSONObject();
        } else {
            this.extraInfo = extra;
        }

        try {
            if (this.extraInfo.has("h265_switch")) {
                h265Switch = this.extraInfo.getBoolean("h265_switch");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
