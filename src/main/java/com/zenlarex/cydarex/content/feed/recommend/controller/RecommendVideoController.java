/*
 * Implements the on-screen controls for a feed video player. It inflates a portrait or landscape
 * layout and binds its views. Taps, seek-bar drags and landscape swipe gestures become calls on
 * the MediaControl supplied through setMediaControl. Player callbacks (prepare, first frame,
 * progress, pause, completion, errors) come back in to update the cover, time text, progress bars
 * and the error or no-network overlays. Volume and network events arrive through EventBus only
 * while the view is attached, and a four-second Rx timer hides the controls after each
 * showController call.
 */
package com.zenlarex.cydarex.content.feed.recommend.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.L;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.basic.BaseInfo;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.app.ContextUtils;
import com.zenlarex.cydarex.content.base.service.TabStateCache;
import com.zenlarex.cydarex.content.model2.ContentConfig;
import com.zenlarex.cydarex.content.model2.ContentTag;
import com.zenlarex.cydarex.content.feed.player.MuteManager;
import com.zenlarex.cydarex.content.feed.util.VideoQualityUtil;
import com.zenlarex.cydarex.content.feed.videos.old.VideoPlaybackReporter;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.zenlarex.cydarex.content.utils.ContentUtils;
import com.zenlarex.cydarex.content.utils.TimeFormatUtils;
import com.zenlarex.cydarex.content.videodetail.VolumeChangedEvent;
import com.zenlarex.cydarex.report.ReportHelper;
import com.zenlarex.cydarex.utils.BrightnessUtils;
import com.zenlarex.cydarex.videoplayer.c.UriUtils;
import com.zenlarex.cydarex.videoplayer.core.BaseVideoController;
import com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener;
import com.zenlarex.cydarex.videoplayer.core.MediaControl;
import com.zenlarex.cydarex.videoplayer.core.MediaInterceptor;
import com.zenlarex.cydarex.widgets.VideoDefinitionPopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for taps anywhere on the controller. setMediaControl also
 * registers it as the player's MediaInterceptor, so the player asks shouldInterceptPlay,
 * shouldInterceptCode and shouldInterceptUri here before acting.
 */
public class RecommendVideoController extends BaseVideoController implements View.OnClickListener, MediaInterceptor {

    //是否开启调试日志
    private static final boolean debugLog = L.DBG;
    //封面图
    NetworkImageView coverImage;
    //顶部返回按钮，全屏时可见
    ImageView fullScreenBack;
    //播放器标题
    TextView titleText;
    //标题字体大小
    private float fontSize;
    //顶部布局
    FrameLayout topLayout;
    //视频提示
    TextView tipsText;
    //播放错误提示
    private View errorLayout;
    //视频播放区域中央的播放按钮，点击可暂停视频
    ImageView centerPlayIcon;
    //当前播放位置
    TextView timeCurrent;
    //底部进度条
    SeekBar progressSeekBar;
    //全屏播放按钮
    ImageButton fullScreenButton;
    //底部布局区域
    View bottomLayout;
    //播放控制区域
    ViewGroup controlHierarchy;
    //关联的容器视图
    ViewGroup attachView;
    //播放下一集提示区
    private View nextTip;
    //下一集标题
    private TextView nextTitle;
    //下一集封面图
    private NetworkImageView nextCover;
    //无网络提示
    private View noNetworkLayout;
    //窗口底部进度条
    private ProgressBar bottomProgress;
    //静音按钮
    private ImageView muteButton;
    //视频清晰度按钮
    private TextView definitionText;
    //亮度，音量，进度调节
    private View gestureContainer;
    //进度调节
    private View adjustProgressContainer;
    //进度调节方向图标
    private ImageView progressArrow;
    //进度调节时间
    private TextView adjustTimeText;
    //进度调节进度条
    private ProgressBar progressIndex;
    //音量调节
    private View volumeContainer;
    //音量调节进度条
    private ProgressBar volumeProgress;
    //音量图标
    private ImageView smallVolumeIcon;
    //亮度调节
    private View brightnessContainer;
    //亮度调节进度条
    private ProgressBar brightnessProgress;
    //是否预处理完成，未完成前点击不显示控制器
    private boolean prepared;
    //播放是否已完成，完成后不再处理网络变化
    private boolean completed;
    //控制器自动隐藏的定时器
    Disposable disposable = null;
    //是否已显示wifi网络警告
    private boolean wifiWarningShown;
    //上一次网络状态，用于判断网络变化
    private int lastNetState = -1;
    //进度调节中
    private boolean seeking;
    //上次记录的音量，用于恢复音量时的回退
    private int lastVolume;
    //视频总时长
    private int duration;
    //记录上次播放总时长
    private long lastTotalDuration;
    //上次格式化的总时长文本
    private StringBuilder totalDurationText;
    //清晰度弹窗
    private VideoDefinitionPopup definitionDialog;
    //点击播放器区域的次数
    private int playerClickCount;
    //上报参数
    private Map<String, Object> statsParams = new HashMap<>();
    /**
     * These counters only grow during playback. onPerformDestroy copies them into statsParams
     * through fillStatsParams and hands the map to the playback reporter.
     */
    private int fullScreenClickCount;
    private int centerActionCount;
    private int forwardCount;
    private int backwardCount;
    private NewsItemModel newsItem;
    /**
     * Filled lazily by getAudioManager. initViews calls getStreamVolume during construction, so
     * the field is already set when onVolumeClick and the gesture handler read it directly.
     */
    private AudioManager audioManager;
    //当前亮度
    private float brightness = 0.5F;

    /**
     * The seek bar works in percent (0 to 100), while duration and progressIndex work in
     * milliseconds. Every callback therefore converts with duration * progress / 100.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user update the preview. The programmatic setProgress calls from
            // updatePlayDuration arrive with fromUser false and are ignored.
            if (mediaControl == null || !fromUser) {
                return;
            }
            // At or past the end, the preview is pinned to the full duration and the method
            // returns early, so the arrow icon keeps its previous direction.
            if (progress >= duration) {
                if (progressIndex != null) {
                    progressIndex.setProgress(duration);
                }
                if (adjustTimeText != null) {
                    String time1 = formatTime(duration, duration);
                    SpannableString spannableString = new SpannableString(time1);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#C0C0C0"));
                    // The grey span runs from the slash to the end of the text, so only "/total"
                    // is dimmed and the current time keeps the layout's colour.
                    spannableString.setSpan(foregroundColorSpan, time1.indexOf('/'), time1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    adjustTimeText.setText(spannableString);
                }
                return;
            }
            if (progressArrow != null) {
                // The arrow compares the preview's current millisecond value with the new target.
                // Moving to a later time shows the forward icon; otherwise it shows the back icon.
                progressArrow.setImageResource(progressIndex.getProgress() < (duration * progress / 100) ? R.mipmap.icon_play_progress_forward : R.mipmap.icon_play_progress_back);
            }
            if (adjustTimeText != null) {
                // Example: with duration 90000 and progress 50, the target is 45000 ms, and
                // formatTime returns "00:45/01:30".
                String time1 = formatTime(duration * progress / 100, duration);
                SpannableString spannableString = new SpannableString(time1);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#C0C0C0"));
                spannableString.setSpan(foregroundColorSpan, time1.indexOf('/'), time1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                adjustTimeText.setText(spannableString);
            }
            if (progressIndex != null) {
                progressIndex.setProgress(progress * duration / 100);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancelling the hide timer keeps the controls on screen while the finger is down.
            // Setting seeking stops updatePlayDuration from moving the thumb under the user's
            // finger.
            cancelHideTimer();
            seeking = true;
            if (adjustProgressContainer != null) {
                int currentPosition = (int) mediaControl.getCurrentPosition();
                // The preview starts from the real playback position, not from the thumb, so the
                // first onProgressChanged can pick the correct arrow direction.
                String time1 = String.format("%s/%s", TimeFormatUtils.formatDuration(currentPosition), TimeFormatUtils.formatDuration(duration));
                SpannableString spannableString = new SpannableString(time1);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#C0C0C0"));
                spannableString.setSpan(foregroundColorSpan, time1.indexOf('/'), time1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                adjustTimeText.setText(spannableString);
                progressIndex.setMax(duration);
                progressIndex.setProgress(currentPosition);
                adjustProgressContainer.setVisibility(View.VISIBLE);
                // The centre play icon is hidden while the time preview covers the middle of the
                // player, and onStopTrackingTouch shows it again.
                centerPlayIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (adjustProgressContainer != null) {
                adjustProgressContainer.setVisibility(View.GONE);
            }
            centerPlayIcon.setVisibility(View.VISIBLE);
            seeking = false;
            if (mediaControl != null) {
                // Converts the released percentage back to milliseconds. For example, 25 with a
                // duration of 200000 gives 50000. The current position is still the pre-seek value
                // here, which is what the direction report and counters need.
                long newPosition = seekBar.getProgress() * mediaControl.getDuration() / 100;
                if (newsItem != null) {
                    ReportHelper.reportExtendedStatus(newsItem.cmd, 606, String.valueOf(newsItem.channelId), newsItem.id,
                            mediaControl.getCurrentPosition() < newPosition ? "{\"type\":\"forwards_play_drag\"}" : "{\"type\":\"backwards_play_drag\"}");
                }
                if (newPosition < mediaControl.getCurrentPosition()) {
                    backwardCount++;
                } else {
                    forwardCount++;
                }
                // start is called before seekTo, so a paused video resumes at the new position.
                mediaControl.start();
                mediaControl.seekTo(newPosition);
            }
            // Shows the controls again and restarts the four-second auto-hide that
            // onStartTrackingTouch cancelled.
            showController();
        }
    };

    public RecommendVideoController(@NonNull Context context) {
        this(context, null);
    }

    public RecommendVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is chosen from the activity's requested orientation. onFullScreenChange later
        // re-inflates with an explicit flag instead.
        LayoutInflater.from(context).inflate(isLandscape() ? R.layout.view_recommend_video_controller_land
                : R.layout.view_recommend_video_controller, this);
        initViews();
    }

    /**
     * Copies the current counter values into the shared map under fixed keys. An existing entry
     * with the same key is overwritten.
     */
    private void fillStatsParams() {
        if (statsParams != null) {
            statsParams.put("full_screen_click", fullScreenClickCount);
            statsParams.put("player_click", playerClickCount);
            statsParams.put("center_action_num", centerActionCount);
            statsParams.put("forward_num", forwardCount);
            statsParams.put("backward_num", backwardCount);
        }
    }

    public boolean isLandscape() {
        // Returns false when no activity can be found from the view's context, so the controller
        // then behaves as in portrait.
        Activity activity = ContextUtils.getActivityFromContext(getContext());
        return activity != null && (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * Always reads the music stream, the same stream that the mute button and the volume gesture
     * change.
     */
    private int getStreamVolume() {
        return getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Runs after every inflation, both from the constructor and from onFullScreenChange, and
     * rebinds every view field to the new layout. Listeners and icons must be set up again each
     * time because removeAllViews discards the old views.
     */
    private void initViews() {
        coverImage = findViewById(R.id.img_cover);
        fullScreenBack = findViewById(R.id.full_screen_back);
        titleText = findViewById(R.id.video_title);
        //使用用户选择的字体大小
        fontSize = ContentUtils.getFontSizeValue(((Integer) PreferenceUtil.getParam(getContext(), "field_home_page_font_size", Integer.valueOf(1))).intValue());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        topLayout = findViewById(R.id.fl_video_controller_top);
        tipsText = findViewById(R.id.video_tips);
        errorLayout = findViewById(R.id.video_error_layout);
        centerPlayIcon = findViewById(R.id.iv_center_play);
        timeCurrent = findViewById(R.id.time_current);
        fullScreenButton = findViewById(R.id.fullscreen);
        bottomLayout = findViewById(R.id.rl_video_controller_bottom);
        controlHierarchy = findViewById(R.id.control_hierarchy);
        progressSeekBar = findViewById(R.id.media_controller_progress);
        nextTip = findViewById(R.id.next_tip);
        nextTitle = findViewById(R.id.next_video_title);
        nextCover = findViewById(R.id.next_image_cover);
        noNetworkLayout = findViewById(R.id.video_no_network_layout);
        bottomProgress = findViewById(R.id.play_bottom_progress);
        // The thin bottom progress bar is visible whenever the full controls are hidden;
        // showController and hideController flip it.
        bottomProgress.setVisibility(View.VISIBLE);
        ((Button) errorLayout.findViewById(R.id.btn_continuance)).setOnClickListener(view -> onContinueClick(view));
        noNetworkLayout.setOnClickListener(view -> onNoNetworkClick(view));
        // Re-applies the title after re-inflation. During construction newsItem is still null, so
        // this call only stores null.
        setNewsItem(newsItem);
        setOnClickListener(this);
        centerPlayIcon.setOnClickListener(view -> onCenterPlayClick(view));
        int resId = R.drawable.selector_rec_video_play_pause_center;
        setIvCenterPlayResource(resId);
        if (fullScreenBack != null) {
            fullScreenBack.setOnClickListener(view -> onFullScreenBackClick(view));
        }
        fullScreenButton.setOnClickListener(view -> onFullScreenClick(view));
        progressSeekBar.setOnSeekBarChangeListener(seekListener);
        // mediaControl is null during construction, so this block only runs when the layout is
        // rebuilt for a fullscreen change. It restores the time text and the play or pause icon
        // from the live player.
        if (mediaControl != null) {
            //当前播放信息(主要用于切换横竖屏布局时的初始状态设置)
            if (prepared) {
                updatePlayDuration(mediaControl.getCurrentPosition(), mediaControl.getDuration());
            }
            setIvCenterPlayResource(!mediaControl.isPlaying() ? R.drawable.selector_rec_video_center_preview_play : resId);
        }
        muteButton = findViewById(R.id.btn_mute);
        // Calling getStreamVolume here also creates the cached AudioManager used elsewhere.
        muteButton.setImageResource(getStreamVolume() == 0 ? R.mipmap.icon_recommend_video_sound_mute : R.mipmap.icon_recommend_video_sound_open);
        definitionText = findViewById(R.id.tv_definition);
        gestureContainer = findViewById(R.id.ll_gesture_container);
        adjustProgressContainer = findViewById(R.id.ll_adjust_progress_container);
        progressArrow = findViewById(R.id.iv_progress_arrow);
        adjustTimeText = findViewById(R.id.tv_time1);
        progressIndex = findViewById(R.id.pb_progress_index);
        volumeContainer = findViewById(R.id.ll_volume_container);
        volumeProgress = findViewById(R.id.pb_volume);
        smallVolumeIcon = findViewById(R.id.iv_small_volume);
        brightnessContainer = findViewById(R.id.ll_brightness_container);
        brightnessProgress = findViewById(R.id.pb_brightness);
        muteButton.setOnClickListener(view -> onVolumeClick(view));
        if (gestureContainer != null) {
            // Gestures are handled only in landscape. In portrait the listener returns false, so
            // the touch falls through to the normal click handling.
            gestureContainer.setOnTouchListener(new OnTouchListener() {

                private GestureHandler gestureHandler;
                private GestureDetector gestureDetector;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (RecommendVideoController.this.isLandscape()) {
                        // The detector and its handler are created on the first landscape touch
                        // and reused for later gestures.
                        if (gestureDetector == null) {
                            gestureHandler = new GestureHandler();
                            gestureDetector = new GestureDetector(RecommendVideoController.this.getContext(), gestureHandler);
                        }
                        // finishGesture runs before the detector sees the ACTION_UP, so the mode
                        // chosen in onScroll is committed and reset once per finger lift.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            gestureHandler.finishGesture();
                        }
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                    return false;
                }
            });
        }
        updateDefinitionText();
    }

    private void onContinueClick(View view) {
        if (mediaControl != null) {
            mediaControl.enterFullScreen();
        }
    }

    /**
     * When the network is back, a prepared video is resumed; otherwise enterFullScreen is called.
     * With no connection only a toast is shown.
     */
    private void onNoNetworkClick(View view) {
        if (NetworkUtil.isNetworkConnected(getContext())) {
            if (mediaControl != null) {
                if (prepared) {
                    mediaControl.start();
                } else {
                    mediaControl.enterFullScreen();
                }
            }
        } else {
            QkToast.show(ContextUtils.getAppContext(), "当前没有网络");
        }
    }

    /**
     * The counter grows even when no player is attached. The report is only sent when a news item
     * is set.
     */
    private void onCenterPlayClick(View view) {
        centerActionCount++;
        if (mediaControl != null) {
            if (mediaControl.isPlaying()) {
                mediaControl.pause();
                if (newsItem != null) {
                    ReportHelper.reportExtendedStatus(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id, "{\"type\":\"stop_middle\"}");
                }
            } else {
                mediaControl.start();
                if (newsItem != null) {
                    ReportHelper.reportExtendedStatus(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id, "{\"type\":\"play_middle\"}");
                }
            }
        }
    }

    private void onFullScreenBackClick(View view) {
        if (mediaControl != null) {
            mediaControl.stop();
            if (newsItem != null) {
                ReportHelper.reportExtendedStatus(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id, "{\"type\":\"quit_fullscreen_click\"}");
            }
        }
    }

    /**
     * The report type depends on the current orientation: leaving fullscreen from landscape,
     * entering it from portrait.
     */
    private void onFullScreenClick(View view) {
        fullScreenClickCount++;
        if (mediaControl != null) {
            if (newsItem != null) {
                ReportHelper.reportExtendedStatus(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id,
                        isLandscape() ? "{\"type\":\"quit_fullscreen_click\"}" : "{\"type\":\"expand_fullscreen_click\"}");
            }
            mediaControl.stop();
        }
    }

    /**
     * 静音,开启声音点击
     */
    private void onVolumeClick(View view) {
        // Toggles between muted and unmuted. Muting saves the current level in lastVolume;
        // unmuting restores it, or uses half the maximum when nothing was saved. For example, with
        // a maximum of 15 and lastVolume 0 it sets 7.
        int value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        boolean muting = value != 0;
        if (value == 0) {
            //开启声音
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            value = lastVolume;
            // Flags 0 changes the volume without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value <= 0 ? max / 2 : value, 0);
            muteButton.setImageResource(R.mipmap.icon_recommend_video_sound_open);
            MuteManager.getInstance().setMuted(getContext(), false);
        } else {
            //静音
            lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            muteButton.setImageResource(R.mipmap.icon_recommend_video_sound_mute);
            MuteManager.getInstance().setMuted(getContext(), true);
        }
        if (newsItem != null) {
            // muting is captured before the change, so true means the click muted the sound.
            ReportHelper.reportStatusFlag(newsItem.cmd, 607, String.valueOf(newsItem.channelId), newsItem.id, muting);
        }
    }

    private void setIvCenterPlayResource(int ivCenterPlayResource) {
        if (centerPlayIcon != null) {
            // Any Throwable from setImageResource is caught and printed, so a bad resource never
            // escapes into the caller.
            try {
                centerPlayIcon.setImageResource(ivCenterPlayResource);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister in onDetachedFromWindow, so the Subscribe methods
        // receive events only while the controller is on screen.
        EventBus.getDefault().register(this);
    }

    public void hideNextTip() {
        if (nextTip != null) {
            nextTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemVolumeChangeEvent(VolumeChangedEvent event) {
        // Keeps the mute button in step with volume changes made outside this controller.
        if (event.volume == 0) {
            showMuteIcon();
        } else {
            showUnmuteIcon();
        }
    }

    public String getTrafficUseSize() {
        // Falls back to "2M" when there is no item, no video info, or no low-definition variant.
        // Otherwise it returns the variant's size string as given.
        if (newsItem == null || newsItem.videoInfo == null) {
            return "2M";
        }
        VideoInfoModel videoInfoModel = newsItem.videoInfo.getLd();
        if (videoInfoModel == null) {
            return "2M";
        } else {
            return videoInfoModel.size;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseInfo baseInfo) {
        //播放完毕后不再处理
        if (completed) {
            return;
        }
        // Repeated events with the same state are dropped. lastNetState starts at -1, so the first
        // event is always handled.
        if (baseInfo.getValue() == lastNetState) {
            return;
        }
        lastNetState = baseInfo.getValue();
        //如果无网络，暂停播放
        if (lastNetState == 2) {
            // showNoNetwork both shows the overlay and pauses playback.
            showNoNetwork();
        } else if (noNetworkLayout.getVisibility() == View.VISIBLE && mediaControl != null) {
            //恢复网络时，移除无网提示
            noNetworkLayout.setVisibility(View.GONE);
            // Recovery only happens when the no-network overlay is showing and a player is
            // attached; in every other case the event falls through to the mobile-data warning. A
            // prepared video resumes, and otherwise enterFullScreen is called.
            if (prepared) {
                mediaControl.start();
            } else {
                mediaControl.enterFullScreen();
            }
        } else {
            //非wifi网络下提示流量消耗，只提示一次
            wifiWarningShown = TabStateCache.enabled;
            if (wifiWarningShown) {
                return;
            }
            if (baseInfo.getValue() == 3) {
                QkToast.show(ContextUtils.getAppContext(), "您当前处于非WIFI环节\n请注意流量消耗");
                TabStateCache.enabled = true;
            }
        }
    }

    private void showNoNetwork() {
        // The error overlay is hidden first, so only one of the two overlays is visible at a time.
        errorLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        if (mediaControl != null) {
            mediaControl.pause();
        }
    }

    @Override
    public void setMediaControl(MediaControl mediaControl) {
        // mediaControl must not be null: it is dereferenced after the super call stores it.
        super.setMediaControl(mediaControl);
        if (this.coverImage != null && this.newsItem != null) {
            showCover();
        }
        // Registers this controller as the interceptor, so the player calls the shouldIntercept
        // methods below before acting.
        mediaControl.setMediaIntercept(this);
        wifiWarningShown = TabStateCache.enabled;
        updateDefinitionText();
    }

    private void updateDefinitionText() {
        if (mediaControl != null) {
            // A quality of -1 means the label is looked up from the player's definition map. The
            // key whose URL matches the path of the current play URI is shown. Any other value
            // shows one of two fixed labels.
            int quality = VideoQualityUtil.getQuality();
            if (-1 == quality) {
                LinkedHashMap<String, String> definitionData = mediaControl.getDefinitionData();
                if (definitionData != null) {
                    for (String key : definitionData.keySet()) {
                        if (TextUtils.equals(definitionData.get(key), UriUtils.getPathFromUri(mediaControl.getPlayUri()))) {
                            if (definitionText != null) {
                                definitionText.setText(key);
                            }
                            break;
                        }
                    }
                }
            } else {
                if (definitionText != null) {
                    definitionText.setText(VideoQualityUtil.isHighDefinition() ? "高清" : "流畅");
                }
            }
            if (definitionText != null) {
                // The click listener is attached only when a player is present. Without one,
                // tapping the label does nothing until the next call to this method.
                definitionText.setOnClickListener(view -> showDefinitionMenu(view));
            }
        }
    }

    private void showDefinitionMenu(View view) {
        VideoModel videoInfo = newsItem == null ? null : newsItem.videoInfo;
        // The menu is offered only when both the low and high definition variants exist.
        if (videoInfo == null || videoInfo.ld == null || videoInfo.hd == null) {
            return;
        }
        //切换显示或隐藏清晰度切换的菜单
        if (definitionDialog != null && definitionDialog.isShowing()) {
            definitionDialog.dismiss();
            definitionDialog = null;
        } else {
            definitionDialog = new VideoDefinitionPopup();
            // The popup is told which entry is current: 1 when the label reads high definition, 2
            // otherwise. switchDefinition uses the same numbering.
            definitionDialog.show(getContext(), definitionText.getText().toString().equals("高清") ? 1 : 2);
            definitionDialog.setOnDefinitionSelectListener(definition -> switchDefinition(videoInfo, definition));
            definitionDialog.showAsDropDown(definitionText, -ScreenUtil.dpToPx(4F), 0);
        }
    }

    /**
     * 切换视频的清晰度
     */
    private void switchDefinition(VideoModel v, int definition) {
        // The label is updated before the URL switch. setPlayUrl receives the label text, and is
        // called only when the matching variant exists.
        if (mediaControl == null) {
            return;
        }
        if (definition == 1) {
            //切换为高清
            definitionText.setText("高清");
            if (v.hd != null && mediaControl != null) {
                mediaControl.setPlayUrl("高清");
            }
        } else {
            //切换为流畅
            definitionText.setText("流畅");
            if (v.ld != null && mediaControl != null) {
                mediaControl.setPlayUrl("流畅");
            }
        }
        if (newsItem != null) {
            ReportHelper.reportExtendedStatus(newsItem.cmd, 608, String.valueOf(newsItem.channelId), newsItem.id, definition == 1 ? "{\"type\":\"720P_click\"}" : "{\"type\":\"360P_click\"}");
        }
    }

    public void showController() {
        // Any pending hide is cancelled first, so only one timer is ever live and each call gives
        // a fresh four seconds.
        cancelHideTimer();
        if (!isLandscape()) {
            EventBus.getDefault().post(new ContentConfig());
        }
        if (getOnHiddenChangeListener() != null) {
            getOnHiddenChangeListener().onHiddenChanged(false);
        }
        controlHierarchy.setVisibility(View.VISIBLE);
        // mediaControl is dereferenced without a check, so the controls must not be shown before
        // setMediaControl.
        setIvCenterPlayResource(mediaControl.isPlaying() ? R.drawable.selector_rec_video_play_pause_center : R.drawable.selector_rec_video_center_preview_play);
        bottomProgress.setVisibility(View.GONE);
        //播放器显示状态下，4秒后自动隐藏
        disposable = Observable.timer(4L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> onDelayedHide(aLong));
    }

    private void onDelayedHide(Long aLong) throws Exception {
        hideController();
    }

    private void hideController() {
        if (controlHierarchy != null) {
            // Also dismisses an open definition popup, so it never outlives the controls it drops
            // down from.
            controlHierarchy.setVisibility(View.GONE);
        }
        if (definitionDialog != null && definitionDialog.isShowing()) {
            definitionDialog.dismiss();
            definitionDialog = null;
        }
        bottomProgress.setVisibility(View.VISIBLE);
        //仅竖屏下发通知
        if (!isLandscape()) {
            // Like the ContentConfig post in showController, this event is sent only in portrait.
            EventBus.getDefault().post(new ContentTag());
        }
        if (getOnHiddenChangeListener() != null) {
            getOnHiddenChangeListener().onHiddenChanged(true);
        }
    }

    private void cancelHideTimer() {
        // The field is nulled after disposing, so repeated calls are harmless.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void setNewsItem(NewsItemModel newsItem) {
        this.newsItem = newsItem;
        // A null item is still stored, which leaves showCover and the reports inactive.
        if (this.newsItem == null) {
            return;
        }
        if (titleText != null) {
            setTitle(newsItem);
        }
    }

    @Override
    public void refreshUi() {
    }

    private void showCover() {
        if (newsItem == null) {
            return;
        }
        // Uses the first cover URL when it exists; otherwise an empty string is passed to the
        // image view.
        String coverUrl = "";
        if (newsItem.getCover() != null && newsItem.getCover().length != 0) {
            if (newsItem.getCover()[0] != null) {
                coverUrl = newsItem.getCover()[0];
            }
        }
        coverImage.setVisibility(View.VISIBLE);
        coverImage.noDefaultLoadImage().setImage(coverUrl);
    }

    private void hideCover() {
        coverImage.setVisibility(View.GONE);
    }

    public void setTitle(@NonNull NewsItemModel newsItem) {
        if (titleText != null) {
            titleText.setText(newsItem.title);
        }
    }

    @Override
    public void onCompletion() {
        // The cover is shown again over the last frame, and network events are ignored until the
        // next prepare.
        completed = true;
        showCover();
        hideNextTip();
    }

    @Override
    public void onError(int errCode, String extra) {
        Logger.error("dev", "errCode-->" + errCode);
        // Clearing prepared makes onClick stop toggling the controls while the error overlay is
        // up. The controls are hidden first so they don't cover it.
        prepared = false;
        if (mediaControl != null) {
            mediaControl.pause();
        }
        if (errorLayout != null) {
            hideController();
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public ViewGroup getOverlayContainer() {
        return null;
    }

    @Override
    public void onLoadEnd(int loadType) {

    }

    @Override
    public void onFirstFrameStart(long cachedDuration) {
        if (mediaControl != null) {
            // The duration is cached as int milliseconds. It feeds the seek preview, the gesture
            // seek step and progressIndex's maximum.
            duration = (int) mediaControl.getDuration();
            if (progressIndex != null) {
                progressIndex.setMax(duration);
            }
        }
        prepared = true;
        hideCover();
        // mediaControl is dereferenced here even if it was null above.
        updatePlayDuration(mediaControl.getCurrentPosition(), mediaControl.getDuration());
    }

    @Override
    public void onPrepared() {
        prepared = true;
    }

    /**
     * 更新播放控制器播放时长
     */
    @Override
    public void updatePlayDuration(long current, long duration) {
        if (timeCurrent != null) {
            timeCurrent.setText(formatTime(current, duration));
        }
        // When duration is zero or negative the bars are left alone, which also avoids dividing by
        // zero. Example: current 30000 and duration 120000 give progress 25.
        if (duration > 0) {
            long progress = current * 100L / duration;
            // While the user drags the seek bar, only the thin bottom bar follows playback.
            if (!seeking) {
                progressSeekBar.setProgress((int) progress);
                progressSeekBar.setSecondaryProgress(mediaControl.getBufferPercentage());
            }
            bottomProgress.setProgress((int) progress);
        }
    }

    @Override
    public boolean shouldInterceptUri(Uri uri) {
        return false;
    }

    @Override
    public void startPrepare(Uri uri) {
        // Clearing both flags and both overlays puts the controller back in its initial state for
        // each new URI.
        prepared = false;
        completed = false;
        if (errorLayout != null) {
            errorLayout.setVisibility(GONE);
        }
        if (noNetworkLayout != null) {
            noNetworkLayout.setVisibility(GONE);
        }
    }

    @Override
    public boolean shouldInterceptPlay(Uri uri) {
        // Returning true blocks playback when there is no connection. In every other case the
        // method returns false, at most after showing the one-time mobile-data toast.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            //无网络时，提示无网络
            QkToast.show(ContextUtils.getAppContext(), getResources().getString(R.string.no_network_tips));
            return true;
        }
        wifiWarningShown = TabStateCache.enabled;
        if (wifiWarningShown) {
            //已经提示过流量消耗
            return false;
        }
        if (NetworkUtil.isMobileNetwork(ContextUtils.getAppContext())) {
            QkToast.show(ContextUtils.getAppContext(), "您当前处于非WIFI环节\n请注意流量消耗");
            TabStateCache.enabled = true;
            return false;
        } else {
            //wifi下
            return false;
        }
    }

    @Override
    public boolean shouldInterceptCode(int errCode) {
        // Returns true for any error code of 340 or more, and for every code while the activity is
        // not in landscape.
        return errCode >= 340 || !isLandscape();
    }

    /**
     * Formats both values as minutes and seconds, each padded to two digits, with an unpadded hour
     * prefix only when hours are above zero. Example: 3725000 ms gives "1:02:05" and 90000 ms
     * gives "01:30".
     */
    private String formatTime(long current, long duration) {
        StringBuilder stringBuilder = new StringBuilder();
        if (debugLog) {
            Log.d("RecVideoController", "formatTime() mLastTotalDuration== " + lastTotalDuration + " totalDuration== " + duration);
        }
        long second = current / 1000;
        long seconds = second % 60;
        long minute = second / 60 % 60;
        long hour = second / (60 * 60);
        if (hour > 0) {
            stringBuilder.append(hour);
            stringBuilder.append(":");
        }
        if (minute < 10) {
            stringBuilder.append(0);
        }
        stringBuilder.append(minute);
        stringBuilder.append(":");
        if (seconds < 10) {
            stringBuilder.append(0);
        }
        stringBuilder.append(seconds);
        stringBuilder.append("/");

        //总时长变化时才重新格式化，否则复用已经格式化过的值
        if (totalDurationText == null || lastTotalDuration != duration) {
            totalDurationText = new StringBuilder();
            second = duration / 1000;
            seconds = second % 60;
            minute = second / 60 % 60;
            hour = second / (60 * 60);
            if (hour > 0) {
                totalDurationText.append(hour).append(":");
            }
            if (minute < 10) {
                totalDurationText.append(0);
            }
            totalDurationText.append(minute).append(":");
            if (seconds < 10) {
                totalDurationText.append(0);
            }
            totalDurationText.append(seconds);
            lastTotalDuration = duration;
        }
        stringBuilder.append(totalDurationText);
        if (debugLog) {
            Log.d("RecVideoController", "formatTime() mLastTotalDurationStr== " + totalDurationText + " result== " + stringBuilder.toString());
        }
        return stringBuilder.toString();
    }

    @Override
    public void onPerformDestroy(boolean shouldDestroy) {
        // The controller is hidden and reset before the player is reset, so callbacks that come
        // during the reset see an idle controller.
        prepared = false;
        completed = false;
        hideController();
        if (mediaControl != null) {
            for (IMediaPlayerListener listener : mediaControl.getMediaPlayerListeners()) {
                // Only the first VideoPlaybackReporter among the listeners receives the filled
                // counters.
                if (listener instanceof VideoPlaybackReporter) {
                    fillStatsParams();
                    ((VideoPlaybackReporter) listener).setExtra(statsParams);
                    break;
                }
            }
            mediaControl.reset();
        }
    }

    @Override
    public void onLoadStart(int loadType) {
        // Going offline during a load or a seek is sent through onError, which pauses playback and
        // shows the error overlay.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            this.onError(-1004, "");
        }
    }

    @Override
    public void onSeekStart() {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            this.onError(-1004, "");
        }
    }

    @Override
    public void onResumeStart() {
        setIvCenterPlayResource(R.drawable.selector_rec_video_play_pause_center);
    }

    @Override
    public void onMediaPause() {
        setIvCenterPlayResource(R.drawable.selector_rec_video_center_preview_play);
    }

    @Override
    public void onFullScreenChange(boolean isLandscape) {
        // The overlay states are read before removeAllViews, because the newly inflated views
        // start with the layout's default visibility.
        boolean showController = controlHierarchy.getVisibility() == View.VISIBLE;
        boolean error = errorLayout.getVisibility() == View.VISIBLE;
        boolean noNetwork = noNetworkLayout.getVisibility() == View.VISIBLE;
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(isLandscape ? R.layout.view_recommend_video_controller_land
                : R.layout.view_recommend_video_controller, this);
        initViews();
        if (showController) {
            showController();
        }
        if (error) {
            errorLayout.setVisibility(View.VISIBLE);
        }
        if (noNetwork) {
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
        //退出全屏时，隐藏下一集提示
        if (!isLandscape) {
            hideNextTip();
        }
        // The gesture area is made visible in landscape. The onTouch listener set in initViews
        // still decides whether to handle events.
        if (isLandscape) {
            //显示gesture区域
            gestureContainer.setVisibility(View.VISIBLE);
            // The gesture guide appears only until it is dismissed once. Playback stays paused
            // until the guide is tapped.
            if (PreferenceUtil.getBoolean(getContext(), "key_player_ui_optimize_guide", true)) {
                //全屏手势引导提示
                ImageView guideGesture = new ImageView(getContext());
                guideGesture.setImageResource(R.mipmap.player_optimize_gestures);
                addView(guideGesture, -1, -1);
                guideGesture.setOnClickListener(view -> onGuideClick(guideGesture, view));
                //暂停视频
                if (mediaControl != null) {
                    mediaControl.pause();
                }
            }
        } else {
            //退出全屏后，恢复系统默认亮度
            BrightnessUtils.setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                    ContextUtils.getActivityFromContext(getContext()));
            resetBrightness();
        }
    }

    private void onGuideClick(ImageView guide, View view) {
        removeView(guide);
        if (mediaControl != null) {
            mediaControl.start();
        }
        // Saving false keeps the guide from appearing on later fullscreen entries.
        PreferenceUtil.setParam(getContext(), "key_player_ui_optimize_guide", false);
    }

    @Override
    public void onClick(View v) {
        //点击整个空白区域，隐藏或显示controller，第一次点击显示，第二次点击隐藏
        playerClickCount++;
        if (controlHierarchy != null && prepared) {
            if (controlHierarchy.getVisibility() == GONE) {
                showController();
            } else {
                hideController();
            }
        }
    }

    /**
     * Holds the state of one landscape gesture. onScroll picks a mode on the first movement, and
     * that mode stays fixed until finishGesture resets it on finger lift.
     */
    class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        //0:未开始 1:调节进度 2:调节音量 3:调节亮度
        private int gestureMode = 0;
        private int startPosition = 0;
        private int startVolume = 0;

        private float startBrightness = 0;

        public void finishGesture() {
            // Mode 1 commits the seek to progressIndex's millisecond value, resuming playback
            // first. Modes 2 and 3 have already applied their changes live, so they only hide
            // their overlay and report the direction.
            switch (gestureMode) {
                case 1:
                    if (newsItem != null && mediaControl != null) {
                        ReportHelper.reportExtendedStatus(newsItem.cmd, 609, String.valueOf(newsItem.channelId), newsItem.id, mediaControl.getCurrentPosition() <= progressIndex.getProgress() ? "{\"type\":\"forwards_slide\"}" : "{\"type\":\"backwards_slide\"}");
                    }
                    if (mediaControl != null) {
                        long seekDuration = progressIndex.getProgress();
                        if (seekDuration < mediaControl.getCurrentPosition()) {
                            backwardCount++;
                        } else {
                            forwardCount++;
                        }
                        mediaControl.start();
                        mediaControl.seekTo(seekDuration);
                    }
                    adjustProgressContainer.setVisibility(View.GONE);
                    break;
                case 2:
                    volumeContainer.setVisibility(View.GONE);
                    if (newsItem != null) {
                        ReportHelper.reportExtendedStatus(newsItem.cmd, 609, String.valueOf(newsItem.channelId), newsItem.id, startVolume <= volumeProgress.getProgress() ? "{\"type\":\"high_volumecontrol_slide\"}" : "{\"type\":\"low_volumecontrol_slide\"}");
                    }
                    break;
                case 3:
                    brightnessContainer.setVisibility(View.GONE);
                    if (newsItem != null) {
                        ReportHelper.reportExtendedStatus(newsItem.cmd, 609, String.valueOf(newsItem.channelId), newsItem.id, startBrightness <= brightness ? "{\"type\":\"high_intensitycontrol_slide\"}" : "{\"type\":\"low_intensitycontrol_slide\"}");
                    }
                    break;
                default:
                    break;
            }
            gestureMode = 0;
            startPosition = 0;
            startVolume = 0;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            //单击时，按照click处理
            RecommendVideoController.this.onClick(RecommendVideoController.this);
            return super.onSingleTapConfirmed(e);
        }
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mediaControl == null) {
                return super.onDoubleTap(e);
            }
            boolean isPlaying = mediaControl.isPlaying();
            //双击播放或暂停
            if (isPlaying) {
                mediaControl.pause();
            } else {
                mediaControl.start();
            }
            if (newsItem != null) {
                ReportHelper.reportExtendedStatus(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id,
                        isPlaying ? "{\"type\":\"stop_double_click\"}" : "{\"type\":\"play_double_click\"}");
            }
            return super.onDoubleTap(e);
        }
        /**
         * 拖动重复调用
         */
        @Override
        public boolean onScroll(MotionEvent ev, MotionEvent curEv, float distanceX, float distanceY) {
            // Only the first scroll event of a gesture picks the mode. A mostly horizontal drag
            // seeks; a vertical drag changes brightness on the left half of the screen and volume
            // on the right half.
            if (gestureMode == 0) {
                //刚开始拖动，判断拖动方向
                //横向拖动, 调节进度
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    // Without a player the mode stays 0, so the next scroll event tries again to
                    // pick a mode.
                    if (mediaControl != null) {
                        //初始化调节进度的UI
                        gestureMode = 1;
                        adjustProgressContainer.setVisibility(View.VISIBLE);
                        hideController();
                        startPosition = (int) mediaControl.getCurrentPosition();
                        String time1 = String.format("%s/%s", TimeFormatUtils.formatDuration(startPosition), TimeFormatUtils.formatDuration(duration));
                        SpannableString spannableString = new SpannableString(time1);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#C0C0C0"));
                        spannableString.setSpan(foregroundColorSpan, time1.indexOf('/'), time1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        adjustTimeText.setText(spannableString);
                        progressIndex.setMax(duration);
                        progressIndex.setProgress(startPosition);
                    }
                } else if (ev.getX() <= ScreenUtil.getScreenWidth(getContext()) / 2f) {
                    //调节亮度
                    gestureMode = 3;
                    brightnessContainer.setVisibility(View.VISIBLE);
                    startBrightness = brightness;
                    brightnessProgress.setProgress((int) (startBrightness * 100f));
                } else {
                    //调节音量
                    gestureMode = 2;
                    volumeContainer.setVisibility(View.VISIBLE);
                    volumeProgress.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    smallVolumeIcon.setImageResource(startVolume <= 0 ? R.mipmap.icon_hand_sound_mute : R.mipmap.icon_hand_sound_small);
                    volumeProgress.setProgress(startVolume);
                }
            } else {
                switch (gestureMode) {
                    case 1:
                        // Distances are measured from the down event, not from the last step, so
                        // each call recomputes from the values saved at the start. A right drag is
                        // positive for seeking, and an upward drag is positive for volume and
                        // brightness.
                        seekByScroll(curEv.getX() - ev.getX());
                        break;
                    case 2:
                        adjustVolume(ev.getY() - curEv.getY());
                        break;
                    case 3:
                        adjustBrightness(ev.getY() - curEv.getY());
                        break;
                    default:
                        break;
                }
            }
            return true;
        }

        /**
         * 滑动seek
         */
        private void seekByScroll(float distance) {
            // getSeekStep gives milliseconds per pixel. Example: duration 90000 gives a step of
            // 40, so a 200 px drag right from 30000 previews 38000.
            int newPosition = (int) (startPosition + distance * this.getSeekStep());
            if (newPosition >= duration) {
                progressIndex.setMax(duration);
                progressIndex.setProgress(duration);
                String time1 = String.format("%s/%s", TimeFormatUtils.formatDuration(duration), TimeFormatUtils.formatDuration(duration));
                SpannableString spannableString = new SpannableString(time1);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#C0C0C0"));
                spannableString.setSpan(foregroundColorSpan, time1.indexOf('/'), time1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                adjustTimeText.setText(spannableString);
            } else {
                //更改为快进或者后退的图标
                progressArrow.setImageResource(progressIndex.getProgress() < newPosition ? R.mipmap.icon_play_progress_forward : R.mipmap.icon_play_progress_back);
                // Negative targets are clamped to 0 for both the text and the progress bar, and
                // finishGesture seeks to that clamped value.
                String time1 = String.format("%s/%s", TimeFormatUtils.formatDuration(newPosition > 0 ? newPosition : 0), TimeFormatUtils.formatDuration(duration));
                SpannableString spannableString = new SpannableString(time1);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#C0C0C0"));
                spannableString.setSpan(foregroundColorSpan, time1.indexOf('/'), time1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                adjustTimeText.setText(spannableString);
                progressIndex.setMax(duration);
                progressIndex.setProgress(newPosition > 0 ? newPosition : 0);
            }
        }

        /**
         * 滑动调节音量
         */
        private void adjustVolume(float distance) {
            // One volume step for every 10 px of upward drag, cut to an int. Example: a start of 5
            // and a 35 px drag give 8.
            int volume = (int) (startVolume + distance / 10);
            // The maximum comes from the progress bar, which onScroll set to the stream maximum
            // when the gesture began.
            int maxVolume = volumeProgress.getMax();
            if (volume >= maxVolume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                volumeProgress.setProgress(maxVolume);
            } else {
                muteButton.setImageResource(volume <= 0 ? R.mipmap.icon_recommend_video_sound_mute : R.mipmap.icon_recommend_video_sound_open);

                smallVolumeIcon.setImageResource(volume > 0 ? R.mipmap.icon_recommend_hand_sound_small : R.mipmap.icon_recommend_video_sound_mute);
                volumeProgress.setProgress(volume <= 0 ? 0 : volume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume <= 0 ? 0 : volume, 0);
            }
        }

        /**
         * 滑动调节亮度
         */
        private void adjustBrightness(float distance) {
            // 500 px of vertical drag covers the whole 0 to 1 range. Example: a start of 0.5 and a
            // 100 px upward drag give 0.7.
            float gain = distance / 500;
            float brightness = startBrightness + gain;
            if (brightness >= 1) {
                RecommendVideoController.this.brightness = 1;
                BrightnessUtils.setScreenBrightness(1f,
                        ContextUtils.getActivityFromContext(RecommendVideoController.this.getContext()));
                brightnessProgress.setProgress(100);
            } else {
                // The outer field keeps the new value, so the next brightness gesture starts from
                // where this one ended. Values at or below zero are applied as 0.
                RecommendVideoController.this.brightness = brightness;
                brightnessProgress.setProgress(RecommendVideoController.this.brightness <= 0 ? 0 : (int) (RecommendVideoController.this.brightness * 100));
                BrightnessUtils.setScreenBrightness(RecommendVideoController.this.brightness <= 0 ? 0 : RecommendVideoController.this.brightness,
                        ContextUtils.getActivityFromContext(RecommendVideoController.this.getContext()));
            }
        }

        /**
         * 视频时长不确定，按时长决定seek的步长
         * 每60秒一个阶段，超过600秒使用最大步长
         */
        private int getSeekStep() {
            // The step grows by 20 ms per pixel for each started minute of duration, from 20 up to
            // 200 at ten minutes, and is 220 beyond that. Example: 250000 ms falls in the fifth
            // band, giving 100.
            if (duration <= 60_000) {
                return 20;
            }
            if (duration <= 120_000) {
                return 40;
            }
            if (duration <= 180_000) {
                return 60;
            }
            if (duration <= 240_000) {
                return 80;
            }
            if (duration <= 300_000) {
                return 100;
            }
            if (duration <= 360_000) {
                return 120;
            }
            if (duration <= 420_000) {
                return 140;
            }
            if (duration <= 480_000) {
                return 160;
            }
            if (duration <= 540_000) {
                return 180;
            }
            if (duration <= 600_000) {
                return 200;
            }
            return 220;
        }
    }

    public void setAttachView(ViewGroup attachView) {
        this.attachView = attachView;
    }

    public void resetBrightness() {
        // 0.5 is only the starting point for the next brightness gesture. The window brightness
        // itself is not changed here.
        brightness = 0.5f;
    }

    public void showUnmuteIcon() {
        // The null check covers volume events that arrive before the views are bound.
        if (muteButton != null) {
            muteButton.setImageResource(R.mipmap.icon_recommend_video_sound_open);
        }
    }

    public void showMuteIcon() {
        if (muteButton != null) {
            muteButton.setImageResource(R.mipmap.icon_recommend_video_sound_mute);
        }
    }
}
