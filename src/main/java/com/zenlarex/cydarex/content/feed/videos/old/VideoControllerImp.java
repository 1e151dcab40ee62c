/*
 * Drives the overlay UI of a feed video player and forwards user actions (play and pause, seek
 * drags, fullscreen, mute, definition choice and fullscreen swipe gestures) to the
 * PlayerController singleton. Player events arrive through the overridden callbacks such as
 * onPrepared, onBufferingStart and onCompletion, which update the progress bars, loading spinner,
 * error tips and mobile-data tips, and then relay to the registered PlayerCallback. Going
 * fullscreen moves this view into another container and changes the window flags and the requested
 * orientation, but it only works after onVideoSize has supplied non-zero dimensions. Interaction
 * counters build up for each video; reset writes them into the map given by onExtraInfo and then
 * clears them.
 */
package com.zenlarex.cydarex.content.feed.videos.old;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.utils.statusbar.StatusBarUtils;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.app.ContextUtils;
import com.zenlarex.cydarex.content.base.service.TabStateCache;
import com.zenlarex.cydarex.content.model2.PositionHolder;
import com.zenlarex.cydarex.content.feed.player.MuteManager;
import com.zenlarex.cydarex.content.feed.util.ScreenOrientationListener;
import com.zenlarex.cydarex.content.feed.util.ScreenRatioUtil;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.zenlarex.cydarex.content.utils.TimeFormatUtils;
import com.zenlarex.cydarex.report.ReportHelper;
import com.zenlarex.cydarex.utils.BrightnessUtils;
import com.zenlarex.cydarex.widgets.VideoDefinitionPopup;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * Two layout modes share this class, chosen by isOptimizeUi. Views bound only in optimize mode
 * (mute, definition, gesture panels) stay null in the other mode, and actionButton stays null in
 * optimize mode, so every use of them is guarded by the mode flag.
 */
public class VideoControllerImp extends VideoController {
    private NewsItemModel newsItem;
    /**
     * Assigned only at the end of fullscreen(), after the view has been moved. fullscreen compares
     * the request against it, so a repeated request for the same state only reapplies the
     * orientation.
     */
    private boolean isFullscreen;
    /**
     * True only after setOrientation has requested a landscape orientation for a wide video in
     * fullscreen. setState and onWindowVisibilityChanged read it to request landscape again when
     * the window becomes visible.
     */
    private boolean isLandscape;
    /**
     * Inflated lazily by the first error tip or traffic tip. After inflation the stub has no
     * parent, and the getParent() checks rely on that to avoid inflating it twice.
     */
    private ViewStub trafficTipsStub;
    /**
     * Stays null until the stub is inflated. The tip text views below are looked up inside it on
     * first use and cached.
     */
    private ViewGroup tipsContainer;
    private TextView errorText;
    private TextView trafficTipText;
    private Button trafficContinueButton;
    /**
     * Captured from the container's size at the moment attachTo adds this view. These values
     * restore the player and view size when leaving fullscreen, so a container that has not been
     * laid out yet gives 0 here.
     */
    private int originalWidth;
    private int originalHeight;
    /**
     * Supplied by onVideoSize. While either value is 0, fullscreen() does nothing. Their ratio
     * decides portrait or landscape in setOrientation.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Fallback parent used by setScreenFull when normalParentRef provides no container.
     */
    private ViewParent originalParent;
    private PlayerCallback playerCallback;
    /**
     * True between the start and the stop of a seek bar drag. While it is true, onSeekComplete
     * leaves the control layer alone.
     */
    private boolean isSeeking;
    /**
     * Static, so once continuePlay sets it, every instance skips the mobile-data mask for the rest
     * of the process. Nothing in this class sets it back to false.
     */
    private static boolean continuePlayAllowed;
    private AudioManager audioManager;
    /**
     * The activity window's decor view, recorded in attachTo. setScreenFull uses it as the
     * fallback fullscreen parent.
     */
    private View decorView;
    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;
    /**
     * Read once in the constructor, true only when the preference value equals 1. It picks the
     * layout and decides which view fields exist and which events are reported.
     */
    private boolean isOptimizeUi = false;
    /**
     * Video length in milliseconds, cast to int. onDurationChanged and onPrepared set it, and it
     * is the max of every progress bar and the denominator of the read percentage.
     */
    private int duration;
    /**
     * Subscription of the once-a-second progress poller. startProgressTimer replaces it, and pause
     * points such as buffering, completion and reset dispose of it.
     */
    private Disposable progressDisposable;
    /**
     * Two-second timer that collapses the controls. scheduleAutoHide restarts it and
     * cancelAutoHide stops it.
     */
    private Disposable hideControlsDisposable;
    private Disposable dismissDisposable;
    private Disposable pendingDisposable;
    /**
     * True only when setVideoInfo received a model that has both ld and hd streams. Until then the
     * definition label ignores clicks.
     */
    private boolean hasDefinitionOptions = false;
    private VideoDefinitionPopup definitionPopup = null;
    /**
     * Map handed over by onExtraInfo. reset writes the interaction counters into it under fixed
     * keys.
     */
    private HashMap<String, Object> statsMap;
    /**
     * This counter and the nine that follow count user actions for one video. reset copies them
     * into statsMap, and resetCounters then sets them back to 0.
     */
    private int fullscreenClickCount;
    private int playerClickCount;
    private int autoScreenCount;
    private int trafficToastCount;
    private int trafficMaskCount;
    private int trafficContinueCount;
    private int centerActionCount;
    private int leftActionCount;
    private int forwardCount;
    private int backwardCount;
    /**
     * Window brightness from 0 to 1 that the fullscreen vertical swipe on the brightness side last
     * applied. It starts at 0.5 and returns there through resetBrightness when leaving fullscreen.
     */
    private float screenBrightness = 0.5f;
    /**
     * Providers for the fullscreen and normal parent containers, set through setContainers.
     * setScreenFull prefers them over decorView and originalParent when they return a view.
     */
    private ViewProvider<? extends ViewGroup> fullscreenParentRef;
    private ViewProvider<? extends ViewGroup> normalParentRef;
    /**
     * Non-null only in optimize mode and only for a model with both definitions. It supplies the
     * stream URLs when the user picks a definition.
     */
    private VideoModel videoModel;
    /**
     * Threshold percentage for the one-time read event, 30 by default from the preference.
     * reportReadProgress clamps it to 1..100 before each comparison.
     */
    int readPercent;
    /**
     * Makes the PositionHolder event post at most once per video. reset clears it.
     */
    private boolean hasReportedRead;
    private int playCount;
    /**
     * When true, each progress tick computes the played percentage and checks it against
     * readPercent.
     */
    boolean isRecommendEnabled;
    /**
     * Created on the first showLoading call. It turns the buffering image one full rotation every
     * 10 seconds and repeats indefinitely.
     */
    private ObjectAnimator loadingAnimator;
    private ScreenOrientationListener orientationSensor;
    /**
     * Result of ScreenRatioUtil.isLongScreen. When true, setPlayerSize gives the fullscreen player
     * a 16:9 width instead of MATCH_PARENT.
     */
    private boolean isWideScreen;
    private int orientationMode;
    private boolean hasCompleted;
    private int styleRes;
    /**
     * View references bound in initViews. Those from muteButton to brightnessBar are found only in
     * optimize mode, and actionButton only outside it.
     */
    FrameLayout controlPanelContainer;
    NetworkImageView bufferingView;
    RelativeLayout controlsContainer;
    LinearLayout topContainer;
    ImageView backButton;
    TextView titleText;
    ImageView playPauseButton;
    LinearLayout bottomContainer;
    SeekBar seekBar;
    TextView timeText;
    ImageButton fullscreenButton;
    LinearLayout progressTipsLayout;
    ImageView forwardBackwardIcon;
    TextView currentTimeText;
    ProgressBar tipsProgressBar;
    NetworkImageView defaultCover;
    View nextTipView;
    TextView nextVideoTitle;
    NetworkImageView nextVideoCover;
    ProgressBar backgroundProgressBar;
    ImageView actionButton;
    ImageView muteButton;
    TextView definitionText;
    FrameLayout gestureContainer;
    LinearLayout progressAdjustContainer;
    ImageView progressArrow;
    TextView progressTimeText;
    ProgressBar progressIndexBar;
    LinearLayout volumeContainer;
    ProgressBar volumeBar;
    ImageView volumeIcon;
    LinearLayout brightnessContainer;
    ProgressBar brightnessBar;
    private boolean isBoldFont;

    /**
     * The audio manager and both preference flags are read before initViews, because initViews
     * uses them to pick the layout, the initial mute icon and the bold title font.
     */
    public VideoControllerImp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        audioManager = (AudioManager) context.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        isOptimizeUi = PreferenceUtil.getInt(context, "key_feed_player_ui_optimize") ==
                1;
        isBoldFont = PreferenceUtil.getInt(getContext(), "field_home_page_font_thickness", 1) == 1;
        initViews();
    }

    /**
     * styleRes is assigned after the chained constructor has already run initViews, so it does not
     * affect the views built there.
     */
    public VideoControllerImp(@NonNull Context context, int styleRes) {
        this(context, null);
        this.styleRes = styleRes;
    }

    public VideoControllerImp(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets a black background behind the video. It then inflates the mode's layout into this view
     * and binds the child views, wires the listeners, and reads the recommend switch, the read
     * threshold and the screen ratio.
     */
    private void initViews() {
        setBackgroundColor(Color.BLACK);
        // The optimize flag picks between two control panel layouts. The ids bound later in this
        // method must exist in the chosen layout.
        LayoutInflater.from(getContext()).inflate(isOptimizeUi ? R.layout.view_player_control_panel_optimize : com.norvarel.feed.news.R.layout.view_player_control_panel, this, true);
        controlPanelContainer = findViewById(R.id.fl_control_panel_container);
        bufferingView = findViewById(R.id.iv_buffering);
        controlsContainer = findViewById(R.id.rl_container);
        topContainer = findViewById(R.id.ll_top_container);
        backButton = findViewById(com.norvarel.open.biz.login.ui.R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        playPauseButton = findViewById(R.id.iv_play_or_pause);
        bottomContainer = findViewById(R.id.ll_bottom_container);
        seekBar = findViewById(R.id.sb_progress);
        timeText = findViewById(R.id.tv_time);
        fullscreenButton = findViewById(R.id.btn_fullscreen);
        trafficTipsStub = findViewById(R.id.vs_traffic_tips);
        progressTipsLayout = findViewById(R.id.ll_play_progress_tips);
        forwardBackwardIcon = findViewById(R.id.iv_forward_or_backward);
        currentTimeText = findViewById(R.id.tv_current_play_time);
        tipsProgressBar = findViewById(R.id.pb_tips_progress);
        defaultCover = findViewById(R.id.iv_default_background);
        nextTipView = findViewById(R.id.next_tip);
        nextVideoTitle = findViewById(R.id.next_video_title);
        nextVideoCover = findViewById(R.id.next_image_cover);
        backgroundProgressBar = findViewById(R.id.pb_background_default);
        // Bold title text is faked through the paint, based on the font thickness preference,
        // which defaults to 1 (bold).
        titleText.getPaint().setFakeBoldText(isBoldFont);
        if (isOptimizeUi) {
            muteButton = findViewById(R.id.btn_mute);
            // The initial icon reflects the current music stream volume: a volume of 0 shows the
            // muted icon.
            muteButton.setImageResource(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 ? R.mipmap.icon_video_sound_mute : R.mipmap.icon_video_sound_open);
            definitionText = findViewById(R.id.tv_definition);
            gestureContainer = findViewById(R.id.ll_gesture_container);
            progressAdjustContainer = findViewById(R.id.ll_adjust_progress_container);
            progressArrow = findViewById(R.id.iv_progress_arrow);
            progressTimeText = findViewById(R.id.tv_time1);
            progressIndexBar = findViewById(R.id.pb_progress_index);
            volumeContainer = findViewById(R.id.ll_volume_container);
            volumeBar = findViewById(R.id.pb_volume);
            volumeIcon = findViewById(R.id.iv_small_volume);
            brightnessContainer = findViewById(R.id.ll_brightness_container);
            brightnessBar = findViewById(R.id.pb_brightness);
        } else {
            actionButton = findViewById(com.norvarel.feed.news.R.id.btn_action);
        }

        setupListeners();
        // A missing preference reads as 0, which leaves the read-progress check off.
        isRecommendEnabled = PreferenceUtil.getInt(getContext(), "video_recommend_switch", 0) != 0;
        readPercent = PreferenceUtil.getInt(getContext(), "key_video_read_percent", 30);
        playCount = 0;
        isWideScreen = ScreenRatioUtil.isLongScreen(getContext());
    }

    private void setupListeners() {
        if (isOptimizeUi) {
            muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mute button toggles on the real stream volume, not on MuteManager, so a
                    // volume already lowered to 0 elsewhere counts as muted.
                    int cur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (cur == 0) {
                        int max = audioManager
                                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Unmuting restores the volume saved under key_system_volume if it is
                        // positive, and otherwise half the maximum. For example, with a max of 15
                        // and nothing saved, the volume becomes 15 / 2 = 7.
                        cur = PreferenceUtil.getInt(getContext(), "key_system_volume");
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                cur > 0 ? cur : max / 2, 0);
                        muteButton.setImageResource(R.mipmap.icon_video_sound_open);
                        MuteManager.getInstance().setMuted(getContext(), false);
                    } else {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        muteButton.setImageResource(R.mipmap.icon_video_sound_mute);
                        MuteManager.getInstance().setMuted(getContext(), true);
                    }

                    // The flag sent is the new mute state, as set just above.
                    if (newsItem != null) {
                        ReportHelper
                                .reportStatusFlag(newsItem.cmd, 607, String.valueOf(newsItem.channelId), newsItem.id,
                                        MuteManager.getInstance().isMuted(getContext()));
                    }
                }
            });

            // Swipe and tap gestures work only in fullscreen. The detector and its listener are
            // created on the first fullscreen touch and then reused, so the listener's slide state
            // lasts across the events of one gesture.
            gestureContainer.setOnTouchListener(new View.OnTouchListener() {
                private GestureDetector detector;
                private SlideGestureListener slideListener;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isFullscreen) {
                        if (detector == null) {
                            slideListener = new SlideGestureListener();
                            detector = new GestureDetector(getContext(), slideListener);
                        }

                        // finishSlide runs on ACTION_UP before the detector sees the event, so the
                        // chosen slide (seek, volume or brightness) is committed and reset when
                        // the finger lifts.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            slideListener.finishSlide();
                        }

                        detector.onTouchEvent(event);
                        // Consuming the event keeps the rest of the gesture coming to this
                        // listener. Outside fullscreen, returning false lets the touch reach the
                        // views underneath.
                        return true;
                    }
                    return false;
                }
            });

            definitionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing unless setVideoInfo found both definitions.
                    if (!hasDefinitionOptions) {
                        return;
                    }
                    // A second click while the popup is open closes it. Otherwise a new popup is
                    // built every time.
                    if (definitionPopup != null && definitionPopup.isShowing()) {
                        definitionPopup.dismiss();
                        definitionPopup = null;
                    } else {
                        definitionPopup = new VideoDefinitionPopup();
                        // The current selection is passed as 1 when the label reads 高清 and as 2
                        // otherwise. This is the same numbering that onSelected receives.
                        definitionPopup.show(getContext(), definitionText.getText().equals("高清") ? 1 : 2);
                        definitionPopup.setOnDefinitionSelectListener(new VideoDefinitionPopup.OnDefinitionSelectListener() {
                            @Override
                            public void onSelected(int def) {

                                // The playback position is read before switching, so preload
                                // starts the other stream from where the current one was. def 1
                                // maps to the hd URL and any other value to the ld URL.
                                long position = PlayerController.getInstance().getCurrentPosition();
                                if (def == 1) {
                                    definitionText.setText("高清");
                                    if (videoModel != null && videoModel.hd != null) {
                                        PlayerController.getInstance().preload(videoModel, videoModel.hd.url, position);
                                    }
                                } else {
                                    definitionText.setText("流畅");
                                    if (videoModel != null && videoModel.ld != null) {
                                        PlayerController.getInstance().preload(videoModel, videoModel.ld.url, position);
                                    }
                                }

                                if (newsItem != null) {
                                    ReportHelper.reportExtendedStatus(newsItem.cmd, 608, String.valueOf(newsItem.channelId), newsItem.id,
                                            def == 1 ? "{\"type\":\"720P_click\"}" : "{\"type\":\"360P_click\"}");
                                }
                            }
                        });
                        // The popup opens under the label, shifted 4dp to the left.
                        definitionPopup.showAsDropDown(definitionText, -ScreenUtil.dp2px(4.0F), 0);
                    }
                }
            });
        } else {
            // 播放按钮的点击事件监听
            actionButton.setOnClickListener(this::onActionClick);
        }

        // 控制面板容器的点击事件监听
        controlsContainer.setOnClickListener(this::onContainerClick);
        // 滑动条的监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shown as current position over duration. In optimize mode the part from the
                // slash to the end is greyed with a span.
                String timeString = String.format("%s/%s", TimeFormatUtils.formatDuration(progress), TimeFormatUtils.formatDuration(duration));
                if (isOptimizeUi) {
                    SpannableString spannable = new SpannableString(timeString);
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")), timeString.indexOf('/'), timeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    timeText.setText(spannable);
                } else {
                    timeText.setText(timeString);
                }

                // The tips bar still holds the previous progress at this point, so the icon is
                // selected when the new value is behind it, meaning a backward drag. Setting the
                // tips bar first would break the comparison.
                forwardBackwardIcon.setSelected(progress < tipsProgressBar.getProgress());
                tipsProgressBar.setProgress(progress);
                currentTimeText.setText(timeString);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While isSeeking is true, onSeekComplete does not reset the controls. The auto-hide
                // timer is cancelled so the controls stay up during the drag.
                isSeeking = true;
                // The play button and spinner give way to the large progress tip during a drag.
                // The callback is told playback stopped, but the player itself is not paused here.
                playPauseButton.setVisibility(GONE);
                bufferingView.setVisibility(GONE);
                progressTipsLayout.setVisibility(VISIBLE);
                cancelAutoHide();
                if (playerCallback != null) {
                    playerCallback.onPlayStateChanged(false);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player has not seeked yet, so comparing its position with the target tells
                // whether the drag went forward or backward.
                if (isOptimizeUi && newsItem != null) {
                    ReportHelper.reportExtendedStatus(newsItem.cmd, 606, String.valueOf(newsItem.channelId), newsItem.id,
                            PlayerController.getInstance().getCurrentPosition() < seekBar.getProgress() ?
                                    "{\"type\":\"forwards_play_drag\"}" : "{\"type\":\"backwards_play_drag\"}");
                }

                isSeeking = false;
                progressTipsLayout.setVisibility(GONE);
                // The seek happens only on release, not while dragging, and the auto-hide timer
                // restarts afterwards.
                PlayerController.getInstance().seekTo(seekBar.getProgress());
                scheduleAutoHide();
                // Counts the drag by the direction icon that the last onProgressChanged left
                // selected.
                if (forwardBackwardIcon.isSelected()) {
                    backwardCount++;
                } else {
                    forwardCount++;
                }
                // In optimize mode playback resumes after a drag if the player is not running.
                if (isOptimizeUi && !PlayerController.getInstance().isPlaying()) {
                    onPlayStateChanged(true);
                }
            }
        });
        // 居中播放按钮的点击事件监听
        playPauseButton.setOnClickListener(this::onPlayPauseClick);
        // 全屏按钮的点击事件监听
        fullscreenButton.setOnClickListener(this::onFullscreenBtnClick);
        // 返回按钮的点击事件监听
        backButton.setOnClickListener(this::onBackClick);
    }

    /**
     * The action button is selected while paused (see onPlayStateChanged), so clicking a selected
     * button plays and clicking an unselected one pauses.
     */
    private void onActionClick(View v) {
        leftActionCount++;
        onPlayStateChanged(v.isSelected());
    }

    /**
     * A tap on the panel collapses the controls to the thin progress bar.
     */
    private void onContainerClick(View v) {
        setDefaultOrMaskState(true);
    }

    /**
     * Same selected-means-paused rule as the action button. In optimize mode the report records
     * whether this click plays or stops.
     */
    private void onPlayPauseClick(View v) {
        centerActionCount++;
        boolean selected = v.isSelected();
        onPlayStateChanged(selected);
        if (isOptimizeUi && newsItem != null) {
            ReportHelper.reportExtendedStatus(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id,
                    selected ? "{\"type\":\"play_middle\"}" : "{\"type\":\"stop_middle\"}");
        }
    }

    /**
     * The fullscreen button's selected state mirrors isFullscreen because fullscreen() sets it.
     * The click requests the opposite state.
     */
    private void onFullscreenBtnClick(View v) {
        boolean selected = fullscreenButton.isSelected();
        fullscreen(!selected);
        fullscreenClickCount++;
        if (isOptimizeUi && newsItem != null) {
            ReportHelper.reportExtendedStatus(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id,
                    !selected ? "{\"type\":\"expand_fullscreen_click\"}" : "{\"type\":\"quit_fullscreen_click\"}");
        }
    }

    private void onBackClick(View v) {
        fullscreen(false);
        if (isOptimizeUi && newsItem != null) {
            ReportHelper.reportExtendedStatus(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id,
                    "{\"type\":\"quit_fullscreen_click\"}");
        }
    }

    /**
     * Restores the default brightness for the next fullscreen session. fullscreen calls it after
     * handing brightness back to the system.
     */
    public void resetBrightness() {
        screenBrightness = 0.5f;
    }

    /**
     * Any running poller is disposed first, so only one exists. The interval emits at once and
     * then every second, reads the player position off the main thread, and delivers it on the
     * main thread. onBackpressureDrop discards ticks the main thread cannot keep up with, and
     * errors are only printed.
     */
    private void startProgressTimer() {
        cancelProgressTimer();
        progressDisposable = Flowable.interval(0L, 1000L, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .map(ignored -> (int) PlayerController.getInstance().getCurrentPosition())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateProgress,
                        Throwable::printStackTrace,
                        () -> {
                        },
                        s -> s.request(Long.MAX_VALUE));
    }

    /**
     * Moves both progress bars to the position in milliseconds and forwards it with the duration
     * to the callback.
     */
    private void updateProgress(Integer position) {
        seekBar.setProgress(position);
        backgroundProgressBar.setProgress(position);

        if (playerCallback != null) {
            playerCallback.onProgress(position, duration);
        }
        if (isRecommendEnabled) {
            // Integer percent of the video played. Example: 45 000 of 150 000 ms gives 30. Relies
            // on duration having been set by onDurationChanged or onPrepared(long). position * 100 stays
            // within int only up to 21 474 836 ms.
            reportReadProgress(position * 100 / duration);
        }
    }

    /**
     * A value of 0 is View.VISIBLE. When the player was landscape in fullscreen, landscape is
     * requested again using the stored video size.
     */
    @Override
    public void setState(int visibility) {
        if (isLandscape) {
            if (visibility == 0) {
                setOrientation(true, videoWidth, videoHeight);
            }
        }
    }

    /**
     * Calling resume while the continue button shows counts as accepting mobile data, through
     * continuePlay, before playback is started.
     */
    @Override
    public void resume() {
        // Calling resume while the traffic mask is up counts as accepting mobile data.
        if (trafficContinueButton != null && trafficContinueButton.getVisibility() == VISIBLE) {
            continuePlay();
        }
        onPlayStateChanged(true);
    }

    @Override
    public void pause() {
        onPlayStateChanged(false);
    }

    @Override
    public void stop() {

    }

    /**
     * Sets the title shown in the top bar.
     */
    @Override
    public void setTitle(String newsTitle) {
        titleText.setText(newsTitle);
    }

    /**
     * The resource string is formatted with the item's title and read as HTML. The cover loads
     * only when the first cover entry is non-empty.
     */
    public void showNextTip(NewsItemModel item) {
        nextTipView.setVisibility(VISIBLE);
        nextVideoTitle.setText(Html.fromHtml(getResources().getString(com.norvarel.feed.news.R.string.video_continuous_tip, item.title)));
        String[] strings = item.getCover();
        if (strings != null && strings.length > 0 && !TextUtils.isEmpty(strings[0])) {
            nextVideoCover.noDefaultLoadImage().setImage(strings[0]);
        }
    }

    public void hideNextTip() {
        nextTipView.setVisibility(GONE);
    }

    /**
     * These dimensions are only stored. fullscreen and setOrientation read them later.
     */
    @Override
    public void onVideoSize(int textureWidth, int textureHeight) {
        this.videoWidth = textureWidth;
        this.videoHeight = textureHeight;
    }

    /**
     * The buffered value is set as secondary progress on both bars, unchanged.
     */
    @Override
    public void onBufferingUpdate(int percentBuffered) {
        seekBar.setSecondaryProgress(percentBuffered);
        backgroundProgressBar.setSecondaryProgress(percentBuffered);
    }

    /**
     * The threshold is clamped to 1..100 first. The event fires once, when progress is strictly
     * above it: with readPercent 30, a value of 30 does nothing and 31 posts PositionHolder(31).
     */
    private void reportReadProgress(int progress) {
        if (readPercent < 1) {
            readPercent = 1;
        }
        if (readPercent > 100) {
            readPercent = 100;
        }
        if (progress > readPercent && !hasReportedRead) {
            hasReportedRead = true;
            EventBus.getDefault().post(new PositionHolder(progress));
        }
    }

    /**
     * Duration is truncated to int and becomes the max of every bar. progressIndexBar exists only
     * in optimize mode.
     */
    @Override
    public void onDurationChanged(long duration) {
        this.duration = (int) duration;
        seekBar.setMax((int) duration);
        tipsProgressBar.setMax((int) duration);
        backgroundProgressBar.setMax((int) duration);
        if (isOptimizeUi) {
            progressIndexBar.setMax((int) duration);
        }
    }

    /**
     * The callback hears about preparation before the bar maxes are set. The spinner and cover are
     * then hidden and the progress poller starts.
     */
    @Override
    public void onPrepared(long duration) {
        this.duration = (int) duration;
        if (playerCallback != null) {
            playerCallback.onPrepared(this.duration);
        }
        seekBar.setMax((int) duration);
        tipsProgressBar.setMax((int) duration);
        backgroundProgressBar.setMax((int) duration);
        if (isOptimizeUi) {
            progressIndexBar.setMax((int) duration);
        }
        showLoading(false);
        hideCover();
        startProgressTimer();
    }

    /**
     * Both play errors and load failures show the failure text. onNoNetwork shows the no-network
     * text instead.
     */
    @Override
    public void onPlayError(int message) {
        setIsUnConnectState(false);
    }

    @Override
    public void onLoadFailed() {
        setIsUnConnectState(false);
    }

    @Override
    public void onNoNetwork() {
        setIsUnConnectState(true);
    }

    /**
     * Starts playback again and hides the error tip and the tips container. The callback is
     * notified a second time after onPlayStateChanged has already notified it.
     */
    @Override
    public void onNetworkRestored() {
        onPlayStateChanged(true);
        if (errorText != null) {
            errorText.setVisibility(GONE);
        }
        if (tipsContainer != null) {
            tipsContainer.setVisibility(GONE);
        }
        if (playerCallback != null) {
            playerCallback.onPlayStateChanged(true);
        }
    }

    /**
     * 网络中断提示或播放失败提示
     *
     * @param noNetwork
     */
    private void setIsUnConnectState(boolean noNetwork) {
        onPlayStateChanged(false);
        showLoading(false);
        // 显示提示语
        if (trafficTipsStub != null && trafficTipsStub.getParent() != null) {
            tipsContainer = (ViewGroup) trafficTipsStub.inflate();
        }
        tipsContainer.setVisibility(VISIBLE);
        if (errorText == null) {
            errorText = tipsContainer.findViewById(R.id.tv_error_state_tips);
        }
        if (trafficTipText != null) {
            trafficTipText.setVisibility(GONE);
        }
        if (trafficContinueButton == null) {
            trafficContinueButton = tipsContainer.findViewById(R.id.btn_traffic_continue);
        }
        if (trafficContinueButton != null) {
            trafficContinueButton.setVisibility(GONE);
        }
        errorText.setVisibility(VISIBLE);
        errorText.setSelected(!noNetwork);
        errorText.setText(noNetwork ? getContext().getResources().getString(R.string.no_network_tips) : "播放失败");
    }

    /**
     * When mobile data has not been accepted, either through continuePlayAllowed or
     * TabStateCache.enabled, playback pauses and a mask with the estimated traffic and a continue
     * button appears. Otherwise playback continues, and a traffic toast shows once per news id,
     * tracked in TabStateCache.cache. That branch needs newsItem to be set because it reads its
     * id.
     */
    @Override
    public void onShowSize(String flow) {
        if (!continuePlayAllowed && !TabStateCache.enabled) {
            onPlayStateChanged(false);
            trafficMaskCount++;
            if (trafficTipsStub != null && trafficTipsStub.getParent() != null) {
                tipsContainer = (ViewGroup) trafficTipsStub.inflate();
            }
            tipsContainer.setVisibility(VISIBLE);
            if (trafficTipText == null) {
                trafficTipText = tipsContainer.findViewById(R.id.tv_traffic_tips);
            }
            if (errorText != null) {
                errorText.setVisibility(GONE);
            }
            trafficTipText.setVisibility(VISIBLE);
            // An empty flow string falls back to a fixed default amount in the text.
            String str = String.format("当前不在Wi-Fi环境\n继续播放将消耗大约%s流量", TextUtils.isEmpty(flow) ? "2M" : flow);
            trafficTipText.setText(str);
            if (trafficContinueButton == null) {
                trafficContinueButton = tipsContainer.findViewById(R.id.btn_traffic_continue);
            }
            trafficContinueButton.setVisibility(VISIBLE);
            // Collapses the controls so that the mask is not covered by the control layer.
            setDefaultOrMaskState(true);
            trafficContinueButton.setOnClickListener(this::onContinuePlayClick);
            if (isOptimizeUi && newsItem != null) {
                ReportHelper.reportEventWithTwoValues(newsItem.cmd, 610, String.valueOf(newsItem.channelId), newsItem.id);
            }
        } else {
            if (errorText != null) {
                errorText.setVisibility(GONE);
            }
            onPlayStateChanged(true);
            trafficToastCount++;
            Map<String, Boolean> map = TabStateCache.cache;
            // A missing entry or a false entry both count as not yet shown. The entry is then set
            // to true, so each id gets one toast.
            if (map.get(newsItem.id) == null || !map.get(newsItem.id)) {
                String message = String.format(" 播放将消耗%s流量", TextUtils.isEmpty(flow) ? "2MB" : flow);
                MsgUtils.showToast(ContextUtils.getAppContext(), message);
                map.put(newsItem.id, true);
            }
            if (playerCallback != null) {
                playerCallback.onPlayStateChanged(true);
            }
        }
    }

    /**
     * Accepting the traffic also sets the shared TabStateCache.enabled flag before playback
     * resumes.
     */
    private void onContinuePlayClick(View v) {
        TabStateCache.enabled = true;
        continuePlay();
        if (isOptimizeUi && newsItem != null) {
            ReportHelper.reportExtendedStatus(newsItem.cmd, 611, String.valueOf(newsItem.channelId), newsItem.id,
                    "{\"type\":\"continue_play_click\"}");
        }
    }

    /**
     * Hides the mask, remembers the acceptance for every instance through the static flag, cancels
     * any preload, and starts playback. It needs tipsContainer to be already inflated.
     */
    private void continuePlay() {
        trafficContinueCount++;
        tipsContainer.setVisibility(GONE);
        continuePlayAllowed = true;
        PlayerController.getInstance().cancelPreload(true);
        onPlayStateChanged(true);
    }

    /**
     * Shows the spinner while the player prepares the video.
     */
    @Override
    public void onVideoReady() {
        showLoading(true);
        if (playerCallback != null) {
            playerCallback.onPreparing();
        }
    }

    /**
     * Stops the spinner. While the user is still dragging, the controls are left alone.
     */
    @Override
    public void onSeekComplete() {
        showLoading(false);
        if (!isSeeking) {
            setDefaultOrMaskState(true);
        }
        if (playerCallback != null) {
            playerCallback.onPrepared();
        }
    }

    /**
     * Progress polling stops while buffering so the bars do not update. onBufferingEnd restarts
     * it.
     */
    @Override
    public void onBufferingStart() {
        cancelProgressTimer();
        showLoading(true);
    }

    /**
     * Restarts polling, hides the spinner, collapses the controls, and reports the state as
     * playing.
     */
    @Override
    public void onBufferingEnd() {
        startProgressTimer();
        showLoading(false);
        setDefaultOrMaskState(true);
        if (playerCallback != null) {
            playerCallback.onPlayStateChanged(true);
        }
    }

    /**
     * Stops polling and fills both bars to their max so that the end shows as complete even if the
     * last tick came early. It selects the play buttons, hides the next-video tip, notifies the
     * callback, and turns off the orientation sensor.
     */
    @Override
    public void onCompletion(int message, long position, long duration) {
        cancelProgressTimer();
        backgroundProgressBar.setProgress(backgroundProgressBar.getMax());
        seekBar.setProgress(seekBar.getMax());
        setPlayBtnState(true);
        showLoading(false);
        hideNextTip();
        if (playerCallback != null) {
            playerCallback.onComplete();
        }
        disableOrientation();
    }

    @Override
    public void onReplay(boolean useMask) {
        if (playerCallback != null) {
            playerCallback.onPause();
        }
    }

    /**
     * Counts the tap and shows the controls, passing the flag on to showPlayingState.
     */
    @Override
    public void onPlayerClick(boolean playing) {
        playerClickCount++;
        showPlayingState(playing);
    }

    /**
     * Keeps a reference to the caller's map, which reset later fills.
     */
    @Override
    public void onExtraInfo(HashMap<String, Object> stats) {
        statsMap = stats;
    }

    /**
     * Sets the selected state of the play button, and of the action button outside optimize mode,
     * to the given flag.
     */
    private void setPlayBtnState(boolean playing) {
        playPauseButton.setSelected(playing);
        if (!isOptimizeUi) {
            actionButton.setSelected(playing);
        }
    }

    /**
     * With true, only the thin bottom progress bar shows and the control layer animates away. With
     * false, the bar hides, the play buttons become visible and the control layer animates in,
     * with auto-hide scheduled.
     */
    public void setDefaultOrMaskState(boolean skipAnimation) {
        // 显示默认进度条或者显示控制层
        backgroundProgressBar.setVisibility(skipAnimation ? VISIBLE : GONE);
        if (!skipAnimation) {
            playPauseButton.setVisibility(VISIBLE);
            if (!isOptimizeUi) {
                actionButton.setVisibility(VISIBLE);
            }
        }
        animateControls(!skipAnimation);
    }

    /**
     * Visibility and the rotation animation follow the flag. The animator is created on first use
     * and is recreated after releaseAnimators sets it to null.
     */
    private void showLoading(boolean loading) {
        bufferingView.setVisibility(loading ? VISIBLE : GONE);
        if (loadingAnimator == null) {
            loadingAnimator = ObjectAnimator.ofFloat(bufferingView, "rotation", 0f, 360f);
            loadingAnimator.setDuration(10000);
            loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        if (loading) {
            loadingAnimator.start();
        } else {
            loadingAnimator.cancel();
        }
    }

    /**
     * The buttons are selected while paused, which is the state the click handlers read to decide
     * the next action. The player is started or paused, and then the callback is informed.
     */
    private void onPlayStateChanged(boolean isPlaying) {
        playPauseButton.setSelected(!isPlaying);
        if (!isOptimizeUi) {
            actionButton.setSelected(!isPlaying);
        }
        if (isPlaying) {
            startPlayback();
        } else {
            pausePlayback();
        }
        if (playerCallback != null) {
            playerCallback.onPlayStateChanged(isPlaying);
        }
    }

    /**
     * Shows the control layer. Play buttons end up selected when the argument is false and
     * unselected when it is true.
     */
    public void showPlayingState(boolean skipAnimation) {
        setPlayBtnState(!skipAnimation);
        setDefaultOrMaskState(false);
    }

    /**
     * Each call restarts the two-second timer. When it fires, hideControls runs on the main thread
     * and collapses the controls.
     */
    private void scheduleAutoHide() {
        cancelAutoHide();
        hideControlsDisposable = io.reactivex.Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::hideControls,
                        Throwable::printStackTrace);

    }

    private void hideControls(Long ignored) {
        setDefaultOrMaskState(true);
    }

    public void pausePlayback() {
        PlayerController.getInstance().pause();
    }

    public void startPlayback() {
        PlayerController.getInstance().start();
    }

    /**
     * Starts polling, collapses the controls, updates the orientation sensor from the system
     * auto-rotate setting, and notifies the callback.
     */
    @Override
    public void onPlayerStart() {
        startProgressTimer();
        setDefaultOrMaskState(true);
        updateOrientationSensor();
        if (playerCallback != null) {
            playerCallback.onStart();
        }
    }

    /**
     * Shows the spinner, and passes the item's title to setCover only when it is non-empty.
     */
    @Override
    public void setVideoItem(VideoItem videoItem) {
        showLoading(true);
        if (!TextUtils.isEmpty(videoItem.title)) {
            setCover(videoItem.title);
        }
    }

    /**
     * Focus and the orientation sensor are updated even for a null container. The view is added
     * only when it has no parent yet; only then are the window decor view, the original parent and
     * its current size recorded for later fullscreen changes.
     */
    @Override
    public void attachTo(ViewGroup containerView) {
        getFocusForSelf();
        updateOrientationSensor();
        if (containerView == null) {
            return;
        }
        if (decorView == null || decorView != containerView) {
            if (getParent() == null) {
                containerView.addView(this, containerView.getWidth(), containerView.getHeight());
                decorView = ContextUtils.getActivityFromView(containerView).getWindow().getDecorView();
                originalParent = containerView;
                originalWidth = containerView.getWidth();
                originalHeight = containerView.getHeight();
            }
        }
    }

    /**
     * 让自己获得焦点
     */
    private void getFocusForSelf() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * The order matters: the controls collapse, window flags change, the view moves to the target
     * container, the player is resized, and then orientation is requested. Only after all that are
     * isFullscreen and the button state updated. In optimize mode, entering fullscreen shows the
     * gesture layer and a definition label, and leaving it hides them and gives brightness back.
     */
    private void fullscreen(boolean isFullscreen) {
        // Nothing happens until onVideoSize has given a non-zero width and height.
        // Orientation depends on the video's aspect ratio.
        if (videoHeight != 0 && videoWidth != 0) {
            if (this.isFullscreen == isFullscreen) {
                setOrientation(isFullscreen, videoWidth, videoHeight);
                return;
            }
            setDefaultOrMaskState(true);
            setActivityFullscreen(ContextUtils.getActivityFromContext(getContext()), isFullscreen);
            setScreenFull(isFullscreen);
            setPlayerSize(isFullscreen, videoWidth, videoHeight);
            setOrientation(isFullscreen, videoWidth, videoHeight);
            backButton.setVisibility(isFullscreen ? VISIBLE : GONE);
            fullscreenButton.setSelected(isFullscreen);
            this.isFullscreen = isFullscreen;
            if (!isFullscreen) {
                hideNextTip();
            }

            if (isOptimizeUi) {
                if (isFullscreen) {
                    gestureContainer.setVisibility(VISIBLE);
                    definitionText.setVisibility(VISIBLE);
                    // The hd label is shown only on Wi-Fi with an hd stream available. In every
                    // other case, including no model, the low definition label is shown.
                    if (videoModel == null || !NetworkUtil.isWifi((ContextWrapper) getContext()) || videoModel.hd == null) {
                        definitionText.setText("流畅");
                    } else {
                        definitionText.setText("高清");
                    }
                    // On the first optimized fullscreen a full-size guide image covers the player
                    // and playback pauses. Tapping the image removes it, resumes playback, and
                    // stores the preference so the guide does not appear again.
                    if (PreferenceUtil.getBoolean(getContext(), "key_player_ui_optimize_guide", true)) {
                        ImageView guide = new ImageView(getContext());
                        guide.setImageResource(R.mipmap.player_optimize_gestures);
                        addView(guide, -1, -1);
                        guide.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeView(guide);
                                PlayerController.getInstance().start();
                                PreferenceUtil.putBoolean(getContext(), "key_player_ui_optimize_guide", false);
                            }
                        });
                        PlayerController.getInstance().pause();
                    }
                } else {
                    gestureContainer.setVisibility(GONE);
                    definitionText.setVisibility(GONE);
                    // Passes -1 to BrightnessUtils for the activity and resets the stored
                    // brightness to 0.5.
                    BrightnessUtils.setScreenBrightness(-1, ContextUtils.getActivityFromContext(getContext()));
                    resetBrightness();
                }
            }

            if (playerCallback != null) {
                playerCallback.onFullScreenChanged(isFullscreen);
            }
        }
    }

    /**
     * Adds or clears FLAG_FULLSCREEN on the window. From Lollipop on, it also sets system UI
     * flags: immersive flags in fullscreen, or layout-fullscreen and stable with a light status
     * bar when leaving, so the content stays laid out under the status bar.
     */
    void setActivityFullscreen(Activity activity, Boolean fullscreen) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setAttributes(attrs);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                int uiOptions = fullscreen ? getFullscreenUiFlags()
                        : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(uiOptions);
                if (!fullscreen) {
                    StatusBarUtils.setLightStatusBar(activity, true);
                }
            }
        }
    }

    // 沉浸式状态栏
    private int getFullscreenUiFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                : View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }

    /**
     * On a long screen the fullscreen width is the screen width times 16/9: for a width of 1080
     * that gives 1920. Otherwise both sides are MATCH_PARENT. Leaving fullscreen restores the size
     * captured in attachTo.
     */
    private void setPlayerSize(boolean isFullscreen, int curWidth, int curHeight) {
        if (isFullscreen) {
            if (isWideScreen) {
                PlayerController.getInstance().setSize(ScreenUtil.getScreenWidth(getContext()) * 16 / 9, LayoutParams.MATCH_PARENT);
            } else {
                PlayerController.getInstance().setSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
        } else {
            PlayerController.getInstance().setSize(originalWidth, originalHeight);
        }
    }

    /**
     * Detaches this view from its current parent and appends it to the target: the provider's
     * container when it returns one, and otherwise decorView for fullscreen or originalParent for
     * normal. The fallbacks need attachTo to have run first.
     */
    private void setScreenFull(boolean isFullscreen) {
        ViewParent parent = getParent();
        if (parent == null) {
            return;
        }
        ViewGroup parentGroup = (ViewGroup) parent;
        parentGroup.removeView(this);

        ViewGroup targetContainer = null;
        if (isFullscreen) {
            if (fullscreenParentRef != null && fullscreenParentRef.get() != null) {
                targetContainer = fullscreenParentRef.get();
            }
        } else {
            if (normalParentRef != null && normalParentRef.get() != null) {
                targetContainer = normalParentRef.get();
            }
        }

        if (targetContainer != null) {
            if (isFullscreen) {
                targetContainer.addView(this, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                targetContainer.addView(this, -1, new ViewGroup.LayoutParams(originalWidth, originalHeight));
            }
        } else {
            if (isFullscreen) {
                ((ViewGroup) decorView).addView(this, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                ((ViewGroup) originalParent).addView(this, -1, new ViewGroup.LayoutParams(originalWidth, originalHeight));
            }
        }
    }

    /**
     * In fullscreen, a video wider than it is tall requests sensor landscape, or reverse landscape
     * when orientationMode already holds that value. Square or tall videos stay portrait. For
     * example, 1920x1080 gives landscape, while 720x1280 and 720x720 give portrait.
     */
    private void setOrientation(boolean isFullscreen, int videoWidth, int videoHeight) {
        if (isFullscreen) {
            if (videoWidth > videoHeight) {
                if (orientationMode
                        == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    ContextUtils.getActivityFromContext(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    ContextUtils.getActivityFromContext(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                isLandscape = true;
            } else {
                ContextUtils.getActivityFromContext(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isLandscape = false;
            }
        } else {
            ContextUtils.getActivityFromContext(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLandscape = false;
        }
    }

    /**
     * Cancels running animations and drops every animator. showLoading and animateControls build
     * new ones on next use.
     */
    private void releaseAnimators() {
        if (showAnimatorSet != null) {
            if (showAnimatorSet.isRunning()) {
                showAnimatorSet.cancel();
            }
            showAnimatorSet = null;
        }

        if (hideAnimatorSet != null) {
            if (hideAnimatorSet.isRunning()) {
                hideAnimatorSet.cancel();
            }
            hideAnimatorSet = null;
        }

        if (loadingAnimator != null) {
            if (loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
            loadingAnimator = null;
        }
    }

    private void cancelAutoHide() {
        if (hideControlsDisposable != null && !hideControlsDisposable.isDisposed()) {
            hideControlsDisposable.dispose();
        }
    }

    private void cancelProgressTimer() {
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
    }

    private void cancelDismiss() {
        if (dismissDisposable != null && !dismissDisposable.isDisposed()) {
            dismissDisposable.dispose();
        }
    }

    private void cancelPending() {
        if (pendingDisposable != null && !pendingDisposable.isDisposed()) {
            pendingDisposable.isDisposed();
        }
    }

    /**
     * The bitmap is cleared as well as the view hidden, so an old cover does not flash when the
     * view is shown again.
     */
    private void hideCover() {
        if (defaultCover != null) {
            defaultCover.setVisibility(GONE);
            defaultCover.setImageBitmap(null);
        }
    }

    /**
     * Hides every tip inside the container, and then the container itself, when it has been
     * inflated.
     */
    private void hideTips() {
        if (tipsContainer != null) {
            if (errorText != null) {
                errorText.setVisibility(GONE);
            }

            if (trafficTipText != null) {
                trafficTipText.setVisibility(GONE);
                trafficContinueButton.setVisibility(GONE);
            }

            if (trafficContinueButton != null) {
                trafficContinueButton.setVisibility(GONE);
            }

            tipsContainer.setVisibility(GONE);
        }
    }

    private void disableOrientation() {
        if (orientationSensor != null) {
            orientationSensor.disable();
        }
    }

    /**
     * Clears the bars, the title and every counter. reset calls it only after the counters have
     * been copied into statsMap.
     */
    private void resetCounters() {
        seekBar.setProgress(0);
        tipsProgressBar.setProgress(0);
        backgroundProgressBar.setProgress(0);
        backgroundProgressBar.setSecondaryProgress(0);
        titleText.setText("");
        fullscreenClickCount = 0;
        playerClickCount = 0;
        trafficToastCount = 0;
        trafficMaskCount = 0;
        trafficContinueCount = 0;
        centerActionCount = 0;
        leftActionCount = 0;
        forwardCount = 0;
        backwardCount = 0;
        autoScreenCount = 0;
    }

    /**
     * true shows the controls: the auto-hide timer starts first, any hide animation is cancelled,
     * and the top and bottom bars slide in by their own heights while the panel fades in over 500
     * ms. false slides and fades them out. The panel is set to GONE only when the hide animation
     * ends, and an open definition popup is dismissed.
     */
    private void animateControls(boolean isVideoReady) {
        if (isVideoReady) {
            scheduleAutoHide();
            if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
                hideAnimatorSet.cancel();
            }
            controlsContainer.setVisibility(View.VISIBLE);

            if (showAnimatorSet != null && showAnimatorSet.isRunning()) {
                showAnimatorSet.cancel();
            }
            showAnimatorSet = new AnimatorSet();
            // The offsets use the bars' current heights, which are 0 before the first layout, so
            // that first animation only fades.
            ObjectAnimator translateTop = ObjectAnimator.ofFloat(topContainer, "translationY", -topContainer.getHeight(), 0);
            ObjectAnimator translateBottom = ObjectAnimator.ofFloat(bottomContainer, "translationY", bottomContainer.getHeight(), 0);
            ObjectAnimator alphaController = ObjectAnimator.ofFloat(controlsContainer, "alpha", 0F, 1F);
            showAnimatorSet.play(translateTop).with(translateBottom).with(alphaController);
            showAnimatorSet.setDuration(500).start();
            showAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            cancelAutoHide();
            if (hideAnimatorSet == null) {
                hideAnimatorSet = new AnimatorSet();
            }
            if (hideAnimatorSet.isRunning()) {
                hideAnimatorSet.cancel();
            }
            ObjectAnimator translateTop = ObjectAnimator.ofFloat(topContainer, "translationY", 0, -topContainer.getHeight());
            ObjectAnimator translateBottom = ObjectAnimator.ofFloat(bottomContainer, "translationY", 0, bottomContainer.getHeight());
            ObjectAnimator alphaController = ObjectAnimator.ofFloat(controlsContainer, "alpha", 1, 0F);
            hideAnimatorSet = new AnimatorSet();
            hideAnimatorSet.play(translateTop).with(translateBottom).with(alphaController);
            hideAnimatorSet.setDuration(500).start();
            hideAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE is set here rather than at the start so that the fade-out stays
                    // visible. A cancelled hide leaves the panel visible.
                    controlsContainer.setVisibility(GONE);
                    if (isOptimizeUi && definitionPopup != null && definitionPopup.isShowing()) {
                        definitionPopup.dismiss();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            if (isOptimizeUi && definitionPopup != null && definitionPopup.isShowing()) {
                definitionPopup.dismiss();
            }
        }
    }

    @Override
    public void setListener(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    @Override
    public boolean isFullScreen() {
        return this.isFullscreen;
    }

    /**
     * Stores the providers that setScreenFull asks for parent containers.
     */
    @Override
    public void setContainers(ViewProvider<? extends ViewGroup> fullscreenParent, ViewProvider<? extends ViewGroup> normalParent) {
        this.fullscreenParentRef = fullscreenParent;
        this.normalParentRef = normalParent;
    }

    /**
     * External requests go through the same fullscreen() path. In optimize mode, leaving also
     * hides the three gesture panels and reports an automatic exit.
     */
    @Override
    public void setFullScreen(boolean isFullscreen) {
        fullscreen(isFullscreen);
        if (isOptimizeUi && newsItem != null && !isFullscreen) {
            progressAdjustContainer.setVisibility(GONE);
            volumeContainer.setVisibility(GONE);
            brightnessContainer.setVisibility(GONE);
            ReportHelper.reportExtendedStatus(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id,
                    "{\"type\":\"quit_fullscreen_auto\"}");
        }
    }

    /**
     * Makes the cover visible and loads the given string into it as the image.
     */
    public void setCover(String msg) {
        defaultCover.setVisibility(VISIBLE);
        defaultCover.setImage(msg);
    }

    /**
     * Stops the timers and animators before hiding anything, so a pending hide or progress tick
     * cannot touch the views afterwards. The counters are written into statsMap before
     * resetCounters zeroes them, and the read and completion flags are cleared for the next video.
     */
    @Override
    public void reset() {
        cancelProgressTimer();
        cancelAutoHide();
        cancelDismiss();
        releaseAnimators();
        cancelPending();
        hideCover();
        if (controlsContainer != null) {
            controlsContainer.setVisibility(View.GONE);
        }
        hideTips();
        disableOrientation();
        if (statsMap != null) {
            statsMap.put("full_screen_click", fullscreenClickCount);
            statsMap.put("auto_screen", autoScreenCount);
            statsMap.put("player_click", playerClickCount);
            statsMap.put("traffic_toast", trafficToastCount);
            statsMap.put("traffic_mask", trafficMaskCount);
            statsMap.put("traffic_continue", trafficContinueCount);
            statsMap.put("center_action_num", centerActionCount);
            statsMap.put("left_action_num", leftActionCount);
            statsMap.put("forward_num", forwardCount);
            statsMap.put("backward_num", backwardCount);
        }
        resetCounters();
        hasReportedRead = false;
        hasCompleted = false;
        if (playerCallback != null) {
            playerCallback.onReset();
        }
    }

    /**
     * In fullscreen, back leaves fullscreen and returns true so the caller treats the press as
     * handled. Otherwise it returns false.
     */
    @Override
    public boolean onBack() {
        if (isFullscreen) {
            fullscreen(false);
            if (isOptimizeUi && newsItem != null) {
                ReportHelper.reportExtendedStatus(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id,
                        "{\"type\":\"quit_fullscreen_click\"}");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * True once mobile data was accepted by any instance or through the shared tab flag.
     */
    @Override
    public boolean isMobileNetworkAllowed() {
        return continuePlayAllowed || TabStateCache.enabled;
    }

    /**
     * When the window becomes visible again while landscape, landscape is requested again before
     * the superclass handles the change.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (isLandscape) {
            if (visibility == VISIBLE) {
                setOrientation(true, videoWidth, videoHeight);
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            updateOrientationSensor();
        }
    }

    /**
     * Follows the system auto-rotate setting: the sensor is enabled only when
     * ACCELEROMETER_ROTATION is 1. It does nothing while no sensor is set.
     */
    private void updateOrientationSensor() {
        if (orientationSensor == null) {
            return;
        }

        int autoRotation = Settings.System.getInt(getContext().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        if (autoRotation == 1) {
            orientationSensor.enable();
        } else {
            orientationSensor.disable();
        }
    }

    /**
     * Only changes the icon, not the volume, and only in optimize mode.
     */
    public void setMuteIconOpen() {
        if (!isOptimizeUi) {
            return;
        }

        if (muteButton != null) {
            muteButton.setImageResource(R.mipmap.icon_video_sound_open);
        }
    }

    public void setMuteIconMuted() {
        if (!isOptimizeUi) {
            return;
        }

        if (muteButton != null) {
            muteButton.setImageResource(R.mipmap.icon_video_sound_mute);
        }
    }

    /**
     * Any previous model is dropped first, so a model that lacks either definition leaves the
     * picker disabled. Outside optimize mode the call is ignored.
     */
    public void setVideoInfo(VideoModel videoModel) {
        if (!isOptimizeUi) {
            return;
        }

        hasDefinitionOptions = false;
        this.videoModel = null;
        if (videoModel != null && videoModel.ld != null && videoModel.hd != null) {
            hasDefinitionOptions = true;
            this.videoModel = videoModel;
        }
    }

    public void setNewsItemModel(NewsItemModel newsItem) {
        this.newsItem = newsItem;
    }

    /**
     * Handles fullscreen gestures in optimize mode. slideMode is 0 until the first scroll of a
     * gesture picks 1 (seek), 2 (volume) or 3 (brightness); that mode then holds until
     * finishSlide. The start values record the state when the slide began.
     */
    class SlideGestureListener extends GestureDetector.SimpleOnGestureListener {
        private int slideMode = 0;
        private int startProgress = 0;
        private int startVolume = 0;
        private float startBrightness = 0;

        /**
         * A seek slide is committed only here, as a single seekTo to the preview position, and
         * playback starts if it was stopped. Volume and brightness were already applied during the
         * slide, so their cases only hide the panel and report the direction. startBrightness is
         * not cleared; the next brightness slide overwrites it.
         */
        public void finishSlide() {
            switch (slideMode) {
                case 1:
                    if (newsItem != null) {
                        // The player has not moved yet, so comparing its position with the preview
                        // target gives the slide direction.
                        ReportHelper.reportExtendedStatus(newsItem.cmd, 609, String.valueOf(newsItem.channelId), newsItem.id,
                                PlayerController.getInstance().getCurrentPosition() <= progressIndexBar.getProgress() ?
                                        "{\"type\":\"forwards_slide\"}" : "{\"type\":\"backwards_slide\"}");
                    }
                    PlayerController.getInstance().seekTo(progressIndexBar.getProgress());
                    if (!PlayerController.getInstance().isPlaying()) {
                        PlayerController.getInstance().start();
                    }
                    progressAdjustContainer.setVisibility(GONE);
                    break;
                case 2:
                    volumeContainer.setVisibility(GONE);
                    if (newsItem != null) {
                        ReportHelper
                                .reportExtendedStatus(newsItem.cmd, 609, String.valueOf(newsItem.channelId), newsItem.id,
                                        startVolume <= volumeBar.getProgress() ? "{\"type\":\"high_volumecontrol_slide\"}"
                                                : "{\"type\":\"low_volumecontrol_slide\"}");
                    }
                    break;
                case 3:
                    brightnessContainer.setVisibility(GONE);
                    if (newsItem != null) {
                        ReportHelper
                                .reportExtendedStatus(newsItem.cmd, 609, String.valueOf(newsItem.channelId), newsItem.id,
                                        startBrightness <= screenBrightness ? "{\"type\":\"high_intensitycontrol_slide\"}"
                                                : "{\"type\":\"low_intensitycontrol_slide\"}");
                    }
                    break;
            }
            slideMode = 0;
            startProgress = 0;
            startVolume = 0;
        }

        /**
         * Counts the tap and shows the controls, passing whether VideoPlayerManager2 reports the
         * video as finished.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            playerClickCount++;
            showPlayingState(VideoPlayerManager2.getInstance().isFinished());
            return super.onSingleTapConfirmed(e);
        }

        /**
         * Toggles playback directly on the player. The report records whether the double tap
         * stopped or started it.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            boolean playing = PlayerController.getInstance().isPlaying();
            if (playing) {
                PlayerController.getInstance().pause();
            } else {
                PlayerController.getInstance().start();
            }
            if (newsItem != null) {
                ReportHelper.reportExtendedStatus(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id,
                        playing ? "{\"type\":\"stop_double_click\"}" : "{\"type\":\"play_double_click\"}");
            }
            return super.onDoubleTap(e);
        }

        /**
         * The first scroll picks the mode: a mostly horizontal move seeks. For a vertical move,
         * the start x is compared with half the value returned by ScreenUtil.getScreenHeight: at
         * or below it adjusts brightness, above it adjusts volume. Later scrolls pass the total
         * displacement from the down event e1, not the per-call distance, so each update is
         * absolute from where the slide began.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (slideMode == 0) {
                // 横向滑动调节进度，左半屏纵向滑动调节亮度，右半屏纵向滑动调节音量
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    slideMode = 1;
                    progressAdjustContainer.setVisibility(VISIBLE);
                    startProgress = (int) PlayerController.getInstance().getCurrentPosition();
                    String timeString = String.format("%s/%s", TimeFormatUtils.formatDuration(startProgress), TimeFormatUtils.formatDuration(duration));
                    SpannableString spannable = new SpannableString(timeString);
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")), timeString.indexOf('/'), timeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    progressTimeText.setText(spannable);
                    progressIndexBar.setProgress(startProgress);
                } else if (e1.getX() <= ScreenUtil.getScreenHeight(getContext()) / 2f) {
                    slideMode = 3;
                    brightnessContainer.setVisibility(VISIBLE);
                    startBrightness = screenBrightness;
                    brightnessBar.setProgress((int) (startBrightness * 100));
                } else {
                    slideMode = 2;
                    volumeContainer.setVisibility(VISIBLE);
                    volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    volumeIcon.setImageResource(startVolume > 0 ? R.mipmap.icon_hand_sound_small : R.mipmap.icon_hand_sound_mute);
                    volumeBar.setProgress(startVolume);
                }
            } else {
                switch (slideMode) {
                    case 1:
                        // Moving right gives a positive offset, which seeks forward.
                        seekBy(e2.getX() - e1.getX());
                        break;
                    case 2:
                        // Down minus current y, so moving the finger upward raises the value.
                        adjustVolume(e1.getY() - e2.getY());
                        break;
                    case 3:
                        adjustBrightness(e1.getY() - e2.getY());
                        break;
                }
            }
            return true;
        }

        /**
         * The target is the start position plus pixels times seekStep. For a 90 000 ms video the
         * step is 40, so 100 px to the right from 30 000 gives 34 000. At or past the end it pins
         * to duration and returns before updating the arrow. Negative targets show and set 0.
         */
        private void seekBy(float scrollX) {
            int res = (int) (startProgress + scrollX * seekStep());
            if (res >= duration) {
                progressIndexBar.setProgress(duration);
                String timeString = String.format("%s/%s", TimeFormatUtils.formatDuration(duration), TimeFormatUtils.formatDuration(duration));
                SpannableString spannable = new SpannableString(timeString);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")), timeString.indexOf('/'), timeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                progressTimeText.setText(spannable);
                return;
            }
            progressArrow.setImageResource(progressIndexBar.getProgress() < res ? R.mipmap.icon_play_progress_forward : R.mipmap.icon_play_progress_back);
            String timeString = String.format("%s/%s", TimeFormatUtils.formatDuration(res > 0 ? res : 0), TimeFormatUtils.formatDuration(duration));
            SpannableString spannable = new SpannableString(timeString);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")), timeString.indexOf('/'), timeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            progressTimeText.setText(spannable);
            progressIndexBar.setProgress(res <= 0 ? 0 : res);
        }

        /**
         * Each 10 px of vertical travel is one volume step: a start of 5 with 35 px upward gives
         * 8. Values at or above the max apply the max; values at or below 0 mute and switch both
         * icons to muted.
         */
        private void adjustVolume(float scrollY) {
            int res = (int) (startVolume + scrollY / 10);
            int max = volumeBar.getMax();
            if (res >= max) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
                volumeBar.setProgress(max);
            } else {
                muteButton.setImageResource(res <= 0 ? R.mipmap.icon_video_sound_mute : R.mipmap.icon_video_sound_open);
                volumeIcon.setImageResource(res <= 0 ? R.mipmap.icon_hand_sound_mute : R.mipmap.icon_hand_sound_small);
                volumeBar.setProgress(res <= 0 ? 0 : res);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, res <= 0 ? 0 : res, 0);
            }
        }

        /**
         * 500 px of travel covers the full 0..1 range: 0.5 plus 100 px upward gives 0.7, so the
         * bar shows 70. The value is clamped to 0..1 and applied to the window immediately.
         */
        private void adjustBrightness(float scrollY) {
            float res = startBrightness + scrollY / 500;
            if (res >= 1) {
                screenBrightness = 1;
                BrightnessUtils.setScreenBrightness(1, ContextUtils.getActivityFromContext(getContext()));
                brightnessBar.setProgress(100);
            } else {
                screenBrightness = res <= 0 ? 0 : res;
                brightnessBar.setProgress(screenBrightness <= 0 ? 0 : (int) (screenBrightness * 100));
                BrightnessUtils.setScreenBrightness(screenBrightness <= 0 ? 0 : screenBrightness, ContextUtils.getActivityFromContext(getContext()));
            }
        }

        /**
         * Milliseconds of seek per pixel, growing by 20 for each started minute of duration and
         * capped at 220 beyond ten minutes. A 4.5-minute video (270 000 ms) is at most 300 000, so
         * the step is 100.
         */
        private int seekStep() {
            if (duration <= 60 * 1000) {
                return 20;
            } else if (duration <= 60 * 2 * 1000) {
                return 40;
            } else if (duration <= 60 * 3 * 1000) {
                return 60;
            } else if (duration <= 60 * 4 * 1000) {
                return 80;
            } else if (duration <= 60 * 5 * 1000) {
                return 100;
            } else if (duration <= 60 * 6 * 1000) {
                return 120;
            } else if (duration <= 60 * 7 * 1000) {
                return 140;
            } else if (duration <= 60 * 8 * 1000) {
                return 160;
            } else if (duration <= 60 * 9 * 1000) {
                return 180;
            } else if (duration <= 60 * 10 * 1000) {
                return 200;
            } else {
                return 220;
            }
        }
    }
}
