/*
 * Adapts a QkmPlayerView to the TrdPlayerView contract used by third-party ads. init first creates
 * and configures the player, then builds a bottom control bar with a play/pause button, a seek bar
 * and a time label; the bar starts hidden and is toggled by toggleProgressController. Player
 * events are relayed to the TrdPlayerViewEventListener and also drive the seek bar. Render start
 * begins a once-per-second position poll, seek start and completion stop it, and the end of a seek
 * restarts it. stopPlayback remembers the position, so a later startPlayback on the same path
 * resumes there. recycle destroys the player, after which the null-guarded methods do nothing.
 */
package com.zenlarex.cydarex.content.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iclicash.advlib.trdparty.components.TrdPlayerView;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.qbase.player.PlayerCallback;
import com.norvarel.open.qbase.videoplayer.utils.VideoLoader;
import com.norvarel.platform.log.Logger;
import com.zenlarex.kuailaikan.news.R;
import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 给第三方广告使用的封装了QkmPlayerView的类
 */

public class AdVideoView extends TrdPlayerView {

    public static String TAG = AdVideoView.class.getSimpleName();
    QkmPlayerView playerView;
    LinearLayout bottomContainer;
    ImageView playButton;
    SeekBar seekBar;
    TextView timeText;
    /**
     * Set only through setTrdPlayerViewEventListener; while it is null, player events are not
     * forwarded.
     */
    TrdPlayerViewEventListener eventListener;
    /**
     * True while the user drags the seek bar; updateProgress skips polled positions then, so the
     * thumb does not jump away from the finger.
     */
    private boolean tracking;
    /**
     * Cached value of QkmGetDuration, used as the seek bar maximum and in the time label; it stays
     * 0 until the player reports prepared or render start.
     */
    private int duration;

    public AdVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The order matters, because setupBottomBar returns early when playerView has not been created
     * yet.
     */
    @Override
    protected void init(@NonNull Context context) {
        setupPlayer(context);
        setupBottomBar(context);
    }

    private void setupPlayer(@NonNull Context context) {
        ServiceLocator.getService(PlayerCallback.class).init();
        playerView = new QkmPlayerView(context);

        // All settings are chained before QkmInitPlayer, and the log level depends on
        // App.isDebug().
        playerView.QkmSetVerion(15)
                .QkmEnableMediaCodec(false)
                .QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT)
                .QkmSetLoop(false)
                .QkmSetLogLevel(App.isDebug() ? 3 : 88)
                .QkmSetVolume(50)
                .QkmInitPlayer("cpc");
        playerView.QkmSetExtraInfo("cpc");

        // The numeric error code is turned into a string for the listener, with an empty Bundle as
        // extras.
        playerView.setOnErrorListener(new IQkmPlayer.OnErrorListener() {
            @Override
            public void onError(int what) {
                if (eventListener != null) {
                    eventListener.onErrorPlayback(AdVideoView.this, "" + what, new Bundle());
                }
            }
        });
        // Clicks on the render surface are received but do nothing.
        playerView.setOnRenderClickListener(new IQkmPlayer.OnRenderClickListener() {
            @Override
            public void onRenderClick() {

            }
        });
        playerView.setOnInfoListener(new IQkmPlayer.OnInfoListener() {
            @Override
            public void onInfo(int what) {
                Logger.debug(TAG, "onInfo: " + what);
            }

            @Override
            public void onPrepared() {
                Logger.debug(TAG, "onPrepared: ");
                if (eventListener != null) {
                    eventListener.onMediaRenderingStop(AdVideoView.this, new Bundle());
                }
                duration = (int) playerView.QkmGetDuration();
                if (seekBar != null) {
                    seekBar.setMax(duration);
                }
            }

            @Override
            public void onRenderStart() {
                Logger.debug(TAG, "onRenderStart: ");
                if (eventListener != null) {
                    eventListener.onMediaRenderingStart(AdVideoView.this, new Bundle());
                }
                duration = (int) playerView.QkmGetDuration();
                if (seekBar != null) {
                    seekBar.setMax(duration);
                    startProgressUpdates();
                }
            }

            @Override
            public void onBufferingStart(int value) {
                Logger.debug(TAG, "onBufferingStart: " + value);
            }

            @Override
            public void onBufferingEnd(int value) {
                Logger.debug(TAG, "onBufferingEnd: " + value);
            }

            @Override
            public void onSeekStart(int value) {
                Logger.debug(TAG, "onSeekStart: " + value);
                stopProgressUpdates();
            }

            @Override
            public void onSeekLoadComplete(int value) {
                startProgressUpdates();
                Logger.debug(TAG, "onSeekLoadComplete: " + value);
            }

            @Override
            public void onBufferingUpdate(int percent) {
                Logger.debug(TAG, "onBufferingUpdate: " + percent);
                if (seekBar != null) {
                    seekBar.setSecondaryProgress(percent);
                }
            }

            @Override
            public void onCompletion(boolean loop, int percent) {
                Logger.debug(TAG, "onCompletion: " + loop + "," + percent);
                if (eventListener != null) {
                    eventListener.onCompletePlayback(AdVideoView.this, new Bundle());
                }
                stopProgressUpdates();
                if (seekBar != null) {
                    seekBar.setProgress(seekBar.getMax());
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
                Logger.debug(TAG, "onVideoSizeChanged: " + "height=" + width + ",height=" + height + ",i2=" + sarNum + ",i3=" + sarDen);
            }

            @Override
            public void onReportPlayData(QkmPlayData qkmPlayData) {
                Logger.debug(TAG, "onReportPlayData: " + qkmPlayData.toString());
            }

            @Override
            public void onReplay(boolean fromCache) {
                Logger.debug(TAG, "onReplay: " + fromCache);
            }
        });
        // The player fills the whole frame and is made non-focusable.
        addView(playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerView.setFocusable(false);
    }

    private void setupBottomBar(@NonNull Context context) {
        if (playerView == null) {
            return;
        }

        // The bar is inflated without a parent, so it gets its layout params explicitly below:
        // full width, wrap height, at the bottom.
        bottomContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_advideo_view_bottom_container, null);
        // The play button id comes from a different module's R class than the other two views.
        playButton = bottomContainer.findViewById(com.norvarel.feed.news.R.id.btn_action);
        seekBar = bottomContainer.findViewById(R.id.sb_progress);
        timeText = bottomContainer.findViewById(R.id.tv_time);

        playButton.setOnClickListener(v -> {
            togglePlayback(v);
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both polled and dragged changes, so the label follows either; for
                // example, progress 15000 with duration 60000 shows formatTime of each, joined by
                // a slash.
                String formatTime = String.format("%s/%s", VideoLoader.formatTime(progress), VideoLoader.formatTime(duration));
                timeText.setText(formatTime);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            // The seek is applied once, when the finger is lifted, not on every drag step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                playerView.QkmSeekTo(seekBar.getProgress());
            }
        });

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        bottomContainer.setLayoutParams(lp);

        addView(bottomContainer);
        // The bar stays hidden until toggleProgressController(true).
        bottomContainer.setVisibility(GONE);
    }

    /**
     * The button is marked selected while paused and unselected while playing.
     */
    private void togglePlayback(View view) {
        if (playerView.QkmIsPlaying()) {
            playerView.QkmPause();
            playButton.setSelected(true);
        } else {
            playerView.QkmStart();
            playButton.setSelected(false);
        }
    }

    /**
     * savedPosition is captured by stopPlayback, used as the start offset by startPlayback, and
     * reset to 0 when a different path is set.
     */
    private String videoPath;
    private long savedPosition = 0;

    /**
     * 开始预加载和播放
     */
    @Override
    public void startPlayback() {
        // Preloads from the saved offset and then starts. The listener is told playback started
        // even when nothing was started because the player or the path is missing.
        if (playerView != null && !TextUtils.isEmpty(videoPath)) {
            playerView.QkmPreload(videoPath, 0, savedPosition);
            playerView.QkmStart();
        }
        if (eventListener != null) {
            eventListener.onStartsPlayback(this, new Bundle());
        }
    }

    @Override
    public void stopPlayback() {
        if (playerView != null) {
            // The position is read before QkmReset, so the next startPlayback can resume from it.
            savedPosition = playerView.QkmGetCurrentPos();
            playerView.QkmReset();
        }
        if (eventListener != null) {
            eventListener.onStopPlayback(this, new Bundle());
        }
    }

    @Override
    public void setVolume(int volume) {
        if (playerView != null) {
            playerView.QkmSetVolume(volume);
        }
    }

    @Override
    public void seekTo(long millis) {
        if (playerView != null) {
            playerView.QkmSeekTo(millis);
        }

    }

    @Override
    public void recycle() {
        // Polling is stopped first, because the poll reads playerView, which becomes null just
        // below.
        stopProgressUpdates();
        if (playerView != null) {
            playerView.QkmDestroy();
            playerView = null;
        }

    }

    @Override
    public void setVideoPath(String videoPath) {
        // TextUtils.equals treats two nulls as equal; setting the same path again keeps the saved
        // position.
        if (!TextUtils.equals(videoPath, this.videoPath)) {
            savedPosition = 0;
        }
        this.videoPath = videoPath;
    }


    @Override
    public void setTrdPlayerViewEventListener(TrdPlayerViewEventListener listener) {
        // A null listener is ignored, so passing null does not clear an existing listener.
        if (listener == null) {
            return;
        }
        eventListener = listener;
    }

    @Override
    public void pause() {
        if (playerView != null) {
            playerView.QkmPause();
        }
    }

    @Override
    public void resume() {
        if (playerView != null) {
            playerView.QkmResume();
        }
    }

    @Override
    public boolean isPlaying() {
        return playerView != null && playerView.QkmIsPlaying();
    }

    @Override
    public long getDuration() {
        return playerView != null ? playerView.QkmGetDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return playerView != null ? playerView.QkmGetCurrentPos() : 0;
    }

    @Override
    public boolean toggleProgressController(boolean show) {
        if (bottomContainer != null) {
            if (show) {
                bottomContainer.setVisibility(VISIBLE);
            } else {
                bottomContainer.setVisibility(GONE);
            }
        }
        return true;
    }

    @Override
    public Object evaluateCommand(String key, Object... value) {
        if (TextUtils.isEmpty(key)) return null;

        if ("QKM_SET_AUTO_AUDIO_FOCUS".equals(key)) {
            if (playerView != null) {
                if (value != null && value.length > 0) {
                    if (value[0] != null && value[0] instanceof Boolean) {
                        playerView.QkmSetAutoAudioFocus((boolean) value[0]);
                    } else {
                        Logger.error(TAG, "QKM_SET_AUTO_AUDIO_FOCUS  error,the first bit of the array is not boolean");
                    }
                } else {
                    Logger.error(TAG, "QKM_SET_AUTO_AUDIO_FOCUS  error,the array is null");
                }
            }

        } else if ("QKM_GET_IS_AUTO_AUDIO_FOCUS".equals(key)) {
            if (playerView != null) {
                return playerView.QkmGetIsAutoAudioFocus();
            }

        } else if ("QKM_REQUEST_AUDIO_FOCUS".equals(key)) {
            if (playerView != null) {
                playerView.QkmRequestAudioFocus();
            }

        } else if ("QKM_RELEASE_AUDIO_FOCUS".equals(key)) {
            if (playerView != null) {
                playerView.QkmReleaseAudioFocus();
            }

        } else if ("QKM_MUTE".equals(key)) {
            if (playerView != null) {
                playerView.QkmMute();
            }

        } else if ("QKM_UNMUTE".equals(key)) {
            if (playerView != null) {
                playerView.QkmUnMute();
            }

        } else if ("QkmSetVerion".equals(key)) {
            if (playerView != null) {
                if (value != null && value.length > 0) {
                    if (value[0] != null && value[0] instanceof Integer) {
                        playerView.QkmSetVerion((Integer) value[0]);
                    } else {
                        Logger.error(TAG, "QkmSetVerion  error,the first bit of the array is not Integer");
                    }
                } else {
                    Logger.error(TAG, "QkmSetVerion  error,the array is null");
                }
            }

        } else if ("QKM_GET_PLAY_DATA".equals(key)) {
            if (playerView != null) {
                return playerView.getPlayDat();
            }
        } else if ("QKM_GET_SDK_REPORT".equals(key)) {
            if (playerView != null) {
                return playerView.QkmGetSdkReport();
            }
        }
        return null;
    }

    private Disposable progressDisposable;

    /**
     * Does nothing without a seek bar, and disposes any earlier subscription so only one poll runs
     * at a time.
     */
    private void startProgressUpdates() {
        if (seekBar == null) {
            return;
        }
        stopProgressUpdates();
        // poll the current position once a second and show it on the seek bar
        progressDisposable = Flowable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .map(tick -> (int) playerView.QkmGetCurrentPos())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateProgress, Throwable::printStackTrace, AdVideoView::doNothing,
                        subscription -> {
                            // Requests an unbounded number of items so the interval keeps emitting
                            // until disposed; errors are only printed.
                            subscription.request(Long.MAX_VALUE);
                        });
    }

    /**
     * Empty completion action required by the four-argument subscribe overload.
     */
    private static void doNothing() throws Exception {
    }

    private void updateProgress(Integer progress) {
        if (!tracking) {
            seekBar.setProgress(progress);
        }
    }

    /**
     * Safe to call repeatedly: it only disposes a live subscription.
     */
    private void stopProgressUpdates() {
        if (progressDisposable != null && !progressDisposable.isDisposed())
            progressDisposable.dispose();
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        // Also stops the position poll whenever the drawing cache is destroyed.
        stopProgressUpdates();
    }
}
