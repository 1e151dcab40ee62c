/*
 * Drives the overlay controls of a feed video player. It inflates a portrait or landscape layout
 * and wires the play, fullscreen, mute, definition and retry views to the player exposed as
 * videoControl. It mirrors playback position into a percent seek bar and a thin bottom bar. A tap
 * shows the control layer and starts a four-second RxJava timer that hides it again, and
 * showControls and hideControls swap that layer with the bottom bar. In landscape, a gesture
 * detector turns horizontal drags into seeks and vertical drags into brightness or volume changes,
 * committing a seek only when the finger lifts. EventBus delivers volume and network events, and
 * user actions are reported through EventReport with the bound news item's cmd, channel id and id.
 */
package com.norvarel.cydarex.content.feed.recommend.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.L;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.basic.BaseInfo;
import com.norvarel.cydarex.content.base.service.RecentStateCache;
import com.norvarel.cydarex.content.base.utils.TimeFormatter;
import com.norvarel.cydarex.content.base.utils.VideoDefinitionUtil;
import com.norvarel.cydarex.content.base.widgets.DefinitionPopupWindow;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.feed.template.item.play.PlayerMuteManager;
import com.norvarel.cydarex.content.feed.utils.FeedUtils;
import com.norvarel.cydarex.content.feed.videos.ControlsShownEvent;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.content.videoPlayer.ControlsHiddenEvent;
import com.norvarel.cydarex.content.videodetail.VolumeChangeEvent;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.utils.BrightnessUtil;
import com.norvarel.cydarex.videoplayer.core.BaseVideoController;
import com.norvarel.cydarex.videoplayer.core.IMediaIntercept;
import com.norvarel.cydarex.videoplayer.utils.VideoUrlUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendVideoController extends BaseVideoController implements View.OnClickListener, IMediaIntercept {

    /**
     * Gates the debug logging inside formatTime; nothing else reads it.
     */
    private static final boolean DEBUG = L.DBG;
    ImageView centerPlayIcon;
    ImageView backButton;
    NetworkImageView coverImage;
    FrameLayout topControllerLayout;
    TextView tipsText;
    View bottomControllerLayout;
    View errorLayout;
    TextView currentTimeText;
    SeekBar progressSeekBar;
    TextView titleText;
    ImageButton fullscreenButton;
    ViewGroup controlHierarchy;
    private NetworkImageView nextImageCover;
    private TextView nextVideoTitle;
    private View nextTip;
    private View noNetworkLayout;
    private ImageView muteButton;
    private NewsItemModel newsItem;
    private ProgressBar bottomProgress;
    private AudioManager audioManager;
    /**
     * Tallies of user actions, bumped by onClick, the center play button, the fullscreen button
     * and both seek paths.
     */
    private int clickCount;
    private int fullscreenClickCount;
    private int playClickCount;
    private int forwardSeekCount;
    private int backwardSeekCount;
    private View gestureContainer;
    private View adjustProgressContainer;
    private ImageView progressArrow;
    private TextView progressTimeText;
    private ProgressBar progressIndexBar;
    private View volumeContainer;
    private ProgressBar volumeBar;
    private ImageView smallVolumeIcon;
    private View brightnessContainer;
    private ProgressBar brightnessBar;
    /**
     * Brightness last applied by a left-half vertical drag, in the range 0 to 1. It starts at 0.5
     * and is the base of the next drag, so it is never read back from the window.
     */
    private float brightness = 0.5F;
    private TextView definitionText;
    private DefinitionPopupWindow definitionPopup;
    /**
     * Gates tap-to-toggle in onClick and picks start versus retry when the network comes back or
     * the no-network layout is tapped.
     */
    private boolean prepared;
    /**
     * When true, onEventMainThread ignores every network event.
     */
    private boolean disabled;
    /**
     * Pending auto-hide timer. cancelHideTimer disposes and clears it before showControls starts a
     * new one, so at most one timer from this class is live.
     */
    Disposable timerDisposable = null;
    /**
     * Video length in milliseconds, refreshed when a seek-bar drag or a horizontal gesture starts.
     * The percent-to-time preview and getSeekStep both read it.
     */
    private int totalDuration;
    private int lastVolume;
    /**
     * Starts at -1 so the first network event never equals it and is always handled.
     */
    private int lastNetworkState = -1;
    private boolean mobileWarned;
    /**
     * Duration the cached lastTotalDurationText was built from. formatTime rebuilds the text only
     * when the duration passed in differs.
     */
    private long lastTotalDuration;
    private StringBuilder lastTotalDurationText;
    private Map<String, Object> reportParams = new HashMap<>();
    /**
     * While true, updateProgress leaves the seek bar's position and buffer marks alone, so
     * playback ticks don't pull the thumb away from the user's finger.
     */
    private boolean isSeeking;
    private float fontSize;

    /**
     * The seek bar runs 0 to 100 as a percent of the video. The index bar in the drag panel runs
     * in milliseconds, so each callback converts between the two.
     */
    private SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress calls from updateProgress also land here with fromUser
            // false; only real drags update the preview.
            if (videoControl == null || !fromUser) {
                return;
            }
            // progress is a percent here while totalDuration is in milliseconds. The else branch
            // scales the percent to a time, e.g. 30 percent of 200000 ms gives 60000 ms.
            if (progress >= totalDuration) {
                if (progressIndexBar != null) {
                    progressIndexBar.setProgress(totalDuration);
                }
                if (progressTimeText != null) {
                    String format = formatTime(totalDuration, totalDuration);
                    SpannableString spannableString = new SpannableString(format);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#C0C0C0"));
                    // Colors everything from the slash to the end grey, so the current time stands
                    // out against the total.
                    spannableString.setSpan(foregroundColorSpan, format.indexOf('/'), format.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    progressTimeText.setText(spannableString);
                }
            } else {
                if (progressArrow != null) {
                    // Picks the forward arrow when the target time is past the index bar's current
                    // value and the back arrow otherwise.
                    progressArrow.setImageResource(progressIndexBar.getProgress() < ((totalDuration * progress) / 100) ? R.mipmap.icon_play_progress_forward : R.mipmap.icon_play_progress_back);
                }
                if (progressTimeText != null) {
                    String format = formatTime((totalDuration * progress) / 100, totalDuration);
                    SpannableString spannableString = new SpannableString(format);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#C0C0C0"));
                    spannableString.setSpan(foregroundColorSpan, format.indexOf('/'), format.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    progressTimeText.setText(spannableString);
                }

                if (progressIndexBar != null) {
                    progressIndexBar.setProgress((progress * totalDuration) / 100);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the auto-hide timer so the controls stay up for the whole drag.
            // onStopTrackingTouch restarts it through showControls.
            cancelHideTimer();

            isSeeking = true;

            if (adjustProgressContainer == null) {
                return;
            }

            // Seeds the preview panel from the live position. The index bar's max is set to the
            // duration so its progress is a time in milliseconds.
            int currentTime = (int) videoControl.getCurrentPosition();
            totalDuration = (int) videoControl.getDuration();
            String time = String.format("%s/%s", TimeFormatter.formatTime(currentTime), TimeFormatter.formatTime(totalDuration));
            SpannableString spannableString = new SpannableString(time);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#C0C0C0"));
            spannableString.setSpan(foregroundColorSpan, time.indexOf('/'), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            progressTimeText.setText(spannableString);

            progressIndexBar.setMax(totalDuration);
            progressIndexBar.setProgress(currentTime);

            adjustProgressContainer.setVisibility(VISIBLE);
            centerPlayIcon.setVisibility(GONE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (adjustProgressContainer != null) {
                adjustProgressContainer.setVisibility(GONE);
            }
            centerPlayIcon.setVisibility(View.VISIBLE);

            isSeeking = false;
            if (videoControl != null) {
                // Converts the released percent back to milliseconds, e.g. 40 percent of a 200000
                // ms video seeks to 80000 ms.
                long seekToPosition = seekBar.getProgress() * videoControl.getDuration() / 100;
                if (newsItem != null) {
                    EventReport.reportEvent(newsItem.cmd, 606, String.valueOf(newsItem.channelId), newsItem.id, videoControl.getCurrentPosition() < seekToPosition ? "{\"type\":\"forwards_play_drag\"}" : "{\"type\":\"backwards_play_drag\"}");
                }
                if (seekToPosition < videoControl.getCurrentPosition()) {
                    forwardSeekCount++;
                } else {
                    backwardSeekCount++;
                }
                // start runs before seekTo so a paused video resumes at the new spot instead of
                // staying paused there.
                videoControl.start();
                videoControl.seekTo(seekToPosition);
            }
            // Re-shows the controls and re-arms the four-second hide timer that was cancelled when
            // the drag began.
            showControls();
        }
    };

    public RecommendVideoController(@NonNull Context context) {
        this(context, null);
    }

    public RecommendVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Orientation is read once here, and a later rotation does not re-inflate. Views such as
        // backButton, gestureContainer and adjustProgressContainer are null-checked later, so a
        // layout without them still works.
        LayoutInflater.from(context).inflate(isLandscape() ? R.layout.view_recommend_video_controller_land : R.layout.view_recommend_video_controller, this);

        initViews();
    }

    /**
     * Uses the Activity's requested orientation rather than the current configuration, and returns
     * false when no Activity can be found from the context.
     */
    public boolean isLandscape() {
        Activity activity = FeedAppUtils.findActivity(getContext());
        return activity != null
                && (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }


    /**
     * Created lazily from the application context. onMuteClick and the gesture handler read the
     * field directly, relying on initViews having already called getCurrentVolume.
     */
    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    private int getCurrentVolume() {
        return getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void initViews() {
        coverImage = findViewById(R.id.img_cover);
        backButton = findViewById(R.id.full_screen_back);
        titleText = findViewById(R.id.video_title);
        // Font size level comes from a stored preference, defaulting to level 1 when unset, and is
        // mapped to a dip size for the title.
        fontSize = FeedUtils.getTextSizeForLevel((Integer) PreferenceUtil.getParam(getContext(), "field_home_page_font_size", 1));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        topControllerLayout = findViewById(R.id.fl_video_controller_top);
        tipsText = findViewById(R.id.video_tips);
        errorLayout = findViewById(R.id.video_error_layout);
        centerPlayIcon = findViewById(R.id.iv_center_play);
        currentTimeText = findViewById(R.id.time_current);
        fullscreenButton = findViewById(R.id.fullscreen);
        bottomControllerLayout = findViewById(R.id.rl_video_controller_bottom);
        controlHierarchy = findViewById(R.id.control_hierarchy);
        progressSeekBar = findViewById(R.id.media_controller_progress);
        nextTip = findViewById(R.id.next_tip);
        nextVideoTitle = findViewById(R.id.next_video_title);
        nextImageCover = findViewById(R.id.next_image_cover);
        noNetworkLayout = findViewById(R.id.video_no_network_layout);
        bottomProgress = findViewById(R.id.play_bottom_progress);
        // The thin bottom bar starts visible. showControls hides it while the full controls are
        // up, and hideControls brings it back.
        bottomProgress.setVisibility(VISIBLE);
        //重新加载
        Button retryButton = errorLayout.findViewById(R.id.btn_continuance);
        // The retry button sits inside the error layout, and the whole no-network layout acts as
        // one tap target.
        retryButton.setOnClickListener(this::onRetryClick);
        noNetworkLayout.setOnClickListener(this::onNoNetworkClick);

        //设置标题
        bindNewsItem(newsItem);
        //控制栏
        setOnClickListener(this);
        //播放/暂停
        centerPlayIcon.setOnClickListener(this::onCenterPlayClick);
        setCenterPlayIcon(R.drawable.selector_rec_video_play_pause_center);
        //全屏
        if (backButton != null) {
            backButton.setOnClickListener(this::onBackClick);
        }
        //全屏
        fullscreenButton.setOnClickListener(this::onFullscreenClick);
        // 设置拖动监听
        progressSeekBar.setOnSeekBarChangeListener(progressListener);


        // If a player is already attached, syncs the progress and play or pause icon now instead
        // of waiting for the first update.
        if (videoControl != null) {
            if (prepared) {
                updateProgress(videoControl.getCurrentPosition(), videoControl.getDuration());
            }
            setCenterPlayIcon(videoControl.isPlaying() ? R.drawable.selector_rec_video_play_pause_center : R.drawable.selector_rec_video_center_preview_play);
        }

        //音量按钮
        muteButton = findViewById(R.id.btn_mute);
        int currentVolume = getCurrentVolume();
        // The mute icon reflects the system music stream volume at inflate time: zero shows the
        // muted icon.
        muteButton.setImageResource(currentVolume == 0 ? R.mipmap.icon_recommend_video_sound_mute : R.mipmap.icon_recommend_video_sound_open);
        definitionText = findViewById(R.id.tv_definition);
        gestureContainer = findViewById(R.id.ll_gesture_container);
        adjustProgressContainer = findViewById(R.id.ll_adjust_progress_container);
        progressArrow = findViewById(R.id.iv_progress_arrow);
        progressTimeText = findViewById(R.id.tv_time1);
        progressIndexBar = findViewById(R.id.pb_progress_index);
        volumeContainer = findViewById(R.id.ll_volume_container);
        volumeBar = findViewById(R.id.pb_volume);
        smallVolumeIcon = findViewById(R.id.iv_small_volume);
        brightnessContainer = findViewById(R.id.ll_brightness_container);
        brightnessBar = findViewById(R.id.pb_brightness);
        muteButton.setOnClickListener(this::onMuteClick);


        // The gesture surface exists only in layouts that include it. A null container simply
        // means no drag gestures.
        if (gestureContainer != null) {
            gestureContainer.setOnTouchListener(new View.OnTouchListener() {
                private GestureDetector gestureDetector;
                private GestureHandler gestureHandler;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // In portrait the listener returns false, so the touch is not consumed here.
                    if (isLandscape()) {
                        // The detector and its handler are built on first landscape touch and
                        // reused, so gestureMode and the start values persist across one drag.
                        if (gestureDetector == null) {
                            gestureHandler = new GestureHandler();
                            gestureDetector = new GestureDetector(getContext(), gestureHandler);
                        }
                        // GestureDetector has no callback for the end of a scroll, so lifting the
                        // finger is caught here first to commit a seek and hide the drag panels.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            gestureHandler.endGesture();
                        }
                        gestureDetector.onTouchEvent(event);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        // Runs last, after definitionText has been looked up above.
        updateDefinitionText();
    }

    private void onRetryClick(View v) {
        if (videoControl != null) {
            videoControl.retry();
        }
    }

    /**
     * If the network is back, resumes a prepared video or asks the player to retry loading.
     * Otherwise it only shows a no-network toast.
     */
    private void onNoNetworkClick(View v) {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            if (videoControl != null) {
                if (prepared) {
                    videoControl.start();
                } else {
                    videoControl.retry();
                }
            }
        } else {
            QkToast.show(App.get(), "当前没有网络");
        }
    }


    /**
     * Toggles playback from the current state, and the reported type names the action just taken.
     */
    private void onCenterPlayClick(View v) {
        playClickCount++;
        if (videoControl != null) {
            if (videoControl.isPlaying()) {
                videoControl.pause();
                if (newsItem != null) {
                    EventReport.reportEvent(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id, "{\"type\":\"stop_middle\"}");
                }
            } else {
                videoControl.start();
                if (newsItem != null) {
                    EventReport.reportEvent(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id, "{\"type\":\"play_middle\"}");
                }
            }
        }
    }

    /**
     * The back arrow always toggles fullscreen, and its report always says quit.
     */
    private void onBackClick(View view) {
        if (videoControl != null) {
            videoControl.toggleFullScreen();
            if (newsItem != null) {
                EventReport.reportEvent(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id, "{\"type\":\"quit_fullscreen_click\"}");
            }
        }
    }

    /**
     * isFullScreen is read before the toggle, so the reported type names the transition about to
     * happen.
     */
    private void onFullscreenClick(View v) {
        fullscreenClickCount++;
        if (videoControl != null) {
            if (newsItem != null) {
                EventReport.reportEvent(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id, videoControl.isFullScreen() ? "{\"type\":\"quit_fullscreen_click\"}" : "{\"type\":\"expand_fullscreen_click\"}");
            }
            videoControl.toggleFullScreen();
        }
    }

    /**
     * Toggles the system music stream volume. Unmuting restores the volume saved at the last mute,
     * or half the maximum when none was saved, e.g. a maximum of 15 restores 7.
     */
    private void onMuteClick(View v) {
        boolean mute = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        if (mute) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = lastVolume <= 0 ? max / 2 : lastVolume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            muteButton.setImageResource(R.mipmap.icon_recommend_video_sound_open);

            PlayerMuteManager.getInstance().setMuted(getContext(), false);
        } else {
            // Saves the volume before zeroing it so the next unmute can restore it.
            lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            muteButton.setImageResource(R.mipmap.icon_recommend_video_sound_mute);
            PlayerMuteManager.getInstance().setMuted(getContext(), true);
        }

        if (newsItem != null) {
            // Reports true when this click muted the stream and false when it unmuted.
            EventReport.reportState(newsItem.cmd, 607, String.valueOf(newsItem.channelId), newsItem.id, mute ? false : true);
        }
    }

    /**
     * Swallows any Throwable from setting the image, so a bad resource leaves the old icon in
     * place.
     */
    private void setCenterPlayIcon(int resId) {
        if (centerPlayIcon != null) {
            try {
                centerPlayIcon.setImageResource(resId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /****************************************系统音量变化*******************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemVolumeChangeEvent(VolumeChangeEvent event) {
        // Only swaps the mute icon; it neither changes PlayerMuteManager nor stores a volume.
        if (event.volume == 0) {
            showVolumeOffIcon();
        } else {
            showVolumeOnIcon();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseInfo info) {
        if (disabled) {
            return;
        }
        // Repeated events with the same value are dropped, so each state change is acted on once.
        if (info.getValue() == lastNetworkState) {
            return;
        }
        lastNetworkState = info.getValue();
        // Value 2 switches to the no-network layout and pauses playback.
        if (lastNetworkState == 2) {
            showNoNetwork();
            return;
        }
        // Any other value while the no-network layout is showing counts as recovery: the layout is
        // hidden and playback resumes or retries.
        if (noNetworkLayout.getVisibility() == View.VISIBLE && videoControl != null) {
            noNetworkLayout.setVisibility(View.GONE);
            if (prepared) {
                videoControl.start();
            } else {
                videoControl.retry();
            }
            return;
        }
        // RecentStateCache.enabled is a shared static flag. Once any controller has shown the
        // warning, later events show no toast anywhere.
        mobileWarned = RecentStateCache.enabled;
        if (mobileWarned) {
            return;
        }
        // Value 3 shows the data-usage toast once and sets the shared flag.
        if (info.getValue() == 3) {
            QkToast.show(App.get(), "您当前处于非WIFI环节\n请注意流量消耗");
            RecentStateCache.enabled = true;
            return;
        }
    }

    /**
     * Hides the error layout first so the two overlays never show at once.
     */
    private void showNoNetwork() {
        errorLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        if (videoControl != null) {
            videoControl.pause();
        }
    }

    /**
     * Sets the definition label only when a player is attached. If the definition-fixed switch is
     * on and a definition is stored, the label comes from that stored choice. Otherwise it names
     * whichever definition's URL matches the current play URI.
     */
    private void updateDefinitionText() {
        if (videoControl != null) {
            if(ContentSwitch.isContentFullscreenDefinitionFixed()){
                Logger.error("zhangsan",getClass().getSimpleName()+"<---className,VideoCDN2Util.getDefinition()="+ VideoDefinitionUtil.getDefinition()) ;
                if(-1!=VideoDefinitionUtil.getDefinition()){
                    if (definitionText != null) {
                        definitionText.setText(VideoDefinitionUtil.isHighDefinition() ? "高清" : "流畅");
                    }
                }else{
                    // Scans in the map's insertion order and stops at the first entry whose URL
                    // equals the current play path. No match leaves the label unchanged.
                    LinkedHashMap<String, String> dataMap = videoControl.getDefinitionData();
                    if (dataMap != null) {
                        Iterator<String> iterator = dataMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String definition = iterator.next();
                            String uri = dataMap.get(definition);
                            boolean isCurrent = TextUtils.equals(uri, VideoUrlUtils.convertUrlToPath(videoControl.getPlayUri()));
                            if (isCurrent) {
                                if (definitionText != null) {
                                    definitionText.setText(definition);
                                }
                                break;
                            }
                        }
                    }
                }
            }else{
                LinkedHashMap<String, String> dataMap = videoControl.getDefinitionData();
                if (dataMap != null) {
                    Iterator<String> iterator = dataMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        String definition = iterator.next();
                        String uri = dataMap.get(definition);
                        boolean isCurrent = TextUtils.equals(uri, VideoUrlUtils.convertUrlToPath(videoControl.getPlayUri()));
                        if (isCurrent) {
                            if (definitionText != null) {
                                definitionText.setText(definition);
                            }
                            break;
                        }
                    }
                }

            }
            if (definitionText != null) {
                // The click listener is attached only on this path, so without a player the label
                // is inert.
                definitionText.setOnClickListener(this::onDefinitionClick);
            }
        }
    }

    /**
     * The popup opens only when the item has both low and high definition streams. A second click
     * while it is showing closes it instead.
     */
    private void onDefinitionClick(View view) {
        VideoModel videoModel = newsItem == null ? null : newsItem.videoInfo;
        if (videoModel == null || videoModel.ld == null || videoModel.hd == null) {
            return;
        }
        if (definitionPopup != null && definitionPopup.isShowing()) {
            definitionPopup.dismiss();
            definitionPopup = null;
            return;
        }

        definitionPopup = new DefinitionPopupWindow();
        // Tells the popup which option is current: 1 when the label reads high definition, 2
        // otherwise.
        definitionPopup.show(getContext(), definitionText.getText().toString().equals("高清") ? 1 : 2);
        definitionPopup.setOnSelectedListener(definition -> switchDefinition(videoModel, definition));
        // Drops the popup below the label, shifted 4 dp to the left.
        definitionPopup.showAsDropDown(definitionText, -ScreenUtil.dp2px(4.0F), 0);
    }

    /**
     * Option 1 selects the high-definition stream and any other value the smooth one. The label is
     * set even when the matching stream is null, but the player switches only when it exists.
     */
    private void switchDefinition(VideoModel videoModel, int definition) {
        if(videoControl==null){
            return;
        }
        if (definition == 1) {
            definitionText.setText("高清");
            if (videoModel.hd != null && videoControl!=null) {
                videoControl.switchDefinition("高清");
            }
        } else {
            definitionText.setText("流畅");
            if (videoModel.ld != null && videoControl!=null) {
                videoControl.switchDefinition("流畅");
            }
        }

        if (newsItem != null) {
            EventReport.reportEvent(newsItem.cmd, 608, String.valueOf(newsItem.channelId), newsItem.id, definition == 1 ? "{\"type\":\"720P_click\"}" : "{\"type\":\"360P_click\"}");
        }
    }

    /**
     * Shows the control layer, hides the bottom bar, and arms a fresh hide timer. In portrait it
     * also posts ControlsShownEvent on EventBus.
     */
    public void showControls() {
        cancelHideTimer();
        if (!isLandscape()) {
            EventBus.getDefault().post(new ControlsShownEvent());
        }
        if (getOnHiddenChangeListener() != null) {
            getOnHiddenChangeListener().onHiddenChanged(false);
        }
        controlHierarchy.setVisibility(View.VISIBLE);
        setCenterPlayIcon(videoControl.isPlaying() ? R.drawable.selector_rec_video_play_pause_center : R.drawable.selector_rec_video_center_preview_play);
        bottomProgress.setVisibility(GONE);

        // Fires once after four seconds on the main thread and hides the controls, unless
        // cancelHideTimer runs first.
        timerDisposable = Observable.timer(4L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onHideTimeout);
    }

    private void onHideTimeout(Long aLong) throws Exception {
        hideControls();
    }

    /**
     * Also dismisses an open definition popup so it doesn't float over hidden controls. The hide
     * timer is left as it is.
     */
    private void hideControls() {
        if (controlHierarchy != null) {
            controlHierarchy.setVisibility(View.GONE);
        }
        if (definitionPopup != null && definitionPopup.isShowing()) {
            definitionPopup.dismiss();
            definitionPopup = null;
        }
        bottomProgress.setVisibility(View.VISIBLE);
        if (!isLandscape()) {
            EventBus.getDefault().post(new ControlsHiddenEvent());
        }
        if (getOnHiddenChangeListener() != null) {
            getOnHiddenChangeListener().onHiddenChanged(true);
        }
    }

    private void cancelHideTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * A null item clears the stored reference, which silences later event reports, but the title
     * already shown is kept.
     */
    public void bindNewsItem(NewsItemModel item) {
        this.newsItem = item;
        if (this.newsItem == null) {
            return;
        }
        if (titleText != null) {
            setTitle(item);
        }
    }

    public void setTitle(@NonNull NewsItemModel item) {
        if (titleText != null) {
            titleText.setText(item.title);
        }
    }

    /**
     * Updates the time text, seek bar, buffer mark and bottom bar from a position and duration in
     * milliseconds. A zero or negative duration updates only the text.
     */
    public void updateProgress(long currentPosition, long totalDuration) {
        if (this.currentTimeText != null) {
            currentTimeText.setText(formatTime(currentPosition, totalDuration));
        }
        if (totalDuration > 0) {
            // Multiplies before dividing, in long arithmetic, so small ratios don't truncate to
            // zero, e.g. 30000 of 120000 ms gives 25.
            long pos = 100L * currentPosition / totalDuration;
            if (!isSeeking) {
                progressSeekBar.setProgress((int) pos);
            }
            if (!isSeeking) {
                int percent = videoControl.getBufferPercentage();
                progressSeekBar.setSecondaryProgress(percent);
            }

            // The bottom bar follows playback even during a drag, because it is hidden while the
            // controls are shown.
            bottomProgress.setProgress((int) pos);
        }
    }

    /**
     * Builds "current/total" with minutes always two digits and hours only when nonzero, e.g.
     * 65000 and 3725000 ms give "01:05/1:02:05".
     */
    private String formatTime(long currentPosition, long totalDuration) {
        StringBuilder builder = new StringBuilder();
        if (DEBUG) {
            Log.d("RecVideoController", "formatTime() mLastTotalDuration== " + lastTotalDuration + " totalDuration== " + totalDuration);
        }
        long totalSeconds = currentPosition / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            builder.append(hours).append(":");
        }
        if (minutes < 10) {
            builder.append(0);
        }
        builder.append(minutes).append(":");
        if (seconds < 10) {
            builder.append(0);
        }
        builder.append(seconds);

        builder.append("/");

        // the total duration text is only rebuilt when the duration changes
        if (this.lastTotalDurationText == null || lastTotalDuration != totalDuration) {
            this.lastTotalDurationText = new StringBuilder();
            long totalTotalDurationSeconds = totalDuration / 1000;
            long totalDurationSeconds = totalTotalDurationSeconds % 60;
            long totalDurationMinutes = (totalTotalDurationSeconds / 60) % 60;
            long totalDurationHours = totalTotalDurationSeconds / 3600;
            if (totalDurationHours > 0) {
                this.lastTotalDurationText.append(totalDurationHours).append(":");
            }
            if (totalDurationMinutes < 10) {
                this.lastTotalDurationText.append(0);
            }
            this.lastTotalDurationText.append(totalDurationMinutes).append(":");
            if (totalDurationSeconds < 10) {
                this.lastTotalDurationText.append(0);
            }
            this.lastTotalDurationText.append(totalDurationSeconds);
            this.lastTotalDuration = totalDuration;
        }
        builder.append(this.lastTotalDurationText);
        if (DEBUG) {
            Log.d("RecVideoController", "formatTime() mLastTotalDurationStr== " + this.lastTotalDurationText + " result== " + builder.toString());
        }
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        clickCount++;
        // Taps do nothing until the video is prepared. After that, each tap flips the control
        // layer between shown and hidden.
        if (controlHierarchy != null && prepared) {
            if (controlHierarchy.getVisibility() == GONE) {
                showControls();
            } else {
                hideControls();
            }
        }
    }

    public void showVolumeOnIcon() {
        if (muteButton != null) {
            muteButton.setImageResource(R.mipmap.icon_recommend_video_sound_open);
        }
    }


    public void showVolumeOffIcon() {
        if (muteButton != null) {
            muteButton.setImageResource(R.mipmap.icon_recommend_video_sound_mute);
        }
    }


    // gestureMode: 1 = seek, 2 = volume, 3 = brightness
    class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        /**
         * 0 means no mode has been chosen yet. The first onScroll of a drag sets it, and it holds
         * until endGesture resets it on finger lift.
         */
        private int gestureMode = 0;
        private int startProgress = 0;
        private int startVolume = 0;
        /**
         * Not reset by endGesture; the next brightness drag overwrites it at its start.
         */
        private float startBrightness = 0;

        /**
         * Runs on every finger lift, including plain taps, where mode 0 matches no case and only
         * the reset happens.
         */
        public void endGesture() {
            switch (gestureMode) {
                case 1:
                    if (newsItem != null && videoControl != null) {
                        EventReport.reportEvent(newsItem.cmd, 609, String.valueOf(newsItem.channelId), newsItem.id, (videoControl.getCurrentPosition() <= progressIndexBar.getProgress()) ? "{\"type\":\"forwards_slide\"}" : "{\"type\":\"backwards_slide\"}");
                    }
                    if (videoControl != null) {
                        // The index bar holds the target time in milliseconds that seekByGesture
                        // last wrote.
                        long seekToPosition = progressIndexBar.getProgress();
                        if (seekToPosition < videoControl.getCurrentPosition()) {
                            forwardSeekCount++;
                        } else {
                            backwardSeekCount++;
                        }
                        videoControl.start();
                        videoControl.seekTo(seekToPosition);
                    }
                    adjustProgressContainer.setVisibility(GONE);
                    break;
                case 2:
                    volumeContainer.setVisibility(GONE);
                    if (newsItem != null) {
                        EventReport.reportEvent(newsItem.cmd, 609, String.valueOf(newsItem.channelId), newsItem.id, (startVolume > volumeBar.getProgress()) ? "{\"type\":\"low_volumecontrol_slide\"}" : "{\"type\":\"high_volumecontrol_slide\"}");
                    }
                    break;
                case 3:
                    brightnessContainer.setVisibility(GONE);
                    if (newsItem != null) {
                        EventReport.reportEvent(newsItem.cmd, 609, String.valueOf(newsItem.channelId), newsItem.id, (startBrightness > brightness) ? "{\"type\":\"low_intensitycontrol_slide\"}" : "{\"type\":\"high_intensitycontrol_slide\"}");
                    }
                    break;
            }
            gestureMode = 0;
            startProgress = 0;
            startVolume = 0;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // In landscape the touch listener consumes events, so a confirmed single tap is routed
            // here to the same show or hide toggle as a normal click.
            onClick(RecommendVideoController.this);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (videoControl == null) {
                return super.onDoubleTap(e);
            }

            boolean isPlaying = videoControl.isPlaying();
            if (isPlaying) {
                videoControl.pause();
            } else {
                videoControl.start();
            }

            if (newsItem != null) {
                EventReport.reportEvent(newsItem.cmd, 605, String.valueOf(newsItem.channelId), newsItem.id, isPlaying ? "{\"type\":\"stop_double_click\"}" : "{\"type\":\"play_double_click\"}");
            }

            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first movement decides the mode: mostly horizontal means seek; mostly vertical
            // means brightness on the left half of the screen or volume on the right.
            if (gestureMode == 0) {
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    if (videoControl != null) {
                        gestureMode = 1;
                        // Horizontal seeking needs a player. Without one the mode stays 0 and
                        // later movement is re-evaluated.
                        adjustProgressContainer.setVisibility(View.VISIBLE);
                        hideControls();
                        startProgress = (int) videoControl.getCurrentPosition();
                        totalDuration = (int) videoControl.getDuration();
                        String time = String.format("%s/%s", TimeFormatter.formatTime(startProgress), TimeFormatter.formatTime(totalDuration));
                        SpannableString spannableString = new SpannableString(time);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#C0C0C0"));
                        spannableString.setSpan(foregroundColorSpan, time.indexOf('/'), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        progressTimeText.setText(spannableString);

                        progressIndexBar.setMax(totalDuration);
                        progressIndexBar.setProgress(startProgress);
                    }
                } else {
                    // Splits at half the screen width, using the touch-down point rather than the
                    // current finger position.
                    if (e1.getX() <= ((ScreenUtil.getScreenWidth(getContext()) / 2f))) {
                        gestureMode = 3;
                        brightnessContainer.setVisibility(VISIBLE);
                        startBrightness = brightness;
                        brightnessBar.setProgress((int) (startBrightness * 100));
                    } else {
                        gestureMode = 2;
                        volumeContainer.setVisibility(VISIBLE);
                        // The volume bar's max equals the stream maximum, so its progress is the
                        // stream volume itself.
                        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        smallVolumeIcon.setImageResource(startVolume <= 0 ? R.mipmap.icon_hand_sound_mute : R.mipmap.icon_hand_sound_small);
                        volumeBar.setProgress(startVolume);
                    }
                }
            } else {
                switch (gestureMode) {
                    case 1:
                        // Offsets are taken from the gesture's first event, not from per-move
                        // distances, so each update is absolute from the values saved at the
                        // start.
                        seekByGesture(e2.getX() - e1.getX());
                        break;
                    case 2:
                        // Start Y minus current Y, so dragging up gives a positive offset and
                        // raises the value.
                        adjustVolumeByGesture(e1.getY() - e2.getY());
                        break;
                    case 3:
                        adjustBrightnessByGesture(e1.getY() - e2.getY());
                        break;
                }
            }
            return true;
        }

        /**
         * Each pixel moves the target by getSeekStep milliseconds, e.g. a 2.5-minute video has
         * step 60, so a 100 px swipe to the right previews 6000 ms ahead.
         */
        private void seekByGesture(float offsetX) {
            int toProgress = (int) (startProgress + (offsetX) * getSeekStep());

            // Reaching or passing the end pins the preview to the full duration.
            if (toProgress >= totalDuration) {
                progressIndexBar.setMax(totalDuration);
                progressIndexBar.setProgress(totalDuration);
                String time = String.format("%s/%s", TimeFormatter.formatTime(totalDuration), TimeFormatter.formatTime(totalDuration));
                SpannableString spannableString = new SpannableString(time);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#C0C0C0"));
                spannableString.setSpan(foregroundColorSpan, time.indexOf('/'), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                progressTimeText.setText(spannableString);
            } else {
                progressArrow.setImageResource(progressIndexBar.getProgress() < toProgress ? R.mipmap.icon_play_progress_forward : R.mipmap.icon_play_progress_back);

                // A negative target, from dragging left past the start, is shown and stored as
                // zero.
                String time = String.format("%s/%s", TimeFormatter.formatTime(toProgress > 0 ? toProgress : 0), TimeFormatter.formatTime(totalDuration));
                SpannableString spannableString = new SpannableString(time);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#C0C0C0"));
                spannableString.setSpan(foregroundColorSpan, time.indexOf('/'), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                progressTimeText.setText(spannableString);

                progressIndexBar.setMax(totalDuration);
                progressIndexBar.setProgress(toProgress <= 0 ? 0 : toProgress);
            }
        }

        /**
         * Ten pixels of vertical drag change the volume by one step, e.g. a start volume of 5 and
         * a 42 px drag up gives 9. Values at or above the maximum are pinned to the maximum.
         */
        private void adjustVolumeByGesture(float offsetY) {
            int toVolume = (int) (startVolume + offsetY / 10);
            int maxVolume = volumeBar.getMax();
            if (toVolume >= maxVolume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                volumeBar.setProgress(maxVolume);
            } else {
                // At zero or below, both the mute button and the small panel icon switch to the
                // muted image and the stream is set to 0.
                muteButton.setImageResource(toVolume <= 0 ? R.mipmap.icon_recommend_video_sound_mute : R.mipmap.icon_recommend_video_sound_open);
                smallVolumeIcon.setImageResource(toVolume <= 0 ? R.mipmap.icon_recommend_video_sound_mute : R.mipmap.icon_recommend_hand_sound_small);
                volumeBar.setProgress(toVolume <= 0 ? 0 : toVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, toVolume <= 0 ? 0 : toVolume, 0);
            }
        }

        /**
         * 500 px of vertical drag covers the whole 0 to 1 range, e.g. starting at 0.5 and dragging
         * up 100 px gives 0.7. The result is capped at 1 and floored at 0, both for the bar and
         * for the window.
         */
        private void adjustBrightnessByGesture(float offsetY) {
            float toBrightness = startBrightness + (offsetY / 500);
            if (toBrightness >= 1) {
                brightness = 1;
                BrightnessUtil.setBrightness(1, FeedAppUtils.findActivity(getContext()));
                brightnessBar.setProgress(100);
            } else {
                brightness = toBrightness;
                brightnessBar.setProgress(brightness <= 0 ? 0 : (int) (100 * brightness));
                BrightnessUtil.setBrightness(brightness <= 0 ? 0 : brightness, FeedAppUtils.findActivity(getContext()));
            }
        }

        /**
         * Milliseconds of seek per pixel: 20 for each started minute of duration up to ten
         * minutes, then a flat 220, e.g. 150000 ms falls in the three-minute band and gets 60.
         */
        private int getSeekStep() {
            if (totalDuration <= 60 * 1000) {
                return 20;
            } else if (totalDuration <= 2 * 60 * 1000) {
                return 40;
            } else if (totalDuration <= 3 * 60 * 1000) {
                return 60;
            } else if (totalDuration <= 4 * 60 * 1000) {
                return 80;
            } else if (totalDuration <= 5 * 60 * 1000) {
                return 100;
            } else if (totalDuration <= 6 * 60 * 1000) {
                return 120;
            } else if (totalDuration <= 7 * 60 * 1000) {
                return 140;
            } else if (totalDuration <= 8 * 60 * 1000) {
                return 160;
            } else if (totalDuration <= 9 * 60 * 1000) {
                return 180;
            } else if (totalDuration <= 10 * 60 * 1000) {
                return 200;
            }
            return 220;
        }
    }
}
