/*
 * Drives the overlay controls of a video player on a detail page: play and pause, a seek bar with
 * time labels, a definition switch, previous and next navigation through a list of news items, and
 * the error, loading, mobile-traffic and next-play tips. The player reports its lifecycle through
 * the callbacks inherited from BaseVideoController (startPrepare, onPrepared, updatePlayDuration,
 * onCompletion, onError). Those callbacks set the prepared and completed flags, which gate taps,
 * network events and how playback resumes. As a MediaInterceptor it can block a play request on a
 * mobile network until the user taps continue, which sets the shared TabStateCache.enabled flag.
 * Network changes arrive as BaseInfo events on the EventBus while the view is attached. Controls
 * auto-hide through a five-second RxJava timer, and a full-screen change rebuilds the whole layout
 * and reapplies the visible state.
 */
package com.zenlarex.cydarex.content.videodetail.controller;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.basic.BaseInfo;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.open.common.tracker.EventTracker;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.content.base.service.TabStateCache;
import com.zenlarex.cydarex.content.feed.util.VideoQualityUtil;
import com.zenlarex.cydarex.content.bizswitch.BizSwitchHelper;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.zenlarex.cydarex.content.newsdetail.recommend.ContinuePlayEvent;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;
import com.zenlarex.cydarex.content.utils.ContentUtils;
import com.zenlarex.cydarex.content.videodetail.event.VideoProgressEvent;
import com.zenlarex.cydarex.content.videodetail.timer.OnVideoNavigationListener;
import com.zenlarex.cydarex.report.ReportHelper;
import com.zenlarex.cydarex.videoplayer.core.BaseVideoController;
import com.zenlarex.cydarex.videoplayer.core.MediaControl;
import com.zenlarex.cydarex.videoplayer.core.MediaInterceptor;
import com.zenlarex.cydarex.videoplayer.c.UriUtils;
import com.zenlarex.cydarex.widgets.VideoDefinitionPopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Serves both as the click listener for its own child views and as the player's interceptor;
 * initViews reassigns every view-bound field, so a view reference taken before a full-screen
 * change points at a discarded view afterwards.
 */
public class VideoOpDetailController extends BaseVideoController implements View.OnClickListener, MediaInterceptor {
    /**
     * Gates every Log.d call in this class.
     */
    private static final boolean DEBUG = L.DBG;
    private VideoDefinitionPopup definitionPopup;
    private NewsItemModel newsItem;
    /**
     * Set by onPrepared and cleared by startPrepare and onPerformDestroy; tapping the controller
     * toggles the controls only while this is true, and the continue handlers call start when it
     * is true and enterFullScreen when it is false.
     */
    private boolean prepared;
    /**
     * Set by onCompletion and cleared by startPrepare and onPerformDestroy; while it is true,
     * network events are ignored and shouldInterceptCode returns true.
     */
    private boolean completed;
    /**
     * Size label used in the traffic tips raised by a network event; when it is null or empty the
     * text falls back to "2MB".
     */
    private String videoSize;
    /**
     * True while the user drags the seek bar, so updatePlayDuration does not move the thumb under
     * the finger.
     */
    private boolean trackingTouch;
    /**
     * Snapshot of the process-wide TabStateCache.enabled flag, refreshed in setMediaControl, on
     * network events and in shouldInterceptPlay before each use.
     */
    private boolean allowMobilePlay;
    private OnVideoNavigationListener navigationListener;
    private List<NewsItemModel> videoList;
    /**
     * Index of the current item in videoList; the neighbours are looked up at this index minus one
     * and plus one.
     */
    private int curPlayPosition;
    /**
     * Makes sure the next-play tip impression is reported at most once; nothing in this class
     * clears it.
     */
    private boolean nextTipReported;
    /**
     * Per-instance guard for the traffic toast in checkTrafficTip; the shared TabStateCache.cache
     * map guards the same toast per news id across instances.
     */
    private boolean trafficToastShown;
    private boolean boldTitle;
    /**
     * Makes sure VideoProgressEvent is posted only once; this class sets it and never clears it.
     */
    private boolean progressEventPosted;
    /**
     * Total duration, in milliseconds, for which lastTotalDurationStr was built; formatTimeCached
     * rebuilds the string only when it is passed a different duration.
     */
    private long lastTotalDuration;
    private StringBuilder lastTotalDurationStr;
    /**
     * elapsedRealtime value of the last progress update that the throttle in updatePlayDuration
     * let through.
     */
    private long lastProgressUpdateTime;
    ImageView backButton;
    TextView titleView;
    FrameLayout topLayout;
    TextView tipsView;
    ImageView playButton;
    ImageView previousButton;
    ImageView nextButton;
    TextView durationView;
    TextView positionView;
    SeekBar seekBar;
    ImageButton fullScreenButton;
    ViewGroup controlLayout;
    ViewStub trafficTipsStub;
    ViewGroup nextPlayTipsLayout;
    TextView nextPlayTipsView;
    TextView cancelAutoPlayView;
    ViewStub errorLayoutStub;
    View errorLayout;
    View retryButton;
    ProgressBar loadingProgress;
    private ProgressBar bottomProgress;
    private View trafficTipsView;
    private TextView definitionView;
    /**
     * Pending auto-hide timer; cancelHideTimer disposes it, so at most one hide is ever scheduled.
     */
    Disposable hideDisposable = null;
    /**
     * Last network value seen from BaseInfo events; the starting value of -1 means the first event
     * is never treated as a repeat.
     */
    private int networkState = -1;
    /**
     * When false, showNextPlayTips does nothing; it is cleared by setIsContinuePlay(false) or by
     * the cancel-auto-play tap.
     */
    private boolean continuePlay = true;
    /**
     * Read once at construction; when false, both setters below force the previous and next
     * buttons to GONE, whatever visibility is requested.
     */
    private final boolean navButtonsEnabled = ContentSwitch.getInstance().isAutoPlayAbc();
    /**
     * Maps the seek bar's 0..1000 scale to media time: the position in milliseconds is progress
     * times duration divided by 1000. For example, progress 250 on a 200000 ms video gives 50000
     * ms, so the position label reads "00:50" and the duration label reads "03:20". The actual
     * seek waits until the drag ends.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean byFromUser) {
            if (VideoOpDetailController.this.durationView != null && VideoOpDetailController.this.mediaControl != null) {
                // formatTimeCached builds its text from the total duration alone, so durationView
                // always shows the full length while positionView follows the thumb.
                VideoOpDetailController.this.durationView.setText(VideoOpDetailController.this.formatTimeCached((((long) progress) * VideoOpDetailController.this.mediaControl.getDuration()) / 1000, VideoOpDetailController.this.mediaControl.getDuration()));
                VideoOpDetailController.this.positionView.setText(VideoOpDetailController.this.formatCurrentTime((((long) progress) * VideoOpDetailController.this.mediaControl.getDuration()) / 1000, VideoOpDetailController.this.mediaControl.getDuration()));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Keeps the controls on screen for the whole drag; onStopTrackingTouch schedules the
            // hide again through showControls.
            VideoOpDetailController.this.cancelHideTimer();
            VideoOpDetailController.this.trackingTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Logger.debug("ravi", "onStopTrackingTouch--" + ("seekBarProgress:" + seekBar.getProgress()));
            if (VideoOpDetailController.this.mediaControl != null) {
                // Starts playback before seeking, so dragging on a paused video resumes it at the
                // chosen point; the seek target uses the same progress-times-duration-over-1000
                // formula as the labels.
                VideoOpDetailController.this.mediaControl.start();
                VideoOpDetailController.this.mediaControl.seekTo((((long) seekBar.getProgress()) * VideoOpDetailController.this.mediaControl.getDuration()) / 1000);
            }
            // Cleared only after the seek, so updatePlayDuration goes back to moving the thumb
            // from the new position.
            VideoOpDetailController.this.trackingTouch = false;
            VideoOpDetailController.this.showControls();
        }
    };
    // Progress updates may be throttled to at most one per interval
    private final boolean throttleProgressUpdate = ContentSwitch.isProgressThrottleEnabled();
    /**
     * Throttle gap in milliseconds, compared against SystemClock.elapsedRealtime; it is the
     * configured interval less 100, so a configured 1000 lets an update through once 900 ms have
     * passed.
     */
    private final int progressUpdateInterval = ContentSwitch.getProgressThrottleInterval() - 100;

    /**
     * Inflates the controller layout into this view before binding the children; field
     * initializers, including the seek bar listener and the navigation switch, have already run
     * when initViews is called.
     */
    public VideoOpDetailController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_detail_op_controller, this);
        initViews();
    }

    public VideoOpDetailController(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * Binds every child view from the current layout and restores state from the player. It runs
     * from the constructor and again after onFullScreenChange re-inflates the layout, so it has to
     * handle mediaControl being null or already prepared.
     */
    private void initViews() {
        // The title weight follows the stored font-thickness preference only when this switch is
        // on; otherwise boldTitle keeps its previous value, which is false on a new instance.
        if (ContentSwitch.getInstance().isDefaultEnabled()) {
            this.boldTitle = (Integer) PreferenceUtil.getParam(getContext(), "field_home_page_font_thickness", 1) == 1;
        }
        this.backButton = (ImageView) findViewById(R.id.full_screen_back);
        this.titleView = (TextView) findViewById(R.id.video_title);
        this.topLayout = (FrameLayout) findViewById(R.id.fl_video_controller_top);
        this.tipsView = (TextView) findViewById(R.id.video_tips);
        this.playButton = (ImageView) findViewById(R.id.iv_center_play);
        this.previousButton = (ImageView) findViewById(R.id.iv_center_previous);
        this.nextButton = (ImageView) findViewById(R.id.iv_center_next);
        this.definitionView = (TextView) findViewById(R.id.tv_definition);
        this.durationView = (TextView) findViewById(R.id.time_current);
        this.positionView = (TextView) findViewById(R.id.time_current_pos);
        this.fullScreenButton = (ImageButton) findViewById(R.id.fullscreen);
        this.controlLayout = (ViewGroup) findViewById(R.id.control_hierarchy);
        this.loadingProgress = (ProgressBar) findViewById(com.chad.library.R.id.loading_progress);
        this.seekBar = (SeekBar) findViewById(R.id.media_controller_progress);
        this.trafficTipsStub = (ViewStub) findViewById(R.id.sub_traffic_tips);
        this.nextPlayTipsLayout = (ViewGroup) findViewById(R.id.next_play_tips_layout);
        this.nextPlayTipsView = (TextView) this.nextPlayTipsLayout.findViewById(R.id.next_play_tips);
        this.cancelAutoPlayView = (TextView) this.nextPlayTipsLayout.findViewById(R.id.cancel_auto_play);
        this.errorLayoutStub = (ViewStub) findViewById(R.id.stub_video_error_layout);
        this.bottomProgress = (ProgressBar) findViewById(R.id.play_bottom_progress);
        // Visibility values here and below are the platform constants: 0 is VISIBLE and 8 is GONE.
        this.bottomProgress.setVisibility(0);
        this.titleView.getPaint().setFakeBoldText(this.boldTitle);
        int fontSize = (Integer) PreferenceUtil.getParam(getContext(), "field_home_page_font_size", Integer.valueOf(1));
        this.titleView.setTextSize(1, ContentUtils.getFontSizeValue(fontSize));
        // Clearing the old reference makes the next showErrorLayout inflate the error view again
        // from the newly found stub.
        this.errorLayout = null;
        // Reapplies the current item's title to the new title view after a re-inflation; on first
        // construction newsItem is still null, so setNewsItem returns at once.
        setNewsItem(this.newsItem);
        // Progress is kept in thousandths of the duration; every conversion in this class
        // multiplies or divides by 1000 against this maximum.
        this.seekBar.setMax(1000);
        this.seekBar.setPadding(ScreenUtil.dip2px(AppContextHolder.AppContextWrapper.getWrapper(), 14.0f), ScreenUtil.dip2px(AppContextHolder.AppContextWrapper.getWrapper(), 5.0f), ScreenUtil.dip2px(AppContextHolder.AppContextWrapper.getWrapper(), 14.0f), ScreenUtil.dip2px(AppContextHolder.AppContextWrapper.getWrapper(), 5.0f));
        this.previousButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.cancelAutoPlayView.setOnClickListener(this);
        setOnClickListener(this);
        this.playButton.setOnClickListener(view -> onPlayClick(view));
        this.playButton.setImageResource(R.drawable.selector_video_detail_pause);
        this.backButton.setOnClickListener(view -> onBackClick(view));
        this.fullScreenButton.setOnClickListener(view -> onFullScreenClick(view));
        this.seekBar.setOnSeekBarChangeListener(this.seekBarChangeListener);
        // With no player the top bar stays hidden. With a player, the title, the top bar and the
        // full-screen icon follow isBuffering, and the time labels are refreshed only if the media
        // is already prepared.
        if (this.mediaControl == null) {
            this.topLayout.setVisibility(8);
        } else {
            this.topLayout.setVisibility(this.mediaControl.isBuffering() ? 0 : 8);
            if (this.prepared) {
                updatePlayDuration(this.mediaControl.getCurrentPosition(), this.mediaControl.getDuration());
            }
            if (this.mediaControl.isBuffering()) {
                this.titleView.setVisibility(0);
                this.fullScreenButton.setBackgroundResource(R.mipmap.icon_video_fullpage_reduction);
            } else {
                this.titleView.setVisibility(8);
                this.fullScreenButton.setBackgroundResource(R.mipmap.icon_video_fullpage);
            }
            if (this.mediaControl.isPlaying()) {
                if (this.playButton != null) {
                    this.playButton.setImageResource(R.drawable.selector_video_detail_pause);
                }
            } else if (this.playButton != null) {
                this.playButton.setImageResource(R.drawable.selector_video_details_play);
            }
        }
        updateDefinitionText();
    }

    /**
     * Handles three cases. If the player is playing, it pauses and keeps the controls up by
     * cancelling the hide timer. If the media is prepared but not playing, it calls
     * enterFullScreen and hides the controls at once. Otherwise it sends a click_play tracking
     * event with auto set to 0, starts playback and hides the controls after five seconds; this
     * last case reads newsItem's id, so an item must already be set.
     */
    private void onPlayClick(View v) {
        if (this.mediaControl != null) {
            if (DEBUG) {
                Log.d("VideoOpDetailController", "configViews() isPlaying()== " + this.mediaControl.isPlaying() + " isPlayComplete()== " + this.mediaControl.isPrepared());
            }
            if (this.mediaControl.isPlaying()) {
                this.mediaControl.pause();
                cancelHideTimer();
            } else if (this.mediaControl.isPrepared()) {
                this.mediaControl.enterFullScreen();
                scheduleHideControls(false);
            } else {
                HashMap<String, Object> extras = new HashMap<>();
                extras.put("id", this.newsItem.getId());
                extras.put("auto", 0);
                new EventTracker.Builder().setPage("video_detail").setAction("click_play").setEvent("click_play").setExtras(extras).send();
                this.mediaControl.start();
                scheduleHideControls(true);
            }
        }
    }

    /**
     * Both the back button and the full-screen button stop the player, and change nothing else
     * here.
     */
    private void onBackClick(View v) {
        if (this.mediaControl != null) {
            this.mediaControl.stop();
        }
    }

    private void onFullScreenClick(View v) {
        if (this.mediaControl != null) {
            this.mediaControl.stop();
        }
    }

    /**
     * A ViewStub can be inflated only once; initViews finds the stub again after each re-inflation
     * and resets errorLayout, so this method runs again for the new layout. Retry taps reach
     * onClick, which calls enterFullScreen.
     */
    private void inflateErrorLayout() {
        if (this.errorLayoutStub != null) {
            this.errorLayout = this.errorLayoutStub.inflate();
            this.retryButton = this.errorLayout.findViewById(com.norvarel.feed.news.R.id.btn_retry_play);
            this.retryButton.setOnClickListener(this);
        }
    }

    private void showErrorLayout() {
        if (this.errorLayout == null) {
            inflateErrorLayout();
        }
        // When the error view has not been inflated yet, this needs the stub bound by initViews.
        this.errorLayout.setVisibility(0);
    }

    private void hideErrorLayout() {
        if (this.errorLayout != null) {
            this.errorLayout.setVisibility(8);
        }
    }

    private void setDefinitionVisible(boolean visible) {
        if (this.definitionView != null) {
            this.definitionView.setVisibility(visible ? 0 : 8);
        }
    }

    /**
     * Chooses the label on the definition button. With the definition switch on and a stored
     * quality other than -1, the label comes from VideoQualityUtil. Otherwise it walks the
     * player's definition map in insertion order and shows the first key whose URL equals the path
     * of the URI being played; if nothing matches, the previous text stays. The click listener is
     * set on each call because initViews calls this after binding a possibly new view.
     */
    private void updateDefinitionText() {
        if (this.mediaControl == null) {
            return;
        }
        if (ContentSwitch.isFullscreenDefinitionBugfixEnabled()) {
            Logger.error("mona", getClass().getSimpleName() + "<-----className,VideoCDN2Util.getDefinition()-->" + VideoQualityUtil.getQuality());
            if (-1 != VideoQualityUtil.getQuality()) {
                if (this.definitionView != null) {
                    this.definitionView.setText(VideoQualityUtil.isHighDefinition() ? "高清" : "流畅");
                }
            } else {
                LinkedHashMap<String, String> definitionData = this.mediaControl.getDefinitionData();
                if (definitionData != null) {
                    // Show the definition whose URL matches the one currently playing
                    for (String key : definitionData.keySet()) {
                        if (TextUtils.equals(definitionData.get(key), UriUtils.getPathFromUri(this.mediaControl.getPlayUri()))) {
                            if (this.definitionView != null) {
                                this.definitionView.setText(key);
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            LinkedHashMap<String, String> definitionData = this.mediaControl.getDefinitionData();
            if (definitionData != null) {
                for (String key : definitionData.keySet()) {
                    if (TextUtils.equals(definitionData.get(key), UriUtils.getPathFromUri(this.mediaControl.getPlayUri()))) {
                        if (this.definitionView != null) {
                            this.definitionView.setText(key);
                        }
                        break;
                    }
                }
            }
        }
        if (this.definitionView != null) {
            this.definitionView.setOnClickListener(view -> onDefinitionClick(view));
        }
    }

    /**
     * Opens the definition popup only when the item has both a low and a high video; otherwise a
     * tap does nothing. A tap while the popup is showing dismisses it instead. The popup's initial
     * selection is 1 when the button reads "高清" and 2 for any other text, so "流畅" opens with 2
     * selected.
     */
    private void onDefinitionClick(View v) {
        VideoModel videoModel;
        if (this.newsItem == null) {
            videoModel = null;
        } else {
            videoModel = this.newsItem.videoInfo;
        }
        if (!(videoModel == null || videoModel.ld == null || videoModel.hd == null)) {
            if (this.definitionPopup == null || !this.definitionPopup.isShowing()) {
                this.definitionPopup = new VideoDefinitionPopup();
                this.definitionPopup.show(getContext(), this.definitionView.getText().toString().equals("高清") ? 1 : 2);
                this.definitionPopup.setOnDefinitionSelectListener(definition -> onDefinitionSelected(videoModel, definition));
                // Anchored below the definition button and shifted 4 dp to the left.
                this.definitionPopup.showAsDropDown(this.definitionView, -ScreenUtil.dp2px(4.0f), 0);
                return;
            }
            this.definitionPopup.dismiss();
            this.definitionPopup = null;
        }
    }

    /**
     * Selection 1 switches to the "高清" label and play URL; any other value switches to "流畅". The
     * label string itself is what setPlayUrl receives. Each switch is reported with the channel
     * and item id and a type of 720P_click or 360P_click.
     */
    private void onDefinitionSelected(VideoModel videoModel, int definition) {
        if (this.mediaControl != null) {
            if (definition == 1) {
                this.definitionView.setText("高清");
                if (!(videoModel.hd == null || this.mediaControl == null)) {
                    this.mediaControl.setPlayUrl("高清");
                }
            } else {
                this.definitionView.setText("流畅");
                if (!(videoModel.ld == null || this.mediaControl == null)) {
                    this.mediaControl.setPlayUrl("流畅");
                }
            }
            if (this.newsItem != null) {
                ReportHelper.reportExtendedStatus(2002, 608, String.valueOf(this.newsItem.channelId), this.newsItem.id, definition == 1 ? "{\"type\":\"720P_click\"}" : "{\"type\":\"360P_click\"}");
            }
        }
    }

    /**
     * Called on detach and whenever the controls hide, so the popup never stays open over hidden
     * controls.
     */
    private void dismissDefinitionPopup() {
        if (this.definitionPopup != null && this.definitionPopup.isShowing()) {
            this.definitionPopup.dismiss();
            this.definitionPopup = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister call in onDetachedFromWindow, so network events reach the
        // controller only while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        dismissDefinitionPopup();
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    /**
     * Handles network changes on the main thread. A repeat of the last value, or any event after
     * completion, is ignored. Value 2 only shows the no-network toast. For value 3, with
     * isVideo4GPreloadOn set, it allows mobile play and toasts the data cost; without it, it shows
     * the traffic tips, pauses and hides the error view if mobile play was not yet allowed, and
     * resumes if it was. Value 1 resumes. For example, the values 3 then 3 act once, while 3, 1, 3
     * act three times.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseInfo info) {
        if (this.completed) {
            return;
        }
        if (info.getValue() == this.networkState) {
            return;
        }
        // Stored before the value-2 branch, so a second value-2 event in a row is dropped as a
        // repeat.
        this.networkState = info.getValue();
        if (this.networkState == 2) {
            QkToast.show(AppContextHolder.AppContextWrapper.getWrapper(), getResources().getString(R.string.no_network_tips));
            return;
        }
        this.allowMobilePlay = TabStateCache.enabled;
        if (info.getValue() == 3) {
            if (BizSwitchHelper.isVideo4GPreloadOn()) {
                if (!this.allowMobilePlay) {
                    TabStateCache.enabled = true;
                    QkToast.show(getContext(), String.format("播放将消耗%s流量", getTrafficUseSize()));
                }
                return;
            }
            if (!this.allowMobilePlay) {
                if (this.trafficTipsStub != null) {
                    // The stub is cleared after inflating because a ViewStub cannot be inflated
                    // twice; later events reuse trafficTipsView.
                    this.trafficTipsView = this.trafficTipsStub.inflate();
                    this.trafficTipsStub = null;
                }
                if (this.trafficTipsView != null) {
                    this.trafficTipsView.setVisibility(0);
                    TextView tv = (TextView) this.trafficTipsView.findViewById(R.id.tv_tips);
                    Button continuancePlay = (Button) this.trafficTipsView.findViewById(R.id.btn_continuance);
                    tv.setText(String.format("当前不在WIFI环境\n继续播放将消耗大约%s流量", !TextUtils.isEmpty(this.videoSize) ? this.videoSize : "2MB"));
                    continuancePlay.setOnClickListener(view -> onTrafficContinueClick(view));
                }
                if (this.mediaControl != null) {
                    this.mediaControl.pause();
                }
                hideErrorLayout();
            } else {
                resumeAfterNetworkChange();
            }
        }
        if (info.getValue() == 1) {
            resumeAfterNetworkChange();
        }
    }

    /**
     * Hides the tips and sets the shared allow flag, so later play requests are not intercepted. A
     * prepared video resumes with start and an unprepared one through enterFullScreen, and a
     * ContinuePlayEvent is posted for other subscribers.
     */
    private void onTrafficContinueClick(View v) {
        this.trafficTipsView.setVisibility(8);
        TabStateCache.enabled = true;
        ReportHelper.reportEvent(2003, 203);
        if (this.prepared) {
            this.mediaControl.start();
        } else {
            this.mediaControl.enterFullScreen();
        }
        EventBus.getDefault().post(new ContinuePlayEvent());
    }

    /**
     * Checks the error view first: if it is showing, it is hidden and playback restarts through
     * enterFullScreen. Only when no error view is showing does a visible traffic tip get hidden,
     * with playback resuming through start if prepared and enterFullScreen if not. If neither is
     * showing, nothing happens.
     */
    private void resumeAfterNetworkChange() {
        if (this.errorLayout != null && this.errorLayout.getVisibility() == 0) {
            hideErrorLayout();
            if (this.mediaControl != null) {
                this.mediaControl.enterFullScreen();
            }
        } else if (this.trafficTipsView != null && this.trafficTipsView.getVisibility() == 0) {
            this.trafficTipsView.setVisibility(8);
            if (this.prepared) {
                this.mediaControl.start();
            } else {
                this.mediaControl.enterFullScreen();
            }
        }
    }

    /**
     * Registers this controller as the player's interceptor, so play requests pass through
     * shouldInterceptPlay, shouldInterceptCode and shouldInterceptUri.
     */
    @Override
    public void setMediaControl(MediaControl mediaControl) {
        super.setMediaControl(mediaControl);
        mediaControl.setMediaIntercept(this);
        this.allowMobilePlay = TabStateCache.enabled;
    }

    /**
     * Swaps the thin bottom progress bar for the full control layer and syncs the play icon with
     * the player. It also restarts the five-second hide timer, lifts the next-play tip to 34 dp
     * and refreshes the navigation buttons. It reads mediaControl without a null check, so a
     * player must be set.
     */
    private void showControls() {
        cancelHideTimer();
        this.bottomProgress.setVisibility(8);
        this.controlLayout.setVisibility(0);
        if (this.mediaControl.isPlaying()) {
            if (this.playButton != null) {
                this.playButton.setImageResource(R.drawable.selector_video_detail_pause);
            }
        } else if (this.playButton != null) {
            this.playButton.setImageResource(R.drawable.selector_video_details_play);
        }
        scheduleHideControls(true);
        adjustNextTipMargin(true);
        updateNavButtons();
    }

    /**
     * With a delay, any pending timer is cancelled first so only one hide is outstanding, and the
     * new timer fires on the main thread after five seconds. Without a delay the controls hide at
     * once.
     */
    private void scheduleHideControls(boolean withDelay) {
        if (withDelay) {
            cancelHideTimer();
            this.hideDisposable = Observable.timer(5L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> onHideTimer(aLong));
            return;
        }
        hideControls();
    }

    private void onHideTimer(Long aLong) throws Exception {
        hideControls();
    }

    /**
     * Reverses showControls apart from the timer, lowering the next-play tip to 12 dp and closing
     * the definition popup.
     */
    private void hideControls() {
        this.bottomProgress.setVisibility(0);
        this.controlLayout.setVisibility(8);
        adjustNextTipMargin(false);
        dismissDefinitionPopup();
    }

    private void cancelHideTimer() {
        if (this.hideDisposable != null) {
            this.hideDisposable.dispose();
            this.hideDisposable = null;
        }
    }

    /**
     * Ignores a null or empty list and clamps a negative position to 0. A position past the end is
     * stored but leaves the current item unchanged: for a list of 3 and position 5,
     * curPlayPosition becomes 5, the previous button is asked to show and hasNext returns false.
     */
    public void setVideoList(List<NewsItemModel> videoList, int curPlayPosition) {
        if (videoList != null && videoList.size() != 0) {
            Logger.debug("ravi", "--setVideoList-" + ("curPlayPosition:" + curPlayPosition));
            this.videoList = videoList;
            if (curPlayPosition < 0) {
                curPlayPosition = 0;
            }
            this.curPlayPosition = curPlayPosition;
            if (videoList.size() > this.curPlayPosition) {
                setNewsItem(videoList.get(this.curPlayPosition));
            }
            setPreviousButtonVisibility(this.curPlayPosition <= 0 ? 8 : 0);
        }
    }

    public void setNewsItem(NewsItemModel newsItemModel) {
        if (newsItemModel == null) {
            return;
        }
        this.newsItem = newsItemModel;
        if (this.titleView != null) {
            setTitle(newsItemModel);
        }
        refreshTitleVisibility();
    }

    /**
     * The top bar, title, full-screen icon and definition button all follow
     * mediaControl.isBuffering(); with no player, nothing changes.
     */
    private void refreshTitleVisibility() {
        if (this.mediaControl != null) {
            boolean showTitle = this.mediaControl.isBuffering();
            if (this.topLayout != null) {
                this.topLayout.setVisibility(showTitle ? 0 : 8);
            }
            if (this.titleView != null) {
                this.titleView.setVisibility(showTitle ? 0 : 8);
            }
            if (this.fullScreenButton != null) {
                this.fullScreenButton.setBackgroundResource(showTitle ? R.mipmap.icon_video_fullpage_reduction : R.mipmap.icon_video_fullpage);
            }
            setDefinitionVisible(showTitle);
        }
    }

    /**
     * Accepts only an item with the same non-null id as the current one, then refreshes the title
     * and checks the traffic toast again; the toast can fire now if the update added a
     * low-definition video.
     */
    public void onNewsItemUpdated(NewsItemModel item) {
        if (item != null && this.newsItem != null && item.id != null && item.id.equals(this.newsItem.id)) {
            setNewsItem(item);
            checkTrafficTip();
        }
    }

    /**
     * Returns null for any index outside the list or when no list is set, so callers can pass
     * curPlayPosition plus or minus one without their own bounds checks.
     */
    private NewsItemModel getVideoItem(int position) {
        if (this.videoList == null || this.videoList.size() <= position || position < 0) {
            return null;
        }
        return this.videoList.get(position);
    }

    /**
     * Unlike hasNext, this does not consult the list, so a position past the end still counts as
     * having a previous item.
     */
    private boolean hasPrevious() {
        return this.curPlayPosition > 0;
    }

    private boolean hasNext() {
        return getVideoItem(this.curPlayPosition + 1) != null;
    }

    public void setOnVideoControllerItemClickListener(OnVideoNavigationListener listener) {
        this.navigationListener = listener;
    }

    /**
     * Turning continuation off also hides any next-play tip already on screen.
     */
    public void setIsContinuePlay(boolean isContinuePlay) {
        this.continuePlay = isContinuePlay;
        if (!this.continuePlay) {
            hideNextPlayTips();
        }
    }

    /**
     * Each button is asked to show only when a neighbour exists and isBuffering returns false; the
     * setters can still force GONE.
     */
    private void updateNavButtons() {
        setPreviousButtonVisibility((!hasPrevious() || this.mediaControl.isBuffering()) ? 8 : 0);
        setNextButtonVisibility((!hasNext() || this.mediaControl.isBuffering()) ? 8 : 0);
    }

    private void setPreviousButtonVisibility(int visibility) {
        if (!this.navButtonsEnabled) {
            visibility = 8;
        }
        if (this.previousButton != null) {
            this.previousButton.setVisibility(visibility);
        }
    }

    private void setNextButtonVisibility(int visibility) {
        if (!this.navButtonsEnabled) {
            visibility = 8;
        }
        if (this.nextButton != null) {
            this.nextButton.setVisibility(visibility);
        }
    }

    /**
     * Changes the bottom margin in place on the existing layout params; the new spacing applies at
     * the next layout pass.
     */
    private void adjustNextTipMargin(boolean controllerShowing) {
        if (this.nextPlayTipsLayout != null && (this.nextPlayTipsLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            int spacing = ScreenUtil.dip2px(getContext(), controllerShowing ? 34.0f : 12.0f);
            ((ViewGroup.MarginLayoutParams) this.nextPlayTipsLayout.getLayoutParams()).bottomMargin = spacing;
        }
    }

    /**
     * Shows the "will play" tip only while continuation is on and the next item exists with a
     * non-empty title. The impression is reported once through nextTipReported, however many times
     * the tip is shown.
     */
    private void showNextPlayTips() {
        if (this.continuePlay) {
            NewsItemModel nextNewsItem = getVideoItem(this.curPlayPosition + 1);
            if (nextNewsItem != null && !TextUtils.isEmpty(nextNewsItem.getTitle())) {
                this.nextPlayTipsLayout.setVisibility(0);
                this.nextPlayTipsView.setText(getResources().getString(R.string.will_play_tips, nextNewsItem.getTitle()));
                if (!this.nextTipReported) {
                    ReportHelper.reportEventWithTwoValues(2002, 710, nextNewsItem.channelId + "", nextNewsItem.id);
                }
                this.nextTipReported = true;
            }
        }
    }

    private void hideNextPlayTips() {
        this.nextPlayTipsLayout.setVisibility(8);
    }

    public void setTitle(@NonNull NewsItemModel newsItemModel) {
        if (this.titleView != null) {
            this.titleView.setText(newsItemModel.title);
        }
    }

    /**
     * Marks completion, which makes later network events ignored, and clears the tip and the
     * controls.
     */
    @Override
    public void onCompletion() {
        this.completed = true;
        hideNextPlayTips();
        hideControls();
    }

    /**
     * Pauses and replaces the loading and traffic views with the error view; a retry or a later
     * network resume hides it again.
     */
    @Override
    public void onError(int what, String extra) {
        if (this.mediaControl != null) {
            this.mediaControl.pause();
        }
        if (this.loadingProgress != null) {
            this.loadingProgress.setVisibility(8);
        }
        if (this.trafficTipsView != null) {
            this.trafficTipsView.setVisibility(8);
        }
        showErrorLayout();
    }

    @Override
    public void onFirstFrameStart(long videoDuration) {
        if (this.loadingProgress != null) {
            this.loadingProgress.setVisibility(8);
        }
    }

    /**
     * Sets prepared before refreshing the bar, so taps can toggle the controls from this point on.
     */
    @Override
    public void onPrepared() {
        this.prepared = true;
        updatePlayDuration(this.mediaControl.getCurrentPosition(), this.mediaControl.getDuration());
    }

    /**
     * Converts the position to thousandths of the duration: at 30000 ms of 120000 ms, pos is 250,
     * and a buffer percentage of 40 gives a secondary progress of 400. The thumb is left alone
     * while the user drags, but the bottom bar always moves. The remaining time decides the
     * next-play tip, which shows with between 500 and 5000 ms left and hides otherwise.
     */
    @Override
    public void updatePlayDuration(long currentDuration, long videoDuration) {
        // When the throttle is on, a call arriving sooner than progressUpdateInterval after the
        // last accepted one is dropped entirely, including the tip and event checks below.
        if (this.throttleProgressUpdate) {
            long now = SystemClock.elapsedRealtime();
            if (now - this.lastProgressUpdateTime < this.progressUpdateInterval) {
                return;
            }
            this.lastProgressUpdateTime = now;
        }
        if (videoDuration > 0) {
            long pos = Math.round(((float) (currentDuration * 1000)) / videoDuration);
            if (!this.trackingTouch) {
                this.seekBar.setProgress((int) pos);
                this.seekBar.setSecondaryProgress(this.mediaControl.getBufferPercentage() * 10);
            }
            this.bottomProgress.setProgress((int) pos);
            Logger.debug("ravi", "updatePlayDuration--" + ("currentDuration:" + currentDuration + "--videoDuration:" + videoDuration + "--pos:" + pos));
        }
        long displayTime = videoDuration - currentDuration;
        if (displayTime <= 5000 && displayTime >= 500) {
            showNextPlayTips();
        } else {
            hideNextPlayTips();
        }
        // Posts VideoProgressEvent once, when the remaining time falls to a third of the duration:
        // for 120000 ms that is at 40000 ms left, from the 80000 ms mark on. With a duration of 0
        // the remaining time is zero or below, so the check passes on the first call.
        if (displayTime <= videoDuration / 3 && !this.progressEventPosted) {
            this.progressEventPosted = true;
            EventBus.getDefault().post(new VideoProgressEvent());
        }
    }

    /**
     * Resets both flags for the new URI, shows the loading spinner, hides any earlier error and
     * checks whether the data-cost toast is due.
     */
    @Override
    public void startPrepare(Uri mUri) {
        this.prepared = false;
        this.completed = false;
        if (this.loadingProgress != null) {
            this.loadingProgress.setVisibility(0);
        }
        hideErrorLayout();
        checkTrafficTip();
    }

    // Shows the traffic cost toast once per video on mobile networks
    private void checkTrafficTip() {
        // Skipped when isVideo4GPreloadOn is set, because shouldInterceptPlay and the network
        // handler show the toast on that path. It needs a low-definition video, which also means
        // newsItem is set before its id is read. A news id already marked true in the shared cache
        // gets no toast, even on a new controller.
        if (BizSwitchHelper.isVideo4GPreloadOn()) {
            return;
        }
        if (!this.trafficToastShown && hasVideoLd()) {
            Map<String, Boolean> shownMap = TabStateCache.cache;
            if (NetworkUtil.isMobileNetwork(AppContextHolder.AppContextWrapper.getWrapper())
                    && (shownMap.get(this.newsItem.id) == null || !shownMap.get(this.newsItem.id).booleanValue())) {
                QkToast.show(AppContextHolder.AppContextWrapper.getWrapper(), String.format("播放将消耗%s流量", getTrafficUseSize()));
                this.trafficToastShown = true;
                shownMap.put(this.newsItem.id, true);
            }
        }
    }

    /**
     * Falls back to "2M" when there is no item, no video info or no low-definition entry;
     * otherwise it returns the low-definition size as stored.
     */
    private String getTrafficUseSize() {
        if (this.newsItem == null || this.newsItem.videoInfo == null) {
            return "2M";
        }
        VideoInfoModel videoInfoModel = this.newsItem.videoInfo.getLd();
        if (videoInfoModel == null) {
            return "2M";
        }
        return videoInfoModel.size;
    }

    private boolean hasVideoLd() {
        return (this.newsItem == null || this.newsItem.videoInfo == null || this.newsItem.videoInfo.getLd() == null) ? false : true;
    }

    // Formats the total duration; the result is cached until the duration changes
    private String formatTimeCached(long timeMs, long allTimeMs) {
        // The text is built from allTimeMs alone. For example, 3725000 ms is 3725 s, which gives
        // hours 1, minutes 2 and seconds 5 and the text "1:02:05"; 200000 ms gives "03:20".
        StringBuilder curTimeStr = new StringBuilder();
        if (DEBUG) {
            Log.d("VideoOpDetailController", "formatTime() mLastTotalDuration== " + this.lastTotalDuration + " totalDuration== " + allTimeMs);
        }
        if (this.lastTotalDurationStr == null || this.lastTotalDuration != allTimeMs) {
            this.lastTotalDurationStr = new StringBuilder();
            long totalSeconds = allTimeMs / 1000;
            long seconds = totalSeconds % 60;
            long minutes = (totalSeconds / 60) % 60;
            long hours = totalSeconds / 3600;
            if (hours > 0) {
                this.lastTotalDurationStr.append(hours).append(":");
            }
            if (minutes < 10) {
                this.lastTotalDurationStr.append(0);
            }
            this.lastTotalDurationStr.append(minutes).append(":");
            if (seconds < 10) {
                this.lastTotalDurationStr.append(0);
            }
            this.lastTotalDurationStr.append(seconds);
            this.lastTotalDuration = allTimeMs;
        }
        curTimeStr.append(this.lastTotalDurationStr);
        if (DEBUG) {
            Log.d("VideoOpDetailController", "formatTime() mLastTotalDurationStr== " + this.lastTotalDurationStr + " result== " + curTimeStr.toString());
        }
        return curTimeStr.toString();
    }

    /**
     * Uses the same layout as the total: hours appear only when nonzero and are not padded, while
     * minutes and seconds are padded to two digits. For example, 50000 ms gives "00:50", and 59999
     * ms truncates to 59 s, giving "00:59".
     */
    private String formatCurrentTime(long timeMs, long allTimeMs) {
        StringBuilder curTimeStr = new StringBuilder();
        if (DEBUG) {
            Log.d("VideoOpDetailController", "formatTime() mLastTotalDuration== " + this.lastTotalDuration + " totalDuration== " + allTimeMs);
        }
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            curTimeStr.append(hours);
            curTimeStr.append(":");
        }
        if (minutes < 10) {
            curTimeStr.append(0);
        }
        curTimeStr.append(minutes);
        curTimeStr.append(":");
        if (seconds < 10) {
            curTimeStr.append(0);
        }
        curTimeStr.append(seconds);
        if (DEBUG) {
            Log.d("VideoOpDetailController", "formatTime() mLastTotalDurationStr== " + this.lastTotalDurationStr + " result== " + curTimeStr.toString());
        }
        return curTimeStr.toString();
    }

    /**
     * Clears both flags, so a destroyed player no longer enables tap toggling or blocks network
     * events.
     */
    @Override
    public void onPerformDestroy(boolean isComplete) {
        this.prepared = false;
        this.completed = false;
    }

    @Override
    public void onLoadStart(int type) {
        if (this.loadingProgress != null) {
            this.loadingProgress.setVisibility(0);
        }
    }

    @Override
    public void onLoadEnd(int type) {
        if (this.loadingProgress != null) {
            this.loadingProgress.setVisibility(8);
        }
    }

    @Override
    public void onResumeStart() {
        if (DEBUG) {
            Log.d("VideoOpDetailController", "onResumeStart() ");
        }
        if (this.playButton != null) {
            this.playButton.setImageResource(R.drawable.selector_video_detail_pause);
        }
    }

    @Override
    public void onMediaPause() {
        if (DEBUG) {
            Log.d("VideoOpDetailController", "onMediaPause() ");
        }
        if (this.playButton != null) {
            this.playButton.setImageResource(R.drawable.selector_video_details_play);
        }
    }

    /**
     * Records which overlays were showing, re-inflates the layout and binds the views again, then
     * restores those overlays; showControls also restarts the hide timer. The definition button's
     * visibility follows isFullScreen, overriding what initViews set from isBuffering.
     */
    @Override
    public void onFullScreenChange(boolean isFullScreen) {
        boolean playerConVisible = this.controlLayout.getVisibility() == 0;
        boolean errorLayoutVisible = this.errorLayout != null && this.errorLayout.getVisibility() == 0;
        boolean loadingVisible = this.loadingProgress.getVisibility() == 0;
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_detail_op_controller, this);
        initViews();
        if (playerConVisible) {
            showControls();
        }
        if (errorLayoutVisible) {
            showErrorLayout();
        }
        if (loadingVisible) {
            this.loadingProgress.setVisibility(0);
        }
        setDefinitionVisible(isFullScreen);
    }

    /**
     * Taps on the controller itself toggle the controls only after the media is prepared. Previous
     * and next report the neighbour when there is one, then either toast the no-network message or
     * pass the neighbour to the listener; at position 0, previous reports nothing and the
     * listener, if the device is connected, receives null. Retry restarts through enterFullScreen,
     * and cancel-auto-play hides the tip, stops further tips and reports the current item.
     */
    @Override
    public void onClick(View v) {
        if (v == this) {
            if (this.controlLayout != null && this.prepared) {
                if (this.controlLayout.getVisibility() == 8) {
                    showControls();
                } else {
                    hideControls();
                }
            }
        } else if (v == this.previousButton) {
            NewsItemModel previousItem = getVideoItem(this.curPlayPosition - 1);
            if (previousItem != null) {
                ReportHelper.reportEventWithIds(2002, 711, previousItem.channelId + "", previousItem.id);
            }
            if (!NetworkUtil.isNetworkConnected(getContext())) {
                QkToast.show(AppContextHolder.AppContextWrapper.getWrapper(), getResources().getString(R.string.no_network_tips));
            } else if (this.navigationListener != null) {
                this.navigationListener.onClickPrevious(previousItem);
            }
        } else if (v == this.nextButton) {
            NewsItemModel nextItem = getVideoItem(this.curPlayPosition + 1);
            if (nextItem != null) {
                ReportHelper.reportEventWithIds(2002, 712, nextItem.channelId + "", nextItem.id);
            }
            if (!NetworkUtil.isNetworkConnected(getContext())) {
                QkToast.show(AppContextHolder.AppContextWrapper.getWrapper(), getResources().getString(R.string.no_network_tips));
            } else if (this.navigationListener != null) {
                this.navigationListener.onClickNext(nextItem);
            }
        } else if (v == this.retryButton) {
            if (this.mediaControl != null) {
                this.mediaControl.enterFullScreen();
            }
        } else if (v == this.cancelAutoPlayView) {
            hideNextPlayTips();
            this.continuePlay = false;
            if (this.navigationListener != null) {
                this.navigationListener.onClickCancelAutoPlay();
            }
            if (this.newsItem != null) {
                ReportHelper.reportEventWithIds(2002, 713, this.newsItem.channelId + "", this.newsItem.id);
            }
        }
    }

    // Shows the mobile traffic tips instead of playing until the user allows mobile playback
    @Override
    public boolean shouldInterceptPlay(Uri uri) {
        // Reads the shared flag again on each call. Playback goes ahead off a mobile network or
        // once mobile play is allowed. With isVideo4GPreloadOn set, it allows mobile play from now
        // on for every controller and only toasts the cost. Otherwise it shows the traffic tips
        // and returns true, stopping this play request until continue is tapped.
        this.allowMobilePlay = TabStateCache.enabled;
        if (!this.allowMobilePlay) {
            if (!NetworkUtil.isMobileNetwork(AppContextHolder.AppContextWrapper.getWrapper())) {
                return false;
            }
            if (BizSwitchHelper.isVideo4GPreloadOn()) {
                TabStateCache.enabled = true;
                QkToast.show(getContext(), String.format("播放将消耗%s流量", getTrafficUseSize()));
                return false;
            }
            if (this.trafficTipsStub != null) {
                this.trafficTipsView = this.trafficTipsStub.inflate();
                this.trafficTipsStub = null;
            }
            if (this.trafficTipsView != null) {
                this.trafficTipsView.setVisibility(0);
                TextView tv = (TextView) this.trafficTipsView.findViewById(R.id.tv_tips);
                Button continuancePlay = (Button) this.trafficTipsView.findViewById(R.id.btn_continuance);
                tv.setText(String.format("当前不在WIFI环境\n继续播放将消耗大约%s流量", getTrafficUseSize()));
                continuancePlay.setOnClickListener(view -> onInterceptContinueClick(view));
            }
            return true;
        }
        return false;
    }

    /**
     * Matches the continue handler used for network events, except that the report is sent before
     * the flag is set.
     */
    private void onInterceptContinueClick(View v) {
        this.trafficTipsView.setVisibility(8);
        ReportHelper.reportEvent(2003, 203);
        TabStateCache.enabled = true;
        if (this.prepared) {
            this.mediaControl.start();
        } else {
            this.mediaControl.enterFullScreen();
        }
        EventBus.getDefault().post(new ContinuePlayEvent());
    }

    /**
     * Returns false when the auto-fullscreen switch is off and true after completion. Otherwise it
     * returns true unless the system auto-rotate setting is nonzero; if the setting is missing,
     * Settings.System.getInt throws, the exception is caught and the result stays true.
     */
    @Override
    public boolean shouldInterceptCode(int code) {
        if (!ContentSwitch.getInstance().isVideoAutoFullscreen()) {
            return false;
        }
        if (this.completed) {
            return true;
        }
        boolean isFollowingDeviceRotation = false;
        try {
            if (Settings.System.getInt(getContext().getContentResolver(), "accelerometer_rotation") != 0) {
                isFollowingDeviceRotation = true;
            }
        } catch (Exception ignored) {
        }
        if (isFollowingDeviceRotation) {
            return false;
        }
        return true;
    }

    @Override
    public boolean shouldInterceptUri(Uri uri) {
        return false;
    }

    /**
     * This and the other remaining callbacks do no work here; getOverlayContainer returns null, so
     * this controller supplies no overlay container.
     */
    @Override
    public void refreshUi() {
    }

    @Override
    public ViewGroup getOverlayContainer() {
        return null;
    }

    @Override
    public void onBufferingUpdate(int percentage) {
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onReplay(boolean isReplay) {
    }

    @Override
    public void onReportJsonData(JSONObject jSONObject) {
    }

    @Override
    public void onSeekStart() {
    }
}
