// Stand-in for the cydarex Qkm media player SDK: the player view. Nothing is decoded or fetched:
// QkmPreload takes the source (URL, or the video JSON whose video_info gives url and duration),
// QkmStart reports onPrepared, onVideoSizeChanged, onRenderStart through a main-Looper Handler,
// the position follows the clock while playing, and onCompletion (or onReplay when looping) comes
// when the position reaches the duration. Duration: video_info.duration (seconds or m:ss) or a
// "duration" query parameter (seconds) of the URL, else DEFAULT_DURATION_MS.
package com.cydarex.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.cydarex.media.player.utils.IQkmPlayer;

import org.json.JSONObject;

import java.util.HashMap;

public class QkmPlayerView extends FrameLayout {

    public static final long DEFAULT_DURATION_MS = 30000L;
    public static final int ERROR_NO_SOURCE = -10000;

    private static String cachePath;
    private static long cacheSize;

    /** When set, callbacks are queued at the front of the main Looper's queue. */
    public boolean postHandlerMsgAtFront;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IQkmPlayer.OnErrorListener errorListener;
    private IQkmPlayer.OnInfoListener infoListener;
    private IQkmPlayer.OnRenderClickListener renderClickListener;

    private String path;
    private long duration = DEFAULT_DURATION_MS;
    private long position;
    private long startedAt;
    private boolean prepared;
    private boolean rendering;
    private boolean playing;
    private boolean loop;
    private boolean muted;
    private boolean autoAudioFocus;
    private float volume = 1f;
    private long renderStartTime;
    private String extraInfo;
    private IQkmPlayer.AspectRatio aspectRatio = IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT;
    private IQkmPlayer.PlayerMode playerMode = IQkmPlayer.PlayerMode.PLAYER_MODE_MP4;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            position = duration;
            playing = false;
            if (infoListener != null) {
                infoListener.onCompletion(loop, 100);
            }
            if (loop) {
                if (infoListener != null) {
                    infoListener.onReplay(false);
                }
                position = 0;
                play();
            } else if (infoListener != null) {
                infoListener.onReportPlayData(getPlayDat());
            }
        }
    };

    public QkmPlayerView(Context context) {
        super(context);
    }

    public QkmPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void QkmSetCache(String path, long maxSize) {
        cachePath = path;
        cacheSize = maxSize;
    }

    public static boolean QkmIsGLRenderViewSupport() {
        return false;
    }

    public static void QkmXunleiP2PNetworkChanged() {
    }

    // ---- configuration (chainable) ----

    public QkmPlayerView QkmSetVerion(int version) {
        return this;
    }

    public QkmPlayerView QkmEnableMediaCodec(boolean enable) {
        return this;
    }

    public QkmPlayerView QkmSetAspectRatio(IQkmPlayer.AspectRatio ratio) {
        this.aspectRatio = ratio;
        return this;
    }

    public QkmPlayerView QkmSetLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public QkmPlayerView QkmSetLogLevel(int level) {
        return this;
    }

    public QkmPlayerView QkmSetVolume(float volume) {
        this.volume = volume;
        return this;
    }

    public QkmPlayerView QkmInitPlayer() {
        return this;
    }

    public QkmPlayerView QkmInitPlayer(String tag) {
        return this;
    }

    public void QkmSetExtraInfo(String info) {
        this.extraInfo = info;
    }

    public void QkmSetExtraInfo(String info, HashMap<IQkmPlayer.QkmExtendInfoType, Object> extendInfo) {
        this.extraInfo = info;
    }

    public void QkmSetForceUsingAndroidMediaPlayer(boolean force) {
    }

    public void QkmSetVideoTabType(int type) {
    }

    public void QkmEnableGLRenderView() {
    }

    public void QkmEnableFloatVideo() {
    }

    public void QkmSetCachePath(String path) {
    }

    public void QkmSetMaxBufferDuration(long ms) {
    }

    public void QkmSetPosterPath(String path) {
    }

    public void QkmSetLiveReadTimeout(long timeout) {
    }

    public void QkmSetPlayerMode(IQkmPlayer.PlayerMode mode) {
        this.playerMode = mode;
    }

    public void QkmSetLiveAutoAspect(boolean auto) {
    }

    public void QkmInitP2P(int mode) {
    }

    public void QkmSetXunleiP2PLibPath(String path) {
    }

    public String QkmGetP2PInfo() {
        return "";
    }

    public void setOnErrorListener(IQkmPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnInfoListener(IQkmPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnRenderClickListener(IQkmPlayer.OnRenderClickListener listener) {
        this.renderClickListener = listener;
    }

    // ---- source ----

    /** Returns 0, or -1 when there is no playable source. */
    public int QkmPreload(String url, long preloadSize, long startPosition) {
        if (url == null || url.length() == 0) {
            return -1;
        }
        long d = DEFAULT_DURATION_MS;
        try {
            long parsed = parseDuration(Uri.parse(url).getQueryParameter("duration"));
            if (parsed > 0) {
                d = parsed;
            }
        } catch (Exception ignored) {
            // not a hierarchical URI: no duration in it
        }
        setSource(url, d, startPosition);
        return 0;
    }

    public int QkmPreload(String url, long preloadSize) {
        return QkmPreload(url, preloadSize, 0);
    }

    /** The video JSON: {"video_info":{"duration":..,"hd"|"ld"|"sd"|"hhd"|"hld":{"url":..}}}. */
    public int QkmPreload(JSONObject video, long preloadSize, long startPosition) {
        JSONObject info = video == null ? null : video.optJSONObject("video_info");
        if (info == null) {
            return -1;
        }
        String url = null;
        for (String q : new String[]{"hhd", "hd", "hld", "ld", "sd"}) {
            JSONObject o = info.optJSONObject(q);
            if (o != null && o.optString("url", "").length() > 0) {
                url = o.optString("url");
                break;
            }
        }
        if (url == null) {
            return -1;
        }
        long d = parseDuration(info.optString("duration", null));
        setSource(url, d > 0 ? d : DEFAULT_DURATION_MS, startPosition);
        return 0;
    }

    public int QkmPreload(JSONObject video, long preloadSize) {
        return QkmPreload(video, preloadSize, 0);
    }

    static long parseDuration(String value) {
        if (value == null || value.trim().length() == 0) {
            return 0;
        }
        try {
            String[] parts = value.trim().split(":");
            long seconds = 0;
            for (String part : parts) {
                seconds = seconds * 60 + (long) Double.parseDouble(part);
            }
            return seconds * 1000L;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void setSource(String url, long durationMs, long startPosition) {
        stopClock();
        this.path = url;
        this.duration = durationMs;
        this.position = Math.max(0, Math.min(startPosition, durationMs));
        this.prepared = false;
        this.rendering = false;
    }

    public String QkmGetVideoPath() {
        return path;
    }

    // ---- playback ----

    public void QkmStart() {
        if (path == null) {
            dispatch(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(ERROR_NO_SOURCE);
                    }
                }
            });
            return;
        }
        if (playing) {
            return;
        }
        if (!prepared) {
            prepared = true;
            dispatch(new Runnable() {
                @Override
                public void run() {
                    if (!prepared) {
                        return;
                    }
                    if (infoListener != null) {
                        infoListener.onPrepared();
                        infoListener.onVideoSizeChanged(1280, 720, 1, 1);
                    }
                    rendering = true;
                    renderStartTime = SystemClock.elapsedRealtime();
                    if (infoListener != null) {
                        infoListener.onRenderStart();
                        infoListener.onBufferingUpdate(100);
                    }
                }
            });
        }
        play();
    }

    private void play() {
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, duration - position);
    }

    public void QkmPause() {
        stopClock();
    }

    public void QkmResume() {
        if (prepared && !playing) {
            play();
        }
    }

    public void QkmRestart() {
        position = 0;
        if (prepared) {
            play();
        } else {
            QkmStart();
        }
    }

    public void QkmSeekTo(long ms) {
        final boolean wasPlaying = playing;
        stopClock();
        position = Math.max(0, Math.min(ms, duration));
        if (wasPlaying) {
            play();
        }
        dispatch(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onSeekStart(0);
                    infoListener.onSeekLoadComplete(0);
                }
            }
        });
    }

    public void QkmReset() {
        stopClock();
        position = 0;
        prepared = false;
        rendering = false;
    }

    public void QkmReconnect() {
        if (prepared) {
            boolean wasPlaying = playing;
            stopClock();
            if (wasPlaying) {
                play();
            }
        }
    }

    public void QkmReconnectWithoutViewRestart() {
        QkmReconnect();
    }

    public void QkmRelease() {
        QkmReset();
    }

    public void QkmDestroy() {
        QkmReset();
        path = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void stopClock() {
        if (playing) {
            position = Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
            playing = false;
        }
        handler.removeCallbacks(completion);
    }

    public boolean QkmIsPlaying() {
        return playing;
    }

    public boolean QkmIsRending() {
        return rendering;
    }

    public long QkmGetCurrentPos() {
        if (playing) {
            return Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
        }
        return position;
    }

    public long QkmGetDuration() {
        return prepared ? duration : 0;
    }

    /** what 1: the elapsed-realtime of the first rendered frame; else the given default. */
    public long QkmGetPlayerInfo(int what, long defaultValue) {
        if (what == 1 && renderStartTime > 0) {
            return renderStartTime;
        }
        return defaultValue;
    }

    public JSONObject QkmGetSdkReport() {
        return null;
    }

    public QkmPlayData getPlayDat() {
        QkmPlayData data = new QkmPlayData();
        data.mPlayUrl = path;
        return data;
    }

    // ---- audio ----

    public void QkmMute() {
        muted = true;
    }

    public void QkmUnMute() {
        muted = false;
    }

    public void QkmSetAutoAudioFocus(boolean auto) {
        this.autoAudioFocus = auto;
    }

    public boolean QkmGetIsAutoAudioFocus() {
        return autoAudioFocus;
    }

    public void QkmRequestAudioFocus() {
    }

    public void QkmReleaseAudioFocus() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderClickListener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                renderClickListener.onRenderClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void dispatch(Runnable r) {
        if (postHandlerMsgAtFront) {
            handler.postAtFrontOfQueue(r);
        } else {
            handler.post(r);
        }
    }
}
