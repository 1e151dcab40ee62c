/*
 * Builds the playback overlay for a feed video player. It inflates a portrait or landscape layout,
 * wires its buttons to the player held in videoControl, and mirrors the playback position into a
 * seek bar, a thin bottom bar and a time label. Tapping toggles the control layer: showControls
 * shows it and starts a four-second RxJava timer, and hideControls swaps it back for the bottom
 * bar. Network changes arrive over EventBus and can pause playback behind a no-network or traffic
 * layer until the user resumes. In landscape, the inner GestureListener turns horizontal drags
 * into seeks and vertical drags into brightness or volume changes.
 */
package com.norvarel.cydarex.content.feed.videos.old;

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

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.platform.log.LogUtils;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.basic.BaseInfo;
import com.norvarel.cydarex.content.base.service.RecentStateCache;
import com.norvarel.cydarex.content.base.utils.TimeFormatter;
import com.norvarel.cydarex.content.base.utils.VideoDefinitionUtil;
import com.norvarel.cydarex.content.feed.template.item.VideoFeedItem;
import com.norvarel.cydarex.content.feed.template.item.play.PlayerMuteManager;
import com.norvarel.cydarex.content.feed.videos.ContinuePlayEvent;
import com.norvarel.cydarex.content.feed.videos.ControlsShownEvent;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.content.videoPlayer.ControlsHiddenEvent;
import com.norvarel.cydarex.content.videodetail.VolumeChangeEvent;
import com.norvarel.cydarex.report.ReportUtil;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.utils.BrightnessUtil;
import com.norvarel.cydarex.videoplayer.core.BaseVideoController;
import com.norvarel.cydarex.videoplayer.core.IMediaIntercept;
import com.norvarel.cydarex.videoplayer.utils.VideoUrlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频控件
 */
public class VideoOpTabController extends BaseVideoController implements View.OnClickListener, IMediaIntercept {

    /**
     * Gates the two debug log lines in formatTime.
     */
    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;

    /**
     * Filled by initViews from whichever layout was inflated. Views that the code null-checks,
     * such as fullScreenBack, muteButton2 or the gesture views, are treated as optional.
     */
    NetworkImageView coverImage;
    ImageView fullScreenBack;
    TextView titleText;
    FrameLayout topController;
    TextView tipsText;
    ImageView centerPlayButton;
    TextView currentTimeText;
    ImageButton fullscreenButton;
    View bottomController;
    ViewGroup controlHierarchy;
    ProgressBar loadingProgress;
    SeekBar progressSeekBar;
    private View errorLayout;
    private View trafficTips;//流量提示
    private View nextTip;
    private TextView nextVideoTitle;
    private NetworkImageView nextImageCover;
    private View noNetworkLayout;//无网络

    private ProgressBar bottomProgress;//底部进度条

    /**
     * The item being played, or null before setNewsItem. Report calls read its cmd, channelId and
     * id, which is why most of them sit behind a null check.
     */
    private NewsItemModel newsItem;
    /**
     * Set by onPrepared and never cleared in this class. When resuming, it decides between start
     * and retry, and onClick ignores taps until it is true.
     */
    private boolean prepared;
    /**
     * While true, onEventMainThread drops network events without recording them.
     */
    private boolean blocked;
    /**
     * A copy of RecentStateCache.enabled, taken on each network change. When it is true, the
     * traffic notice is skipped.
     */
    private boolean trafficTipShown;//流量提示标记

    /**
     * The pending auto-hide subscription from showControls. cancelHideTimer disposes it, so a new
     * show or a drag restarts the countdown rather than adding a second timer.
     */
    io.reactivex.disposables.Disposable hideTimer = null;

    /**
     * The last network value seen. It starts at -1, so the first event is handled unless it also
     * carries -1.
     */
    private int networkState = -1;
    private Map<String, Object> extras = new HashMap<>();

    private int fullscreenClickCount;
    private int clickCount;
    private int middleClickCount;
    private int forwardSeekCount;
    private int backwardSeekCount;

    // 全屏手势处理
    private ProgressBar progressIndexBar;//进度指示
    private TextView timeIndicator;
    private ImageView progressArrow;
    private View adjustProgressContainer;//进度调整控件
    private View volumeContainer;//音量控件
    private ProgressBar volumeBar;
    private ImageView smallVolumeIcon;
    private View brightnessContainer;//亮度控件
    private ProgressBar brightnessBar;
    private TextView definitionText;
    /**
     * Total length in milliseconds, cached by updatePlayDuration. It stays 0 until a report
     * arrives with a positive total. Seek targets, the index bar range and getSeekStep are all
     * scaled against it.
     */
    private int duration;
    private boolean seeking;
    /**
     * Screen brightness as a fraction, written by the brightness gesture. It starts at 0.5, so the
     * first brightness drag begins from the middle of the bar.
     */
    private float brightness = 0.5f;
    private AudioManager audioManager;
    /**
     * The open definition picker, or null. It is kept so that a second tap on the label, or
     * hideControls, can dismiss it.
     */
    private com.norvarel.cydarex.content.base.widgets.DefinitionPopupWindow definitionPopup;
    private boolean boldFont;
    private ImageView muteButton;
    @Nullable private ImageView muteButton2;
    private View gestureContainer;

    /**
     * Handles drags on the main seek bar. Its progress is treated as a percentage of duration,
     * matching how updatePlayDuration fills it.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (videoControl == null) return;
            // At or past the end, the index bar and the label are pinned to the full duration, and
            // the arrow is left unchanged.
            if (progress >= duration) {
                if (progressIndexBar != null) {
                    progressIndexBar.setProgress(duration);
                }
                if (timeIndicator != null) {
                    String text = formatTime(duration, duration);
                    SpannableString content = new SpannableString(text);
                    // The span runs from the slash to the end, so only the total part of
                    // "current/total" gets the fixed color.
                    content.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")), text.indexOf('/'), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    timeIndicator.setText(content);
                }
                return;
            }
            if (progressArrow != null) {
                // The arrow points forward when the new target lies beyond what the index bar last
                // showed. Example: progress 30 on a 200000 ms video targets 60000 ms.
                progressArrow.setImageResource(progressIndexBar.getProgress() < (duration * progress / 100) ? R.mipmap.icon_play_progress_forward : R.mipmap.icon_play_progress_back);
            }
            if (timeIndicator != null) {
                String text = formatTime(duration * progress / 100, duration);
                SpannableString content = new SpannableString(text);
                content.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")), text.indexOf('/'), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                timeIndicator.setText(content);
            }
            if (progressIndexBar != null) {
                progressIndexBar.setProgress(duration * progress / 100);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The hide timer is cancelled so the controls stay up for the whole drag. The seeking
            // flag stops updatePlayDuration from moving the thumb under the finger. This needs
            // videoControl to be set.
            cancelHideTimer();
            seeking = true;
            if (adjustProgressContainer != null) {
                long cp = videoControl.getCurrentPosition();
                String text = String.format("%s/%s", TimeFormatter.format((int) cp), TimeFormatter.format(duration));
                SpannableString content = new SpannableString(text);
                content.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")), text.indexOf('/'), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                timeIndicator.setText(content);
                progressIndexBar.setMax(duration);
                progressIndexBar.setProgress((int) cp);
                adjustProgressContainer.setVisibility(VISIBLE);

                centerPlayButton.setVisibility(GONE);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (adjustProgressContainer != null) {
                adjustProgressContainer.setVisibility(GONE);
            }
            centerPlayButton.setVisibility(VISIBLE);
            seeking = false;
            if (videoControl != null) {
                // Converts the percentage back to milliseconds: progress 25 on a 200000 ms video
                // seeks to 50000.
                long dest = seekBar.getProgress() * videoControl.getDuration() / 100;
                if (newsItem != null) {
                    ReportUtil.reportEvent(newsItem.cmd, 606, String.valueOf(newsItem.channelId),
                            newsItem.id,
                            videoControl.getCurrentPosition() < dest ? "{\"type\":\"forwards_play_drag\"}"
                                    : "{\"type\":\"backwards_play_drag\"}");
                }
                // A target equal to the current position counts as forward.
                if (dest < videoControl.getCurrentPosition()) {
                    backwardSeekCount++;
                } else {
                    forwardSeekCount++;
                }
                // Playback is started before the seek, so releasing the bar also resumes a paused
                // video at the new spot.
                videoControl.start();
                videoControl.seekTo(dest);
            }
            // Shows the controls again and restarts the countdown that onStartTrackingTouch
            // cancelled.
            showControls();
        }
    };

    private float brightnessUnused;

    public VideoOpTabController(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The layout is chosen once, here, from the activity's requested orientation. Later
     * orientation changes do not re-inflate it, although isLandscape is checked again at runtime
     * for gestures and events.
     */
    public VideoOpTabController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(isLandscape() ? R.layout.view_video_tab_op_controller_land_v2 : R.layout.view_video_tab_op_controller_v2, this);
        initViews();
    }

    /**
     * True only when the host activity requests landscape or reverse landscape. Any other
     * requested orientation counts as not landscape, and so does a context with no activity.
     */
    public boolean isLandscape() {
        Activity activity = com.norvarel.cydarex.content.feed.app.FeedAppUtils.findActivity(getContext());
        return activity != null && (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /**
     * Created lazily from the application context and reused for every later volume read and
     * write.
     */
    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext()
                    .getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * Must run after inflation, because every lookup searches the layout just added to this view.
     */
    private void initViews() {
        // Bold titles apply only when the switch is on and the saved preference is 1, which is
        // also its default. Otherwise boldFont stays false.
        if (ContentSwitch.getInstance().isFontThicknessEnabled()) {
            boldFont = PreferenceUtil.getInt(getContext(), "field_home_page_font_thickness", 1) == 1;
        }
        coverImage = (NetworkImageView) findViewById(R.id.img_cover);
        fullScreenBack = (ImageView) findViewById(R.id.full_screen_back);
        titleText = (TextView) findViewById(R.id.video_title);
        topController = (FrameLayout) findViewById(R.id.fl_video_controller_top);
        tipsText = (TextView) findViewById(R.id.video_tips);
        errorLayout = findViewById(R.id.video_error_layout);
        centerPlayButton = (ImageView) findViewById(R.id.iv_center_play);
        currentTimeText = (TextView) findViewById(R.id.time_current);
        fullscreenButton = (ImageButton) findViewById(R.id.fullscreen);
        bottomController = findViewById(R.id.rl_video_controller_bottom);
        controlHierarchy = (ViewGroup) findViewById(R.id.control_hierarchy);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        progressSeekBar = (SeekBar) findViewById(R.id.media_controller_progress);
        trafficTips = findViewById(R.id.sub_traffic_tips);
        nextTip = findViewById(R.id.next_tip);
        nextVideoTitle = (TextView) findViewById(R.id.next_video_title);
        nextImageCover = (NetworkImageView) findViewById(R.id.next_image_cover);
        noNetworkLayout = findViewById(R.id.video_no_network_layout);
        bottomProgress = (ProgressBar) findViewById(R.id.play_bottom_progress);
        // The thin bar starts visible. showControls and hideControls then swap it with the control
        // layer.
        bottomProgress.setVisibility(View.VISIBLE);
        titleText.getPaint().setFakeBoldText(boldFont);
        ((Button) errorLayout.findViewById(R.id.btn_continuance)).setOnClickListener(v -> {
            if (videoControl != null) {
                videoControl.retry();
            }
        });
        // Resuming calls start if the player was already prepared, and retry otherwise. Without a
        // connection, only a warning is shown and the layer stays up.
        noNetworkLayout.setOnClickListener(v -> {
            if (NetworkUtil.isConnected(getContext())) {
                if (videoControl != null) {
                    if (prepared) {
                        videoControl.start();
                    } else {
                        videoControl.retry();
                    }
                }
            } else {
                MsgUtils.show(getContext(), "当前没有网络", MsgUtils.Type.WARNING);
            }
        });
        // newsItem is still null during construction, so this returns at once. The title is filled
        // later through setNewsItem.
        setNewsItem(newsItem);
        // A tap on the controller itself reaches onClick, which toggles the control layer.
        setOnClickListener(this);
        // Pauses or resumes depending on the player's current state, and reports which one
        // happened.
        centerPlayButton.setOnClickListener(v -> {
            middleClickCount++;
            if (videoControl != null) {
                if (videoControl.isPlaying()) {
                    videoControl.pause();
                    if (newsItem != null) {
                        ReportUtil.reportEvent(newsItem.cmd, 605,
                                String.valueOf(newsItem.channelId), newsItem.id, "{\"type\":\"stop_middle\"}");
                    }
                } else {
                    VideoFeedItem.unwrapActivity(getContext());
                    videoControl.start();
                    if (newsItem != null) {
                        ReportUtil.reportEvent(newsItem.cmd, 605,
                                String.valueOf(newsItem.channelId), newsItem.id, "{\"type\":\"play_middle\"}");
                    }
                }
            }
        });
        setCenterPlayIcon(R.drawable.selector_video_play_pause_center);
        if (fullScreenBack != null) {
            fullScreenBack.setOnClickListener(v -> {
                if (videoControl != null) {
                    videoControl.toggleFullScreen();
                    if (newsItem != null) {
                        ReportUtil.reportEvent(newsItem.cmd, 605,
                                String.valueOf(newsItem.channelId), newsItem.id, "{\"type\":\"quit_fullscreen_click\"}");
                    }
                }
            });
        }
        // The report is sent before the toggle, so isFullScreen still reflects the mode being
        // left.
        fullscreenButton.setOnClickListener(v -> {
            fullscreenClickCount++;
            if (videoControl != null) {
                if (newsItem != null) {
                    ReportUtil.reportEvent(newsItem.cmd, 605,
                            String.valueOf(newsItem.channelId), newsItem.id,
                            !videoControl.isFullScreen()
                                    ? "{\"type\":\"expand_fullscreen_click\"}" : "{\"type\":\"quit_fullscreen_click\"}");
                }
                videoControl.toggleFullScreen();
                VideoFeedItem.unwrapActivity(getContext());
            }
        });
        progressSeekBar.setOnSeekBarChangeListener(seekListener);
        // Brings the time, progress and center icon in line with a player that is already
        // attached.
        if (videoControl != null) {
            if (prepared) {
                updatePlayDuration(videoControl.getCurrentPosition(), videoControl.getDuration());
            }
            setCenterPlayIcon(videoControl.isPlaying() ? R.drawable.selector_video_play_pause_center
                    : R.drawable.selector_video_center_preview_play);
        }
        muteButton = (ImageView) findViewById(R.id.btn_mute);
        muteButton2 = (ImageView) findViewById(R.id.btn_mute2);
        // With the second mute button enabled, the first is made invisible but keeps its space,
        // and the second is shown. Otherwise the second button is removed from layout.
        muteButton.setVisibility(ContentSwitch.getInstance().isSecondMuteButtonEnabled() ? View.INVISIBLE : View.VISIBLE);
        if (muteButton2 != null) {
            muteButton2.setVisibility(ContentSwitch.getInstance().isSecondMuteButtonEnabled() ? View.VISIBLE : View.GONE);
        }
        refreshMuteState();
        definitionText = (TextView) findViewById(R.id.tv_definition);
        gestureContainer = findViewById(R.id.ll_gesture_container);
        adjustProgressContainer = findViewById(R.id.ll_adjust_progress_container);
        progressArrow = (ImageView) findViewById(R.id.iv_progress_arrow);
        timeIndicator = (TextView) findViewById(R.id.tv_time1);
        progressIndexBar = (ProgressBar) findViewById(R.id.pb_progress_index);
        volumeContainer = findViewById(R.id.ll_volume_container);
        volumeBar = (ProgressBar) findViewById(R.id.pb_volume);
        smallVolumeIcon = (ImageView) findViewById(R.id.iv_small_volume);
        brightnessContainer = findViewById(R.id.ll_brightness_container);
        brightnessBar = (ProgressBar) findViewById(R.id.pb_brightness);
        // Flips the shared mute setting. refreshMuteState then updates both icons and the player,
        // and the report carries the new state, !isMuted.
        View.OnClickListener muteClickListener = v -> {
            boolean isMuted = PlayerMuteManager.getInstance().isMuted(getContext());
            if (isMuted) {
                PlayerMuteManager.getInstance().setMuted(getContext(), false);
            } else {
                PlayerMuteManager.getInstance().setMuted(getContext(), true);
            }
            refreshMuteState();
            if (newsItem != null) {
                ReportUtil.reportSwitch(newsItem.cmd, 607, String.valueOf(newsItem.channelId),
                        newsItem.id, !isMuted);
            }
        };
        muteButton.setOnClickListener(muteClickListener);
        if (muteButton2 != null) {
            muteButton2.setOnClickListener(muteClickListener);
        }
        if (gestureContainer != null) {
            // Gestures are handled only in landscape. In portrait the listener returns false, so
            // the touch falls through to the view's own click handling.
            gestureContainer.setOnTouchListener(new OnTouchListener() {
                private GestureDetector gestureDetector;
                private GestureListener gestureListener;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isLandscape()) {
                        if (gestureDetector == null) {
                            gestureListener = new GestureListener();
                            gestureDetector = new GestureDetector(getContext(), gestureListener);
                        }
                        // endGesture runs before the detector sees ACTION_UP. This finishes
                        // whatever seek, volume or brightness drag onScroll began.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            gestureListener.endGesture();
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

    /**
     * 获取当前profile的视频大小字符串
     * 类似：2M
     */
    public String getVideoSize() {
        // Reads the size of the low-definition variant. If the item, its video info or that
        // variant is missing, the fixed "2M" is returned.
        VideoInfoModel info = newsItem == null || newsItem.videoInfo == null
                ? null : newsItem.videoInfo.getLd();
        return info == null ? "2M" : info.size;
    }

    /**
     * Runs on the main thread for each network change, and repeats of the last value are dropped.
     * Value 2 shows the no-network layer. Any other value, when that layer is showing and a player
     * is attached, closes it and resumes playback. Otherwise, value 3 may raise a traffic notice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseInfo msg) {
        if (blocked) return;
        if (msg.getValue() == networkState) {
            return;
        }
        networkState = msg.getValue();
        if (networkState == 2) {
            showNoNetwork();
        } else if (noNetworkLayout.getVisibility() == View.VISIBLE
                && videoControl != null) {
            noNetworkLayout.setVisibility(View.GONE);
            if (prepared) {
                videoControl.start();
            } else {
                videoControl.retry();
            }
        } else {
            // RecentStateCache.enabled is a static flag. Once consent to continue has been
            // recorded there, no further traffic notice appears.
            trafficTipShown = RecentStateCache.enabled;
            if (trafficTipShown) {
                return;
            }
            if (msg.getValue() == 3) {
                // With this switch on, the notice is only a toast and consent is recorded at once,
                // so playback is not paused. Otherwise the tip layer is shown and the player
                // paused until continue is tapped.
                if (ContentSwitch.getInstance().isDisabledByDefault()) {//默认关闭
                    RecentStateCache.enabled = true;
                    String tips = String.format("播放将消耗%s流量", getVideoSize());
                    QkToast.show(getContext(), tips);
                } else {
                    if (null != this.trafficTips) {
                        this.trafficTips.setVisibility(View.VISIBLE);
                        TextView tipsText = (TextView) this.trafficTips.findViewById(R.id.tv_tips);
                        Button continuePlay = (Button) this.trafficTips.findViewById(R.id.btn_continuance);
                        tipsText.setText(String.format("当前不在WIFI环境\n继续播放将消耗大约%s流量", getVideoSize()));
                        // The continue button hands control to onContinuePlayClick.
                        continuePlay.setOnClickListener(this::onContinuePlayClick);
                        ReportUtil.reportShow(newsItem.cmd, 610, String.valueOf(newsItem.channelId), newsItem.id);
                    }
                    if (videoControl != null) videoControl.pause();
                }
            }
        }
    }

    /**
     * 是否显示流量提示继续播放按钮点击事件
     */
    private void onContinuePlayClick(View view) {
        // ContinuePlayEvent is posted only on the first consent, because the flag is set just
        // below, and only when the feature switch is on.
        if (!RecentStateCache.enabled && ContentSwitch.getInstance().isVideoFeed4gOptimized()) {
            EventBus.getDefault().post(new ContinuePlayEvent());
        }
        trafficTips.setVisibility(View.GONE);
        RecentStateCache.enabled = true;
        ReportUtil.reportEvent(newsItem.cmd, 611, String.valueOf(newsItem.channelId),
                newsItem.id, "{\"type\":\"continue_play_click\"}");
        // Resumes with start if the player was prepared, or retry if loading never finished.
        if (prepared) {
            videoControl.start();
        } else {
            videoControl.retry();
        }
    }

    /**
     * Hides the traffic and error layers so that only the no-network layer shows, then pauses any
     * attached player.
     */
    private void showNoNetwork() {
        this.trafficTips.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        if (videoControl != null)
            videoControl.pause();
    }

    /**
     * Sets the definition label, then installs the label's click handler, which opens the picker.
     * Does nothing until a player is attached.
     */
    private void updateDefinitionText() {
        if (videoControl == null) return;
        if (ContentSwitch.isContentFullscreenDefinitionFixed()) {
            LogUtils.d("zhangsan",
                    this.getClass().getSimpleName() + "<---className,VideoCDN2Util.getDefinition()=" + VideoDefinitionUtil.getDefinition());
            // With a stored definition, the label comes from that setting alone. Without one, it
            // falls back to matching the play URI.
            if (-1 != VideoDefinitionUtil.getDefinition()) {
                if (definitionText != null) {
                    definitionText.setText(VideoDefinitionUtil.isHighDefinition() ? "高清" : "流畅");
                }
            } else {
                // Keys are labels and values are paths. The first entry whose path equals the
                // current play URI, converted to a path, names the label. If none matches, the
                // label keeps its previous text.
                LinkedHashMap<String, String> definitions = videoControl.getDefinitionData();
                if (definitions != null) {
                    Iterator<String> iterator = definitions.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (TextUtils.equals(definitions.get(key), VideoUrlUtils.convertUrlToPath(videoControl.getPlayUri()))) {
                            if (definitionText != null) {
                                definitionText.setText(key);
                            }
                            break;
                        }
                    }
                }

            }
        } else {
            // Same lookup as the fallback above, used when the fixed-definition switch is off.
            LinkedHashMap<String, String> definitions = videoControl.getDefinitionData();
            if (definitions != null) {
                Iterator<String> iterator = definitions.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (TextUtils.equals(definitions.get(key), VideoUrlUtils.convertUrlToPath(videoControl.getPlayUri()))) {
                        if (definitionText != null) {
                            definitionText.setText(key);
                        }
                        break;
                    }
                }
            }
        }
        if (definitionText != null) {
            definitionText.setOnClickListener(v -> {
                VideoModel model = newsItem == null ? null : newsItem.videoInfo;
                // The picker is offered only when the item has both a low and a high definition.
                if (model == null || model.ld == null || model.hd == null) return;
                // A second tap closes an open picker instead of stacking another one.
                if (definitionPopup != null && definitionPopup.isShowing()) {
                    definitionPopup.dismiss();
                    definitionPopup = null;
                    return;
                }
                definitionPopup = new com.norvarel.cydarex.content.base.widgets.DefinitionPopupWindow();
                // The current label preselects option 1 when it reads the high-definition text,
                // and 2 otherwise.
                definitionPopup.show(getContext(), definitionText.getText().toString().equals("高清") ? 1 : 2);
                definitionPopup.setOnSelectedListener(definition -> onDefinitionSelected(model, definition));
                definitionPopup.showAsDropDown(definitionText, -ScreenUtil.dp2px(4F), 0);
            });
        }
    }

    /**
     * Value 1 selects high definition and any other value selects low. The label changes even when
     * that variant is missing, but the player switches only when the model has it. The report tags
     * 1 as 720P and everything else as 360P.
     */
    private void onDefinitionSelected(VideoModel model, int definition) {
        if (videoControl == null) return;
        if (definition == 1) {
            definitionText.setText("高清");
            if (model.hd != null) {
                if (videoControl != null) {
                    videoControl.switchDefinition("高清");
                }
            }
        } else {
            definitionText.setText("流畅");
            if (model.ld != null) {
                if (videoControl != null) {
                    videoControl.switchDefinition("流畅");
                }
            }
        }
        if (newsItem != null) {
            ReportUtil.reportEvent(newsItem.cmd, 608, String.valueOf(newsItem.channelId),
                    newsItem.id, definition == 1 ? "{\"type\":\"720P_click\"}"
                            : "{\"type\":\"360P_click\"}");
        }
    }

    /**
     * Shows the control layer and starts the hide countdown, disposing any older one first so
     * repeated calls restart it. Needs videoControl for the center icon. In portrait it also posts
     * ControlsShownEvent, and the hidden-change listener is told false.
     */
    public void showControls() {
        cancelHideTimer();
        if (!isLandscape())
            EventBus.getDefault().post(new ControlsShownEvent());
        if (getOnHiddenChangeListener() != null) {
            getOnHiddenChangeListener().onHiddenChanged(false);
        }
        controlHierarchy.setVisibility(View.VISIBLE);
        setCenterPlayIcon(videoControl.isPlaying() ? R.drawable.selector_video_play_pause_center
                : R.drawable.selector_video_center_preview_play);
        bottomProgress.setVisibility(View.GONE);
        // 4秒后自动隐藏控制栏
        hideTimer = io.reactivex.Observable.timer(4L, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onHideTimerTick);
    }

    /**
     * The timer's tick value is ignored; reaching the tick is what hides the controls.
     */
    private void onHideTimerTick(Long aLong) throws Exception {
        hideControls();
    }

    /**
     * The counterpart of showControls. It also closes an open definition picker, restores the thin
     * bar, posts ControlsHiddenEvent in portrait and tells the listener true.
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
        if (!isLandscape())
            EventBus.getDefault().post(new ControlsHiddenEvent());
        if (getOnHiddenChangeListener() != null) {
            getOnHiddenChangeListener().onHiddenChanged(true);
        }
    }

    /**
     * Safe to call repeatedly, because the field is nulled after dispose.
     */
    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.dispose();
            hideTimer = null;
        }
    }

    /**
     * Any error while setting the image is printed and swallowed, leaving the previous icon.
     */
    private void setCenterPlayIcon(int resId) {
        if (centerPlayButton != null) {
            try {
                centerPlayButton.setImageResource(resId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null item is stored as given but leaves the current title unchanged.
     */
    public void setNewsItem(NewsItemModel newsItem) {
        this.newsItem = newsItem;
        if (this.newsItem == null) return;
        if (titleText != null) {
            setTitle(newsItem);
        }
    }

    public void setTitle(@NonNull NewsItemModel newsItem) {
        if (titleText != null) {
            titleText.setText(newsItem.title);
        }
    }

    /**
     * Unlocks onClick and makes the resume handlers prefer start over retry.
     */
    @Override
    public void onPrepared() {
        prepared = true;
    }

    /**
     * Takes positions in milliseconds. Example: 30000 of 120000 gives progress 25 on both bars. A
     * total of 0 or less updates only the label. During a drag the seek bar is left to the finger,
     * but the bottom bar keeps moving.
     */
    @Override
    public void updatePlayDuration(long currentDuration, long totalDuration) {
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(currentDuration, totalDuration));
        }
        if (totalDuration > 0) {
            duration = (int) totalDuration;
            long progress = (currentDuration * 100) / totalDuration;
            if (!seeking) {
                progressSeekBar.setProgress((int) progress);
                // The buffered share is drawn as secondary progress, on the same 0..100 scale.
                progressSeekBar.setSecondaryProgress(videoControl.getBufferPercentage());
            }
            bottomProgress.setProgress((int) progress);
        }
    }

    /**
     * The cached total part of formatTime, rebuilt only when the total changes.
     */
    private long lastTotalDuration;
    private StringBuilder totalDurationText;

    /**
     * Formats milliseconds as "mm:ss/total". Minutes are always two digits; hours appear only when
     * non-zero and are not padded. Example: 65000 and 3725000 give "01:05/1:02:05".
     */
    private String formatTime(long currentDuration, long totalDuration) {
        StringBuilder cs = new StringBuilder();
        if (DEBUG)
            Log.d("VideoOpTabController", "formatTime() mLastTotalDuration== " + lastTotalDuration + " totalDuration== " + totalDuration);
        long currentDurationSec = currentDuration / 1000;
        long currentSeconds = currentDurationSec % 60;
        long currentMinute = (currentDurationSec / 60) % 60;
        long currentHour = currentDurationSec / 3600;

        if (currentHour > 0) {
            cs.append(currentHour).append(":");
        }
        if (currentMinute < 10) {
            cs.append(0);
        }
        cs.append(currentMinute).append(":");
        if (currentSeconds < 10) {
            cs.append(0);
        }
        cs.append(currentSeconds);
        cs.append("/");

        // 总时长不变时复用上次格式化的结果
        if (totalDurationText == null || lastTotalDuration != totalDuration) {
            totalDurationText = new StringBuilder();
            long totalDurationSec = totalDuration / 1000;
            long sec = totalDurationSec % 60;
            long minute = (totalDurationSec / 60) % 60;
            long hour = totalDurationSec / 3600;

            if (hour > 0) {
                totalDurationText.append(hour).append(":");
            }
            if (minute < 10) {
                totalDurationText.append(0);
            }
            totalDurationText.append(minute).append(":");
            if (sec < 10) {
                totalDurationText.append(0);
            }
            totalDurationText.append(sec);
            lastTotalDuration = totalDuration;
        }
        cs.append(totalDurationText);
        if (DEBUG)
            Log.d("VideoOpTabController", "formatTime() mLastTotalDurationStr== " + totalDurationText + " result== " + cs.toString());
        return cs.toString();
    }

    private boolean flag = false;

    /**
     * Ignored until the player is prepared or if the control layer is missing. After that, it
     * shows the controls when they are gone and hides them otherwise.
     */
    @Override
    public void onClick(View v) {
        clickCount++;
        if (controlHierarchy == null || !prepared) return;
        if (controlHierarchy.getVisibility() == GONE) {
            showControls();
        } else {
            hideControls();
        }
    }

    /**
     * Both mute buttons always get the same icon.
     */
    public void showVolumeOnIcon() {
        if (muteButton != null) {
            muteButton.setImageResource(R.mipmap.icon_video_sound_open);
        }
        if (muteButton2 != null) {
            muteButton2.setImageResource(R.mipmap.icon_video_sound_open);
        }
    }

    public void showVolumeMuteIcon() {
        if (muteButton != null) {
            muteButton.setImageResource(R.mipmap.icon_video_sound_mute);
        }
        if (muteButton2 != null) {
            muteButton2.setImageResource(R.mipmap.icon_video_sound_mute);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemVolumeChangeEvent(VolumeChangeEvent event) {
    }

    /**
     * Refreshes the icons and the player's mute state when PlayerMuteManager reports a change.
     */
    private final PlayerMuteManager.MuteChangeListener muteListener = new PlayerMuteManager.MuteChangeListener() {
        @Override
        public void onMuteChanged() {
            refreshMuteState();
        }
    };

    /**
     * Reads the shared mute setting, shows the matching icon on both buttons and, when a player is
     * attached, applies the setting to it.
     */
    private void refreshMuteState() {
        boolean isMute = PlayerMuteManager.getInstance().isMuted(getContext());
        if (isMute) {
            showVolumeMuteIcon();
        } else {
            showVolumeOnIcon();
        }
        if (videoControl != null) {
            videoControl.setMute(isMute);
        }
    }

    /**
     * The first onScroll of a gesture picks a mode, which stays locked until endGesture resets it
     * to 0. Later scrolls measure from the gesture's first down event, so each update is computed
     * from the start value rather than added up.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private int gestureMode = 0;//1-progress,2-volume,3-brightness
        private int startProgress = 0;
        private int startVolume = 0;
        private float startBrightness = 0f;

        /**
         * Called on ACTION_UP. A seek jumps to the position held by progressIndexBar and resumes
         * playback. Volume and brightness were already applied during the drag, so for those only
         * the overlay closes. Reports compare the end value with the start value.
         */
        public void endGesture() {
            switch (gestureMode) {
                case 1: {
                    if (newsItem != null && videoControl != null) {
                        ReportUtil.reportEvent(newsItem.cmd, 609,
                                String.valueOf(newsItem.channelId), newsItem.id,
                                videoControl.getCurrentPosition() <= progressIndexBar.getProgress()
                                        ? "{\"type\":\"forwards_slide\"}"
                                        : "{\"type\":\"backwards_slide\"}");
                    }

                    if (videoControl != null) {
                        long dest = progressIndexBar.getProgress();
                        if (dest < videoControl.getCurrentPosition()) {
                            backwardSeekCount++;
                        } else {
                            forwardSeekCount++;
                        }
                        videoControl.start();
                        videoControl.seekTo(dest);
                    }
                    adjustProgressContainer.setVisibility(GONE);
                    break;
                }
                case 2:
                    volumeContainer.setVisibility(GONE);
                    if (newsItem != null) {
                        ReportUtil.reportEvent(newsItem.cmd, 609,
                                String.valueOf(newsItem.channelId), newsItem.id,
                                startVolume <= volumeBar.getProgress()
                                        ? "{\"type\":\"high_volumecontrol_slide\"}"
                                        : "{\"type\":\"low_volumecontrol_slide\"}");
                    }
                    break;
                case 3:
                    brightnessContainer.setVisibility(GONE);
                    if (newsItem != null) {
                        ReportUtil.reportEvent(newsItem.cmd, 609,
                                String.valueOf(newsItem.channelId), newsItem.id,
                                startBrightness <= brightness
                                        ? "{\"type\":\"high_intensitycontrol_slide\"}"
                                        : "{\"type\":\"low_intensitycontrol_slide\"}");
                    }
                    break;
            }
            gestureMode = 0;
            startProgress = 0;
            startVolume = 0;
        }

        /**
         * Fires only once the detector has ruled out a double tap. It then acts like a tap on the
         * controller.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            VideoOpTabController.this.onClick(VideoOpTabController.this);
            return super.onSingleTapConfirmed(e);
        }

        /**
         * Toggles play and pause, and reports the state the toggle left.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (videoControl == null) return super.onDoubleTap(e);
            boolean isPlaying = videoControl.isPlaying();
            if (isPlaying) {
                videoControl.pause();
            } else {
                videoControl.start();
            }
            if (newsItem != null) {
                ReportUtil.reportEvent(newsItem.cmd, 605, String.valueOf(newsItem.channelId),
                        newsItem.id,
                        isPlaying ? "{\"type\":\"stop_double_click\"}" : "{\"type\":\"play_double_click\"}");
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (gestureMode == 0) {
                // A mostly horizontal first move, ties included, starts a seek, but only if a
                // player is attached. Without one the mode stays 0, and the next scroll decides
                // again.
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    if (videoControl != null) {
                        gestureMode = 1;
                        adjustProgressContainer.setVisibility(VISIBLE);
                        hideControls();
                        startProgress = (int) videoControl.getCurrentPosition();
                        String text = String.format("%s/%s", TimeFormatter.format(startProgress), TimeFormatter.format(duration));
                        SpannableString content = new SpannableString(text);
                        content.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")), text.indexOf('/'), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        timeIndicator.setText(content);
                        progressIndexBar.setMax(duration);
                        progressIndexBar.setProgress(startProgress);
                    }
                } else {
                    // Vertical drags starting on the left half of the screen adjust brightness;
                    // those on the right half adjust volume.
                    if (e1.getX() <= ScreenUtil.getScreenWidth(getContext()) / 2f) {
                        gestureMode = 3;
                        brightnessContainer.setVisibility(VISIBLE);
                        startBrightness = brightness;
                        brightnessBar.setProgress((int) (startBrightness * 100));
                    } else {
                        gestureMode = 2;
                        volumeContainer.setVisibility(VISIBLE);
                        // The bar's range is the music stream's own maximum, so its progress is in
                        // stream volume steps.
                        volumeBar.setMax(getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                        startVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                        smallVolumeIcon.setImageResource(startVolume <= 0 ? R.mipmap.icon_hand_sound_mute : R.mipmap.icon_hand_sound_small);
                        volumeBar.setProgress(startVolume);
                    }
                }
            } else {
                switch (gestureMode) {
                    case 1: {
                        // Vertical deltas are e1 minus e2, so dragging upward gives a positive
                        // change.
                        updateSeekProgress(e2.getX() - e1.getX());
                        break;
                    }
                    case 2: {
                        updateVolume(e1.getY() - e2.getY());
                        break;
                    }
                    case 3: {
                        updateBrightness(e1.getY() - e2.getY());
                        break;
                    }
                }
            }
            return true;
        }

        /**
         * The target is the start position plus deltaX times the step, in milliseconds. Example:
         * on a 90 s video the step is 40, so dragging 250 px right from 30000 targets 40000.
         * Targets past the end are pinned to duration, and those below zero are shown as 0.
         */
        private void updateSeekProgress(float deltaX) {
            int dest = (int) (startProgress + deltaX * getSeekStep());
            if (dest >= duration) {
                progressIndexBar.setMax(duration);
                progressIndexBar.setProgress(duration);
                String text = String.format("%s/%s", TimeFormatter.format(duration), TimeFormatter.format(duration));
                SpannableString content = new SpannableString(text);
                content.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")), text.indexOf('/'), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                timeIndicator.setText(content);
            } else {
                progressArrow.setImageResource(progressIndexBar.getProgress() < dest ? R.mipmap.icon_play_progress_forward : R.mipmap.icon_play_progress_back);
                String text = String.format("%s/%s", TimeFormatter.format(dest > 0 ? dest : 0), TimeFormatter.format(duration));
                SpannableString content = new SpannableString(text);
                content.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")), text.indexOf('/'), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                timeIndicator.setText(content);
                progressIndexBar.setMax(duration);
                progressIndexBar.setProgress(dest <= 0 ? 0 : dest);
            }
        }

        /**
         * Ten pixels per volume step: from 5, a 35 px upward drag gives 8. The result is clamped
         * to 0..max. It is set on the music stream with no flags, so no system volume panel
         * appears.
         */
        private void updateVolume(float deltaY) {
            //deltaY >=0 -> 音量调到较大
            int dest = (int) (startVolume + deltaY / 10);
            int max = volumeBar.getMax();
            if (dest >= max) {//最大音量
                getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
                volumeBar.setProgress(max);
            } else {
                smallVolumeIcon.setImageResource(dest <= 0 ? R.mipmap.icon_hand_sound_mute : R.mipmap.icon_hand_sound_small);
                volumeBar.setProgress(dest <= 0 ? 0 : dest);
                getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, dest <= 0 ? 0 : dest, 0);
            }
        }

        /**
         * 500 px covers the full 0..1 range: from 0.5, a 100 px upward drag gives 0.7. Above 1 the
         * value is pinned to 1. Below zero, the bar and BrightnessUtil receive 0 while the field
         * keeps the raw value.
         */
        private void updateBrightness(float deltaY) {
            //deltaY >=0 -> 亮度调到较大
            float dest = startBrightness + deltaY / 500;
            if (dest >= 1f) {
                brightness = 1f;
                BrightnessUtil.setBrightness(1f, com.norvarel.cydarex.content.feed.app.FeedAppUtils.findActivity(getContext()));
                brightnessBar.setProgress(100);
            } else {
                brightness = dest;
                brightnessBar.setProgress(brightness <= 0f ? 0 : (int) (brightness * 100));
                BrightnessUtil.setBrightness(brightness > 0 ? brightness : 0f, com.norvarel.cydarex.content.feed.app.FeedAppUtils.findActivity(getContext()));
            }
        }

        /**
         * Milliseconds of seek per pixel. The step grows by 20 for each started minute of duration
         * up to 10 minutes, then stays at 220. Example: 270000 ms, four and a half minutes, gives
         * 100. A duration of 0 gives 20.
         */
        private int getSeekStep() {
            if (duration <= 60000) return 20;
            if (duration <= 60000 * 2) return 40;
            if (duration <= 60000 * 3) return 60;
            if (duration <= 60000 * 4) return 80;
            if (duration <= 60000 * 5) return 100;
            if (duration <= 60000 * 6) return 120;
            if (duration <= 60000 * 7) return 140;
            if (duration <= 60000 * 8) return 160;
            if (duration <= 60000 * 9) return 180;
            if (duration <= 60000 * 10) return 200;
            return 220;
        }
    }


}
