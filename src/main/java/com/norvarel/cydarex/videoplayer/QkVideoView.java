package com.norvarel.cydarex.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.cydarex.videoplayer.core.BaseVideoController;
import com.norvarel.cydarex.videoplayer.core.IMediaPlayerControl;
import com.norvarel.cydarex.videoplayer.core.IMediaPlayerListener;
import com.norvarel.cydarex.videoplayer.player.PlayerConfig;
import com.zenlarex.cydarex.videoplayer.b.PlayerConfig2;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Video view of the feed and detail screens. Playback runs in the player view it holds
 * (com.zenlarex.cydarex.videoplayer.QkVideoView); this view adds the controller, the
 * PlayerConfig options and moving the view to another panel and back.
 */
public class QkVideoView extends FrameLayout implements IMediaPlayerControl {

    /** Adapter position of the item shown, -1 when unknown. */
    public int contentPosition = -1;

    private final com.zenlarex.cydarex.videoplayer.QkVideoView player;
    private PlayerConfig playerConfig = new PlayerConfig.Builder().build();
    private boolean useSurfaceView;
    @Nullable
    private BaseVideoController controlView;

    // where the view sat before attachToOtherPanel
    @Nullable
    private ViewGroup lateParent;
    private int lateIndex = -1;
    @Nullable
    private ViewGroup.LayoutParams lateParams;

    public QkVideoView(@NonNull Context context) {
        this(context, null);
    }

    public QkVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QkVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        player = new com.zenlarex.cydarex.videoplayer.QkVideoView(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerConfig(PlayerConfig config) {
        if (config != null) {
            playerConfig = config;
        }
    }

    @NonNull
    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    public void setVideoUri(Uri uri) {
        player.setVideoUri(uri);
    }

    public Uri getVideoUri() {
        return player.getVideoUri();
    }

    @Override
    public Uri getPlayUri() {
        return player.getPlayUri();
    }

    public void setVideoData(JSONObject videoData) {
        player.setVideoData(videoData);
    }

    public void setExternInfo(String externInfo) {
        player.setExternInfo(externInfo);
    }

    @SuppressWarnings("unchecked")
    public void setExternInfo(String externInfo, HashMap extendInfo) {
        player.setInfo(externInfo, extendInfo);
    }

    public void setDefinitionData(LinkedHashMap<String, String> definitions) {
        player.setDefinitionData(definitions);
    }

    @Override
    public LinkedHashMap<String, String> getDefinitionData() {
        return player.getDefinitionData();
    }

    @Override
    public void switchDefinition(String definition) {
        player.onDefinitionSwitch(definition);
    }

    public boolean isSurfaceViewSupport() {
        return player.isHardwareSupported();
    }

    public void enableUseSurfaceView() {
        useSurfaceView = true;
    }

    /** Keeps the player instance across releases, so the next play reuses it. */
    public void enableReusePlayer() {
        player.keepPlayerAlive();
    }

    public void addMediaPlayerListener(IMediaPlayerListener listener) {
        player.addListener(listener);
    }

    /**
     * Puts the controller on top of the video and lets it drive this view. A controller attached
     * before is removed.
     */
    public void attachMediaControl(BaseVideoController controller) {
        if (controlView != null && controlView != controller) {
            removeView(controlView);
            player.getMediaPlayerListeners().remove(controlView);
        }
        controlView = controller;
        if (controller == null) {
            return;
        }
        controller.setMediaControl(this);
        addMediaPlayerListener(controller);
        if (controller.getParent() != this) {
            if (controller.getParent() != null) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Nullable
    public BaseVideoController getControlView() {
        return controlView;
    }

    public void play(Uri uri, JSONObject videoData) {
        play(uri, 0L, false, videoData);
    }

    public void play(Uri uri, long startPosition, JSONObject videoData) {
        play(uri, startPosition, false, videoData);
    }

    /** force makes a new player even when the same url is loaded. */
    public void play(Uri uri, long startPosition, boolean force, JSONObject videoData) {
        player.setPlayerConfig(toPlayerConfig2());
        player.playUri(uri, startPosition, force, videoData);
    }

    public void preLoad(Uri uri, JSONObject videoData) {
        player.setPlayerConfig(toPlayerConfig2());
        player.preLoad(uri, videoData);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void replay() {
        player.replay();
    }

    @Override
    public void retry() {
        // the player's enterFullScreen replays the current uri from the last position
        player.enterFullScreen();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isPlayComplete() {
        // the player's isPrepared answers its completed flag
        return player.isPrepared();
    }

    @Override
    public boolean isFullScreen() {
        return player.isFullScreen();
    }

    @Override
    public void toggleFullScreen() {
        // the player's stop() switches between portrait and landscape
        player.stop();
    }

    @Override
    public void seekTo(long position) {
        player.seekTo(position);
    }

    @Override
    public void setMute(boolean mute) {
        player.setMute(mute);
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getBufferPercentage() {
        return player.getBufferPercentage();
    }

    @Override
    public int getContentPosition() {
        return contentPosition;
    }

    /** Host paused: pauses and keeps the state for onResume. */
    public void onPause() {
        player.pauseAndPersist();
    }

    public void onResume() {
        player.onMediaResume();
    }

    /** Releases the player and drops its listeners and controller. */
    public void destroy() {
        player.exitPlayer();
        if (controlView != null) {
            removeView(controlView);
            controlView = null;
        }
    }

    /** Host destroyed: like destroy, also when the player was kept for reuse. */
    public void onDestroy() {
        player.destroyPlayer();
        if (controlView != null) {
            removeView(controlView);
            controlView = null;
        }
    }

    /**
     * Moves this view into panel (e.g. the window's decor view for full screen);
     * backToLateParent puts it back.
     */
    public void attachToOtherPanel(ViewGroup panel) {
        if (panel == null || getParent() == panel) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            if (lateParent == null) {
                lateParent = parent;
                lateIndex = parent.indexOfChild(this);
                lateParams = getLayoutParams();
            }
            parent.removeView(this);
        }
        panel.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void backToLateParent() {
        if (lateParent == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != lateParent) {
            if (parent != null) {
                parent.removeView(this);
            }
            int index = Math.min(lateIndex, lateParent.getChildCount());
            if (lateParams != null) {
                lateParent.addView(this, index, lateParams);
            } else {
                lateParent.addView(this, index);
            }
        }
        lateParent = null;
        lateIndex = -1;
        lateParams = null;
    }

    private PlayerConfig2 toPlayerConfig2() {
        PlayerConfig2.Builder builder = new PlayerConfig2.Builder()
                .withDecodeType(playerConfig.aspectRatio)
                .withBufferTimeout(playerConfig.version)
                .withReport(playerConfig.debug)
                .withTimeout(playerConfig.maxCacheBufferDuration)
                .withRetryCount(playerConfig.mVideoType)
                .withMute(playerConfig.enableP2p);
        if (playerConfig.enableWatchTime) {
            builder.withTitle();
        }
        if (playerConfig.savingProgress) {
            builder.withFullScreen();
        }
        if (playerConfig.autoRotate) {
            builder.withHardware();
        }
        PlayerConfig2 config = builder.build();
        config.enableSubtitle = useSurfaceView;
        return config;
    }
}
