/*
 * Draws the on-screen controls for a video player and turns taps on them into calls on the
 * inherited videoControl: play or pause, previous or next, seeking, definition and full screen.
 * The player pushes progress through onProgressUpdate, which moves both progress bars, shows a
 * next-video hint near the end and posts a single event at two thirds. onPrepared marks playback
 * as started. Network changes arrive as EventBus events and can pause playback behind a
 * mobile-data notice until the user continues. The hosting screen supplies the playlist, the
 * current item and a navigation listener, and a 5-second Rx timer hides the controls after they
 * are shown.
 */
package com.norvarel.cydarex.content.videodetail.controller;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.L;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.basic.BaseInfo;
import com.norvarel.cydarex.content.base.service.RecentStateCache;
import com.norvarel.cydarex.content.base.utils.VideoDefinitionUtil;
import com.norvarel.cydarex.content.base.widgets.DefinitionPopupWindow;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.norvarel.cydarex.content.newsdetail.recommend.RecommendEvent;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.content.utils.ContentUtils;
import com.norvarel.cydarex.content.videodetail.event.VideoPlayedTwoThirdsEvent;
import com.norvarel.cydarex.content.videodetail.listener.VideoNavigationListener;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.videoplayer.core.BaseVideoController;
import com.norvarel.cydarex.videoplayer.core.IMediaIntercept;
import com.norvarel.cydarex.videoplayer.utils.VideoUrlUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoOpDetailController extends BaseVideoController implements View.OnClickListener, IMediaIntercept {

    ImageView fullScreenBackView;
    TextView titleView;
    FrameLayout topControllerLayout;
    TextView tipsView;
    ImageView centerPlayButton;
    ImageView centerPreviousButton;
    ImageView centerNextButton;
    TextView currentTimeView;
    TextView positionTimeView;
    SeekBar progressSeekBar;
    ImageButton fullScreenButton;
    ViewGroup controlLayout;
    ViewStub trafficTipsStub;
    ViewGroup nextPlayTipsLayout;
    TextView nextPlayTipsView;
    TextView cancelAutoPlayView;
    ViewStub errorLayoutStub;
    View errorView;
    View retryView;
    ProgressBar loadingProgress;
    private ProgressBar bottomProgress;
    private View trafficTipsView;
    private TextView definitionView;
    /**
     * Handle of the pending auto-hide timer, or null when none is running. cancelHideTimer
     * disposes and clears it, so at most one timer is held at a time.
     */
    Disposable timerDisposable = null;
    /**
     * True while the user drags the seek bar. onProgressUpdate then leaves the thumb and the
     * buffered bar alone, so a drag is not overwritten by playback ticks.
     */
    private boolean isSeeking;
    /**
     * Guards the two-thirds event so onProgressUpdate posts it once rather than on every later
     * update.
     */
    private boolean endEventPosted;
    /**
     * Keeps the next-video exposure report from being sent on every progress tick while the hint
     * stays visible.
     */
    private boolean nextTipsReported;
    /**
     * The next-video hint shows only while this is true. setAutoPlayNext(false) and the cancel
     * button clear it.
     */
    private boolean autoPlayNext = true;
    /**
     * Value of the last network event handled. It starts at -1, so the first event of value 1, 2
     * or 3 is never taken as a repeat.
     */
    private int lastEventType = -1;
    /**
     * Index of the current item in videoList. A previous item exists when it is above 0, and a
     * next item when index + 1 is in range.
     */
    private int curPlayPosition;
    /**
     * Limits checkTrafficNotice to one data-usage toast per controller, on top of the per-id
     * cache.
     */
    private boolean trafficNoticeShown;
    private VideoNavigationListener navListener;
    private List<NewsItemModel> videoList;
    /**
     * Read once when the controller is built. When false, both navigation buttons stay hidden
     * whatever visibility is requested.
     */
    private final boolean showNavButtons = ContentSwitch.getInstance().isVideoNavButtonEnabled();
    /**
     * Together with cachedDurationText, caches formatTotalTime: the text is rebuilt only when the
     * total duration differs from the last one formatted.
     */
    private long lastTotalDuration;
    private StringBuilder cachedDurationText;
    private static final boolean debugLogEnabled = L.DBG;
    /**
     * Stays false unless the font-thickness switch is on and the stored level is 1.
     */
    private boolean isBoldFont;
    /**
     * Item shown now. It feeds the title, the definition popup, the data-size text and the report
     * calls, and it stays null until setCurrentNews or setVideoList supplies one.
     */
    private NewsItemModel currentNews;
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is in thousandths of the duration. With a 200000 ms video at progress 250,
            // the position is 50000 ms. formatTotalTime ignores its first argument and shows the
            // total length. formatTime shows the position under the thumb.
            if (currentTimeView != null && videoControl != null) {
                currentTimeView.setText(
                        formatTotalTime(videoControl.getDuration() * progress / 1000, videoControl.getDuration()));
                positionTimeView.setText(formatTime(videoControl.getDuration() * progress / 1000, videoControl.getDuration()));
            }
        }

        // Cancels the hide timer so the controls do not vanish in the middle of a drag.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            cancelHideTimer();
            isSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Logger.debug("alpha_dev", "onStopTrackingTouch--seekBarProgress:" + seekBar.getProgress());
            // start() runs before seekTo, so a paused video plays from the chosen point. For
            // example, progress 600 on a 90000 ms video seeks to 54000 ms.
            if (videoControl != null) {
                videoControl.start();
                videoControl.seekTo(seekBar.getProgress() * videoControl.getDuration() / 1000L);
            }
            isSeeking = false;
            // Restarts the 5-second hide timer that was cancelled when the drag began.
            showControls();
        }
    };
    /**
     * Copy of RecentStateCache.enabled, taken again on each network event that is not value 2.
     */
    private boolean trafficWarned;
    /**
     * Set by onPrepared. Taps on the view toggle the controls only after it is set. Continuing
     * after a data notice calls start() when it is set and retry() otherwise.
     */
    private boolean hasStarted;
    /**
     * When true, every network event from the bus is dropped.
     */
    private boolean eventsIgnored;
    /**
     * Size text for the mobile-data notice. When it is empty, the notice shows 2MB.
     */
    private String dataSizeHint;


    public VideoOpDetailController(@NonNull Context context) {
        this(context, null);
    }

    public VideoOpDetailController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The inflate must come before initViews, because every findViewById there looks into this
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_video_detail_op_controller, this);
        initViews();
    }

    /**
     * Binds the inflated views, applies the stored font weight and size to the title, and wires
     * the click and seek listeners. When a player is already attached, it also syncs the
     * full-screen and play icons with it.
     */
    private void initViews() {
        if (ContentSwitch.getInstance().isFontThicknessEnabled()) {
            // Level 1 gives a bold title. The default of 1 applies when nothing is stored.
            int fontWeightLevel = (int) PreferenceUtil.getValue(getContext(), "field_home_page_font_thickness", 1);
            isBoldFont = (fontWeightLevel == 1);
        }
        fullScreenBackView = findViewById(R.id.full_screen_back);
        titleView = findViewById(R.id.video_title);
        topControllerLayout = findViewById(R.id.fl_video_controller_top);
        tipsView = findViewById(R.id.video_tips);
        centerPlayButton = findViewById(R.id.iv_center_play);
        centerPreviousButton = findViewById(R.id.iv_center_previous);
        centerNextButton = findViewById(R.id.iv_center_next);
        definitionView = findViewById(R.id.tv_definition);
        currentTimeView = findViewById(R.id.time_current);
        positionTimeView = findViewById(R.id.time_current_pos);
        fullScreenButton = findViewById(R.id.fullscreen);
        controlLayout = findViewById(R.id.control_hierarchy);
        loadingProgress = findViewById(R.id.loading_progress);
        progressSeekBar = findViewById(R.id.media_controller_progress);
        trafficTipsStub = findViewById(R.id.sub_traffic_tips);
        nextPlayTipsLayout = findViewById(R.id.next_play_tips_layout);
        nextPlayTipsView = nextPlayTipsLayout.findViewById(R.id.next_play_tips);
        cancelAutoPlayView = nextPlayTipsLayout.findViewById(R.id.cancel_auto_play);
        errorLayoutStub = findViewById(R.id.stub_video_error_layout);
        bottomProgress = (ProgressBar) findViewById(R.id.play_bottom_progress);
        bottomProgress.setVisibility(View.VISIBLE);
        titleView.getPaint().setFakeBoldText(isBoldFont);
        // The stored size level, default 1, is mapped to a dp text size by ContentUtils.
        int fontSize = (int) PreferenceUtil.getValue(getContext(), "field_home_page_font_size", 1);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentUtils.getFontSizeForLevel(fontSize));
        errorView = null;
        setCurrentNews(currentNews);
        // A max of 1000 makes progress thousandths of the duration. onProgressUpdate and the seek
        // listener both rely on this scale.
        progressSeekBar.setMax(1000);
        progressSeekBar.setPadding(ScreenUtil.dp2px(getContext(), 14), ScreenUtil.dp2px(getContext(), 5),
                ScreenUtil.dp2px(getContext(), 14), ScreenUtil.dp2px(getContext(), 5));
        centerPreviousButton.setOnClickListener(this);
        centerNextButton.setOnClickListener(this);
        cancelAutoPlayView.setOnClickListener(this);
        setOnClickListener(this);
        centerPlayButton.setOnClickListener(view -> onPlayPauseClicked(view));
        // Starts with the pause icon. It is corrected below when a player is attached.
        centerPlayButton.setImageResource(R.drawable.selector_video_detail_pause);
        fullScreenBackView.setOnClickListener(view -> onBackClicked(view));
        fullScreenButton.setOnClickListener(view -> onFullScreenClicked(view));
        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
        if (videoControl != null) {
            topControllerLayout.setVisibility(videoControl.isFullScreen() ? VISIBLE : GONE);
            if (hasStarted) {
                onProgressUpdate(videoControl.getCurrentPosition(), videoControl.getDuration());
            }
            if (videoControl.isFullScreen()) {
                titleView.setVisibility(View.VISIBLE);
                fullScreenButton.setBackgroundResource(R.mipmap.icon_video_fullpage_reduction);
            } else {
                titleView.setVisibility(View.GONE);
                fullScreenButton.setBackgroundResource(R.mipmap.icon_video_fullpage);
            }
            if (videoControl.isPlaying()) {
                if (centerPlayButton != null) {
                    centerPlayButton.setImageResource(R.drawable.selector_video_detail_pause);
                }
            } else {
                if (centerPlayButton != null) {
                    centerPlayButton.setImageResource(R.drawable.selector_video_details_play);
                }
            }
        } else {
            // With no player there is no full-screen state to read, so the top bar is hidden.
            topControllerLayout.setVisibility(GONE);
        }

        updateDefinitionText();
    }

    /**
     * Pausing cancels the hide timer, so the controls stay up while paused. A finished video is
     * replayed and the controls hide at once. A paused one resumes with start(), which leaves the
     * controls up for 5 seconds.
     */
    private void onPlayPauseClicked(View view) {
        if (videoControl != null) {
            if (debugLogEnabled) {
                Log.d("VideoOpDetailController",
                        "configViews() isPlaying()== " + videoControl.isPlaying() + " isPlayComplete()== " + videoControl
                                .isPlayComplete());
            }

            if (videoControl.isPlaying()) {
                videoControl.pause();
                cancelHideTimer();
            } else {
                if (videoControl.isPlayComplete()) {
                    videoControl.replay();
                    scheduleHideControls(false);
                } else {
                    videoControl.start();
                    scheduleHideControls(true);
                }
            }
        }
    }

    /**
     * The back arrow in the full-screen top bar toggles full screen, the same as the full-screen
     * button.
     */
    private void onBackClicked(View view) {
        if (videoControl != null) {
            videoControl.toggleFullScreen();
        }
    }

    private void onFullScreenClicked(View view) {
        if (videoControl != null) {
            videoControl.toggleFullScreen();
        }
    }

    private void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    /**
     * The definition label is shown only in full screen. refreshFullScreenUi passes the
     * full-screen state here.
     */
    private void setDefinitionVisible(boolean isFullScreenByDefault) {
        if (definitionView != null) {
            definitionView.setVisibility(isFullScreenByDefault ? VISIBLE : GONE);
        }
    }

    /**
     * Sets the definition label. With the fixed-definition switch on and a stored choice other
     * than -1, the label follows isHighDefinition. Otherwise it is the key whose URL, reduced to a
     * path, equals the path of the current play URI. With no player it returns early, so the popup
     * click listener is then not attached.
     */
    private void updateDefinitionText() {
        if (videoControl == null) {
            return;
        }

        if (ContentSwitch.isContentFullscreenDefinitionFixed()) {

            Logger.error("beta_dev", getClass().getSimpleName() + "<-----className,VideoCDN2Util.getDefinition()-->" +
                    VideoDefinitionUtil.getDefinition());
            if (-1 != VideoDefinitionUtil.getDefinition()) {
                if (definitionView != null) {
                    definitionView.setText(VideoDefinitionUtil.isHighDefinition() ? "高清" : "流畅");
                }
            } else {
                // 找出当前播放地址对应的清晰度
                LinkedHashMap<String, String> definitions = videoControl.getDefinitionData();
                if (definitions != null) {
                    // Keys come in insertion order and the first match wins. With no match, the
                    // label keeps its earlier text.
                    for (String definition : definitions.keySet()) {
                        if (TextUtils.equals(definitions.get(definition),
                                VideoUrlUtils.convertUrlToPath(videoControl.getPlayUri()))) {
                            if (definitionView != null) {
                                definitionView.setText(definition);
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            LinkedHashMap<String, String> definitions = videoControl.getDefinitionData();
            if (definitions != null) {
                for (String definition : definitions.keySet()) {
                    if (TextUtils.equals(definitions.get(definition),
                            VideoUrlUtils.convertUrlToPath(videoControl.getPlayUri()))) {
                        if (definitionView != null) {
                            definitionView.setText(definition);
                        }
                        break;
                    }
                }
            }
        }
        if (definitionView != null) {
            definitionView.setOnClickListener(v -> showDefinitionPopup(v));
        }
    }

    /**
     * The popup that is open now, or null. It is cleared whenever it is dismissed here, so the
     * next tap builds a fresh one.
     */
    private DefinitionPopupWindow definitionPopup;

    /**
     * Toggles the popup: a tap while it is showing closes it. It needs both the ld and hd streams.
     * The popup gets 1 when the label reads 高清 and 2 otherwise, the same codes
     * onDefinitionSelected reads back.
     */
    private void showDefinitionPopup(View v) {
        VideoModel video = currentNews == null ? null : currentNews.videoInfo;
        if (video == null || video.ld == null || video.hd == null) {
            return;
        }
        if (definitionPopup != null && definitionPopup.isShowing()) {
            definitionPopup.dismiss();
            definitionPopup = null;
        } else {
            definitionPopup = new DefinitionPopupWindow();
            definitionPopup.show(getContext(), definitionView.getText().toString().equals("高清") ? 1 : 2);
            definitionPopup.setOnSelectedListener(type -> onDefinitionSelected(video, type));
            // The popup drops below the label, shifted 4 dp to the left.
            definitionPopup.showAsDropDown(definitionView, -ScreenUtil.dp2pxNoContext(4f), 0);
        }
    }

    /**
     * Type 1 picks the hd stream and the 高清 label. Any other value picks ld and 流畅. The label
     * changes even when the matching stream is null. When an item is set, a report follows with a
     * JSON extra that names the choice.
     */
    private void onDefinitionSelected(VideoModel video, int type) {
        if (videoControl == null) {
            return;
        }
        if (type == 1) {
            definitionView.setText("高清");
            if (video.hd != null && videoControl != null) {
                videoControl.switchDefinition("高清");
            }
        } else {
            definitionView.setText("流畅");
            if (video.ld != null && videoControl != null) {
                videoControl.switchDefinition("流畅");
            }
        }

        if (currentNews != null) {
            EventReport.reportStatusWithExtra(2002, 608,
                    String.valueOf(currentNews.channelId),
                    currentNews.id, type == 1 ? "{\"type\":\"720P_click\"}" : "{\"type\":\"360P_click\"}");
        }
    }

    /**
     * hideControls calls this, so the popup never stays open once the control bar is gone.
     */
    private void dismissDefinitionPopup() {
        if (definitionPopup != null && definitionPopup.isShowing()) {
            definitionPopup.dismiss();
            definitionPopup = null;
        }
    }

    /**
     * Handles network events on the main thread. A value equal to the last one is ignored. Value 2
     * only shows a toast, value 3 deals with mobile data, and value 1 resumes whatever the error
     * view or data notice is blocking. Example: 3 then 3 shows the notice once, while 3, 1, 3
     * handles all three.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseInfo event) {
        if (eventsIgnored) {
            return;
        }

        if (event.getValue() == lastEventType) {
            return;
        }

        lastEventType = event.getValue();
        if (lastEventType == 2) {
            //断网
            QkToast.show(getContext(), getResources().getString(R.string.no_network_tips));
            return;
        }
        //是否已确认过用流量播放视频
        trafficWarned = RecentStateCache.enabled;
        // With isDisabledByDefault on, mobile data brings only a one-time toast and marks data use
        // as accepted. Playback is not paused on this path.
        if (event.getValue() == 3) {
            if (ContentSwitch.isDisabledByDefault()) {
                if (!trafficWarned) {
                    RecentStateCache.enabled = true;
                    String msg = String.format("播放将消耗%s流量", getDataSizeText());
                    QkToast.show(getContext(), msg);
                }
                return;
            }
            //第一次从Wifi--->4g的提示
            if (!trafficWarned) {
                // A ViewStub can be inflated only once, so the stub is dropped after the first
                // inflate and later events reuse trafficTipsView.
                if (trafficTipsStub != null) {
                    trafficTipsView = trafficTipsStub.inflate();
                    trafficTipsStub = null;
                }
                if (trafficTipsView != null) {
                    trafficTipsView.setVisibility(VISIBLE);
                    TextView tipsView = trafficTipsView.findViewById(R.id.tv_tips);
                    Button continueBtn = trafficTipsView.findViewById(R.id.btn_continuance);
                    tipsView.setText(String.format("当前不在WIFI环境\n继续播放将消耗大约%s流量", !TextUtils.isEmpty(dataSizeHint) ? dataSizeHint : "2MB"));
                    continueBtn.setOnClickListener(this::onTrafficContinue);
                }
                // Playback waits, paused, until onTrafficContinue runs or a value 1 event arrives.
                if (videoControl != null) {
                    videoControl.pause();
                }
                hideErrorView();
            } else {
                // Data use was already accepted, so anything still blocked is released instead of
                // warning again.
                resumePlayback();
            }
        }
        if (event.getValue() == 1) {
            resumePlayback();
        }
    }

    /**
     * Records acceptance in the shared RecentStateCache.enabled, so later mobile-data events skip
     * the notice. A prepared video resumes with start(), and one never prepared reloads with
     * retry(). Assumes a player is attached.
     */
    private void onTrafficContinue(View view) {
        trafficTipsView.setVisibility(GONE);
        RecentStateCache.enabled = true;
        EventReport.reportMetric(2003, 203);

        if (hasStarted) {
            videoControl.start();
        } else {
            videoControl.retry();
        }
        EventBus.getDefault().post(new RecommendEvent());
    }

    /**
     * The error view comes first: when it is visible, only retry() runs and the data notice is
     * left as it is.
     */
    private void resumePlayback() {
        if (errorView != null && errorView.getVisibility() == VISIBLE) {
            hideErrorView();
            if (videoControl != null) {
                videoControl.retry();
            }
        } else if (trafficTipsView != null && trafficTipsView.getVisibility() == VISIBLE) {
            trafficTipsView.setVisibility(GONE);
            if (hasStarted) {
                videoControl.start();
            } else {
                videoControl.retry();
            }
        }
    }

    /**
     * Swaps the thin bottom bar for the full control layout, syncs the play icon, restarts the
     * 5-second hide timer, lifts the next-video hint and refreshes the navigation buttons.
     * Requires an attached player, since isPlaying and updateNavButtons use it without a null
     * check.
     */
    private void showControls() {
        cancelHideTimer();
        bottomProgress.setVisibility(GONE);
        controlLayout.setVisibility(View.VISIBLE);
        if (videoControl.isPlaying()) {
            if (centerPlayButton != null) {
                centerPlayButton.setImageResource(R.drawable.selector_video_detail_pause);
            }
        } else {
            if (centerPlayButton != null) {
                centerPlayButton.setImageResource(R.drawable.selector_video_details_play);
            }
        }
        scheduleHideControls(true);
        setNextTipsMargin(true);
        updateNavButtons();
    }

    /**
     * false hides the controls at once rather than scheduling. An earlier timer is cancelled
     * first. The timer result is observed on the main thread because it touches views.
     */
    private void scheduleHideControls(boolean toScheduleOrNot) {
        if (toScheduleOrNot) {
            cancelHideTimer();
            timerDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> onHideTimerTick(aLong));
        } else {
            hideControls();
        }
    }

    /**
     * The timer's value is unused; any tick hides the controls.
     */
    private void onHideTimerTick(final Long aLong) throws Exception {
        hideControls();
    }

    /**
     * Reverses showControls: the bottom bar returns, the controls go, the next hint drops and the
     * popup closes. It leaves the timer alone, so a later tick only repeats the hide.
     */
    private void hideControls() {
        bottomProgress.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(GONE);
        setNextTipsMargin(false);
        dismissDefinitionPopup();
    }

    private void cancelHideTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * Null or empty lists are ignored. A negative position is clamped to 0. A position past the
     * end still sets curPlayPosition but keeps the earlier current item. Example: position 0 hides
     * the previous button, and position 3 shows it when navigation buttons are enabled. The next
     * button is updated only when the controls are shown.
     */
    public void setVideoList(List<NewsItemModel> newsList, int currentPosition) {
        if (newsList == null || newsList.size() == 0) {
            return;
        }
        Logger.debug("alpha_dev", "--setVideoList-curPlayPosition:" + currentPosition);
        this.videoList = newsList;
        this.curPlayPosition = currentPosition < 0 ? 0 : currentPosition;
        if (newsList.size() > this.curPlayPosition) {
            setCurrentNews(newsList.get(this.curPlayPosition));
        }

        int prevVisibility = this.curPlayPosition > 0 ? VISIBLE : GONE;
        setPreviousVisibility(prevVisibility);
    }

    /**
     * Null is ignored, so the earlier item stays current.
     */
    public void setCurrentNews(NewsItemModel newsItemModel) {
        if (newsItemModel == null) {
            return;
        }
        currentNews = newsItemModel;
        if (titleView != null) {
            setTitle(newsItemModel);
        }
        refreshFullScreenUi();
    }

    /**
     * Does nothing until a player is attached. The top bar, title and definition label appear only
     * in full screen, and the button icon switches between its enter and reduce forms.
     */
    private void refreshFullScreenUi() {
        if (videoControl == null) {
            return;
        }

        boolean isFullScreen = videoControl.isFullScreen();

        if (this.topControllerLayout != null) {
            this.topControllerLayout.setVisibility(isFullScreen ? VISIBLE : GONE);
        }
        if (titleView != null) {
            titleView.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        }
        if (fullScreenButton != null) {
            fullScreenButton.setBackgroundResource(
                    isFullScreen ? R.mipmap.icon_video_fullpage_reduction : R.mipmap.icon_video_fullpage);
        }
        setDefinitionVisible(isFullScreen);
    }

    /**
     * Accepts only an item with the same id as the current one, so an update for another video is
     * dropped. After that it may show the mobile-data toast.
     */
    public void onNewsUpdated(NewsItemModel newsItemModel) {
        if (newsItemModel == null || currentNews == null || newsItemModel.id == null) {
            return;
        }
        if (!newsItemModel.id.equals(currentNews.id)) {
            return;
        }
        setCurrentNews(newsItemModel);
        checkTrafficNotice();
    }

    // Controller related methods

    private NewsItemModel getNewsAt(int position) {
        // Returns null for a missing list or any index outside 0 to size minus 1, so callers can
        // pass curPlayPosition plus or minus 1 freely.
        if (videoList != null && videoList.size() > position && position >= 0) {
            return videoList.get(position);
        }
        return null;
    }

    /**
     * Depends only on the index, not on the list being set.
     */
    private boolean hasPrevious() {
        return curPlayPosition > 0;
    }

    private boolean hasNext() {
        NewsItemModel nextNews = getNewsAt(curPlayPosition + 1);
        return nextNews != null;
    }

    public void setNavListener(VideoNavigationListener navListener) {
        this.navListener = navListener;
    }

    /**
     * Turning auto-play off hides a hint that is already showing. Turning it on waits for the next
     * progress update to show one.
     */
    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
        if (!this.autoPlayNext) {
            hideNextTips();
        }
    }

    /**
     * Both buttons hide in full screen and when there is no neighbouring item. The setters then
     * apply the global switch.
     */
    private void updateNavButtons() {
        setPreviousVisibility(hasPrevious() && !videoControl.isFullScreen() ? VISIBLE : GONE);
        setNextVisibility(hasNext() && !videoControl.isFullScreen() ? VISIBLE : GONE);
    }

    private void setPreviousVisibility(int visibility) {
        if (!showNavButtons) {
            visibility = GONE;
        }
        if (centerPreviousButton != null) {
            centerPreviousButton.setVisibility(visibility);
        }
    }

    private void setNextVisibility(int visibility) {
        if (!showNavButtons) {
            visibility = GONE;
        }
        if (centerNextButton != null) {
            centerNextButton.setVisibility(visibility);
        }
    }

    /**
     * The hint's bottom margin is 34 dp with the controls showing and 12 dp without. Layouts whose
     * params carry no margins are skipped.
     */
    private void setNextTipsMargin(boolean hasControl) {
        if (nextPlayTipsLayout == null || !(nextPlayTipsLayout.getLayoutParams() instanceof MarginLayoutParams)) {
            return;
        }
        int px = ScreenUtil.dp2px(getContext(), hasControl ? 34f : 12f);
        ((MarginLayoutParams) nextPlayTipsLayout.getLayoutParams()).bottomMargin = px;
    }

    /**
     * Needs auto-play on and a next item with a non-empty title. The exposure report goes out only
     * the first time the hint is shown.
     */
    private void showNextTips() {
        if (!autoPlayNext) {
            return;
        }
        NewsItemModel nextNews = getNewsAt(curPlayPosition + 1);
        if (nextNews == null || TextUtils.isEmpty(nextNews.getTitle())) {
            return;
        }
        nextPlayTipsLayout.setVisibility(VISIBLE);
        nextPlayTipsView.setText(getResources().getString(R.string.will_play_tips, nextNews.getTitle()));
        if (!nextTipsReported) {
            EventReport.reportPageStatus(2002, 710, nextNews.channelId + "", nextNews.id);
        }
        nextTipsReported = true;
    }

    private void hideNextTips() {
        nextPlayTipsLayout.setVisibility(GONE);
    }

    public void setTitle(@NonNull NewsItemModel newsItemModel) {
        if (titleView != null) {
            titleView.setText(newsItemModel.title);
        }
    }

    @Override
    public void onPrepared() {
        hasStarted = true;
    }

    /**
     * Takes position and duration in ms. With throttling on, an update that arrives within
     * updateIntervalMs of the last accepted one is dropped before any work; a configured period of
     * 1000 gives 900 ms.
     */
    public void onProgressUpdate(long currentDuration, long videoDuration) {
        //节流
        if (isTimeThrottled) {
            long currentTime = SystemClock.elapsedRealtime();
            if (currentTime - lastUpdateTime < updateIntervalMs) {
                return;
            } else {
                lastUpdateTime = currentTime;
            }
        }
        // The guard avoids dividing by zero. 30000 of 120000 maps to 250, and a 40 percent buffer
        // gives secondary progress 400.
        if (videoDuration > 0) {
            long pos = Math.round((float) (1000L * currentDuration) / videoDuration);
            if (!isSeeking) {
                progressSeekBar.setProgress((int)pos);
                int second = videoControl.getBufferPercentage();
                progressSeekBar.setSecondaryProgress(second * 10);
            }
            // The bottom bar keeps following playback even while the user is seeking.
            bottomProgress.setProgress((int)pos);
            Logger.debug("alpha_dev", "updatePlayDuration--currentDuration:" + currentDuration + "--videoDuration:" + videoDuration + "--pos:" + pos);
        }
        long timeLeft = videoDuration - currentDuration;
        // The hint shows while 500 to 5000 ms remain. For example, 117000 of 120000 leaves 3000
        // ms.
        if (timeLeft <= 5000 && timeLeft >= 500) {
            showNextTips();
        } else {
            hideNextTips();
        }
        // Fires once a third or less remains. For a 90000 ms video, that is from 60000 ms onward.
        if (timeLeft <= videoDuration / 3 && !endEventPosted) {
            endEventPosted = true;
            EventBus.getDefault().post(new VideoPlayedTwoThirdsEvent());
        }
    }

    /**
     * Skipped when the isDisabledByDefault switch is on or there is no ld stream. On a connected
     * network whose type code is not 1, the toast shows once per controller and once per news id
     * in recentCache, which every controller shares.
     */
    private void checkTrafficNotice() {
        if (ContentSwitch.isDisabledByDefault()) {
            return;
        }
        if (!trafficNoticeShown && hasLdVideo()) {
            Map<String, Boolean> recentCache = RecentStateCache.recentCache;
            boolean networkAvailable = NetworkUtil.isNetworkConnected(getContext());
            if (networkAvailable) {
                int networkType = NetworkUtil.getNetworkTypeCode(getContext());
                if (networkType != 1 && (recentCache.get(currentNews.id) == null ||
                        !recentCache.get(currentNews.id))) {
                    String msg = String.format("播放将消耗%s流量", getDataSizeText());
                    QkToast.show(getContext(), msg);
                    trafficNoticeShown = true;
                    recentCache.put(currentNews.id, true);
                }
            }
        }
    }

    /**
     * The ld stream size as the model gives it, falling back to 2M when there is no item, video
     * info or ld stream.
     */
    private String getDataSizeText() {
        if (currentNews == null || currentNews.videoInfo == null) {
            return "2M";
        }
        VideoInfoModel definitionLd = currentNews.videoInfo.getLd();
        if (definitionLd == null) {
            return "2M";
        }
        return definitionLd.size;
    }

    private boolean hasLdVideo() {
        return currentNews != null && currentNews.videoInfo != null && currentNews.videoInfo.getLd() != null;
    }

    /**
     * Formats the total as [h:]mm:ss and reuses the cached text while the total is unchanged.
     * Example: 3725000 ms is 3725 s, giving 1:02:05, and 65000 ms gives 01:05. Hours are not
     * padded and appear only when nonzero.
     */
    private String formatTotalTime(long currentDuration, long totalDuration) {
        StringBuilder result = new StringBuilder();
        if (debugLogEnabled) {
            Log.d("VideoOpDetailController",
                    "formatTime() mLastTotalDuration== " + lastTotalDuration + " totalDuration== " + totalDuration);
        }
        if (cachedDurationText == null || lastTotalDuration != totalDuration) {
            cachedDurationText = new StringBuilder();
            long totalSeconds = totalDuration / 1000;
            long seconds = totalSeconds % 60;
            long minutes = totalSeconds / 60 % 60;
            long hours = totalSeconds / 3600;
            if (hours > 0) {
                cachedDurationText.append(hours).append(":");
            }
            if (minutes < 10) {
                cachedDurationText.append(0);
            }
            cachedDurationText.append(minutes).append(":");
            if (seconds < 10) {
                cachedDurationText.append(0);
            }
            cachedDurationText.append(seconds);
            lastTotalDuration = totalDuration;
        }
        // result copies the cache, so callers never hold the cached builder itself.
        result.append(cachedDurationText);
        if (debugLogEnabled) {
            Log.d("VideoOpDetailController",
                    "formatTime() mLastTotalDurationStr== " + cachedDurationText + " result== " + result.toString());
        }
        return result.toString();
    }

    /**
     * Same [h:]mm:ss layout for the current position, computed fresh on each call; 754000 ms gives
     * 12:34. The total argument appears only in the debug logs.
     */
    private String formatTime(long currentDuration, long totalDuration) {
        StringBuilder result = new StringBuilder();
        if (debugLogEnabled) {
            Log.d("VideoOpDetailController",
                    "formatTime() mLastTotalDuration== " + lastTotalDuration + " totalDuration== " + totalDuration);
        }
        long totalSeconds = currentDuration / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            result.append(hours).append(":");
        }
        if (minutes < 10) {
            result.append(0);
        }
        result.append(minutes).append(":");
        if (seconds < 10) {
            result.append(0);
        }
        result.append(seconds);
        if (debugLogEnabled) {
            Log.d("VideoOpDetailController",
                    "formatTime() mLastTotalDurationStr== " + cachedDurationText + " result== " + result.toString());
        }
        return result.toString();
    }

    /**
     * Time of the last accepted progress update, from SystemClock.elapsedRealtime, so changes to
     * the wall clock do not affect throttling.
     */
    private long lastUpdateTime;
    /**
     * Both throttle values are read once at construction. The interval is the configured period
     * less 100 ms.
     */
    private final boolean isTimeThrottled = ContentSwitch.isVideoUpdateDurationPeriodEnabled();
    private final int updateIntervalMs = ContentSwitch.getVideoUpdateDurationPeriod() - 100;

    /**
     * Dispatches clicks on the view itself and on its buttons by identity. Tapping the video
     * toggles the controls, but only after onPrepared, and never shows them over a finished video.
     */
    @Override
    public void onClick(View v) {
        if (v == this) {

            if (controlLayout != null && hasStarted) {
                if (controlLayout.getVisibility() == View.GONE) {
                    if (videoControl.isPlayComplete()) {
                        return;
                    }
                    showControls();
                } else {
                    hideControls();
                }
            }
        } else if (v == centerPreviousButton) {
            // The report goes out before the network check, and the listener receives null when
            // there is no previous item.
            NewsItemModel prevNews = getNewsAt(curPlayPosition - 1);
            if (prevNews != null) {
                EventReport.reportSelectedEvent(2002, 711, "" + prevNews.channelId, prevNews.id);
            }
            boolean networkAvailable = NetworkUtil.isNetworkConnected(getContext());
            if (networkAvailable) {
                if (navListener != null) {
                    navListener.onClickPrevious(prevNews);
                }
            } else {
                QkToast.show(getContext(), getResources().getString(R.string.no_network_tips));
            }
        } else if (v == centerNextButton) {
            // Same order as previous: report, then a network check, then the listener, which may
            // receive null.
            NewsItemModel nextNews = getNewsAt(curPlayPosition + 1);
            if (nextNews != null) {
                EventReport.reportSelectedEvent(2002, 712, "" + nextNews.channelId, nextNews.id);
            }
            boolean networkAvailable = NetworkUtil.isNetworkConnected(getContext());
            if (networkAvailable) {
                if (navListener != null) {
                    navListener.onClickNext(nextNews);
                }
            } else {
                QkToast.show(getContext(), getResources().getString(R.string.no_network_tips));
            }
        } else if (v == retryView) {
            if (videoControl != null) {
                videoControl.retry();
            }
        } else if (v == cancelAutoPlayView) {
            // Also clears autoPlayNext, so showNextTips stays silent until setAutoPlayNext(true)
            // is called.
            hideNextTips();
            autoPlayNext = false;
            if (navListener != null) {
                navListener.onClickCancelAutoPlay();
            }
            if (currentNews != null) {
                EventReport.reportSelectedEvent(2002, 713, "" + currentNews.channelId, currentNews.id);
            }
        }
    }

}
