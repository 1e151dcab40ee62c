/*
 * Runs the overlay for an Android video player: it inflates a control panel, sends play, pause,
 * seek and fullscreen actions to the shared VideoPlayerCore instance, and reports user actions
 * through EventReport. Entering fullscreen detaches this view from its parent and re-adds it under
 * a provider's group or the activity content view, then locks orientation by the video's aspect;
 * leaving puts it back into the saved parent at the saved size. Controls slide in through
 * animateControls, and an RxJava timer hides them again after two seconds. Before playing on
 * mobile data, showTrafficTips either plays with a one-time toast per item or shows a tips layout
 * whose button sets the flags that isPlayAllowed reads. In the gesture layout, an inner
 * GestureDetector listener turns fullscreen swipes into seeking, volume and brightness changes.
 */
package com.norvarel.cydarex.content.feed.videos.old;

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
import android.text.SpannableString;
import android.text.Spanned;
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

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.base.service.RecentStateCache;
import com.norvarel.cydarex.content.base.utils.ScreenAspectUtil;
import com.norvarel.cydarex.content.base.utils.ScreenOrientationListener;
import com.norvarel.cydarex.content.base.utils.TimeFormatter;
import com.norvarel.cydarex.content.base.widgets.DefinitionPopupWindow;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.feed.template.item.play.PlayerMuteManager;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.utils.BrightnessUtil;
import com.norvarel.cydarex.utils.statusbar.StatusBarUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Concrete player controller that answers the VideoController callbacks (connection changes, play
 * start, traffic tips, back press, play permission) by updating its own views and driving
 * VideoPlayerCore.
 */
public class VideoControllerImp extends VideoController {
    /**
     * When a provider returns a non-null group, setScreenFull attaches this view to that group
     * instead of falling back to the activity content view or the saved original parent.
     */
    private ViewProvider<? extends ViewGroup> fullScreenProvider;
    private ViewProvider<? extends ViewGroup> normalScreenProvider;
    /**
     * Chooses the inflated layout and which widgets exist; the mute, definition, gesture, volume
     * and brightness views are only looked up when this is true, and simplePlayButton only when it
     * is false, so the others stay null.
     */
    private boolean isOptimizedUi = false;
    /**
     * True only after setVideoInfo receives a model with both ld and hd streams; while false, taps
     * on the definition label do nothing.
     */
    private boolean hasDefinitionOptions = false;
    private DefinitionPopupWindow definitionPopup = null;
    private NewsItemModel newsItem;
    private VideoModel videoModel;

    /**
     * Interaction counters that the matching handlers increment; nothing in this class resets
     * them.
     */
    private int backwardSeekCount, forwardSeekCount;
    private int fullscreenClickCount, middleClickCount, playButtonClickCount, singleTapCount;
    private int trafficTipCount, continueCount;
    /**
     * Only compared with SCREEN_ORIENTATION_REVERSE_LANDSCAPE in applyOrientation; any other
     * value, including the default 0, requests sensor landscape.
     */
    private int landscapeOrientation;
    private int playAttemptCount;

    private Button trafficContinueButton;
    private TextView trafficTipsText, errorTipsText;
    FrameLayout controlPanelContainer;
    LinearLayout bottomContainer;
    ImageButton fullscreenButton;

    /**
     * isLandscapeVideo records the last orientation choice of applyOrientation so
     * onWindowVisibilityChanged can request landscape again.
     */
    private boolean isFullScreen, isLandscapeVideo;
    private boolean isSeeking;
    private ScreenOrientationListener orientationSensor;

    private AnimatorSet showAnimatorSet, hideAnimatorSet;
    private ObjectAnimator loadingAnimator;

    /**
     * videoDuration is in milliseconds and feeds the time labels and the swipe seek step;
     * setFullScreen does nothing while videoWidth or videoHeight is zero.
     */
    private int videoDuration, videoWidth, videoHeight;
    private NetworkImageView defaultBackground;
    private View fullScreenContainer;

    /**
     * Saved when entering fullscreen and used as the fallback parent when leaving it, so leaving
     * is only correct after an earlier entry.
     */
    private ViewParent originalParent;

    private VideoControlCallback controlCallback;
    private NetworkImageView nextCoverImage;

    private NetworkImageView bufferingView;
    private ProgressBar backgroundProgressBar;
    private TextView currentPlayTimeText;
    private View nextTipView;
    private ProgressBar tipsProgressBar;
    private TextView nextVideoTitleText;
    /**
     * normalWidth and normalHeight hold the size this view had before entering fullscreen; they
     * restore both the layout params and the player surface size on exit.
     */
    private int normalWidth;
    private int normalHeight;
    LinearLayout topContainer;
    ImageView backButton, playPauseButton, simplePlayButton;
    ImageView muteButton;
    TextView titleText, timeText, definitionText, progressTimeText;
    SeekBar progressSeekBar;
    RelativeLayout controlRoot;
    LinearLayout volumeContainer, adjustProgressContainer, brightnessContainer;
    ProgressBar volumeBar, brightnessBar, progressIndexBar;
    ImageView smallVolumeIcon, progressArrowIcon;
    FrameLayout gestureContainer;
    LinearLayout progressTipsLayout;
    ImageView forwardOrBackwardIcon;
    private ViewGroup tipsLayout;
    private ViewStub trafficTipsStub;
    /**
     * Read from preferences in initViews: the recommend switch is on for any non-zero value
     * (default 0), and the read threshold defaults to 30.
     */
    boolean recommendEnabled;
    int readPercentThreshold;
    private int lastPlayedPercent;
    /**
     * Static, so once any controller continues over mobile data every instance allows playback for
     * as long as the class stays loaded.
     */
    private static boolean mobileDataAllowed;
    private boolean useWideScreenRatio;
    /**
     * Brightness as a 0 to 1 fraction that the brightness swipe starts from and updates; it starts
     * at the midpoint and is reset to it when leaving fullscreen.
     */
    private float brightnessRatio = 0.5f;
    private AudioManager audioManager;
    /**
     * Only set when ContentSwitch reports isDefaultE; otherwise it keeps false and the title is
     * drawn with normal weight.
     */
    private boolean isBoldFont;

    public VideoControllerImp(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the controller; isOptimizedUi must be assigned before initViews because initViews
     * picks the layout and widgets from it.
     */
    public VideoControllerImp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Uses the application context for the AudioManager so the service reference is not tied
        // to the hosting activity.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (ContentSwitch.getInstance().isDefaultE()) {
            // A stored value of 1, which is also the default when nothing is stored, means bold
            // title text.
            isBoldFont = PreferenceUtil.getInt(getContext(), "field_home_page_font_thickness", 1) == 1;
        }
        isOptimizedUi = false;
        initViews();
    }

    /**
     * Inflates the panel with attachToRoot true so its views become children of this controller,
     * then caches every widget before bindListeners wires them.
     */
    private void initViews() {
        setBackgroundColor(Color.BLACK);
        // Both layouts must provide the shared ids looked up below, or the common fields end up
        // null.
        LayoutInflater.from(getContext()).inflate(isOptimizedUi ? R.layout.view_player_control_panel_optimize : R.layout.view_player_control_panel, this, true);
        controlPanelContainer = findViewById(R.id.fl_control_panel_container);
        bufferingView = findViewById(R.id.iv_buffering);
        controlRoot = findViewById(R.id.rl_container);
        topContainer = findViewById(R.id.ll_top_container);
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        playPauseButton = findViewById(R.id.iv_play_or_pause);

        bottomContainer = findViewById(R.id.ll_bottom_container);
        progressSeekBar = findViewById(R.id.sb_progress);
        timeText = findViewById(R.id.tv_time);
        fullscreenButton = findViewById(R.id.btn_fullscreen);

        trafficTipsStub = findViewById(R.id.vs_traffic_tips);
        progressTipsLayout = findViewById(R.id.ll_play_progress_tips);
        forwardOrBackwardIcon = findViewById(R.id.iv_forward_or_backward);
        currentPlayTimeText = findViewById(R.id.tv_current_play_time);
        tipsProgressBar = findViewById(R.id.pb_tips_progress);

        defaultBackground = findViewById(R.id.iv_default_background);
        nextTipView = findViewById(R.id.next_tip);
        nextVideoTitleText = findViewById(R.id.next_video_title);
        nextCoverImage = findViewById(R.id.next_image_cover);
        backgroundProgressBar = findViewById(R.id.pb_background_default);
        // Depends on isBoldFont, which the constructor sets before calling initViews.
        titleText.getPaint().setFakeBoldText(isBoldFont);

        // Only the optimized layout is queried for these widgets; in the other layout they stay
        // null, so code that touches them checks isOptimizedUi first.
        if (isOptimizedUi) {
            muteButton = findViewById(R.id.btn_mute);
            // The initial mute icon reflects whether the music stream volume is currently zero.
            muteButton.setImageResource(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 ? R.mipmap.icon_video_sound_mute : R.mipmap.icon_video_sound_open);
            definitionText = findViewById(R.id.tv_definition);
            gestureContainer = findViewById(R.id.ll_gesture_container);
            adjustProgressContainer = findViewById(R.id.ll_adjust_progress_container);
            progressArrowIcon = findViewById(R.id.iv_progress_arrow);
            progressTimeText = findViewById(R.id.tv_time1);
            progressIndexBar = findViewById(R.id.pb_progress_index);

            volumeContainer = findViewById(R.id.ll_volume_container);
            volumeBar = findViewById(R.id.pb_volume);
            smallVolumeIcon = findViewById(R.id.iv_small_volume);

            brightnessContainer = findViewById(R.id.ll_brightness_container);
            brightnessBar = findViewById(R.id.pb_brightness);
        } else {
            simplePlayButton = findViewById(R.id.btn_action);
        }
        // Listeners are bound only after all findViewById lookups, since bindListeners
        // dereferences the widgets directly.
        bindListeners();

        recommendEnabled = PreferenceUtil.getInt(getContext(), "video_recommend_switch", 0) != 0;
        readPercentThreshold = PreferenceUtil.getInt(getContext(), "key_video_read_percent", 30);
        lastPlayedPercent = 0;
        // Cached once here; applyVideoSize uses it to choose the fullscreen width.
        useWideScreenRatio = ScreenAspectUtil.isWideScreen(getContext());
    }

    /**
     * Wires every touch and click path; the optimized branch adds mute, gesture and definition
     * handling, and both branches share the seek bar, play button, fullscreen and back handlers.
     */
    private void bindListeners() {
        if (isOptimizedUi) {
            // Toggles music volume between zero and a restored level: from zero it uses the stored
            // "key_system_volume", or half the maximum when that is not positive, e.g. max 15 with
            // nothing stored gives 7; flag 0 shows no system volume UI.
            muteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (currentVolume == 0) {
                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        currentVolume = PreferenceUtil.getInt(getContext(), "key_system_volume");
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume > 0 ? currentVolume : (maxVolume / 2), 0);
                        muteButton.setImageResource(R.mipmap.icon_video_sound_open);
                        PlayerMuteManager.getInstance().setMuted(getContext(), false);
                    } else {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        muteButton.setImageResource(R.mipmap.icon_video_sound_mute);
                        PlayerMuteManager.getInstance().setMuted(getContext(), true);
                    }

                    // Reports event 607 with the mute state read back from PlayerMuteManager after
                    // the change.
                    if (newsItem != null) {
                        EventReport.reportWithFlag(newsItem.cmd, 607, String.valueOf(newsItem.channelId), newsItem.id, PlayerMuteManager.getInstance().isMuted(getContext()));
                    }
                }
            });

            // Gestures are only handled in fullscreen; outside it the listener returns false and
            // leaves the touch unconsumed. The detector and its listener are created on the first
            // fullscreen touch and reused after that.
            gestureContainer.setOnTouchListener(new View.OnTouchListener() {
                private GestureDetector gestureDetector;
                private SlideGestureListener slideGestureListener;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isFullScreen) {
                        if (gestureDetector == null) {
                            slideGestureListener = new SlideGestureListener();
                            gestureDetector = new GestureDetector(getContext(), slideGestureListener);
                        }
                        // SimpleOnGestureListener has no callback for the end of a scroll, so
                        // ACTION_UP is caught here to commit or report the slide before the
                        // detector sees the event.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            slideGestureListener.endSlide();
                        }
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                    return false;
                }
            });

            // A second tap on the label dismisses an open popup; otherwise a new popup opens with
            // mode 1 preselected when the label reads "高清" and mode 2 otherwise.
            definitionText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!hasDefinitionOptions) return;
                    if (definitionPopup != null && definitionPopup.isShowing()) {
                        definitionPopup.dismiss();
                        definitionPopup = null;
                    } else {
                        definitionPopup = new DefinitionPopupWindow();
                        definitionPopup.show(getContext(), definitionText.getText().equals("高清") ? 1 : 2);
                        definitionPopup.setOnSelectedListener(new DefinitionPopupWindow.OnDefinitionSelectedListener() {
                            @Override
                            public void onSelected(int mode) {
                                // The current position is captured before switching so the other
                                // stream is preloaded from the same point in time.
                                long position = VideoPlayerCore.getInstance().getCurrentPosition();
                                if (mode == 1) {
                                    definitionText.setText("高清");
                                    if (videoModel != null && videoModel.hd != null) {
                                        VideoPlayerCore.getInstance().preloadVideo(videoModel, videoModel.hd.url, position);
                                    }
                                } else {
                                    definitionText.setText("流畅");
                                    if (videoModel != null && videoModel.ld != null) {
                                        VideoPlayerCore.getInstance().preloadVideo(videoModel, videoModel.ld.url, position);
                                    }
                                }

                                if (newsItem != null) {
                                    // Event 608 carries which of the two definitions was picked.
                                    EventReport.reportWithExtra(newsItem.cmd, 608, String.valueOf(newsItem.channelId), newsItem.id, mode == 1 ? "{\"type\":\"720P_click\"}" : "{\"type\":\"360P_click\"}");
                                }
                            }
                        });
                        // The popup drops below the label, shifted 4 dp to the left.
                        definitionPopup.showAsDropDown(definitionText, -ScreenUtil.dip2px(4.0F), 0);
                    }
                }
            });
        } else {
            simplePlayButton.setOnClickListener(this::onSimplePlayClick);
        }

        // A tap on the control area calls setDefaultOrMaskState(true), which shows the background
        // progress bar and animates the controls out.
        controlRoot.setOnClickListener(this::onControlAreaClick);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Builds "current/total" from the seek position and videoDuration, both in
                // milliseconds; in the optimized layout the slash and total are drawn in gray
                // through a span.
                String timeStr = String.format("%s/%s", TimeFormatter.formatTime(progress), TimeFormatter.formatTime(videoDuration));
                if (isOptimizedUi) {
                    SpannableString spanText = new SpannableString(timeStr);
                    spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")), timeStr.indexOf('/'), timeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    timeText.setText(spanText);
                } else {
                    timeText.setText(timeStr);
                }

                // tipsProgressBar still holds the previous position here, so the icon is selected
                // when the new position is behind it, marking a backward drag; the bar is updated
                // right after.
                forwardOrBackwardIcon.setSelected(progress < tipsProgressBar.getProgress());
                tipsProgressBar.setProgress(progress);
                currentPlayTimeText.setText(timeStr);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, the play button and buffering spinner are hidden, the seek
                // preview is shown, and the auto-hide timer is cancelled so the controls stay up;
                // the callback is told playback is not active although the player itself is not
                // paused here.
                isSeeking = true;
                playPauseButton.setVisibility(GONE);
                bufferingView.setVisibility(GONE);
                progressTipsLayout.setVisibility(VISIBLE);
                cancelAutoHide();
                if (controlCallback != null) {
                    controlCallback.onPlayStateChanged(false);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isOptimizedUi && newsItem != null) {
                    // Compares the player position with the released target to label the drag
                    // forward or backward for event 606.
                    EventReport.reportWithExtra(newsItem.cmd, 606, String.valueOf(newsItem.channelId), newsItem.id, VideoPlayerCore.getInstance().getCurrentPosition() < seekBar.getProgress() ? "{\"type\":\"forwards_play_drag\"}" : "{\"type\":\"backwards_play_drag\"}");
                }
                isSeeking = false;
                progressTipsLayout.setVisibility(GONE);
                // The seek happens only on release, and the auto-hide timer restarts from here.
                VideoPlayerCore.getInstance().seekTo(seekBar.getProgress());
                scheduleAutoHide();
                // The direction count uses the icon state set by the last onProgressChanged.
                if (forwardOrBackwardIcon.isSelected()) backwardSeekCount++;
                else forwardSeekCount++;
                // In the optimized layout a paused player is resumed after the seek.
                if (isOptimizedUi && !VideoPlayerCore.getInstance().isRendering())
                    updatePlayState(true);
            }
        });
        playPauseButton.setOnClickListener(this::onPlayPauseClick);
        fullscreenButton.setOnClickListener(this::onFullscreenClick);
        backButton.setOnClickListener(this::onBackClick);
    }

    /**
     * The button is selected while playback is paused (see setPlayBtnState), so a selected button
     * means the tap should start playback.
     */
    private void onSimplePlayClick(View v) {
        ++playButtonClickCount;
        updatePlayState(v.isSelected());
    }

    private void onControlAreaClick(View v) {
        setDefaultOrMaskState(true);
    }

    /**
     * Same toggle as the simple button; the state is read before updatePlayState flips the
     * selection, so the reported event 605 type matches the action taken.
     */
    private void onPlayPauseClick(View v) {
        ++middleClickCount;
        boolean isSelected = v.isSelected();
        updatePlayState(isSelected);
        if (isOptimizedUi && newsItem != null) {
            EventReport.reportWithExtra(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id, isSelected ? "{\"type\":\"play_middle\"}" : "{\"type\":\"stop_middle\"}");
        }
    }

    /**
     * Uses the button's selection as the current fullscreen state; if setFullScreen returns early
     * because the video size is unknown, the button stays unchanged but the click is still
     * counted.
     */
    private void onFullscreenClick(View v) {
        boolean isSelected = fullscreenButton.isSelected();
        setFullScreen(!isSelected);
        ++fullscreenClickCount;
        if (isOptimizedUi && newsItem != null) {
            EventReport.reportWithExtra(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id, !isSelected ? "{\"type\":\"expand_fullscreen_click\"}" : "{\"type\":\"quit_fullscreen_click\"}");
        }
    }

    private void onBackClick(View v) {
        setFullScreen(false);
        if (isOptimizedUi && newsItem != null) {
            EventReport.reportWithExtra(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id, "{\"type\":\"quit_fullscreen_click\"}");
        }
    }

    /**
     * Only resets the stored ratio; the window brightness itself is not changed here.
     */
    public void resetBrightness() {
        brightnessRatio = 0.5f;
    }

    public void hideNextTip() {
        nextTipView.setVisibility(GONE);
    }

    @Override
    public void onConnected() {
        setIsUnConnectState(false);
    }

    @Override
    public void onDisconnected() {
        setIsUnConnectState(true);
    }

    /**
     * Play start resumes the UI state, hides any error or traffic tips, and notifies the callback.
     */
    @Override
    public void onPlayStart() {
        updatePlayState(true);
        if (errorTipsText != null) errorTipsText.setVisibility(GONE);
        if (tipsLayout != null) tipsLayout.setVisibility(GONE);
        if (controlCallback != null) {
            controlCallback.onPlayStateChanged(true);
        }
    }

    @Override
    public void onReset() {
    }

    /**
     * Shows the error tips layout for a lost connection or a playback failure after pausing and
     * stopping the buffering spinner; the traffic text and continue button are hidden so only the
     * error message is visible.
     */
    private void setIsUnConnectState(boolean isUnConnect) {

        updatePlayState(false);
        setBufferingVisible(false);
        // A ViewStub removes itself from its parent when inflated, so a non-null parent means the
        // tips layout has not been inflated yet; later calls reuse tipsLayout.
        if (trafficTipsStub != null && trafficTipsStub.getParent() != null) {
            tipsLayout = (ViewGroup) trafficTipsStub.inflate();
        }
        tipsLayout.setVisibility(VISIBLE);
        if (errorTipsText == null) {
            errorTipsText = tipsLayout.findViewById(R.id.tv_error_state_tips);
        }
        if (trafficTipsText != null) {
            trafficTipsText.setVisibility(GONE);
        }
        if (trafficContinueButton == null) {
            trafficContinueButton = tipsLayout.findViewById(R.id.btn_traffic_continue);
        }
        if (trafficContinueButton != null) {
            trafficContinueButton.setVisibility(GONE);
        }
        errorTipsText.setVisibility(VISIBLE);
        // The error text is selected for the playback-failure case and unselected for the
        // no-network case, letting the layout style the two differently.
        errorTipsText.setSelected(!isUnConnect);
        errorTipsText.setText(isUnConnect ? getContext().getResources().getString(R.string.no_network_tips) : "播放失败");
    }


    /**
     * Decides whether playback may go ahead on mobile data: if either the static flag or
     * RecentStateCache.enabled is set it plays, otherwise it pauses and shows the tips layout with
     * a continue button.
     */
    @Override
    public void showTrafficTips(String trafficTips) {
        if (mobileDataAllowed || RecentStateCache.enabled) {
            if (errorTipsText != null) {
                errorTipsText.setVisibility(GONE);
            }
            updatePlayState(true);
            ++playAttemptCount;
            Map<String, Boolean> recentCache = RecentStateCache.recentCache;
            // Toasts the traffic cost at most once per item id by marking the id in
            // RecentStateCache.recentCache; newsItem must already be set, because its id is read
            // without a null check.
            Boolean isMobileDataConfirmed = recentCache.get(newsItem.id);
            if (isMobileDataConfirmed == null || !isMobileDataConfirmed) {
                // With an empty tip string the toast falls back to "2MB".
                String message = String.format(" 播放将消耗%s流量", TextUtils.isEmpty(trafficTips) ? "2MB" : trafficTips);
                MsgUtils.showToast(FeedAppUtils.getAppContext(), message);
                recentCache.put(newsItem.id, true);
            }
            if (controlCallback != null)
                controlCallback.onPlayStateChanged(true);
        } else {
            // Blocked path: pauses, counts the tip, lazily inflates the shared tips layout and
            // fills in the traffic message, falling back to "2M".
            updatePlayState(false);
            ++trafficTipCount;
            if (trafficTipsStub != null && trafficTipsStub.getParent() != null) {
                tipsLayout = (ViewGroup) trafficTipsStub.inflate();
            }
            tipsLayout.setVisibility(VISIBLE);
            if (trafficTipsText == null) {
                trafficTipsText = tipsLayout.findViewById(R.id.tv_traffic_tips);
            }
            if (errorTipsText != null) errorTipsText.setVisibility(GONE);
            trafficTipsText.setVisibility(VISIBLE);
            trafficTipsText.setText(String.format("当前不在Wi-Fi环境\n继续播放将消耗大约%s流量", TextUtils.isEmpty(trafficTips) ? "2M" : trafficTips));
            if (trafficContinueButton == null) {
                trafficContinueButton = tipsLayout.findViewById(R.id.btn_traffic_continue);
            }
            trafficContinueButton.setVisibility(VISIBLE);
            // Hides the controls so only the tips layout is visible over the background.
            setDefaultOrMaskState(true);
            // The click listener is reassigned on each call; the button reuses the same handler
            // each time.
            trafficContinueButton.setOnClickListener(this::onTrafficContinueClick);
            if (isOptimizedUi && newsItem != null) {
                EventReport.report(newsItem.cmd, 610, String.valueOf(newsItem.channelId), newsItem.id);
            }
        }
    }

    /**
     * Sets the shared cache flag before resuming so isPlayAllowed returns true for later items
     * too; event 611 is reported in the optimized layout.
     */
    private void onTrafficContinueClick(View v) {
        RecentStateCache.enabled = true;
        resumeAfterTraffic();
        if (isOptimizedUi && newsItem != null) {
            EventReport.reportWithExtra(newsItem.cmd, 611, String.valueOf(newsItem.channelId), newsItem.id, "{\"type\":\"continue_play_click\"}");
        }
    }

    /**
     * Only reachable from the continue button, so tipsLayout is already inflated here; it sets the
     * static flag, signals the player, and starts playback.
     */
    private void resumeAfterTraffic() {
        ++continueCount;
        tipsLayout.setVisibility(GONE);
        mobileDataAllowed = true;
        VideoPlayerCore.getInstance().onScreenStateChanged(true);
        updatePlayState(true);
    }

    /**
     * Shows the controls and sets the play button to match isPlaying, e.g. true leaves the button
     * unselected (showing pause).
     */
    public void updatePlayerVisibility(boolean isPlaying) {
        setPlayBtnState(!isPlaying);
        setDefaultOrMaskState(false);
    }

    /**
     * 设置播放按钮状态
     */
    private void setPlayBtnState(boolean isPause) {
        playPauseButton.setSelected(isPause);
        if (!isOptimizedUi) simplePlayButton.setSelected(isPause);
    }

    /**
     * true shows the background progress bar and animates the controls away; false hides that bar,
     * makes the play buttons visible, and animates the controls in, which also schedules
     * auto-hide.
     */
    public void setDefaultOrMaskState(boolean showBackground) {
        backgroundProgressBar.setVisibility(showBackground ? VISIBLE : GONE);
        if (!showBackground) {
            playPauseButton.setVisibility(VISIBLE);
            if (!isOptimizedUi) simplePlayButton.setVisibility(VISIBLE);
        }
        animateControls(!showBackground);
    }

    /**
     * The rotation animator is created once and reused: one full turn every 10 seconds, repeating
     * until cancelled when the spinner is hidden.
     */
    private void setBufferingVisible(boolean visible) {
        bufferingView.setVisibility(visible ? VISIBLE : GONE);
        if (loadingAnimator == null) {
            loadingAnimator = ObjectAnimator.ofFloat(bufferingView, "rotation", 0f, 360f);
            loadingAnimator.setDuration(10 * 1000);
            loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        if (visible) {
            loadingAnimator.start();
        } else {
            loadingAnimator.cancel();
        }
    }

    /**
     * Sets the buttons (selected means paused), starts or pauses the player, and always notifies
     * the callback, so callers that also notify it, such as onPlayStart, send two notifications.
     */
    private void updatePlayState(boolean toPlay) {
        playPauseButton.setSelected(!toPlay);
        if (!isOptimizedUi) simplePlayButton.setSelected(!toPlay);

        if (toPlay) {
            startPlayer();
        } else {
            pausePlayer();
        }

        if (controlCallback != null) {
            controlCallback.onPlayStateChanged(toPlay);
        }
    }

    public void pausePlayer() {
        VideoPlayerCore.getInstance().pause();
    }

    public void startPlayer() {
        VideoPlayerCore.getInstance().play();
    }

    /**
     * 获取焦点，触摸时能响应触摸事件
     */
    private void getFocusForSelf() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Switches fullscreen in a fixed order: hide controls, set window flags, move this view,
     * resize the player, then lock orientation; the state field is written last. Asking for the
     * current state only reapplies orientation, e.g. 1920x1080 in fullscreen requests landscape
     * again.
     */
    private void setFullScreen(boolean isFullScreen) {
        // Without a known video size neither the orientation nor the size can be chosen, so the
        // call is ignored.
        if (videoHeight == 0 || videoWidth == 0) return;
        if (this.isFullScreen == isFullScreen) {
            applyOrientation(isFullScreen, videoWidth, videoHeight);
            return;
        }
        // Hiding the controls first keeps the slide animation from running across the reparenting.
        setDefaultOrMaskState(true);
        applyActivityFullScreen(FeedAppUtils.findActivity(getContext()), isFullScreen);
        setScreenFull(isFullScreen);
        applyVideoSize(isFullScreen, videoWidth, videoHeight);
        applyOrientation(isFullScreen, videoWidth, videoHeight);
        backButton.setVisibility(isFullScreen ? VISIBLE : GONE);
        fullscreenButton.setSelected(isFullScreen);
        this.isFullScreen = isFullScreen;
        if (!isFullScreen) hideNextTip();

        if (isOptimizedUi) {
            if (isFullScreen) {
                gestureContainer.setVisibility(VISIBLE);
                definitionText.setVisibility(VISIBLE);
                // The label starts at "高清" only on Wi-Fi with an hd stream available, and "流畅"
                // otherwise.
                if (videoModel != null && NetworkUtil.isWifi((ContextWrapper) getContext()) && videoModel.hd != null) {
                    definitionText.setText("高清");
                } else {
                    definitionText.setText("流畅");
                }
                // On the first optimized fullscreen entry a full-size gesture guide covers the
                // player and pauses it; tapping the guide removes it, resumes playback, and stores
                // false so it is not shown again.
                if (PreferenceUtil.getBoolean(getContext(), "key_player_ui_optimize_guide", true)) {
                    ImageView guideImage = new ImageView(getContext());
                    guideImage.setImageResource(R.mipmap.player_optimize_gestures);
                    addView(guideImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    guideImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeView(guideImage);
                            VideoPlayerCore.getInstance().play();
                            PreferenceUtil.putBoolean(getContext(), "key_player_ui_optimize_guide", false);
                        }
                    });
                    VideoPlayerCore.getInstance().pause();
                }
            } else {
                gestureContainer.setVisibility(GONE);
                definitionText.setVisibility(GONE);
                // Leaving fullscreen hands -1f to BrightnessUtil and resets the stored ratio, so
                // the next brightness swipe starts from the midpoint.
                BrightnessUtil.setBrightness(-1f, FeedAppUtils.findActivity(getContext()));
                resetBrightness();
            }
        }

        // 回调视频全屏状态
        if (controlCallback != null) {
            controlCallback.onFullScreenChanged(isFullScreen);
        }
    }

    /**
     * Adds or clears FLAG_FULLSCREEN with bitwise OR and AND-NOT on the window attributes; on
     * Lollipop and later it also sets system UI flags, restoring layout-fullscreen and stable
     * flags plus a light status bar when leaving.
     */
    void applyActivityFullScreen(Activity context, Boolean isFullScreen) {
        Window window = context.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();

        if (isFullScreen) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        window.setAttributes(winParams);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = context.getWindow().getDecorView();
            if (decorView != null) {
                int visibility = isFullScreen ? getFullscreenUiFlags() : (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                decorView.setSystemUiVisibility(visibility);
                if (!isFullScreen) {
                    StatusBarUtils.setLightStatusBar(context, true);
                }
            }
        }
    }

    /**
     * Returns a fixed system UI flag mask chosen by API level.
     */
    private int getFullscreenUiFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? 0x00001707 : 0x0003;
    }

    /**
     * In fullscreen on wide-screen devices the player width is the screen width times 16/9, e.g.
     * 1080 becomes 1920, with full height; otherwise it fills the parent. Leaving restores the
     * size captured by setScreenFull.
     */
    private void applyVideoSize(boolean isFullScreen, int videoWidth, int videoHeight) {
        if (isFullScreen) {
            if (useWideScreenRatio) {
                int width = ScreenUtil.getScreenWidth(getContext()) * 16 / 9;
                VideoPlayerCore.getInstance().setLayoutSize(width, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                VideoPlayerCore.getInstance().setLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } else {
            VideoPlayerCore.getInstance().setLayoutSize(normalWidth, normalHeight);
        }
    }

    /**
     * Moves this view between containers. On entry the current parent and size are saved before
     * removal, since they cannot be read once detached. A non-null provider group wins; otherwise
     * fullscreen uses the activity content view and exit uses the saved parent. Index -1 appends
     * the view as the last child.
     */
    private void setScreenFull(boolean isFullScreen) {
        ViewParent parentView = getParent();
        // With no parent nothing is moved, though setFullScreen still applies the window, size and
        // orientation changes.
        if (parentView == null) return;
        if (isFullScreen) {
            originalParent = parentView;
            normalWidth = getWidth();
            normalHeight = getHeight();
            if (fullScreenContainer == null) {
                // The content view is looked up once and cached for later entries.
                fullScreenContainer = FeedAppUtils.findActivity(getContext()).findViewById(android.R.id.content);
            }
        }
        ((ViewGroup) parentView).removeView(this);
        ViewGroup viewTarget = null;
        if (isFullScreen) {
            if (fullScreenProvider != null && fullScreenProvider.get() != null) viewTarget = fullScreenProvider.get();
        } else {
            if (normalScreenProvider != null && normalScreenProvider.get() != null) viewTarget = normalScreenProvider.get();
        }
        if (viewTarget != null) {
            if (isFullScreen) {
                viewTarget.addView(this, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                viewTarget.addView(this, -1, new ViewGroup.LayoutParams(normalWidth, normalHeight));
            }
            return;
        }
        if (isFullScreen) {
            ((ViewGroup) fullScreenContainer).addView(this, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            ((ViewGroup) originalParent).addView(this, -1, new ViewGroup.LayoutParams(normalWidth, normalHeight));
        }
    }

    /**
     * Wider-than-tall videos get landscape, keeping reverse landscape if landscapeOrientation
     * holds it and using sensor landscape otherwise; square or tall videos and non-fullscreen get
     * portrait, e.g. 1080x1080 is not wider so it stays portrait.
     */
    private void applyOrientation(boolean isFullScreen, int videoWidth, int videoHeight) {
        if (isFullScreen) {
            if (videoWidth > videoHeight) {
                if (landscapeOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    FeedAppUtils.findActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    FeedAppUtils.findActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                isLandscapeVideo = true;
            } else {
                FeedAppUtils.findActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isLandscapeVideo = false;
            }
        } else {
            FeedAppUtils.findActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLandscapeVideo = false;
        }
    }

    /**
     * Holds the single pending auto-hide timer so a newer schedule or an explicit cancel can
     * dispose it.
     */
    private Disposable autoHideDisposable;

    /**
     * 两秒后自动隐藏控制栏
     */
    private void scheduleAutoHide() {
        // Disposing any earlier timer first means the two seconds always count from the latest
        // call.
        cancelAutoHide();
        // The timer result is observed on the Android main thread because the callback changes
        // views; errors are only printed.
        autoHideDisposable = io.reactivex.Observable.timer(2L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> setDefaultOrMaskState(true), Throwable::printStackTrace);
    }

    /**
     * 取消自动隐藏progress条
     */
    private void cancelAutoHide() {
        if (autoHideDisposable != null && !autoHideDisposable.isDisposed()) {
            autoHideDisposable.dispose();
        }
    }

    /**
     * Showing schedules auto-hide, cancels any running hide, makes the root visible, then slides
     * the top bar down from above, the bottom bar up from below and fades in over 500 ms. Hiding
     * runs the reverse and sets the root GONE when the animation ends.
     */
    private void animateControls(boolean isVisible) {
        if (isVisible) {
            scheduleAutoHide();
            // Cancelling an Animator also calls onAnimationEnd, which sets the root GONE, so the
            // hide is cancelled before the root is made visible again.
            if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) hideAnimatorSet.cancel();
            controlRoot.setVisibility(VISIBLE);
            if (showAnimatorSet != null && showAnimatorSet.isRunning()) showAnimatorSet.cancel();
            showAnimatorSet = new AnimatorSet();
            // Offsets use the containers' current heights; before layout they are zero and the
            // bars only fade.
            ObjectAnimator topContainerAnimator = ObjectAnimator.ofFloat(topContainer, "translationY", -topContainer.getHeight(), 0);
            ObjectAnimator bottomContainerAnimator = ObjectAnimator.ofFloat(bottomContainer, "translationY", bottomContainer.getHeight(), 0);
            ObjectAnimator controlRootAnimator = ObjectAnimator.ofFloat(controlRoot, "alpha", 0, 1);
            showAnimatorSet.play(topContainerAnimator).with(bottomContainerAnimator).with(controlRootAnimator);
            showAnimatorSet.setDuration(500).start();
            showAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            cancelAutoHide();
            if (hideAnimatorSet == null) hideAnimatorSet = new AnimatorSet();
            if (hideAnimatorSet.isRunning()) hideAnimatorSet.cancel();
            ObjectAnimator topContainerAnimator = ObjectAnimator.ofFloat(topContainer, "translationY", 0, -topContainer.getHeight());
            ObjectAnimator bottomContainerAnimator = ObjectAnimator.ofFloat(bottomContainer, "translationY", 0, bottomContainer.getHeight());
            ObjectAnimator controlRootAnimator = ObjectAnimator.ofFloat(controlRoot, "alpha", 1, 0);
            hideAnimatorSet = new AnimatorSet();
            hideAnimatorSet.play(topContainerAnimator).with(bottomContainerAnimator).with(controlRootAnimator);
            hideAnimatorSet.setDuration(500).start();
            hideAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // GONE is applied only after the fade finishes so the root stays visible while
                    // animating out.
                    controlRoot.setVisibility(GONE);
                    if (isOptimizedUi && definitionPopup != null && definitionPopup.isShowing())
                        definitionPopup.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            // In the optimized layout the definition popup is also dismissed right away rather
            // than waiting for the hide animation to end.
            if (isOptimizedUi) {
                if (definitionPopup != null && definitionPopup.isShowing())
                    definitionPopup.dismiss();
            }
        }
    }

    public void setCover(String imgUrl) {
        defaultBackground.setVisibility(VISIBLE);
        defaultBackground.setImage(imgUrl);
    }

    /**
     * Back in fullscreen only leaves fullscreen and reports it, returning true to consume the
     * press; otherwise false lets the caller handle it.
     */
    @Override
    public boolean onBack() {
        if (isFullScreen) {
            setFullScreen(false);
            if (isOptimizedUi && newsItem != null) {
                EventReport.reportWithExtra(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id, "{\"type\":\"quit_fullscreen_click\"}");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Playback is allowed once either the static per-process flag or the shared RecentStateCache
     * flag has been set by continuing on mobile data.
     */
    @Override
    public boolean isPlayAllowed() {
        return mobileDataAllowed || RecentStateCache.enabled;
    }

    /**
     * Only used by the optimized layout; the model is kept only when both ld and hd exist,
     * otherwise it is cleared, which disables switching definition.
     */
    public void setVideoInfo(VideoModel videoModel) {
        if (!isOptimizedUi) return;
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
     * Each time the window becomes visible, a landscape video's orientation request is applied
     * again as if in fullscreen.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (isLandscapeVideo && visibility == VISIBLE) {
            applyOrientation(true, videoWidth, videoHeight);
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) syncAutoRotate();
    }

    /**
     * Follows the system auto-rotate setting, enabling the orientation listener only when
     * ACCELEROMETER_ROTATION is 1; does nothing while orientationSensor is unset.
     */
    private void syncAutoRotate() {
        if (orientationSensor == null) return;
        boolean autoRotateOn = Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        if (autoRotateOn) {
            orientationSensor.enable();
        } else {
            orientationSensor.disable();
        }
    }

    /**
     * Maps fullscreen gestures to actions; gestureMode is 0 before a slide, 1 for seeking, 2 for
     * volume and 3 for brightness. The mode is fixed by the first scroll event and cleared by
     * endSlide on ACTION_UP.
     */
    class SlideGestureListener extends GestureDetector.SimpleOnGestureListener {

        private int gestureMode = 0;
        private int startProgress = 0;
        private int startVolume = 0;
        private float startBrightness = 0f;

        /**
         * Seeking is committed only here, on release, while volume and brightness were already
         * applied during the slide, so those cases only hide their panels and report event 609
         * with the direction.
         */
        public void endSlide() {
            switch (gestureMode) {
                case 1:
                    if (newsItem != null) {
                        EventReport.reportWithExtra(newsItem.cmd, 609, String.valueOf(newsItem.channelId), newsItem.id, VideoPlayerCore.getInstance().getCurrentPosition() <= progressIndexBar.getProgress() ? "{\"type\":\"forwards_slide\"}" : "{\"type\":\"backwards_slide\"}");
                    }
                    // After the seek a paused player is resumed.
                    VideoPlayerCore.getInstance().seekTo(progressIndexBar.getProgress());
                    if (!VideoPlayerCore.getInstance().isRendering()) {
                        VideoPlayerCore.getInstance().play();
                    }
                    adjustProgressContainer.setVisibility(GONE);
                    break;
                case 2:
                    volumeContainer.setVisibility(GONE);
                    if (newsItem != null) {
                        EventReport.reportWithExtra(newsItem.cmd, 609, String.valueOf(newsItem.channelId), newsItem.id, startVolume <= volumeBar.getProgress() ? "{\"type\":\"high_volumecontrol_slide\"}" : "{\"type\":\"low_volumecontrol_slide\"}");
                    }
                    break;
                case 3:
                    brightnessContainer.setVisibility(GONE);
                    if (newsItem != null) {
                        EventReport.reportWithExtra(newsItem.cmd, 609, String.valueOf(newsItem.channelId), newsItem.id, startBrightness <= brightnessRatio ? "{\"type\":\"high_intensitycontrol_slide\"}" : "{\"type\":\"low_intensitycontrol_slide\"}");
                    }
                    break;
            }
            // Resetting the mode lets the next gesture choose its axis again.
            gestureMode = 0;
            startProgress = startVolume = 0;
        }

        /**
         * A confirmed single tap shows the controls and syncs the play button with whether
         * VideoPlaybackManager reports the player rendering.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            ++singleTapCount;
            updatePlayerVisibility(VideoPlaybackManager.getInstance().isPlayerRendering());
            return super.onSingleTapConfirmed(e);
        }

        /**
         * A double tap toggles playback; the state is read before toggling so the reported event
         * 605 type matches the action.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            boolean isRendering = VideoPlayerCore.getInstance().isRendering();
            if (isRendering) {
                VideoPlayerCore.getInstance().pause();
            } else {
                VideoPlayerCore.getInstance().play();
            }
            if (newsItem != null) {
                EventReport.reportWithExtra(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id, isRendering ? "{\"type\":\"stop_double_click\"}" : "{\"type\":\"play_double_click\"}");
            }
            return super.onDoubleTap(e);
        }

        /**
         * The first scroll event chooses the mode by its dominant axis, with ties going to
         * horizontal; vertical swipes on the left half of the display adjust brightness and on the
         * right half volume, e.g. x 400 on a 1080-wide display is brightness. Later events pass
         * the total displacement from the down event, so each value is an offset from its start
         * value.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (gestureMode == 0) {
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    // 水平滑动
                    gestureMode = 1;
                    adjustProgressContainer.setVisibility(VISIBLE);
                    // The seek preview starts from the player position and shows "current/total"
                    // with a gray total.
                    startProgress = (int) VideoPlayerCore.getInstance().getCurrentPosition();
                    String timeText = String.format("%s/%s", TimeFormatter.formatTime(startProgress), TimeFormatter.formatTime(videoDuration));
                    SpannableString spanText = new SpannableString(timeText);
                    spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")), timeText.indexOf('/'), timeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    progressTimeText.setText(spanText);
                    progressIndexBar.setProgress(startProgress);
                } else {
                    if (e1.getX() <= ScreenUtil.getDisplayWidth(getContext()) / 2f) {
                        // 左侧垂直滑动
                        gestureMode = 3;
                        brightnessContainer.setVisibility(VISIBLE);
                        startBrightness = brightnessRatio;
                        brightnessBar.setProgress((int) (startBrightness * 100));
                    } else {
                        // 右侧垂直滑动
                        gestureMode = 2;
                        volumeContainer.setVisibility(VISIBLE);
                        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        smallVolumeIcon.setImageResource(startVolume <= 0 ? R.mipmap.icon_hand_sound_mute : R.mipmap.icon_hand_sound_small);
                        volumeBar.setProgress(startVolume);
                    }
                }
            } else {
                switch (gestureMode) {
                    case 1:
                        // Positive horizontal travel moves forward in the video.
                        adjustProgress(e2.getX() - e1.getX());
                        break;
                    case 2:
                        // e1.getY() minus e2.getY() is positive when the finger moves up, which
                        // raises the value.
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
         * Target = startProgress + travel in pixels times the step, e.g. a 150000 ms video uses
         * step 60, so 200 px right gives startProgress + 12000 ms. The result is clamped to
         * videoDuration above and 0 below.
         */
        private void adjustProgress(float distance) {
            int progress = (int) (startProgress + distance * getSeekStepPerPixel());
            if (progress >= videoDuration) {
                progressIndexBar.setProgress(videoDuration);

                String timeText = String.format("%s/%s", TimeFormatter.formatTime(videoDuration), TimeFormatter.formatTime(videoDuration));
                SpannableString spanText = new SpannableString(timeText);
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")), timeText.indexOf('/'), timeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                progressTimeText.setText(spanText);
            } else {
                // The arrow compares the new target with the bar's previous value, so it flips as
                // soon as the finger reverses.
                progressArrowIcon.setImageResource(progressIndexBar.getProgress() < progress ? R.mipmap.icon_play_progress_forward : R.mipmap.icon_play_progress_back);

                String timeText = String.format("%s/%s", TimeFormatter.formatTime(progress > 0 ? progress : 0), TimeFormatter.formatTime(videoDuration));
                SpannableString spanText = new SpannableString(timeText);
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")), timeText.indexOf('/'), timeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                progressTimeText.setText(spanText);

                progressIndexBar.setProgress(progress > 0 ? progress : 0);
            }
        }

        /**
         * One volume step per 10 px of upward travel, truncated, e.g. start 5 and 37 px up gives 5
         * + 3.7, cast to 8. The target is clamped to the stream maximum and to 0.
         */
        private void adjustVolume(float delta) {
            int targetVolume = (int) (startVolume + delta / 10);
            int maxVolume = volumeBar.getMax();
            if (targetVolume >= maxVolume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                volumeBar.setProgress(maxVolume);
            } else {
                // 静音按钮状态同步
                muteButton.setImageResource(targetVolume <= 0 ? R.mipmap.icon_video_sound_mute : R.mipmap.icon_video_sound_open);
                smallVolumeIcon.setImageResource(targetVolume <= 0 ? R.mipmap.icon_hand_sound_mute : R.mipmap.icon_hand_sound_small);

                volumeBar.setProgress(targetVolume > 0 ? targetVolume : 0);

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume > 0 ? targetVolume : 0, 0);
            }
        }

        /**
         * The full 0 to 1 range spans 500 px, e.g. start 0.5 and 100 px up gives 0.7, shown as 70
         * on the bar; values are clamped to 0 and 1.
         */
        private void adjustBrightness(float delta) {
            float distance = startBrightness + delta / 500f;
            if (distance >= 1) {
                brightnessRatio = 1f;
                BrightnessUtil.setBrightness(1f, FeedAppUtils.findActivity(getContext()));
                brightnessBar.setProgress(100);
            } else {
                brightnessRatio = distance > 0 ? distance : 0f;
                brightnessBar.setProgress(brightnessRatio > 0 ? (int) (brightnessRatio * 100) : 0);
                float ratio = brightnessRatio > 0 ? brightnessRatio : 0f;
                BrightnessUtil.setBrightness(ratio, FeedAppUtils.findActivity(getContext()));
            }
        }

        /**
         * Milliseconds of seek per pixel: 20 for each started minute of duration, capped at 220
         * beyond ten minutes, e.g. exactly 60000 ms gives 20 and 60001 ms gives 40.
         */
        private int getSeekStepPerPixel() {
            if (videoDuration <= 60 * 1000) {
                return 20; // 1分钟
            } else if (videoDuration <= 2 * 60 * 1000) {
                return 40; // 1-2分钟
            } else if (videoDuration <= 3 * 60 * 1000) {
                return 60; // 2-3分钟
            } else if (videoDuration <= 4 * 60 * 1000) {
                return 80; // 3-4分钟
            } else if (videoDuration <= 5 * 60 * 1000) {
                return 100; // 4-5分钟
            } else if (videoDuration <= 6 * 60 * 1000) {
                return 120; // 5-6分钟
            } else if (videoDuration <= 7 * 60 * 1000) {
                return 140; // 6-7分钟
            } else if (videoDuration <= 8 * 60 * 1000) {
                return 160; // 7-8分钟
            } else if (videoDuration <= 9 * 60 * 1000) {
                return 180; // 8-9分钟
            } else if (videoDuration <= 10 * 60 * 1000) {
                return 200; // 9-10分钟
            } else {
                return 220; // 超过10分钟
            }
        }
    }
}
