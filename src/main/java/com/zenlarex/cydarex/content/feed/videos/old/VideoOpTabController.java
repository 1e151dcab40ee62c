/*
 * Draws a video player's controls over a feed tab: cover, play/pause, seek bar, time, mute,
 * definition, loading, error, no-network and traffic tips, all driving a player reached through
 * the inherited mediaControl. Player callbacks (startPrepare, onFirstFrameStart,
 * updatePlayDuration, onCompletion, onError) switch these overlays on and off, while taps and
 * drags call back into the player and send status reports through ReportHelper. Shown controls
 * hide themselves after four seconds through an RxJava timer, and in portrait, showing and hiding
 * post EventBus events. A full-screen change inflates the other layout, reruns initViews and
 * restores whichever overlays were visible; in landscape, swipes on the gesture container seek,
 * change volume or change brightness. Counts of user actions build up until onPerformDestroy
 * copies them to the preload player and zeroes them.
 */
package com.zenlarex.cydarex.content.feed.videos.old;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.basic.BaseInfo;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.app.ContextUtils;
import com.zenlarex.cydarex.content.base.service.TabStateCache;
import com.zenlarex.cydarex.content.model2.ContentConfig;
import com.zenlarex.cydarex.content.model2.ContentTag;
import com.zenlarex.cydarex.content.feed.util.VideoQualityUtil;
import com.zenlarex.cydarex.content.feed.video.player.VideoPlayHelper;
import com.zenlarex.cydarex.content.feed.player.MuteManager;
import com.zenlarex.cydarex.content.feed.playback.PreloadVideoPlayer;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.zenlarex.cydarex.content.utils.TimeUtils;
import com.zenlarex.cydarex.content.videodetail.VolumeChangedEvent;
import com.zenlarex.cydarex.report.ReportHelper;
import com.zenlarex.cydarex.utils.BrightnessUtils;
import com.zenlarex.cydarex.videoplayer.core.BaseVideoController;
import com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener;
import com.zenlarex.cydarex.videoplayer.core.MediaControl;
import com.zenlarex.cydarex.videoplayer.core.MediaInterceptor;
import com.zenlarex.cydarex.videoplayer.c.UriUtils;
import com.zenlarex.cydarex.widgets.VideoDefinitionPopup;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the player's MediaInterceptor once setMediaControl registers it, so the
 * shouldIntercept methods at the end of the class can block playback or filter codes.
 */
public class VideoOpTabController extends BaseVideoController implements View.OnClickListener, MediaInterceptor {

    private static final boolean debug = com.airbnb.lottie.L.DBG;

    /**
     * Cached "mm:ss" or "h:mm:ss" text for the total duration; it is rebuilt only when the total
     * differs from mLastTotalDuration.
     */
    private StringBuilder mTotalDurationText;

    /**
     * Pending auto-hide timer started by showControls; it is null when no hide is scheduled.
     */
    Disposable mTimer = null;

    NetworkImageView mCoverImg;
    ImageView mBack;
    TextView mTitle;
    FrameLayout mRelativeLayout;
    TextView mTvTips;

    ImageView mPause;

    TextView mCurrentTime;
    SeekBar mSeekBar;
    ImageButton mFullScreenButton;
    ViewGroup mControlHierarchy;
    ViewGroup mRootView;

    ProgressBar mLoadingProgress;

    /**
     * Item being played; many report calls and the traffic size read its cmd, channelId, id, cover
     * and videoInfo, and most of them skip work when it is null.
     */
    private NewsItemModel mNewsItem;
    /**
     * True from onPrepared or onFirstFrameStart until startPrepare, onError or onPerformDestroy;
     * taps toggle controls only while it is true, and retries choose start over enterFullScreen by
     * it.
     */
    private boolean mPrepared;
    /**
     * Set by onCompletion so that network-state events are ignored once playback has finished;
     * startPrepare and onPerformDestroy clear it.
     */
    private boolean mIsComplete;

    private AudioManager mAudioManager;


    private boolean mBoldFont;



    /**
     * Duration in milliseconds read from the player on the first frame; it is the maximum of the
     * gesture progress bar and the base for every percent-to-time conversion.
     */
    private int mTotalDuration;
    /**
     * Statistic map that collectStats fills from the five counters before onPerformDestroy copies
     * it to the preload player.
     */
    private Map<String, Object> mStatisticParams = new HashMap<>();


    /**
     * True while the seek bar thumb is being dragged, so that updatePlayDuration does not move the
     * bar under the user's finger.
     */
    private boolean mSeeking;

    /**
     * Total duration that mTotalDurationText was built for.
     */
    private long mLastTotalDuration;

    private View mNotLoadNightingtaleLayout;
    private View mNoNetworkLayout;
    private View mTrafficTipsLayout;
    private ImageView mMuteIv;
    private View mNextVideoTipContainer;

    private View mLlGestureContainer;
    private View mLlAdjustProgressContainer;
    private ImageView mIvProgressArrow;
    private android.widget.TextView mDefinitionTv;

    private TextView mTvNextTitle;
    private NetworkImageView mImgNextCover;

    private TextView mTvTime;
    private ProgressBar mPbProgressIndex;

    private float mBrightness = 0.5f; // 亮度调节后的值
    private ImageView mIvSmallVolume;

    private android.view.View mLlVolumeContainer;
    private ProgressBar mPbVolume;

    private View mLlBrightnessContainer;
    private ProgressBar mPbBrightness;

    private VideoDefinitionPopup mDefinitionPopup;
    private ProgressBar mPbPreviewProgress;


    /**
     * Action counters: taps on the view, full-screen button taps, center play/pause taps, backward
     * seeks and forward seeks; onPerformDestroy zeroes all five.
     */
    private int mClickCount;
    private int mFullClickCount;
    private int mMiddlePlayClickCount;
    private int mDragCount;
    private int mQuickCount;

    /**
     * Goes by the orientation the activity requested, not by the current configuration, and
     * returns false when the context has no activity.
     */
    public boolean isLandscape() {
        Activity activity = ContextUtils.getActivityFromContext(getContext());
        if (activity != null) {
            return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        return false;
    }

    /**
     * Created lazily from the application context, so the service is looked up once per
     * controller.
     */
    private AudioManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    public VideoOpTabController(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Which layout is inflated depends on the requested orientation at construction;
     * onFullScreenChange swaps it later.
     */
    public VideoOpTabController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(
                isLandscape() ? R.layout.view_video_tab_op_controller_land_v2 : R.layout.view_video_tab_op_controller_v2, this);
        initViews();

    }

    /**
     * Binds every view field and wires its listeners; onFullScreenChange calls it again after
     * re-inflating, so it must rebind everything from the new layout and bring it back in line
     * with the current player state.
     */
    private void initViews() {

        // A stored preference of 1, which is also the default, turns on a fake-bold title.
        mBoldFont = PreferenceUtil.getInt(getContext(), "field_home_page_font_thickness", 1) == 1 ? true : false;

        mCoverImg = findViewById(R.id.img_cover);
        mBack = findViewById(R.id.full_screen_back);
        mTitle = findViewById(R.id.video_title);
        mRelativeLayout = findViewById(R.id.fl_video_controller_top);
        mTvTips = findViewById(R.id.video_tips);
        mNotLoadNightingtaleLayout = findViewById(R.id.video_error_layout);
        mPause = findViewById(R.id.iv_center_play);
        mCurrentTime = findViewById(R.id.time_current);
        mFullScreenButton = findViewById(R.id.fullscreen);
        mControlHierarchy = findViewById(R.id.control_hierarchy);
        mLoadingProgress = findViewById(com.chad.library.R.id.loading_progress);
        mSeekBar = findViewById(R.id.media_controller_progress);
        mTrafficTipsLayout = findViewById(R.id.sub_traffic_tips);
        mNextVideoTipContainer = findViewById(R.id.next_tip);
        mTvNextTitle = findViewById(R.id.next_video_title);
        mImgNextCover = findViewById(R.id.next_image_cover);
        mNoNetworkLayout = findViewById(R.id.video_no_network_layout);
        mPbPreviewProgress = findViewById(R.id.play_bottom_progress);
        // The thin bottom progress bar starts visible and is swapped with the full control bar by
        // showControls and hideControls.
        mPbPreviewProgress.setVisibility(View.VISIBLE);
        mTitle.getPaint().setFakeBoldText(mBoldFont);
        mNotLoadNightingtaleLayout.findViewById(R.id.btn_continuance)
                .setOnClickListener(this::onRetryClick);
        mNoNetworkLayout.setOnClickListener(this::onNetworkRetryClick);
        // Refills the title when the layout is rebuilt for an item that is already set.
        setNewsItem(mNewsItem);
        setOnClickListener(this);
        mPause.setOnClickListener(this::onPlayPauseClick);
        setIvCenterPlayResource(R.drawable.selector_video_play_pause_center);
        if (mBack != null) {
            mBack.setOnClickListener(this::onFullScreenBackClick);
        }
        mFullScreenButton.setOnClickListener(this::onFullScreenClick);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
        // When the view is rebuilt during playback, restores the time text (only if prepared) and
        // the center icon from the live player state.
        if (mediaControl != null) {
            if (mPrepared) {
                updatePlayDuration(mediaControl.getCurrentPosition(),
                        mediaControl.getDuration());
            }
            setIvCenterPlayResource(mediaControl.isPlaying() ? R.drawable.selector_video_play_pause_center
                    : R.drawable.selector_video_center_preview_play);

        }

        mMuteIv = findViewById(R.id.btn_mute);

        // Syncs the mute icon, and the player's mute state if a player is attached, with the
        // shared MuteManager setting.
        refreshMuteState();

        mDefinitionTv = findViewById(R.id.tv_definition);
        mLlGestureContainer = findViewById(R.id.ll_gesture_container);
        mLlAdjustProgressContainer = findViewById(R.id.ll_adjust_progress_container);
        mIvProgressArrow = findViewById(R.id.iv_progress_arrow);
        mTvTime = findViewById(R.id.tv_time1);
        mPbProgressIndex = findViewById(R.id.pb_progress_index);
        mLlVolumeContainer = findViewById(R.id.ll_volume_container);
        mPbVolume = findViewById(R.id.pb_volume);
        mIvSmallVolume = findViewById(R.id.iv_small_volume);
        mLlBrightnessContainer = findViewById(R.id.ll_brightness_container);
        mPbBrightness = findViewById(R.id.pb_brightness);
        mMuteIv.setOnClickListener(this::onMuteClick);
        if (mLlGestureContainer != null) {
            // The detector and its listener are created on the first landscape touch and reused
            // afterwards.
            mLlGestureContainer.setOnTouchListener(new OnTouchListener() {
                private GestureDetector mGestureDetector;
                private TouchGestureListener mTouchGestureListener;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 只在横屏时处理手势
                    if (isLandscape()) {
                        if (mGestureDetector == null) {
                            mTouchGestureListener = new TouchGestureListener();
                            mGestureDetector = new GestureDetector(getContext(), mTouchGestureListener);
                        }
                        // ACTION_UP ends a scroll gesture before the detector sees the event, so
                        // the seek, volume or brightness change is applied and its overlay hidden.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            mTouchGestureListener.onGestureEnd();
                        }
                        mGestureDetector.onTouchEvent(event);
                        // Consuming every landscape touch keeps the detector receiving the whole
                        // event stream; in portrait, returning false lets the touch reach the
                        // view's own click handling.
                        return true;
                    }
                    return false;
                }
            });
        }
        updateDefinitionText();
    }

    /**
     * Retry from the error layout calls enterFullScreen on the player rather than restarting it
     * directly.
     */
    private void onRetryClick(View view) {
        if (mediaControl != null) {
            mediaControl.enterFullScreen();
        }
    }

    /**
     * When connected, resumes a prepared video with start, or otherwise goes through
     * enterFullScreen as the error retry does; when offline, only shows a warning message.
     */
    private void onNetworkRetryClick(View view) {
        if (NetworkUtil.isNetworkConnected(getContext())) {
            if (mediaControl != null) {
                if (mPrepared) {
                    mediaControl.start();
                } else {
                    mediaControl.enterFullScreen();
                }
            }
        } else {
            MsgUtils.show(getContext(), "当前没有网络", MsgUtils.Type.WARNING);
        }
    }

    /**
     * Toggles playback from the center button, counts the tap, and reports which way it went; the
     * report is skipped when there is no item.
     */
    private void onPlayPauseClick(View view) {
        mMiddlePlayClickCount++;
        if (mediaControl != null) {
            if (mediaControl.isPlaying()) {
                mediaControl.pause();
                if (mNewsItem != null) {
                    ReportHelper.reportExtendedStatus(mNewsItem.cmd, 605, String.valueOf(mNewsItem.channelId), mNewsItem.id,
                            "{\"type\":\"stop_middle\"}");
                }
            } else {
                // Notifies VideoPlayHelper of a user action only on the play path, before
                // starting.
                VideoPlayHelper.onUserAction(getContext());
                mediaControl.start();
                if (mNewsItem != null) {
                    ReportHelper.reportExtendedStatus(mNewsItem.cmd, 605, String.valueOf(mNewsItem.channelId), mNewsItem.id,
                            "{\"type\":\"play_middle\"}");
                }
            }
        }
    }

    /**
     * The back button stops the player and reports leaving full screen.
     */
    private void onFullScreenBackClick(View view) {
        if (mediaControl != null) {
            mediaControl.stop();
            if (mNewsItem != null) {
                ReportHelper.reportExtendedStatus(mNewsItem.cmd, 605, String.valueOf(mNewsItem.channelId), mNewsItem.id,
                        "{\"type\":\"quit_fullscreen_click\"}");
            }
        }
    }

    /**
     * The report is chosen before stopping: in landscape the tap counts as leaving full screen, in
     * portrait as entering it.
     */
    private void onFullScreenClick(View view) {
        mFullClickCount++;
        if (mediaControl != null) {

            // 当前播放如果是小屏幕则表示即将进入全屏按钮，如果是全屏则表示即将进入小屏幕
            if (mNewsItem != null) {
                ReportHelper.reportExtendedStatus(mNewsItem.cmd, 605, String.valueOf(mNewsItem.channelId),
                        mNewsItem.id, isLandscape() ? "{\"type\":\"quit_fullscreen_click\"}" : "{\"type\":\"expand_fullscreen_click\"}");
            }
            mediaControl.stop();
            VideoPlayHelper.onUserAction(getContext());

        }
    }

    /**
     * 点击静音
     */
    private void onMuteClick(View view) {
        // Only flips the shared mute flag; the icon and player follow through mNetworkListener,
        // which calls refreshMuteState. The report carries the new state, which is the opposite of
        // isMuted.
        boolean isMuted = MuteManager.getInstance().isMuted(getContext());
        if (isMuted) {
            MuteManager.getInstance().setMuted(getContext(), false);
        } else {
            MuteManager.getInstance().setMuted(getContext(), true);
        }

        if (mNewsItem != null) {
            ReportHelper.reportStatusFlag(mNewsItem.cmd, 607, String.valueOf(mNewsItem.channelId), mNewsItem.id, !isMuted);
        }
    }

    /**
     * Any Throwable from setting the image is caught and printed, so a failed icon change never
     * breaks the caller.
     */
    private void setIvCenterPlayResource(int resId) {
        if (mPause != null) {
            try {
                mPause.setImageResource(resId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The argument must be non-null because it is dereferenced when this view is registered as its
     * interceptor.
     */
    @Override
    public void setMediaControl(MediaControl mediaControl) {
        super.setMediaControl(mediaControl);

        // Shows the cover straight away when an item is already known, so the frame is not blank
        // before the first video frame arrives.
        if (mCoverImg != null && mNewsItem != null) {
            showCover();
        }

        mediaControl.setMediaIntercept(this);


        // The definition label and its click listener depend on the player, so they are refreshed
        // here as well as in initViews.
        updateDefinitionText();

    }

    /**
     * EventBus and mute-listener registration is done here and undone in onDetachedFromWindow, so
     * events reach the view only while it is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        EventBus.getDefault().register(this);
        MuteManager.getInstance().addListener(mNetworkListener);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
        MuteManager.getInstance().removeListener(mNetworkListener);
    }

    /**
     * The tip is only shown in landscape; its title comes from an HTML string resource filled with
     * the next item's title, and the cover loads only when the first cover URL is non-empty.
     */
    public void showNextTip(NewsItemModel newsItemModel) {
        if (isLandscape()) {
            mNextVideoTipContainer.setVisibility(View.VISIBLE);
            mTvNextTitle.setText(Html.fromHtml(getResources().getString(com.norvarel.feed.news.R.string.video_continuous_tip, newsItemModel.title)));
            String cover[] = newsItemModel.getCover();
            if (cover != null && cover.length > 0 && !TextUtils.isEmpty(cover[0])) {
                mImgNextCover.noDefaultLoadImage().setImage(cover[0]);
            }

        }

    }

    public void hideNextTip() {
        if (mNextVideoTipContainer != null) {
            mNextVideoTipContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the low-definition file size, falling back to "2M" when there is no item, no video
     * info or no low-definition entry.
     */
    public String getTrafficUseSize() {
        if (mNewsItem != null && mNewsItem.videoInfo != null) {
            VideoInfoModel videoInfoModel = mNewsItem.videoInfo.getLd();
            if (videoInfoModel == null) {
                return "2M";
            }
            return videoInfoModel.size;
        }
        return "2M";
    }

    /**
     * Repeated values are dropped by comparing them with mLastEventState, which starts at -1, so
     * each change is handled once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseInfo bi) {
        if (mIsComplete) {
            return;
        }

        if (bi.getValue() == mLastEventState) {
            return;
        }

        mLastEventState = bi.getValue();

        // 状态为 2 时显示无网络界面，否则在无网络界面可见时恢复播放
        if (mLastEventState == 2) {
            showNoNetworkLayout();
        } else {
            // Resumes only when the no-network layout is visible, so a state change that arrives
            // while the player is in some other state does not start playback.
            if (mNoNetworkLayout.getVisibility() == View.VISIBLE && mediaControl != null) {
                mNoNetworkLayout.setVisibility(View.GONE);
                if (mPrepared) {
                    mediaControl.start();
                } else {
                    mediaControl.enterFullScreen();
                }
            }
        }
    }

    /**
     * Hides the traffic tips and error layouts first, so the no-network layout is the only overlay
     * shown, then pauses playback.
     */
    private void showNoNetworkLayout() {
        mTrafficTipsLayout.setVisibility(View.GONE);

        mNotLoadNightingtaleLayout.setVisibility(View.GONE);

        mNoNetworkLayout.setVisibility(View.VISIBLE);
        if (mediaControl != null) {
            mediaControl.pause();
        }
    }

    /**
     * Copies the live counters into the statistic map under their report keys; the backward
     * counter goes under "backward_num" and the forward counter under "forward_num".
     */
    private void collectStats() {

        if (mStatisticParams == null) {
            return;
        }

        mStatisticParams.put("full_screen_click", mFullClickCount);
        mStatisticParams.put("player_click", mClickCount);
        mStatisticParams.put("center_action_num", mMiddlePlayClickCount);
        mStatisticParams.put("forward_num", mQuickCount);
        mStatisticParams.put("backward_num", mDragCount);

    }

    /**
     * With a stored quality other than -1, the label comes from VideoQualityUtil; otherwise it is
     * the key of the player's definition map whose value equals the current play URI's path, and
     * it stays unchanged when nothing matches.
     */
    private void updateDefinitionText() {
        if (mediaControl == null) {
            return;
        }
        if (-1 != VideoQualityUtil.getQuality()) {
            if (mDefinitionTv != null) {
                mDefinitionTv.setText(VideoQualityUtil.isHighDefinition() ? "高清" : "流畅");
            }
        } else {
            LinkedHashMap<String, String> map = mediaControl.getDefinitionData();
            if (map != null) {
                for (String key : map.keySet()) {
                    if (TextUtils.equals(map.get(key), UriUtils.getPathFromUri(mediaControl.getPlayUri()))) {
                        if (mDefinitionTv != null) {
                            mDefinitionTv.setText(key);
                        }
                        break;
                    }
                }
            }
        }
        // The listener is set on every refresh, so the label stays clickable after the layout is
        // rebuilt.
        if (mDefinitionTv != null) {
            mDefinitionTv.setOnClickListener(this::showDefinitionPopup);
        }

    }

    /**
     * Does nothing unless the item has both low and high definition; a second tap while the popup
     * is open closes it.
     */
    private void showDefinitionPopup(View view) {

        VideoModel videoModel = mNewsItem == null ? null : mNewsItem.videoInfo;

        if (videoModel == null || videoModel.ld == null || videoModel.hd == null) {
            return;
        }

        if (mDefinitionPopup != null && mDefinitionPopup.isShowing()) {
            mDefinitionPopup.dismiss();
            mDefinitionPopup = null;
        } else {

            mDefinitionPopup = new VideoDefinitionPopup();
            // Passes 1 when the label currently reads as high definition and 2 otherwise, the same
            // codes that selectDefinition receives back.
            mDefinitionPopup.show(getContext(), mDefinitionTv.getText().toString().equals("高清") ? 1 : 2);
            mDefinitionPopup.setOnDefinitionSelectListener(mVideoModel -> {
                selectDefinition(videoModel, mVideoModel);
            });
            mDefinitionPopup.showAsDropDown(mDefinitionTv, -ScreenUtil.dp2px(4.0F), 0);
        }
    }

    /**
     * Mode 1 picks high definition and any other mode picks low; the label text itself is passed
     * to setPlayUrl, so the label strings must match the keys the player expects.
     */
    private void selectDefinition(VideoModel videoModel, int mode) {

        if (mediaControl == null) {
            return;
        }

        if (mode == 1) {
            mDefinitionTv.setText("高清");
            if (videoModel.hd != null && mediaControl != null) {
                mediaControl.setPlayUrl("高清");
            }
        } else {
            mDefinitionTv.setText("流畅");
            if (videoModel.ld != null && mediaControl != null) {
                mediaControl.setPlayUrl("流畅");
            }
        }
        if (mNewsItem != null) {
            // The report is sent whether or not the chosen stream exists in the item.
            ReportHelper.reportExtendedStatus(mNewsItem.cmd, 608, String.valueOf(mNewsItem.channelId), mNewsItem.id,
                    mode == 1 ? "{\"type\":\"720P_click\"}" : "{\"type\":\"360P_click\"}" );
        }
    }

    /**
     * Cancels any pending hide first so that only one timer is ever live, then posts a
     * ContentConfig event in portrait and tells the hidden-change listener that the controls are
     * visible.
     */
    public void showControls() {

        cancelHideTimer();
        if (!isLandscape()) {
            EventBus.getDefault().post(new ContentConfig());
        }
        if (getOnHiddenChangeListener() != null) {
            getOnHiddenChangeListener().onHiddenChanged(false);
        }
        mControlHierarchy.setVisibility(VISIBLE);
        // mediaControl must be set before controls are shown, as it is used here without a check.
        setIvCenterPlayResource(mediaControl.isPlaying() ? R.drawable.selector_video_play_pause_center : R.drawable.selector_video_center_preview_play);

        // The thin bottom bar is hidden while the full seek bar is on screen; hideControls makes
        // it visible again.
        mPbPreviewProgress.setVisibility(GONE);

        // 4 秒后自动隐藏控制栏
        mTimer = io.reactivex.Observable.timer(4L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHideTimeout);
    }

    /**
     * Timer callback delivered on the main thread, since the observable is switched to the Android
     * main scheduler.
     */
    private void onHideTimeout(Long l) throws Exception {
        hideControls();
    }

    /**
     * Also closes an open definition popup, so it does not float over hidden controls; in portrait
     * it posts a ContentTag event, which mirrors the ContentConfig event that showControls posts.
     */
    private void hideControls() {
        if (mControlHierarchy != null) {
            mControlHierarchy.setVisibility(GONE);
        }
        if (mDefinitionPopup != null && mDefinitionPopup.isShowing()) {
            mDefinitionPopup.dismiss();
            mDefinitionPopup = null;
        }

        mPbPreviewProgress.setVisibility(View.VISIBLE);
        if (!isLandscape()) {
            EventBus.getDefault().post(new ContentTag());
        }
        if (getOnHiddenChangeListener() != null) {
            getOnHiddenChangeListener().onHiddenChanged(true);
        }
    }

    private void cancelHideTimer() {
        if (mTimer != null) {
            mTimer.dispose();
            mTimer = null;
        }
    }

    /**
     * A null item is stored but leaves the title unchanged.
     */
    public void setNewsItem(NewsItemModel news) {

        mNewsItem = news;

        if (mNewsItem == null) {
            return;
        }

        if (mTitle != null) {
            setTitle(mNewsItem);
        }
    }

    /**
     * Loads the first cover URL, using an empty string when the array is missing, empty or has a
     * null first entry.
     */
    private void showCover() {
        if (mNewsItem == null) {
            return;
        }
        String coverStr = "";
        if (mNewsItem.getCover() != null && mNewsItem.getCover().length != 0) {
            coverStr = mNewsItem.getCover()[0];
            if (coverStr == null) {
                coverStr = "";
            }
        }
        mCoverImg.setVisibility(VISIBLE);
        mCoverImg.noDefaultLoadImage().setImage(coverStr);
    }

    private void hideCover() {
        mCoverImg.setVisibility(GONE);
    }

    public void setTitle(@NonNull NewsItemModel news) {
        if (mTitle != null) {
            mTitle.setText(news.title);
        }
    }

    /**
     * Shows the cover again over the last frame and removes the next-video tip.
     */
    @Override
    public void onCompletion() {
        mIsComplete = true;
        showCover();
        hideNextTip();

    }

    /**
     * Clears mPrepared so taps no longer toggle controls, pauses the player, and hides the
     * controls before showing the error layout, so the two never overlap.
     */
    @Override
    public void onError(int errCode, String msg) {

        Logger.error("wang", "errCode-->" + errCode);

        mLoadingProgress.setVisibility(GONE);

        mPrepared = false;
        if (mTrafficTipsLayout != null) {
            mTrafficTipsLayout.setVisibility(GONE);
        }

        if (mediaControl != null) {
            mediaControl.pause();
        }


        if (mNotLoadNightingtaleLayout != null) {
            hideControls();
            mNotLoadNightingtaleLayout.setVisibility(VISIBLE);

        }
    }

    /**
     * Reads the real duration here, because the seek-bar and gesture math all scale from
     * mTotalDuration.
     */
    @Override
    public void onFirstFrameStart(long duration) {

        if (mediaControl != null) {
            mTotalDuration = (int) mediaControl.getDuration();
            if (mPbProgressIndex != null) {
                mPbProgressIndex.setMax(mTotalDuration);
            }

            // Applies the shared mute state to the new stream as soon as it starts.
            mediaControl.setMute(MuteManager.getInstance().isMuted(getContext()));
        }
        mPrepared = true;


        hideCover();

        // Uses mediaControl without a check, so the player must be attached when the first frame
        // arrives.
        updatePlayDuration(mediaControl.getCurrentPosition(), mediaControl.getDuration());

        if (mLoadingProgress != null) {
            mLoadingProgress.setVisibility(GONE);
        }
    }

    @Override
    public void onPrepared() {
        mPrepared = true;
    }

    @Override
    public void onBufferingUpdate(int percentage) {

    }

    /**
     * Converts the position to a percent for the seek bar and the thin bar; for example 30000 ms
     * of 120000 ms gives 25. With a total of zero or less, only the time text is updated.
     */
    @Override
    public void updatePlayDuration(long currentDuration, long totalDuration) {


        if (mCurrentTime != null) {
            mCurrentTime.setText(formatTime(currentDuration, totalDuration));
        }

        if (totalDuration > 0) {
            long pos = 100L * currentDuration / totalDuration;
            if (!mSeeking) {
                mSeekBar.setProgress((int) pos);
                // The secondary progress shows the player's buffer percentage on the same 0–100
                // scale.
                mSeekBar.setSecondaryProgress(mediaControl.getBufferPercentage());
            }


            mPbPreviewProgress.setProgress((int) pos);
        }
    }

    /**
     * Resets the flags for a new stream, shows the loading spinner and clears the error and
     * no-network overlays left from an earlier attempt.
     */
    @Override
    public void startPrepare(Uri uri) {
        mPrepared = false;
        mIsComplete = false;
        if (mLoadingProgress != null) {
            mLoadingProgress.setVisibility(VISIBLE);
        }
        if (mNotLoadNightingtaleLayout != null) {
            mNotLoadNightingtaleLayout.setVisibility(GONE);
        }
        if (mNoNetworkLayout != null) {
            mNoNetworkLayout.setVisibility(GONE);
        }
        // 移动网络下每条视频只提示一次流量消耗
        Map<String, Boolean> cache = TabStateCache.cache;
        // TabStateCache.cache is keyed by item id, and a missing or false entry means the traffic
        // message has not been shown for that item; the item must be set before prepare, as its id
        // is read without a check.
        if (NetworkUtil.isMobileNetwork(ContextUtils.getAppContext())
                && (cache.get(mNewsItem.id) == null || !cache.get(mNewsItem.id).booleanValue())) {
            String tips = String.format("播放将消耗%s流量", getTrafficUseSize());
            MsgUtils.showToast(ContextUtils.getAppContext(), tips);
            cache.put(mNewsItem.id, true);
        }
    }

    /**
     * 拖动视频进度条的事件
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // Progress is a percent of the duration; for example, 25 on a 120000 ms video shows 30000
        // ms on the gesture bar and in the time text, with the part after the slash greyed.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {


            if (mediaControl == null) return;

            // A progress at or beyond mTotalDuration, such as any value while the duration is
            // still 0, pins the display to the full duration.
            if (progress >= mTotalDuration) {
                if (mPbProgressIndex != null) {
                    mPbProgressIndex.setProgress(mTotalDuration);
                }
                if (mTvTime != null) {
                    String text = formatTime(mTotalDuration, mTotalDuration);
                    SpannableString ss = new SpannableString(text);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")),
                            text.indexOf('/'), text.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvTime.setText(ss);
                }
            } else {
                if (mIvProgressArrow != null) {
                    // The arrow points forward when the new time is past what the bar showed last,
                    // and back otherwise.
                    mIvProgressArrow.setImageResource(mPbProgressIndex.getProgress() < (mTotalDuration * progress / 100) ? R.mipmap.icon_play_progress_forward : R.mipmap.icon_play_progress_back);
                }
                if (mTvTime != null) {
                    String text = formatTime((mTotalDuration * progress / 100), mTotalDuration);
                    SpannableString ss = new SpannableString(text);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")),
                            text.indexOf('/'), text.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvTime.setText(ss);
                }
                if (mPbProgressIndex != null) {
                    mPbProgressIndex.setProgress(mTotalDuration * progress / 100);
                }
            }

        }

        // Stops the auto-hide while dragging and sets mSeeking so player updates do not fight the
        // thumb; it also opens the time overlay at the current position and hides the center
        // button.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            cancelHideTimer();
            mSeeking = true;
            if (mLlAdjustProgressContainer != null) {
                int currentPosition = (int) mediaControl.getCurrentPosition();
                String text = String.format("%s/%s", TimeUtils.formatDuration(currentPosition), TimeUtils.formatDuration(mTotalDuration));
                SpannableString ss = new SpannableString(text);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")),
                        text.indexOf('/'), text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvTime.setText(ss);
                mPbProgressIndex.setMax(mTotalDuration);
                mPbProgressIndex.setProgress(currentPosition);
                mLlAdjustProgressContainer.setVisibility(View.VISIBLE);
                mPause.setVisibility(View.GONE);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mLlAdjustProgressContainer != null) {
                mLlAdjustProgressContainer.setVisibility(View.GONE);
            }
            mPause.setVisibility(View.VISIBLE);
            mSeeking = false;
            if (mediaControl != null) {
                // Maps the released percent to milliseconds; for example 40 on a 200000 ms video
                // seeks to 80000.
                long newPosition = (mediaControl.getDuration() * seekBar.getProgress()) / 100;
                if (mNewsItem != null) {
                    ReportHelper.reportExtendedStatus(mNewsItem.cmd, 606, String.valueOf(mNewsItem.channelId), mNewsItem.id,
                            mediaControl.getCurrentPosition() < newPosition? "{\"type\":\"forwards_play_drag\"}" : "{\"type\":\"backwards_play_drag\"}");
                }
                // A target equal to the current position counts as a forward seek.
                if (newPosition < mediaControl.getCurrentPosition()) {
                    mDragCount++;
                } else {
                    mQuickCount++;
                }
                // Starts the player before seeking, so a paused video plays again from the new
                // position.
                mediaControl.start();
                mediaControl.seekTo(newPosition);
            }
            // Restarts the four-second hide timer that onStartTrackingTouch cancelled.
            showControls();
        }
    };

    /**
     * Builds "current/total", with minutes and seconds padded to two digits and hours added only
     * when nonzero; for example 65000 and 3725000 ms give "01:05/1:02:05".
     */
    private String formatTime(long currentPosition, long totalDuration) {

        StringBuilder sb = new StringBuilder();

        if (debug) {
            Log.d("VideoOpTabController", "formatTime() mLastTotalDuration== " + mLastTotalDuration + " totalDuration== " + totalDuration);
        }
        long seconds1 = (currentPosition / 1000) % 60;
        long minutes1 = (currentPosition / 1000 / 60) % 60;
        long hours1 = currentPosition / 1000 / 3600;
        if (hours1 > 0L) {
            sb.append(hours1).append(":");
        }
        if (minutes1 < 10l) {
            sb.append(0);
        }
        sb.append(minutes1).append(":");
        if (seconds1 < 10L) {
            sb.append(0);
        }
        sb.append(seconds1);

        sb.append("/");

        // 总时长未变化时复用上次格式化的结果
        if (this.mTotalDurationText == null || this.mLastTotalDuration != totalDuration) {
            this.mTotalDurationText = new StringBuilder();
            long seconds = (totalDuration / 1000) % 60;
            long minutes = (totalDuration / 1000 / 60) % 60;
            long hours = totalDuration / 1000 / 3600;
            if (hours > 0L) {
                mTotalDurationText.append(hours).append(":");
            }
            if (minutes < 10l) {
                mTotalDurationText.append(0);
            }
            mTotalDurationText.append(minutes).append(":");
            if (seconds < 10L) {
                mTotalDurationText.append(0);
            }
            mTotalDurationText.append(seconds);
            this.mLastTotalDuration = totalDuration;
        }
        sb.append(mTotalDurationText);

        if (debug) {
            Log.d("VideoOpTabController", "formatTime() mLastTotalDurationStr== " + mTotalDurationText + " result== " + sb.toString());
        }


        return sb.toString();
    }

    @Override
    public void refreshUi() {

    }

    /**
     * Ends a playback session: clears the flags and hides the controls, then hands a copy of the
     * statistics to the first PreloadVideoPlayer among the player's listeners before resetting the
     * player.
     */
    @Override
    public void onPerformDestroy(boolean abandon) {
        mPrepared = false;
        mIsComplete = false;
        hideControls();

        if (mediaControl != null) {
            for (IMediaPlayerListener listener : mediaControl.getMediaPlayerListeners()) {
                if (listener instanceof PreloadVideoPlayer) {
                    collectStats();
                    PreloadVideoPlayer preloadVideoPlayer = (PreloadVideoPlayer) listener;
                    // A new map is stored, so the later counter resets and reuse of
                    // mStatisticParams do not change what the player already holds.
                    preloadVideoPlayer.extraParams = new HashMap<>(mStatisticParams);
                    break;
                }
            }
            mediaControl.reset();
        }
        // Counters are zeroed after the copy, so the next video starts counting from zero.
        mClickCount = 0;
        mFullClickCount = 0;
        mMiddlePlayClickCount = 0;
        mDragCount = 0;
        mQuickCount = 0;
    }

    /**
     * Last network state value seen by onEventMainThread; -1 means no event has arrived yet.
     */
    private int mLastEventState = -1;

    @Override
    public void onLoadStart(int code) {

        if (mLoadingProgress != null) {
            mLoadingProgress.setVisibility(VISIBLE);
        }

        // Shows the spinner, but when offline goes straight to onError with code -1004, which
        // hides it again and shows the error layout.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            onError(-1004, "");
        }
    }

    @Override
    public void onLoadEnd(int code) {
        if (mLoadingProgress != null) {
            mLoadingProgress.setVisibility(GONE);
        }
    }

    @Override
    public void onSeekStart() {

        // A seek while offline takes the same error path as loading while offline.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            onError(-1004, "");
        }

    }

    @Override
    public void onResumeStart() {
        setIvCenterPlayResource(R.drawable.selector_video_play_pause_center);
    }

    @Override
    public void onMediaPause() {
        setIvCenterPlayResource(R.drawable.selector_video_center_preview_play);
    }

    /**
     * Reads which overlays are visible before removeAllViews, because initViews rebinds every
     * field to fresh views from the new layout; those states are then restored one by one.
     */
    @Override
    public void onFullScreenChange(boolean isFullScreen) {


        boolean isControllerVisible = mControlHierarchy.getVisibility() == VISIBLE;
        boolean isErrorUIVisible = mNotLoadNightingtaleLayout.getVisibility() == VISIBLE;
        boolean isTrafficVisiable = mTrafficTipsLayout.getVisibility() == VISIBLE;
        boolean isNoNetworkVisible = mNoNetworkLayout.getVisibility() == VISIBLE;

        removeAllViews();

        LayoutInflater.from(getContext()).inflate(
                isFullScreen ? R.layout.view_video_tab_op_controller_land_v2 : R.layout.view_video_tab_op_controller_v2, this);
        initViews();

        // showControls also restarts the hide timer and sets the center icon for the new views.
        if (isControllerVisible) {
            showControls();
        }

        if (isTrafficVisiable) {
            mTrafficTipsLayout.setVisibility(VISIBLE);
        }

        if (isErrorUIVisible) {
            mNotLoadNightingtaleLayout.setVisibility(VISIBLE);
        }

        if (isNoNetworkVisible) {
            mNoNetworkLayout.setVisibility(VISIBLE);
        }

        if (!isFullScreen) {
            hideNextTip();
        }
        // Entering full screen enables the gesture container; while the guide preference is still
        // true, a full-size guide image is added on top and playback pauses until it is tapped,
        // which removes it, resumes playback and clears the preference.
        if(isFullScreen){
            mLlGestureContainer.setVisibility(VISIBLE);
            // 首次进入全屏时展示手势引导图，点击后关闭并继续播放
            if (PreferenceUtil.getBoolean(getContext(), "key_player_ui_optimize_guide", true)) {
                ImageView view = new ImageView(getContext());
                view.setImageResource(R.mipmap.player_optimize_gestures);
                addView(view, -1, -1);
                view.setOnClickListener(v -> {
                    removeView(view);
                    if (mediaControl != null) {
                        mediaControl.start();
                    }
                    PreferenceUtil.putBoolean(getContext(), "key_player_ui_optimize_guide", false);
                });
                if (mediaControl != null) {
                    mediaControl.pause();
                }
            }
        }else {
            // Leaving full screen passes -1 to BrightnessUtils and sets the gesture brightness
            // back to 0.5, so the next full-screen swipe starts from the middle.
            BrightnessUtils.setScreenBrightness(-1.0F, ContextUtils.getActivityFromContext(getContext()));
            resetBrightness();
        }
    }

    /**
     * Every tap is counted, but controls toggle only after the video is prepared; gesture single
     * taps are routed here too.
     */
    @Override
    public void onClick(View v) {
        mClickCount++;
        if (mControlHierarchy == null) {
            return;
        }
        if (mPrepared) {
            if (mControlHierarchy.getVisibility() == View.GONE) {
                showControls();
            } else {
                hideControls();
            }
        }
    }

    public void setAttachView(ViewGroup attachView) {
        mRootView = attachView;
    }

    /**
     * Listens to MuteManager changes, including those made by onMuteClick, and keeps the icon and
     * player in line with them.
     */
    private final MuteManager.MuteListener mNetworkListener = new MuteManager.MuteListener() {
        @Override
        public void onMuteChanged() {
            refreshMuteState();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemVolumeChangeEvent(VolumeChangedEvent event) {

    }

    public void resetBrightness() {
        mBrightness = .5f;
    }

    /**
     * 切换静音的图标为有声的图标
     */
    public void showSoundOpenIcon() {
        if (mMuteIv != null) {
            mMuteIv.setImageResource(R.mipmap.icon_video_sound_open);
        }

    }

    /**
     * 切换静音的图标为静音的图标
     */
    public void showSoundMuteIcon() {
        if (mMuteIv != null) {
            mMuteIv.setImageResource(R.mipmap.icon_video_sound_mute);
        }
    }

    /**
     * Updates the icon from the shared setting and, when a player is attached, sets the player's
     * mute to match.
     */
    private void refreshMuteState() {
        boolean isMuted = MuteManager.getInstance().isMuted(getContext());
        if (isMuted) {
            showSoundMuteIcon();
        } else {
            showSoundOpenIcon();
        }
        if (mediaControl != null) {
            mediaControl.setMute(isMuted);
        }
    }


    /**
     * Turns landscape swipes into a single mode chosen on the first scroll event; the mode holds
     * until onGestureEnd, which the touch listener calls on ACTION_UP.
     */
    class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

        // 0：无，1：调节进度，2：调节音量，3：调节亮度
        private int mGestureMode = 0;
        private int mStartPosition = 0;
        private int mStartVolume = 0;
        private float mStartBrightness = 0;

        /**
         * Commits the gesture: for a seek, it counts the direction, starts the player and seeks to
         * the gesture bar's value; for volume and brightness the change is already applied, so
         * only the overlay is hidden and a report sent.
         */
        public void onGestureEnd() {
            switch (mGestureMode) {
                case 1:
                    if (mNewsItem != null && mediaControl != null) {
                        ReportHelper.reportExtendedStatus(mNewsItem.cmd, 609, String.valueOf(mNewsItem.channelId), mNewsItem.id,
                                mediaControl.getCurrentPosition() <= mPbProgressIndex.getProgress() ? "{\"type\":\"forwards_slide\"}" : "{\"type\":\"backwards_slide\"}");
                    }
                    if (mediaControl != null) {
                        // The gesture bar holds the target time in milliseconds, since its maximum
                        // was set to mTotalDuration.
                        long currentPosition = mPbProgressIndex.getProgress();
                        if (currentPosition < mediaControl.getCurrentPosition()) {
                            mDragCount++;
                        } else {
                            mQuickCount++;
                        }
                        mediaControl.start();
                        mediaControl.seekTo(currentPosition);
                    }
                    mLlAdjustProgressContainer.setVisibility(View.GONE);
                    break;
                case 2:
                    mLlVolumeContainer.setVisibility(View.GONE);
                    if (mNewsItem != null) {
                        ReportHelper.reportExtendedStatus(mNewsItem.cmd, 609, String.valueOf(mNewsItem.channelId), mNewsItem.id,
                                mStartVolume <= mPbVolume.getProgress() ? "{\"type\":\"high_volumecontrol_slide\"}" : "{\"type\":\"low_volumecontrol_slide\"}");
                    }
                    break;
                case 3:
                    mLlBrightnessContainer.setVisibility(View.GONE);
                    if (mNewsItem != null) {
                        ReportHelper.reportExtendedStatus(mNewsItem.cmd, 609, String.valueOf(mNewsItem.channelId), mNewsItem.id,
                                mStartBrightness <= mBrightness ? "{\"type\":\"high_intensitycontrol_slide\"}" : "{\"type\":\"low_intensitycontrol_slide\"}");
                    }
                    break;
                default:
                    break;
            }
            // mStartBrightness is not cleared here; the next brightness gesture sets it again from
            // mBrightness.
            mGestureMode = 0;
            mStartPosition = 0;
            mStartVolume = 0;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap toggles the controls as a click on the view would, which also
            // counts it in mClickCount.
            onClick(VideoOpTabController.this);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mediaControl == null) {
                return super.onDoubleTap(e);
            }
            // The report uses the state before toggling: pausing a playing video reports a stop,
            // and starting a paused one reports a play.
            boolean isPlaying = mediaControl.isPlaying();
            if (isPlaying) {
                mediaControl.pause();
            } else {
                mediaControl.start();
            }
            if (mNewsItem != null) {
                ReportHelper.reportExtendedStatus(mNewsItem.cmd, 605, String.valueOf(mNewsItem.channelId), mNewsItem.id,
                        isPlaying ? "{\"type\":\"stop_double_click\"}" : "{\"type\":\"play_double_click\"}");
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first scroll event fixes the mode: if horizontal movement is at least as large
            // as vertical, the gesture seeks, otherwise the start point's half of the screen picks
            // brightness on the left or volume on the right.
            if (mGestureMode == 0) {
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    if (mediaControl != null) {
                        mGestureMode = 1;
                        mLlAdjustProgressContainer.setVisibility(View.VISIBLE);
                        // Hides the control bar so the seek overlay stands alone while dragging.
                        hideControls();
                        mStartPosition = (int) mediaControl.getCurrentPosition();
                        String text = String.format("%s/%s", TimeUtils.formatDuration(mStartPosition), TimeUtils.formatDuration(mTotalDuration));
                        SpannableString ss = new SpannableString(text);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")),
                                text.indexOf('/'), text.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvTime.setText(ss);

                        mPbProgressIndex.setMax(mTotalDuration);
                        mPbProgressIndex.setProgress(mStartPosition);
                    }
                } else {
                    // 左半屏调节亮度，右半屏调节音量
                    if (e1.getX() <= ScreenUtil.getScreenWidth(getContext()) / 2f) {
                        mGestureMode = 3;
                        mLlBrightnessContainer.setVisibility(View.VISIBLE);
                        mStartBrightness = mBrightness;
                        mPbBrightness.setProgress((int) (mStartBrightness * 100));
                    } else {
                        mGestureMode = 2;
                        mLlVolumeContainer.setVisibility(View.VISIBLE);
                        // The volume bar uses the music stream's own range, so its progress maps
                        // one to one onto stream volume steps.
                        mPbVolume.setMax(getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                        mStartVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                        mIvSmallVolume.setImageResource(mStartVolume <= 0 ? R.mipmap.icon_hand_sound_mute : R.mipmap.icon_hand_sound_small);
                        mMuteIv.setImageResource(mStartVolume <= 0 ? R.mipmap.icon_video_sound_mute : R.mipmap.icon_video_sound_open);
                        mPbVolume.setProgress(mStartVolume);
                    }
                }
            } else {
                switch (mGestureMode) {
                    case 1:
                        // e1 is the down event, so each delta is measured from where the finger
                        // first touched, not from the previous scroll step.
                        seekByGesture(e2.getX() - e1.getX());
                        break;
                    case 2:
                        adjustVolume(e1.getY() - e2.getY());
                        break;
                    case 3:
                        adjustBrightness(e1.getY() - e2.getY());
                        break;
                    default:
                        break;
                }
            }
            return true;
        }

        /**
         * Moves the preview by delta pixels times the step in milliseconds; for example a 200 px
         * swipe on a 90 s video (step 40) moves from the start position by 8000 ms, clamped to
         * between 0 and the total.
         */
        private void seekByGesture(float delta) {

            int step = getSeekStep();

            int newPosition = (int) (mStartPosition + delta * step);
            if (newPosition >= mTotalDuration) {
                mPbProgressIndex.setMax(mTotalDuration);
                mPbProgressIndex.setProgress(mTotalDuration);
                String text = String.format("%s/%s", TimeUtils.formatDuration(mTotalDuration), TimeUtils.formatDuration(mTotalDuration));
                SpannableString ss = new SpannableString(text);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")),
                        text.indexOf('/'), text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvTime.setText(ss);
            } else {
                mIvProgressArrow.setImageResource(mPbProgressIndex.getProgress() < newPosition ? R.mipmap.icon_play_progress_forward : R.mipmap.icon_play_progress_back);
                String text = String.format("%s/%s", TimeUtils.formatDuration(newPosition > 0 ? newPosition : 0), TimeUtils.formatDuration(mTotalDuration));
                SpannableString ss = new SpannableString(text);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#C0C0C0")),
                        text.indexOf('/'), text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvTime.setText(ss);
                mPbProgressIndex.setMax(mTotalDuration);
                mPbProgressIndex.setProgress(newPosition > 0 ? newPosition : 0);
            }
        }

        // 视频越长，每像素滑动对应的进度步长越大
        private int getSeekStep() {
            // Steps are 20 ms per pixel for each started minute of length up to ten minutes, and
            // 220 ms beyond that; for example a 250000 ms video falls under the 300000 limit and
            // gets 100.
            int step = 0;
            if (mTotalDuration <= 60 * 1000) {
                step = 20;
            } else if (mTotalDuration <= 120 * 1000) {
                step = 40;
            } else if (mTotalDuration <= 180 * 1000) {
                step = 60;
            } else if (mTotalDuration <= 240 * 1000) {
                step = 80;
            } else if (mTotalDuration <= 300 * 1000) {
                step = 100;
            } else if (mTotalDuration <= 360 * 1000) {
                step = 120;
            } else if (mTotalDuration <= 420 * 1000) {
                step = 140;
            } else if (mTotalDuration <= 480 * 1000) {
                step = 160;
            } else if (mTotalDuration <= 540 * 1000) {
                step = 180;
            } else if (mTotalDuration <= 600 * 1000) {
                step = 200;
            } else {
                step = 220;
            }
            return step;
        }

        /**
         * Upward movement is positive, and every 10 px is one volume step; for example from volume
         * 5, a 40 px swipe up gives 9. Results at or above the maximum are set to the maximum, and
         * negative results are set to 0.
         */
        private void adjustVolume(float delta) {
            int newVolume = (int) (mStartVolume + delta / 10);
            int maxVolume = mPbVolume.getMax();
            if (newVolume >= maxVolume) {
                getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                mPbVolume.setProgress(maxVolume);
                return;
            }
            mIvSmallVolume.setImageResource(newVolume <= 0 ? R.mipmap.icon_hand_sound_mute : R.mipmap.icon_hand_sound_small);
            mMuteIv.setImageResource(newVolume <= 0 ? R.mipmap.icon_video_sound_mute : R.mipmap.icon_video_sound_open);
            mPbVolume.setProgress(newVolume > 0 ? newVolume : 0);
            getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, newVolume > 0 ? newVolume : 0, 0);
        }

        /**
         * 500 px of vertical swipe covers the full range; for example from 0.5, a 100 px swipe up
         * gives 0.7 and a bar value of 70. Values at or above 1 are set to 1, and those below 0
         * are applied as 0.
         */
        private void adjustBrightness(float delta) {
            float newBrightness = mStartBrightness + delta / 500f;
            if (newBrightness >= 1f) {
                mBrightness = 1f;
                BrightnessUtils.setScreenBrightness(mBrightness, ContextUtils.getActivityFromContext(getContext()));
                mPbBrightness.setProgress(100);
                return;
            }
            mBrightness = newBrightness;
            mPbBrightness.setProgress(mBrightness <= 0 ? 0 : (int) (mBrightness * 100));
            BrightnessUtils.setScreenBrightness(mBrightness > 0 ? mBrightness : 0, ContextUtils.getActivityFromContext(getContext()));
        }
    }

    /**
     * Returns true, which blocks playback, only when there is no network. On mobile data it shows
     * the traffic toast and sets TabStateCache.enabled, so later calls skip the toast while the
     * flag stays true; playback goes ahead in every case except no network.
     */
    @Override
    public boolean shouldInterceptPlay(Uri uri) {

        if (!NetworkUtil.isNetworkConnected(getContext())) {
            MsgUtils.showToast(ContextUtils.getAppContext(), getResources().getString(R.string.no_network_tips));
            return true;
        }

        if (TabStateCache.enabled) {
            return false;
        } else {
            if (!NetworkUtil.isMobileNetwork(ContextUtils.getAppContext())) {
                return false;
            } else {
                TabStateCache.enabled = true;
                String tips = String.format("播放将消耗%s流量", getTrafficUseSize());
                QkToast.show(getContext(),tips);
                return false;
            }
        }

    }

    @Override
    public boolean shouldInterceptUri(Uri originUri) {

        return false;
    }

    /**
     * Returns true for codes of 340 or above, and for every code when the activity is not in
     * landscape.
     */
    @Override
    public boolean shouldInterceptCode(int code) {
        return code >= 340 || !isLandscape();
    }

    @Override
    public ViewGroup getOverlayContainer() {
        return null;
    }
}
