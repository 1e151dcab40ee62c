package com.zenlarex.cydarex.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.zenlarex.cydarex.videoplayer.a.EventCallback;
import com.zenlarex.cydarex.videoplayer.b.BasePlayer;
import com.zenlarex.cydarex.videoplayer.player.PlayerCallback;
import com.zenlarex.cydarex.videoplayer.b.PlayerConfig2;
import com.zenlarex.cydarex.videoplayer.c.PlayerScheduler;
import com.zenlarex.cydarex.videoplayer.c.PositionCache;
import com.zenlarex.cydarex.videoplayer.c.UriUtils;
import com.zenlarex.cydarex.videoplayer.core.BaseVideoController;
import com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener;
import com.zenlarex.cydarex.videoplayer.core.MediaControl;
import com.zenlarex.cydarex.videoplayer.core.MediaInterceptor;
import com.zenlarex.cydarex.videoplayer.ijk.AssetMediaDataSource;
import com.zenlarex.cydarex.videoplayer.ijk.IRenderView;
import com.zenlarex.cydarex.videoplayer.qk.PlayTimer;
import com.zenlarex.cydarex.videoplayer.qk.QkPlayer;
import com.zenlarex.cydarex.videoplayer.qk.QkRenderView;
import com.cydarex.media.player.utils.IQkmPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The BasePlayer reports into this view through PlayerCallback, because initPlayer calls
 * setListener(this). The render view reports surface events through RenderCallback, registered in
 * setupDisplay. Most callbacks only log and forward to every listener in list order, so listener
 * order decides who reacts first.
 */
public class QkVideoView extends FrameLayout implements PlayerCallback, MediaControl, IRenderView.RenderCallback {
    /**
     * Set through setLock. While true, the orientation listener ignores every sensor change, so
     * rotation can only happen through stop or exitFullScreen.
     */
    private boolean locked;
    @Nullable
    private MediaInterceptor mediaInterceptor;
    @Nullable
    private ScheduledFuture progressTask;
    @Nullable
    private LinkedHashMap<String, String> definitionData;
    private NetworkImageView coverImage;
    private EventCallback.Listener nodeReporter;
    private String externInfo;
    private HashMap<IQkmPlayer.QkmExtendInfoType, Object> extendInfo;
    private BasePlayer mediaPlayer;
    @Nullable
    private Uri videoUri;
    @NonNull
    private JSONObject videoData;
    private boolean prepared;
    private boolean firstFrameShown;
    /**
     * Set by pause() when nothing is playing. It is cleared by start, restart, enterFullScreen and
     * stopAndReleaseView, and by onShowControls right after that method calls pause() once
     * preparation ends.
     */
    private boolean pendingPlay;
    private boolean completed;
    /**
     * The start position that playUri and preLoad hand to the player. Each progress tick and
     * pauseAndPersist refresh it from mediaPlayer.getDuration(). Completion and release reset it
     * to 0, and enterFullScreen replays from it.
     */
    private long lastPosition;
    private boolean surfaceDestroyed;
    /**
     * Read by onMediaResume for a prepared player: true calls start(), false calls pause().
     * pauseAndPersist fills it either from the live playing state (when enableProgress is on) or
     * with true.
     */
    private boolean resumeOnVisible;
    /**
     * Set when pauseAndPersist runs before preparation has finished. onMediaResume then either
     * starts the prepared player or replays from scratch, and onShowControls pauses instead of
     * honouring pendingPlay.
     */
    private boolean pendingPrepareResume;
    private IRenderView renderView;
    private FrameLayout container;
    /**
     * True for 1000 ms after each rotation request, so sensor jitter right after a turn cannot
     * trigger another rotation. clearSuppressRunnable resets it.
     */
    private boolean orientationSuppressed;
    @Nullable
    private BaseVideoController controlView;
    @Nullable
    private PlayTimer watchTracker;
    @Nullable
    private IRenderView.SurfaceHolder surfaceHolder;

    private boolean muted;
    private AudioManager audioManager;
    private AudioFocusHelper audioFocusHelper;
    /**
     * Public and starting at -1. getContentPosition returns exactly this value; nothing in this
     * view derives it from the player.
     */
    public int contentPosition = -1;
    private final String logTag = "QkPlayerLog";
    /**
     * Notified in list order. addListener skips duplicates, and playUri inserts the PlayTimer at
     * index 0 so it sees every event before any controller does.
     */
    private ArrayList<IMediaPlayerListener> listeners = new ArrayList<>();
    /**
     * The default configuration only sets a buffer timeout of 15. setPlayerConfig ignores null, so
     * later reads of playerConfig never need a null check.
     */
    private PlayerConfig2 playerConfig = new PlayerConfig2.Builder().withBufferTimeout(15).build();
    /**
     * When true, releasePlayer keeps the BasePlayer instance and stopAndReleaseView keeps the
     * render view attached, so the next initPlayer reuses them. destroyPlayer clears it before
     * exiting.
     */
    private boolean keepAlive = false;
    private boolean isLive = false;
    private boolean forbidFullScreen = false;
    private boolean forceCoverLoadMode = false;

    public QkVideoView(@NonNull Context context) {
        super(context);
        initContainer();
    }

    public QkVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContainer();
    }

    /**
     * 设置是否禁止全屏
     *
     * @param forbidFullScreen
     */
    public void setForbidFullScreen(boolean forbidFullScreen) {
        this.forbidFullScreen = forbidFullScreen;
    }

    public QkVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContainer();
    }

    /**
     * The inner container holds the cover image, the render view and the control view.
     * setScreenFull, attachContainer and reattachContainer move it as a single unit, which keeps
     * these three together across full-screen changes.
     */
    private void initContainer() {
        container = new FrameLayout(getContext());
        container.setBackgroundColor(Color.BLACK);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(container, params);
    }

    public IRenderView getRenderView() {
        return renderView;
    }

    public void setNodeReport(EventCallback.Listener nodeReport) {
        this.nodeReporter = nodeReport;
    }

    public void setVideoUri(Uri uri) {
        videoUri = uri;
    }

    public void setVideoData(JSONObject videoData) {
        if (videoData == null) {
            this.videoData = new JSONObject();
        } else {
            this.videoData = videoData;
        }
    }

    public void setAssertPath(String assetPath) {
        videoUri = Uri.parse("common://assert?path=" + assetPath);
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    /**
     * Logs the error and forwards it to every listener. It then returns true whatever the
     * listeners do, telling the player the error was handled here.
     */
    @Override
    public boolean handleError(int error, String errorString) {
        Logger.error(logTag, "p1-->" + error + "  p2->" + errorString);
        for (IMediaPlayerListener listener : listeners) {
            listener.onError(error, errorString);
        }
        return true;
    }

    @Override
    public void onComplete() {
        Logger.debug(logTag, "onCompletion--> " + (videoUri == null ? "" : videoUri.toString()));
        // With enableCache off, completion is final: completed is set, which is what isPrepared
        // reports, and the screen may sleep. With caching on, neither happens.
        if (!playerConfig.enableCache) {
            completed = true;
            setKeepScreenOn(false);
        }
        // Clears the resume point that stopPlayback saves, so a finished video restarts from 0
        // instead of from near its end on the next playUri.
        if (playerConfig.enableFullScreen && videoUri != null) {
            PositionCache.removePosition(videoUri.toString());
        }
        if (listeners != null && mediaPlayer != null) {
            for (IMediaPlayerListener listener : listeners) {
                listener.onCompletion();
            }
        }
        // Resets the start position so a replay after completion does not seek to the old end.
        lastPosition = 0;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (listeners != null) {
            for (IMediaPlayerListener listener : listeners) {
                listener.onInfo(width, height);
            }
        }
    }

    /**
     * Runs when the player reports readiness: prepared becomes true and listeners get onPrepared.
     * pause() is then applied if the host paused during preparation (pendingPrepareResume) or if
     * pause() was requested earlier (pendingPlay). pendingPlay is cleared only in the second case;
     * the first is handled by onMediaResume.
     */
    @Override
    public void onShowControls() {
        Logger.debug(logTag, "onPrepared->" + (videoUri == null ? "" : videoUri.toString()));
        prepared = true;
        if (listeners != null) {
            for (IMediaPlayerListener listener : listeners) {
                listener.onPrepared();
            }
        }
        if (pendingPrepareResume) {
            pause();
        } else {
            if (pendingPlay) {
                pause();
                pendingPlay = false;
            }
        }
    }

    /**
     * Kept in a field so that stopProgressTimer's removeCallbacks can match the exact instance
     * already posted to the view's queue.
     */
    private Runnable progressRunnable = this::updatePlayDuration;

    /**
     * Stops any running task first, so at most one 500 ms repeating task exists. The task runs on
     * PlayerScheduler's executor with no initial delay.
     */
    private void startProgressTimer() {
        stopProgressTimer();
        progressTask = PlayerScheduler.get().getExecutor().scheduleAtFixedRate(this::postProgressUpdate,
                                                                     0, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs on the scheduler thread and only posts to the UI thread when the player is prepared,
     * playing, and reports positive buffered and duration values. Exceptions are caught so that
     * one failing tick does not end the repeating task.
     */
    private void postProgressUpdate() {
        try {
            if (mediaPlayer != null && prepared && isPlaying()) {
                if (mediaPlayer.getBufferedPosition() > 0 && mediaPlayer.getDuration() > 0) {
                    post(this.progressRunnable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First-frame callback. It marks firstFrameShown, which exitPlayer later reports through
     * onPerformDestroy. It also requests audio focus, enables rotation when enableHardware is on,
     * keeps the screen awake, and starts the progress ticks.
     */
    @Override
    public void onTimeUpdate(long time) {
        Logger.debug(logTag, "onFirstFrameStart->" + (videoUri == null ? "" : videoUri.toString()));
        firstFrameShown = true;
        if (listeners != null) {
            for (IMediaPlayerListener listener : listeners) {
                listener.onFirstFrameStart(time);
            }
        }
        if (audioFocusHelper != null) {
            audioFocusHelper.requestFocus();
        }

        if (playerConfig.enableHardware) {
            orientationSuppressed = false;
            orientationListener.enable();
        }

        setKeepScreenOn(true);
        startProgressTimer();
    }

    @Override
    public void onBufferChanged(int percent) {
        Logger.debug(logTag, "onLoadStart->" + (videoUri == null ? "" : videoUri.toString()));
        if (listeners != null) {
            for (IMediaPlayerListener listener : listeners) {
                listener.onLoadStart(percent);
            }
        }
    }

    @Override
    public long getWatchTime() {
        return watchTracker == null ? 0 : watchTracker.getPlayTime();
    }

    @Override
    public void onLoadProgress(int start) {
        Logger.debug(logTag, "onLoadEnd->" + (videoUri == null ? "" : videoUri.toString()));
        if (listeners != null) {
            for (IMediaPlayerListener listener : listeners) {
                listener.onLoadEnd(start);
            }
        }
    }

    /**
     * Applies the new video size to the render view and picks an aspect mode. Only with
     * muteOnStart does it compare the video's width/height ratio to this view's ratio; otherwise
     * playerConfig.decodeType is always used. requestLayout follows so the new size takes effect.
     */
    @Override
    public void onSwitchDefinition(int width, int height) {
        Logger.debug(logTag, "onVideoSizeChanged->" + (videoUri == null ? "" : videoUri.toString() + "width->" + width + " height->" + height));
        if (renderView != null) {
            renderView.setVideoSize(width, height);
            if (playerConfig.muteOnStart) {
                float videoRate = (float) width / height;
                Logger.debug(logTag, "videoRate->" + videoRate);
                float viewRate = (float) getWidth() / getHeight();
                // For example, a 1080x1920 video (0.5625) in a 720x1280 view (0.5625) differs by
                // 0, so mode 1 is used; in a 1080x1080 view (1.0) the difference is 0.4375, so
                // decodeType is used. A zero height gives an infinite or NaN ratio, the comparison
                // fails, and decodeType is chosen.
                if (Math.abs(viewRate - videoRate) < 0.15) {
                    renderView.setAspectRatio(1);
                } else {
                    renderView.setAspectRatio(playerConfig.decodeType);
                }
                Logger.debug(logTag, "viewRate->" + viewRate);
            } else {
                renderView.setAspectRatio(playerConfig.decodeType);
            }
            requestLayout();
        }
    }

    @Override
    public void onHideControls() {
        Logger.debug(logTag, "onSeekStart->" + (videoUri == null ? "" : videoUri.toString()));
        if (listeners != null) {
            for (IMediaPlayerListener listener : listeners) {
                listener.onSeekStart();
            }
        }
    }

    @Override
    public void onMuteChanged(boolean isMute) {
        if (listeners != null) {
            for (IMediaPlayerListener listener : listeners) {
                listener.onReplay(isMute);
            }
        }
    }

    /**
     * An interceptor veto notifies onInterceptPlay and leaves all state untouched. Otherwise
     * pendingPlay is cleared, and playback resumes only if the player exists and is prepared;
     * before that, the call has no effect beyond clearing the flag.
     */
    @Override
    public void start() {
        if (mediaInterceptor != null && videoUri != null && mediaInterceptor.shouldInterceptPlay(videoUri)) {
            if (listeners != null) {
                for (IMediaPlayerListener listener : listeners) {
                    listener.onInterceptPlay();
                }
            }
            return;
        }
        pendingPlay = false;
        if (isPlayerReady()) {
            Logger.debug(logTag, "start-->" + (videoUri == null ? "" : videoUri.toString()));
            // This is the call this view uses to resume playback. playUri uses it the same way for
            // an already prepared remote source.
            mediaPlayer.prepare();
            for (IMediaPlayerListener listener : listeners) {
                listener.onResumeStart();
            }
            if (audioFocusHelper != null) {
                audioFocusHelper.requestFocus();
            }
            setKeepScreenOn(true);
        }
    }

    public BasePlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Acts only while playing: it pauses, notifies onMediaPause, gives up audio focus and lets the
     * screen sleep. When nothing is playing, it records pendingPlay instead, so onShowControls can
     * apply the pause once preparation ends.
     */
    @Override
    public void pause() {
        if (isPlaying()) {
            Logger.debug(logTag, "pause-->" + (videoUri == null ? "" : videoUri.toString()));
            mediaPlayer.pause();
            for (IMediaPlayerListener listener : listeners) {
                listener.onMediaPause();
            }
            if (audioFocusHelper != null) {
                audioFocusHelper.abandonFocus();
            }
            setKeepScreenOn(false);
        } else {
            pendingPlay = true;
        }
    }

    private Runnable clearSuppressRunnable = new Runnable() {
        @Override
        public void run() {
            orientationSuppressed = false;
        }
    };

    /**
     * Removing before posting restarts the 1000 ms window on every call, so a series of rotations
     * keeps suppression on until 1 s after the last one.
     */
    private void resetSuppressTimer() {
        removeCallbacks(clearSuppressRunnable);
        postDelayed(clearSuppressRunnable, 1000L);
    }

    void suppressOrientation() {
        orientationSuppressed = true;
        resetSuppressTimer();
    }

    /**
     * Maps the codes from the orientation listener and stop(): 1 leaves full screen (only if
     * currently landscape), 2 forces landscape, 3 forces reverse landscape. Any other value
     * toggles between portrait and landscape. Each change of requested orientation is paired with
     * setScreenFull so the container moves with it. The context must be an Activity, since it is
     * cast without a check.
     */
    private void rotateScreen(int orientation) {
        if (getContext() == null) {
            return;
        }
        if (orientation == 1) {
            if (isFullScreen()) {
                Logger.debug(logTag, "旋转屏幕1");
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setScreenFull(false);
            }
        } else if (orientation == 2) {
            // Skipping when already landscape stops repeated sensor events from re-adding the
            // container and re-sending onFullScreenChange.
            if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                Logger.debug(logTag, "旋转屏幕2");
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setScreenFull(true);
            }
        } else if (orientation == 3) {
            if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                Logger.debug(logTag, "旋转屏幕3");
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                setScreenFull(true);
            }
        } else {
            if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setScreenFull(false);
            } else {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setScreenFull(true);
            }
        }
    }

    /**
     * Sensor-driven rotation. It is enabled on the first frame and on resume, and disabled on
     * pause and stop, but only when enableHardware is set. Events are dropped while locked, while
     * suppressed, or when the interceptor claims the angle.
     */
    protected OrientationEventListener orientationListener = new OrientationEventListener(getContext()) {
        @Override
        public void onOrientationChanged(int orientation) {
            if (getContext() == null) {
                return;
            }
            if (locked || orientationSuppressed) {
                return;
            }

            if (mediaInterceptor != null && mediaInterceptor.shouldInterceptCode(orientation)) {
                return;
            }

            // The angle bands are separate. For example, 275 degrees falls in 260–280 and gives
            // landscape, and 80 degrees gives reverse landscape, while 10 or 200 degrees match no
            // band and change nothing. An unknown orientation (-1) is below every band as well.
            if (orientation >= 340) { //手机顶部朝上
                Logger.debug(logTag, "屏幕顶部朝上");
                suppressOrientation();
                rotateScreen(1);
            } else if (orientation >= 260 && orientation <= 280) { //手机左边朝上
                Logger.debug(logTag, "屏幕左边朝上");
                suppressOrientation();
                rotateScreen(2);
            } else if (orientation >= 70 && orientation <= 90) { //手机右边朝上
                Logger.debug(logTag, "屏幕右边朝上");
                suppressOrientation();
                rotateScreen(3);
            }
        }
    };

    /**
     * Entering full screen detaches the container and adds it to the Activity's decor view at full
     * size. Leaving puts it back into this view. The window flags are then updated, and listeners
     * are told the new state.
     */
    private void setScreenFull(boolean full) {
        if (full) {
            ViewGroup parent = (ViewGroup) container.getParent();
            if (parent != null) {
                parent.removeView(container);
            }
            if (!(getContext() instanceof Activity)) {
                return;
            }
            Window window = ((Activity) getContext()).getWindow();
            ViewGroup decorView = window == null ? null : (ViewGroup) window.getDecorView();
            if (decorView != null) {
                decorView.addView(container, ViewGroup.LayoutParams.MATCH_PARENT,
                                  new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                               ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            ViewGroup parent = (ViewGroup) container.getParent();
            if (parent != null) {
                parent.removeView(container);
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(container, params);
        }
        if (getContext() instanceof Activity) {
            setWindowFullscreen((Activity) getContext(), full);
        }
        if (listeners != null) {
            for (IMediaPlayerListener listener : listeners) {
                listener.onFullScreenChange(full);
            }
        }
    }

    /**
     * Sets or clears FLAG_FULLSCREEN on the window. On Lollipop and later it also sets system UI
     * visibility: the immersive flag set when entering, and only the stable/fullscreen layout
     * flags when leaving, so content still lays out behind the status bar.
     */
    void setWindowFullscreen(Activity activity, Boolean fullScreen) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (fullScreen) {
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attributes.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setAttributes(attributes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(fullScreen ? getFullscreenUiFlags()
                        : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * Jelly Bean and later get sticky immersive mode with hidden navigation and status bars. Older
     * versions can only dim and hide navigation.
     */
    private int getFullscreenUiFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        } else {
            return View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
    }

    /**
     * Pulls the container back from wherever it was moved. It does nothing when the container is
     * already a child of this view or has no parent.
     */
    public void reattachContainer() {
        if (container == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent == this || parent == null) {
            return;
        }
        parent.removeView(container);
        addView(container, ViewGroup.LayoutParams.MATCH_PARENT,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                           ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the container under a caller-supplied parent at full size, detaching it first because
     * a view can have only one parent. reattachContainer reverses this.
     */
    public void attachContainer(ViewGroup parent) {
        if (container == null) {
            return;
        }
        ViewGroup g = (ViewGroup) container.getParent();
        if (g != null) {
            g.removeView(container);
        }
        parent.addView(container, ViewGroup.LayoutParams.MATCH_PARENT,
                       new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                  ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /*###############################################必须配套使用################################
     *                     建议放在Activity或Fragment的onPause和onResume中使用
     * */
    public void pauseAndPersist() {
        // Meant for the host's onPause and paired with onMediaResume. Listeners are always
        // notified. A prepared player records whether to resume, stores a position, pauses and
        // stops rotation. An unprepared one only sets pendingPrepareResume. Progress ticks stop in
        // both cases.
        if (listeners != null) {
            for (IMediaPlayerListener listener : listeners) {
                listener.onMediaOnPause();
            }
        }
        if (prepared) {
            // With enableProgress, resumeOnVisible mirrors whether the player was actually
            // playing. Without it, resumeOnVisible is forced to true, so onMediaResume always
            // restarts playback.
            if (playerConfig.enableProgress) {
                savePlayState();
            } else {
                resumeOnVisible = true;
            }
            lastPosition = mediaPlayer.getDuration();
            pause();
            if (playerConfig.enableHardware) {
                orientationListener.disable();
            }
        } else {
            Logger.debug(logTag, "播放器没有prepare完成");
            pendingPrepareResume = true;
        }
        stopProgressTimer();
    }

    /**
     * Meant for the host's onResume. If the pause came before preparation finished, a player that
     * has since prepared is started, and one that has not is replayed from the start. For a
     * normally paused player, resumeOnVisible chooses between start and pause, and ticks and
     * rotation restart.
     */
    public void onMediaResume() {
        Logger.debug(logTag, "onResume  " + (videoUri == null ? "" : videoUri.toString()));
        if (listeners != null) {
            for (IMediaPlayerListener listener : listeners) {
                listener.onMediaOnResume();
            }
        }
        if (pendingPrepareResume) {
            pendingPrepareResume = false;
            if (prepared) {
                start();
                startProgressTimer();
                if (playerConfig.enableHardware) {
                    orientationListener.enable();
                }
            } else {
                replay();
            }
        } else {
            if (prepared) {
                if (resumeOnVisible) {
                    start();
                } else {
                    pause();
                }
                startProgressTimer();
                if (playerConfig.enableHardware) {
                    orientationListener.enable();
                }
            }

        }
    }

    /**
     * Clearing keepAlive first guarantees that exitPlayer drops the player instance and the render
     * view, even after keepPlayerAlive was called.
     */
    public void destroyPlayer() {
        keepAlive = false;
        exitPlayer();
    }

    /**
     * Left unchanged when there is no player, so an earlier value of resumeOnVisible survives.
     */
    private void savePlayState() {
        if (mediaPlayer != null) {
            resumeOnVisible = mediaPlayer.isPlaying();
        }
    }

    /**
     * Releases the player only if it is prepared. Rotation cleanup runs regardless, so a
     * half-initialised player still stops listening to the sensor.
     */
    public void stopPlayback() {
        if (isPlayerReady()) {
            // Saves the resume point under the URI string, unless playback ran to completion.
            // playUri and preLoad read it back when asked to start from 0.
            if (playerConfig.enableFullScreen && !completed) {
                if (videoUri != null) {
                    PositionCache.savePosition(videoUri.toString(), getCurrentPosition());
                }
            }
            Logger.debug(logTag, "stop-->" + (videoUri == null ? "" : videoUri.toString()));
            mediaPlayer.release();
            setKeepScreenOn(false);
            if (audioFocusHelper != null) {
                audioFocusHelper.abandonFocus();
            }
        }

        if (playerConfig.enableHardware) {
            orientationListener.disable();
            orientationSuppressed = false;
            removeCallbacks(clearSuppressRunnable);
        }
    }

    public void setPlayerConfig(PlayerConfig2 playerConfig) {
        if (playerConfig != null) {
            this.playerConfig = playerConfig;
        }
    }

    @NonNull
    public PlayerConfig2 getPlayerConfig() {
        return this.playerConfig;
    }

    /**
     * Tears down playback and views but keeps the listeners. The render view stays attached when
     * keepAlive is set, so a reused player keeps its surface; the cover image is always removed
     * and dropped.
     */
    public void stopAndReleaseView() {
        stopProgressTimer();
        stopPlayback();
        pendingPlay = false;
        lastPosition = 0;
        if (mediaPlayer != null) {
            mediaPlayer.resume();
        }
        if (renderView != null && renderView.getView() != null && !keepAlive) {
            container.removeView(renderView.getView());
        }
        if (coverImage != null) {
            container.removeView(coverImage);
            coverImage = null;
        }
    }

    public void exitPlayer() {
        // 尝试获取播放器实时状态
        JSONObject playerStatus = mediaPlayer != null ? mediaPlayer.getStatusInfo() : null;
        // The status is captured above before this call, because releasePlayer nulls mediaPlayer
        // unless keepAlive is set. Listeners must be notified before clearListeners replaces the
        // list, or they would miss the destroy event.
        releasePlayer();
        if (listeners != null) {
            for (IMediaPlayerListener listener : listeners) {
                listener.onReportJsonData(playerStatus);
                listener.onPerformDestroy(firstFrameShown);
            }
        }
        firstFrameShown = false;
        clearListeners();
        reset();
        completed = false;
    }

    /**
     * Without keepAlive the player is stopped, the surface texture is released and the instance is
     * dropped, so the next playUri builds a new one. With keepAlive only the prepared flags are
     * cleared.
     */
    public void releasePlayer() {
        Logger.debug(logTag, "release api called");
        stopAndReleaseView();
        if (!keepAlive) {
            if (mediaPlayer != null) {
                Logger.debug(logTag, "start release->" + UriUtils.getPathFromUri(videoUri));
                mediaPlayer.stopPlayback();
            }
            Logger.debug(logTag, "release over->" + UriUtils.getPathFromUri(videoUri));
            if (null != surfaceHolder && surfaceHolder.getSurfaceTexture() != null) {
                surfaceHolder.getSurfaceTexture().release();
            }
            mediaPlayer = null;
        }
        prepared = false;
        pendingPrepareResume = false;
    }

    private boolean isPlayerReady() {
        return mediaPlayer != null && prepared;
    }

    /*###############################################MediaControl抽象方法实现######################
     * */
    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /**
     * Runs on the UI thread from progressRunnable. It re-checks readiness because the player may
     * have paused or been released since the tick was posted. It stores the player's getDuration()
     * value as lastPosition and sends it with getDuration() as the total.
     */
    private void updatePlayDuration() {
        long totalTime = getDuration();
        if (mediaPlayer != null && prepared && isPlaying() && totalTime > 0) {
            try {
                lastPosition = mediaPlayer.getDuration();
                if (listeners != null) {
                    for (IMediaPlayerListener listener : listeners) {
                        listener.updatePlayDuration(lastPosition, totalTime);
                    }
                }
            } catch (Exception e) {
                Logger.error(logTag, e.getMessage());
            }
        }
    }

    /**
     * Cancelling the future stops new ticks, and removeCallbacks drops a tick already posted but
     * not yet run. Both are needed to silence updatePlayDuration.
     */
    private void stopProgressTimer() {
        if (progressTask != null) {
            progressTask.cancel(true);
            progressTask = null;
        }
        removeCallbacks(progressRunnable);
    }

    /**
     * Reports the completed flag, which only onComplete sets (and only with enableCache off);
     * playUri and exitPlayer clear it.
     */
    @Override
    public boolean isPrepared() {
        return completed;
    }

    /**
     * Returns the player's buffered-position value when prepared, otherwise 0. getProgress and
     * updatePlayDuration use this as the total.
     */
    @Override
    public long getDuration() {
        return isPlayerReady() ? mediaPlayer.getBufferedPosition() : 0;
    }

    /**
     * Returns the player's getDuration() value when prepared, otherwise 0. stopPlayback saves this
     * value and onDefinitionSwitch resumes from it.
     */
    @Override
    public long getCurrentPosition() {
        return isPlayerReady() ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getContentPosition() {
        return contentPosition;
    }

    /**
     * Integer percentage from the two getters. For example, 30000 over 120000 gives 25. A zero
     * total returns 0 instead of dividing.
     */
    public int getProgress() {
        if (isPlayerReady() && getDuration() > 0) {
            return (int) (getCurrentPosition() * 100L / getDuration());
        }
        return 0;
    }

    @Override
    public void seekTo(long pos) {
        Logger.debug(logTag, "seekTo-->" + pos);
        if (isPlayerReady()) {
            mediaPlayer.seekTo(pos);
        }
    }

    /**
     * Without a player the call is ignored, and the muted flag is not updated either. The flag is
     * what the audio-focus helper checks before raising or ducking volume.
     */
    @Override
    public void setMute(boolean mute) {
        if (mediaPlayer != null) {
            muted = mute;
            float volume = muted ? 0 : 1;
            mediaPlayer.setVolume(volume, volume);
        }
    }


    /*###############################################播放资源API##################################
     * */
    public void playUri(Uri uri, Long startPostion, boolean force, JSONObject videoData) {
        // A null URI or a missing context is reported to the node reporter and ends the call. An
        // interceptor veto notifies onInterceptPlay and also ends it, but only after videoUri has
        // already been replaced.
        if (uri == null) {
            reportTag("play_uri_e");
            return;
        }
        Logger.debug(logTag, "play-->" + uri.toString());
        if (getContext() == null) {
            reportTag("play_status_e");
            return;
        }
        setVideoUri(uri);
        if (mediaInterceptor != null && videoUri != null && mediaInterceptor.shouldInterceptPlay(videoUri)) {
            if (listeners != null) {
                for (IMediaPlayerListener listener : listeners) {
                    listener.onInterceptPlay();
                }
            }
            reportTag("play_intercept_e");
            return;
        }
        // A new player is created when none exists, when force is set, or when the URI's path
        // differs from the player's current URL. Otherwise the existing player, and its prepared
        // state, are kept.
        if (mediaPlayer == null || force || !TextUtils.equals(UriUtils.getPathFromUri(uri), mediaPlayer.getCurrentUrl())) {
            initPlayer();
            prepared = false;
        }
        setVideoData(videoData);
        if (mediaPlayer instanceof QkPlayer) {
            ((QkPlayer) this.mediaPlayer).setExtraInfo(this.videoData);
        }
        // setupDisplay dereferences mediaPlayer, so it must run after the initPlayer check above
        // guarantees a player.
        setupDisplay();
        pendingPrepareResume = false;
        completed = false;
        lastPosition = startPostion;
        // A requested start of 0 falls back to a position saved by stopPlayback, so leaving and
        // re-entering a video resumes it. For example, if 42000 was saved for this URI, playback
        // starts at 42000.
        if (lastPosition == 0 && playerConfig.enableFullScreen) {
            long time = PositionCache.getPosition(uri.toString());
            if (time > 0) {
                lastPosition = time;
            }
        }
        if (controlView != null && listeners != null && !listeners.contains(controlView)) {
            listeners.add(controlView);
        }
        // With no attached controller, the first BaseVideoController found among the listeners is
        // attached; the loop stops there.
        if (controlView == null && listeners != null && listeners.size() > 0) {
            for (IMediaPlayerListener l : listeners) {
                if (l instanceof BaseVideoController) {
                    attachControlView((BaseVideoController) l);
                    break;
                }
            }
        }
        // A new PlayTimer is created on every call. It is added only if an equal one is not
        // already present, and it is placed first so watch time is counted before other listeners
        // react.
        if (playerConfig.showTitle) {
            watchTracker = new PlayTimer(this);
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            if (!listeners.contains(watchTracker)) {
                listeners.add(0, watchTracker);
            }
        }
        try {
            if (TextUtils.equals(uri.getScheme(), "common")) {
                String codec = uri.getHost();
                if (TextUtils.equals("remote", codec)) {
                    String videoPath = uri.getQueryParameter("path");
                    if (!TextUtils.isEmpty(videoPath)) {
                        if (listeners != null) {
                            for (IMediaPlayerListener listener : listeners) {
                                listener.startPrepare(uri);
                            }
                        }
                        // An already prepared remote player is resumed with prepare(). Otherwise
                        // reportTimedEvent hands it the path, the start position and the video
                        // data to begin loading.
                        if (isPlayerReady()) {
                            Log.i(logTag, "isPrepared = true  play videoPath->" + videoPath + " start position->" + lastPosition);
                            reportTagAndState("play_s_tag", "s");
                            reportTag("play_start");
                            mediaPlayer.prepare();
                        } else {
                            Log.i(logTag, "isPrepared = false  play videoPath->" + videoPath + " start position->" + lastPosition);
                            reportTagAndState("play_s_tag", "p");
                            reportTag("play_start");
                            mediaPlayer.reportTimedEvent(videoPath, lastPosition, videoData);
                        }
                    }
                } else if (TextUtils.equals("assert", codec)) {
                    String videoPath = uri.getQueryParameter("path");
                    if (!TextUtils.isEmpty(videoPath)) {
                        // openFd throws IOException for a missing or compressed asset. The catch
                        // below turns that into error -99.
                        AssetFileDescriptor afd = getContext().getAssets().openFd(videoPath);
                        AssetMediaDataSource dataSource = new AssetMediaDataSource(afd);
                        mediaPlayer.setDataSource(dataSource);
                        if (listeners != null) {
                            for (IMediaPlayerListener listener : listeners) {
                                listener.startPrepare(uri);
                            }
                        }
                        reportTagAndState("play_s_tag", "assert");
                        // reset() follows setDataSource here and in the local branch; it is the
                        // call that starts loading a player-side source.
                        mediaPlayer.reset();
                    } else {
                        reportTagAndState("play_s_tag", "assert_e");
                    }
                } else if (TextUtils.equals(codec, "local")) {
                    String videoPath = uri.getQueryParameter("path");
                    if (!TextUtils.isEmpty(videoPath)) {
                        mediaPlayer.reportEventMap(videoPath, null, videoData);
                        if (listeners != null) {
                            for (IMediaPlayerListener listener : listeners) {
                                listener.startPrepare(uri);
                            }
                        }
                        mediaPlayer.reset();
                    }
                }
            } else {
                if (listeners != null && mediaPlayer != null) {
                    for (IMediaPlayerListener listener : listeners) {
                        listener.onError(-99, "不支持的播放URI");
                    }
                }
            }
        } catch (Exception e) {
            // Errors reach listeners only while a player exists, so a failure before initPlayer
            // goes unreported.
            if (listeners != null && mediaPlayer != null) {
                for (IMediaPlayerListener listener : listeners) {
                    listener.onError(-99, e.getMessage());
                }
            }
        }
    }

    /**
     * Both reporting helpers tag events under the "shortvideo" category and do nothing when no
     * reporter is set.
     */
    private void reportTagAndState(String log_tag, String log_state) {
        if (nodeReporter != null) {
            nodeReporter.onEventWithExtra("shortvideo", log_tag, log_state);
        }
    }

    private void reportTag(String tag) {
        if (nodeReporter != null) {
            nodeReporter.onEvent("shortvideo", tag);
        }
    }

    /**
     * Forces a new player even for the same path, which is what replay, definition switches and
     * full-screen re-entry rely on.
     */
    public void playUriAt(Uri uri, Long startPosition, JSONObject videoData) {
        playUri(uri, startPosition, true, videoData);
    }

    /**
     * Does nothing until a URI has been set. It reuses the stored video data.
     */
    public void replay() {
        if (videoUri != null) {
            playUriFromStart(videoUri, videoData);
        }
    }

    public void playUriFromStart(Uri uri, JSONObject videoData) {
        playUriAt(uri, 0L, videoData);
    }

    /**
     * Prepares the next source without playing it. It skips intercepted URIs and keeps the current
     * player when the path matches. It then passes the path, a saved resume point (when one
     * exists) and the data to reportEvent. Without a saved point, lastPosition keeps whatever
     * value it already had.
     */
    public void preLoad(Uri uri, JSONObject videoData) {
        if (uri == null) {
            return;
        }
        if (mediaInterceptor != null && mediaInterceptor.shouldInterceptUri(uri)) {
            return;
        }
        Logger.debug(logTag, "preLoad-->" + " " + UriUtils.getPathFromUri(uri));
        if (mediaPlayer == null || !TextUtils.equals(UriUtils.getPathFromUri(uri), mediaPlayer.getCurrentUrl())) {
            prepared = false;
            initPlayer();
        }
        setVideoUri(uri);
        setVideoData(videoData);
        if (mediaPlayer != null && mediaPlayer instanceof QkPlayer) {
            ((QkPlayer) mediaPlayer).setExtraInfo(this.videoData);
        }
        if (mediaPlayer != null) {
            if (playerConfig.enableFullScreen) {
                long time = PositionCache.getPosition(uri.toString());
                if (time > 0) {
                    lastPosition = time;
                }
            }
            mediaPlayer.reportEvent(UriUtils.getPathFromUri(uri), lastPosition, videoData);
        }
    }

    /**
     * 通知监听器即将初始化播放器
     */
    private void notifyBeforeInit() {
        if (listeners != null) {
            for (IMediaPlayerListener listener : listeners) {
                listener.onBeforeInitPlayer();
            }
        }
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    /**
     * Creates or reuses the player, then configures it. A reused keepAlive instance gets setConfig
     * when it is a QkPlayer, while a new instance gets initialize with the current config and the
     * extern/extend info. Listeners receive onBeforeInitPlayer in between, whichever path was
     * taken.
     */
    public void initPlayer() {
        Logger.debug(logTag, "initPlayer--> " + (videoUri == null ? "" : videoUri.toString()));
        Logger.debug(logTag, "initPlayer--> " + (playerConfig != null ? (Object) playerConfig.enableCache : "NON"));
        boolean needInit = false;
        if (mediaPlayer == null) {
            mediaPlayer = createPlayer();
            needInit = true;
        } else {
            // releasePlayer keeps mediaPlayer non-null here because keepAlive is set, so the same
            // instance is reused without re-initialising.
            if (keepAlive) {
                releasePlayer();
            } else {
                releasePlayer();
                mediaPlayer = createPlayer();
                needInit = true;
            }
        }
        notifyBeforeInit();
        if (needInit) {
            // The cover-load mode is written into the shared config just before initialize, so the
            // player sees the value set through forceCoverLoadMode.
            playerConfig.forceCoverLoad = forceCoverLoadMode;
            mediaPlayer.initialize(getContext(), playerConfig, externInfo, extendInfo);
        } else {
            if (mediaPlayer instanceof QkPlayer) {
                ((QkPlayer) mediaPlayer).setConfig(playerConfig);
            }
        }

        // Live streams switch the QkPlayer to FLV live mode with a long read timeout; all other
        // sources use MP4 mode. Auto aspect follows the same isLive flag.
        if (mediaPlayer instanceof QkPlayer) {
            if (isLive) {
                ((QkPlayer) mediaPlayer).renderView.QkmSetLiveReadTimeout(2000000);
                ((QkPlayer) mediaPlayer).renderView.QkmSetPlayerMode(IQkmPlayer.PlayerMode.PLAYER_MODE_LIVE_FLV);
            } else {
                ((QkPlayer) mediaPlayer).renderView.QkmSetPlayerMode(IQkmPlayer.PlayerMode.PLAYER_MODE_MP4);
            }
            ((QkPlayer) mediaPlayer).renderView.QkmSetLiveAutoAspect(isLive);
        }
        mediaPlayer.setListener(this);

        //audio focus
        if (!playerConfig.enableMute) {
            // The focus helper is only created when enableMute is off. Otherwise audioFocusHelper
            // stays as before, and every focus call in this view is guarded by a null check.
            audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioFocusHelper = new AudioFocusHelper();
        }
        // With enableAutoRetry set, playback starts muted.
        if (playerConfig.enableAutoRetry) {
            setMute(true);
        }
    }

    /**
     * Builds the view stack inside the container: an optional cover image at index 0 with the
     * render view above it at index 1, or the render view alone at index 0. The render view comes
     * from the current player, so mediaPlayer must be non-null.
     */
    private void setupDisplay() {
        boolean isShowCoverUnderPlayer = false;
        String coverUrl = null;
        if (videoData != null) {
            // Both keys are read in one try block. If cover_image_url is missing, getString throws
            // before the boolean is read, and the cover stays off even when
            // enable_show_image_under_video is true.
            try {
                coverUrl = videoData.getString("cover_image_url");
                isShowCoverUnderPlayer = videoData.getBoolean("enable_show_image_under_video");
            } catch (JSONException e) {
                Logger.warn(logTag, "addDisplay() Error: " + e.getMessage());
            }
        }
        //1.首先我们生成一个背景大图作为显示图片
        if (isShowCoverUnderPlayer) {
            coverImage = new NetworkImageView(getContext());
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(coverImage, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (!TextUtils.isEmpty(coverUrl)) {
                // In forced cover-load mode with a QkPlayer, the poster URL goes to the player,
                // and the added image view is left without an image.
                if (forceCoverLoadMode && mediaPlayer instanceof QkPlayer) {
                    ((QkPlayer) mediaPlayer).setPosterPath(coverUrl);
                } else {
                    coverImage.setVisibility(VISIBLE);
                    coverImage.noDefaultLoadImage().setImage(coverUrl);
                }
            }
        }
        IRenderView lastRenderView = null;
        if (renderView != null) {
            lastRenderView = renderView;
        }
        // The player supplies the render view. With keepAlive, this can be the same instance
        // already attached, which the identity check below detects.
        renderView = mediaPlayer.createPlayer(getContext());
        if (isShowCoverUnderPlayer && renderView != null && renderView instanceof QkRenderView) {
            QkRenderView glView = (QkRenderView) renderView;
            glView.QkmEnableFloatVideo();
        }
        if (renderView != null) {
            renderView.setAspectRatio(playerConfig.decodeType);
            renderView.addRenderCallback(this);
            // The render view is wrap-content and centred, so aspect fitting decides its size.
            // With enableDanmaku it fills the container instead.
            LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (playerConfig.enableDanmaku) {
                param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            param.gravity = Gravity.CENTER;
            // A new render view is detached from any old parent first, then inserted just above
            // the cover, or at index 0 when there is no cover, so the cover sits underneath the
            // video.
            if (lastRenderView != renderView) {
                View renderUiView = renderView.getView();
                ViewGroup parent = (ViewGroup) renderUiView.getParent();
                if (parent != null) {
                    parent.removeView(renderUiView);
                }
                container.addView(renderUiView, isShowCoverUnderPlayer ? 1 : 0, param);
            }
        }
    }

    /**
     * A player supplied in the config takes priority, so every "new" player is that same
     * configured instance. Without one, each call builds a fresh QkPlayer.
     */
    private BasePlayer createPlayer() {
        if (playerConfig.player != null) {
            return playerConfig.player;
        }
        return new QkPlayer();
    }

    /**
     * Returns the player's getPlayerState() value, or 0 when there is no player.
     */
    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return mediaPlayer.getPlayerState();
        }
        return 0;
    }

    /**
     * Full screen is judged only by the Activity's requested orientation: landscape or reverse
     * landscape counts, and sensor or unspecified orientations do not.
     */
    @Override
    public boolean isFullScreen() {
        return getContext() != null
                && ((((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                || ((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /**
     * Toggles full screen: from full screen it goes back to portrait, otherwise it goes to
     * landscape. When enableHardware is on, suppression is started first, so the sensor cannot
     * immediately undo the manual choice.
     */
    @Override
    public void stop() {
        if (playerConfig.enableHardware) {
            suppressOrientation();
        }
        if (isFullScreen()) {
            rotateScreen(1);
        } else {
            rotateScreen(2);
        }
    }

    // MediaControl's full-screen query, exit and definition switch (the scheme callers use).
    @Override
    public boolean isBuffering() {
        return isFullScreen();
    }

    @Override
    public void exitFullScreen() {
        // Calls stop() only when already in full screen, so calling it in portrait never enters
        // landscape.
        if (isFullScreen()) stop();
    }

    @Override
    public void setPlayUrl(String definition) {
        onDefinitionSwitch(definition);
    }

    public void setLock(boolean isLock) {
        locked = isLock;
    }

    public boolean getLockState() {
        return locked;
    }

    /**
     * 加载控制视图
     */
    public void attachControlView(BaseVideoController contentView) {
        Logger.debug(logTag, "attachMediaControl()");
        // reset() first detaches and forgets any previous controller. The new one is then
        // registered as a listener, given this view as its MediaControl, and added to the
        // interceptor's overlay container if one exists, otherwise to the inner container.
        reset();

        controlView = contentView;
        this.addListener(contentView);
        contentView.setMediaControl(this);

        if (mediaInterceptor != null && mediaInterceptor.getOverlayContainer() != null) {
            mediaInterceptor.getOverlayContainer().addView(this.controlView,
                                                           new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            container.addView(this.controlView,
                              new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

    }

    @Nullable
    public BaseVideoController getControlView() {
        return controlView;
    }

    /**
     * Refreshes and detaches the current controller and forgets it. The controller stays in the
     * listener list until clearListeners runs.
     */
    @Override
    public void reset() {
        if (controlView != null) {
            controlView.refreshUi();
            ViewGroup parent = (ViewGroup) controlView.getParent();
            if (parent != null) {
                parent.removeView(controlView);
            }
            controlView = null;
        }
    }

    /**
     * Adding the same listener twice has no effect, so playUri and attachControlView can both
     * register the controller safely.
     */
    public void addListener(IMediaPlayerListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void setMediaIntercept(MediaInterceptor mediaInterceptor) {
        this.mediaInterceptor = mediaInterceptor;
    }

    /**
     * Drops the current player entirely and replays the stored URI from 0 with a forced new
     * player.
     */
    @Override
    public void restart() {
        pendingPlay = false;
        releasePlayer();
        lastPosition = 0;
        replay();
    }

    @Override
    public LinkedHashMap<String, String> getDefinitionData() {
        return definitionData;
    }

    public void setDefinitionData(LinkedHashMap<String, String> definitionData) {
        this.definitionData = definitionData;
    }

    /**
     * Looks up the label in definitionData. A match whose URL is non-empty and differs from the
     * current path replaces videoUri, captures the current position, pauses and releases. It then
     * records user_format in the video data and replays at that position. A match pointing to the
     * current URL returns without replaying.
     */
    @Override
    public void onDefinitionSwitch(String definition) {
        Logger.error("DefinitionLog", "switchDefinition:mDefinitionMap= " + definitionData);
        if (definitionData != null) {
            for (String s : definitionData.keySet()) {
                if (TextUtils.equals(definition, s)) {
                    String uri = definitionData.get(s);
                    if (!TextUtils.equals(uri, UriUtils.getPathFromUri(videoUri)) && !TextUtils.isEmpty(uri)) {
                        videoUri = UriUtils.buildRemoteUri(uri);
                        long postion = 0;
                        if (mediaPlayer != null) {
                            postion = getCurrentPosition();
                            pause();
                            releasePlayer();
                        }

                        // The label "高清" records user_format "hd", and every other label records
                        // "ld". The key is only written when the value differs.
                        if ("高清".equals(definition)) {
                            if (videoData != null && !"hd".equals(videoData.optString("user_format"))) {
                                try {
                                    videoData.put("user_format", "hd");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (videoData != null && !"ld".equals(videoData.optString("user_format"))) {
                                try {
                                    videoData.put("user_format", "ld");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Logger.error("DefinitionLog", "switchDefinition执行了Qukan仓的代码,definition=" + definition + ",user_format=" + (videoData == null ? "空" : videoData.optString("user_format")) + "," + "mVideoData--->" + videoData);
                        playUriAt(videoUri, postion, videoData);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Re-creates the player and resumes at lastPosition, which the 500 ms ticks and
     * pauseAndPersist keep updating.
     */
    @Override
    public void enterFullScreen() {
        pendingPlay = false;
        long position = lastPosition;
        releasePlayer();
        playUriAt(videoUri, position, videoData);
    }


    /**
     * Returns the live list, so changes made by callers affect notifications. The empty fallback
     * is a new list that is not stored.
     */
    @Override
    public ArrayList<IMediaPlayerListener> getMediaPlayerListeners() {
        if (listeners == null) {
            return new ArrayList<>();
        }
        return listeners;
    }

    /**
     * Replaces the list instead of emptying it, so any list previously obtained from
     * getMediaPlayerListeners keeps its old entries.
     */
    void clearListeners() {
        if (listeners != null) {
            listeners = new ArrayList<>();
        }
    }

    /**
     * Stores the holder so releasePlayer can later release its SurfaceTexture.
     */
    @Override
    public void onSurfaceAvailable(@NonNull IRenderView.SurfaceHolder holder, int width, int height) {
        Logger.debug(logTag, "surfaceCreated  ");
        surfaceDestroyed = false;
        this.surfaceHolder = holder;
    }

    @Override
    public void onSurfaceSizeChanged(@NonNull IRenderView.SurfaceHolder holder, int format, int width, int height) {
        Logger.debug(logTag, "onSurfaceTextureSizeChanged");
    }

    @Override
    public Uri getPlayUri() {
        return videoUri;
    }

    @Override
    public void onSurfaceDestroyed(@NonNull IRenderView.SurfaceHolder holder) {
        Logger.debug(logTag, "onSurfaceDestroyed");
        surfaceDestroyed = true;
    }

    /**
     * Gives the player a Surface that wraps the render view's SurfaceTexture. It is skipped when
     * there is no player or no texture.
     */
    @Override
    public void onFirstSurfaceCreated(@NonNull IRenderView.SurfaceHolder holder) {
        if (mediaPlayer != null & holder.getSurfaceTexture() != null) {
            mediaPlayer.setSurface(new Surface(holder.getSurfaceTexture()));
        }
    }

    public void setExternInfo(String externInfo) {
        setInfo(externInfo, (HashMap) null);
    }

    /**
     * The values are only read by initPlayer when a new player is initialised, so they must be set
     * before playUri or preLoad creates the player.
     */
    public void setInfo(String extern, HashMap<IQkmPlayer.QkmExtendInfoType, Object> extendInfo) {
        this.externInfo = extern;
        this.extendInfo = extendInfo;
    }

    public boolean isHardwareSupported() {
        return QkPlayer.isGLRenderViewSupported();
    }

    /**
     * Keeps the player and render view alive across release. destroyPlayer is the only call shown
     * here that turns this off again.
     */
    public void keepPlayerAlive() {
        keepAlive = true;
    }


    // 音频焦点管理
    public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
        /**
         * Zero means no focus is held. Otherwise it is the last AudioManager focus constant
         * received or granted.
         */
        private int focusState = 0;

        /**
         * Returns at once while focus is already held. With no AudioManager (enableMute on) it
         * returns false without asking. Otherwise it asks for permanent music-stream focus and
         * records the gain only if granted.
         */
        public final boolean requestFocus() {
            if (focusState == AudioManager.AUDIOFOCUS_GAIN) {
                return true;
            }
            if (audioManager == null) {
                return false;
            }

            Logger.debug(logTag, "requestFocus-->");
            int status = audioManager.requestAudioFocus(this,
                                                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            boolean result = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == status);

            if (result) {
                focusState = AudioManager.AUDIOFOCUS_GAIN;
                return true;
            }
            return false;
        }

        /**
         * Resets the state to 0 even when the abandon request fails, so the next requestFocus
         * always asks the system again.
         */
        public final boolean abandonFocus() {
            if (audioManager == null) {
                return false;
            }
            Logger.debug(logTag, "abandonFocus-->");
            boolean result = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this));
            focusState = 0;
            return result;
        }

        /**
         * Ignores a change equal to the current state. Regaining focus restores full volume if
         * playing and not muted, any loss pauses playback, and ducking drops volume to 0.1. Since
         * pause() abandons focus, a loss trace is: state becomes LOSS, pause() runs, state becomes
         * 0.
         */
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusState == focusChange)
                return;
            focusState = focusChange;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    if (mediaPlayer != null && isPlaying() && !muted) {
                        mediaPlayer.setVolume(1, 1);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Logger.debug(logTag, "焦点丢失-->");
                    if (isPlaying()) {
                        pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (isPlaying() && !muted) {
                        mediaPlayer.setVolume(0.1f, 0.1f);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * One-way switch. The next initPlayer writes it into the config, and setupDisplay then routes
     * the cover URL to a QkPlayer instead of the image view.
     */
    public void forceCoverLoadMode() {
        forceCoverLoadMode = true;
    }
}
