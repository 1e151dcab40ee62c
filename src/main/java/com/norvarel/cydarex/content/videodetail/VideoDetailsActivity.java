/*
 * Runs the video detail page. doBeforeInit reads feature switches and intent extras into a
 * PlayerConfig and creates the VideoDetailOpPresenter; doAfterInit sizes the player and asks the
 * presenter to play the opened item. The presenter answers through setData, which attaches a fresh
 * controller and report listeners and then starts or defers playback. Every switch to another
 * video (failarmy list, re-entry, previous control, end-ad continuation) funnels into
 * playNewsItem, which destroys the current player, resets per-video flags and reloads the end ad
 * and recommendations. End ads load through CpcFeedAd with a weakly held callback, are shown by
 * showEndAD and are timed by one CountdownRunnable; onEndAdDismissed then picks the next step.
 */
package com.norvarel.cydarex.content.videodetail;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.norvarel.feed.news.R;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.SlidrHelper;
import com.norvarel.cydarex.ad.AdTypeEnum;
import com.norvarel.cydarex.ad.feeds.AdFeedResult;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;
import com.norvarel.cydarex.ad.feeds.FeedsADGetter;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.content.base.model.VideoStateEvent;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.base.service.IVideoMuteService;
import com.norvarel.cydarex.content.base.utils.VideoDefinitionUtil;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.feed.template.item.VideoFeedItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.norvarel.cydarex.content.newsdetail.NewsDetailBaseNewActivity;
import com.norvarel.cydarex.content.newsdetail.event.DetailActionEvent;
import com.norvarel.cydarex.content.newsdetail.recommend.RecListListener;
import com.norvarel.cydarex.content.newsdetail.recommend.ReenterChecker;
import com.norvarel.cydarex.content.newsdetail.recommend.RecommendController;
import com.norvarel.cydarex.content.observable.VideoMuteObservable;
import com.norvarel.cydarex.content.preload.SeriesPreloader;
import com.norvarel.cydarex.content.report.ContentSampleUtil;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.content.supportap.SwitchTimeouts;
import com.norvarel.cydarex.content.sys.SystemEventService;
import com.norvarel.cydarex.content.utils.ContentUtils;
import com.norvarel.cydarex.content.videodetail.controller.VideoOpDetailController;
import com.norvarel.cydarex.content.videodetail.event.VideoDetailEvent;
import com.norvarel.cydarex.content.videodetail.failarmy.FailarmyCallback;
import com.norvarel.cydarex.content.videodetail.failarmy.VideoFailarmyListFragment;
import com.norvarel.cydarex.content.videodetail.listener.AbstractVideoPlayerListener;
import com.norvarel.cydarex.content.videodetail.listener.VideoNavigationListener;
import com.norvarel.cydarex.content.videodetail.listener.VideoReportListener;
import com.norvarel.cydarex.content.videodetail.utils.VideoDetailUtils;
import com.norvarel.cydarex.content.videodetail.widgets.VideoDetailsReplayPanel;
import com.norvarel.cydarex.pop.QKPageConfig;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.ui.imageloader.config.ImageLoadListener;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.utils.statusbar.StatusBarConfig;
import com.norvarel.cydarex.videoplayer.QkVideoView;
import com.norvarel.cydarex.videoplayer.core.SimpleMediaPlayerListener;
import com.norvarel.cydarex.videoplayer.player.PlayerConfig;
import com.norvarel.cydarex.videoplayer.utils.VideoUrlUtils;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrListener;
import com.r0adkll.slidr.model.SlidrPosition;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements the presenter view, failarmy, recommendation-list, re-entry, mute and navigation
 * callbacks, so each of those components drives playback by calling back into this activity.
 */
@Route("feed://app/detail_video")
public class VideoDetailsActivity extends NewsDetailBaseNewActivity implements
    View.OnClickListener, IVideoMuteService.MuteListener, RecListListener,
    ReenterChecker, VideoDetailOpPresenter.VideoDetailOpView,
    FailarmyCallback, VideoNavigationListener, QKPageConfig.PageCallback
{
    /**
     * Read once when the class loads; every Log.d call in this activity is behind this flag.
     */
    private static final boolean logEnabled = com.airbnb.lottie.L.DBG;
    /**
     * One dip converted to pixels once per process; lockPortrait passes it as the first argument
     * of the avatar's setBorder call.
     */
    private static final int borderWidthPx = ScreenUtil.dip2px(1.0f);
    /**
     * When true, tryShowEndAd returns at once, before even the dismiss path runs, so nothing after
     * the current video is triggered from there.
     */
    private boolean isEndAdDisabled = false;
    private boolean hasAdInfo = false;
    private boolean isAdLoadStarted = false;
    /**
     * Gates the comment timing pair: onResume stamps commentResumeTime and onPause reports the
     * elapsed time and zeroes it.
     */
    private boolean commentTimingEnabled = false;
    /**
     * Replaced by a new instance on every setData call and attached as the player's media control;
     * applyNewsResult forwards updated items to whichever instance is current.
     */
    VideoOpDetailController detailController;
    RelativeLayout baiduAdLayout;
    NetworkImageView baiduAdImage;
    private View countdownCloseLayout;
    private TextView countdownText;
    private TextView closeAdText;
    private ImageView closeAdImage;
    private View boundaryView;
    private RecommendController recommendController;
    private boolean hasNewItemLoaded = false;
    /**
     * 0 for the first video, 2 after onClickPrevious, 3 after onClickNext. initMediaListener turns
     * any non-zero value into report position 1, and buildReportParams passes the raw value on.
     */
    private int playSource = 0;
    /**
     * True between onPause and onResume. While true, setData stores its request in
     * pendingUrl/pendingVideo instead of playing.
     */
    private boolean isPaused = false;
    private boolean isLiked;
    /**
     * Play request held while paused. onResume replays it only if both parts are set, then clears
     * both in every case.
     */
    private String pendingUrl = null;
    private VideoModel pendingVideo = null;
    private boolean endAdShown;
    private boolean hasRecommendList;
    /**
     * Seconds left on the end-ad countdown. tryShowEndAd seeds it, showEndAD may raise it and
     * countdownTick decrements it toward zero.
     */
    private int adCountdown;
    /**
     * Comes from the "adSoltid" key of the video_mid_ad feature config. It stays null when that
     * key is absent, and EndAdLoadCallback then skips storing a preloaded ad.
     */
    private String adSlotId;
    private boolean adStyleOptimized;
    private boolean adSkippable;
    private boolean isAdFirst;
    /**
     * Start offset from the intent extra key_video_play_progress. progressRestored makes setData
     * apply it to the first direct play only; later plays start at 0.
     */
    private long resumeProgress;
    private boolean progressRestored;
    private VideoDetailOpPresenter detailHelper;
    private PlayerConfig playerConfig;
    /**
     * Only the first initMediaListener call gives the report listener the page enter time as its
     * start time.
     */
    private boolean isFirstPlay = true;
    /**
     * Decides what onEndAdDismissed does when no failarmy video is queued: true shows the replay
     * panel, false continues to the next item. It is reset to !isAdFirst on each item, cleared by
     * a manual next and set by onClickCancelAutoPlay.
     */
    private boolean autoPlayDisabled = false;
    /**
     * One-shot markers set just before playNewsItem. applyNewsResult copies and clears both at its
     * start and uses them to decide whether to replay the refreshed item. isFailarmyClick also
     * makes playNewsItem skip the like state, recommendation loading and series preload.
     */
    private boolean isReenter;
    private boolean isFailarmyClick;
    private NewsItemModel mediaListenerItem;
    protected boolean isActivityVisible = false;
    private volatile boolean isAlive = true;

    private boolean isVideoListPlay;
    /**
     * Reset to 0 by playNewsItem together with the preloaded end ad.
     */
    private int adSessionIndex = 0;
    /**
     * -1 until the video_mid_ad config provides ad_play_max_times.
     */
    private int adMaxPlayTimes = -1;

    private View shareButton;

    /**
     * Created inside the first global layout callback of the video container, so it stays null
     * until that layout pass has run.
     */
    private VideoFailarmyListFragment failarmyFragment;
    /**
     * Set when the failarmy list queues a next video and cleared by playNewsItem. While set,
     * end-ad dismissal and the replay panel's video click play through autoPlayFailarmyVideo
     * instead of continuePlay.
     */
    private boolean isNextVideoRequested;

    private TextView adCloseText;
    private TextView adTimeText;
    private View adControlLayout;
    private ImageView adCloseImage;
    private View adDividerView;
    TextView closeButton;
    RelativeLayout titleBackLayout;
    QkVideoView videoView;
    FrameLayout videoContainer;
    ADBanner adBanner;
    RelativeLayout adLayout;
    ScrollView scrollView;
    private String titlePrefixName;
    private String titlePrefixType;
    View moreContainer;
    ImageView moreButton;
    private boolean showMoreButton;
    private boolean enablePreloadSeries;

    /**
     * tryShowEndAd checks manualAdKey when called with isContinuePlay true (the next control) and
     * continueAdKey otherwise.
     */
    String manualAdKey = "d_page_manual_ad";
    String continueAdKey = "d_page_continue_ad";

    private SlidrListener slidrListener;
    private VideoDetailsReplayPanel.OnReplayClickListener replayPanelListener;
    VideoDetailsReplayPanel replayPanel;
    private SystemEventService.SystemEventListener exitFullVideoListener;

    /**
     * Target of the act_exit_full_video system event; the event payload is ignored.
     */
    private void onExitFullVideo(String obj) {
        exitFullScreenPlayInCase();
    }

    /**
     * The listeners are built once here and kept in fields. The method reference
     * this::onExitFullVideo creates a new object each time it is evaluated, so storing it lets
     * onDestroySuper remove exactly the instance onCreateSuper added.
     */
    public VideoDetailsActivity()
    {
        exitFullVideoListener = this::onExitFullVideo;

        slidrListener = new SlidrListener() {
            @Override
            public void onSlideStateChanged(int i) {
            }

            @Override
            public void onSlideOpened() {
            }

            @Override
            public void onSlideChange(float f) {
            }

            @Override
            public void onSlideClosed() {
                // Reports only when the sample check for this key passes; exit code 2 marks a
                // slide-out, where onBack passes 3.
                if (ContentSampleUtil.isSampled("content_video_detail_page_back", 10)) {
                    EventReport.reportStatusEvent(2002, 501, "video_news_detail_finish",
                        buildExitParams(2));
                }
            }
        };

        replayPanelListener = new VideoDetailsReplayPanel.OnReplayClickListener() {
            @Override
            public void onReplayClick() {
                // Hides the panel and restarts the same video; the selected event carries the
                // current item's channel and id.
                replayPanel.setVisibility(View.GONE);
                if (videoView != null) {
                    videoView.replay();
                }

                if (newsItem != null) {
                    EventReport.reportSelectedEvent(2002, 714, newsItem.channelId + "",
                        newsItem.id);
                }
            }

            @Override
            public void onVideoClick(NewsItemModel newsItemModel) {
                // Mirrors the final branch of onEndAdDismissed, except that a replay option is not
                // offered again.
                replayPanel.setVisibility(View.GONE);
                if (isNextVideoRequested) {
                    autoPlayFailarmyVideo();
                } else {
                    continuePlay();
                }

                if (newsItemModel != null) {
                    EventReport.reportSelectedEvent(2002, 715, newsItemModel.channelId + "",
                        newsItemModel.id);
                }
            }
        };
    }

    @Override protected void onCreateSuper(Bundle bundle) {
        // recommendController is created before delegating to the base, because loadRecommend
        // dereferences it without a null check.
        setSlidrListener(slidrListener);
        isShowRedConfig = false;
        recommendController = new RecommendController(getSupportFragmentManager(),
            R.id.recommend_content,
            true);
        super.onCreateSuper(bundle);
        // Registered here and removed at the end of onDestroySuper with the same stored listener
        // instance.
        ServiceLocator.getService(SystemEventService.class)
            .addListener("act_exit_full_video", exitFullVideoListener);

        VideoFeedItem.unwrapActivity(this);
    }

    private long lastPlayTime = -1;

    /**
     * Ad kept by EndAdLoadCallback when mid ads are on and no AdLoadCallback was given.
     * tryShowEndAd uses it only when useBaiduNextAd is true.
     */
    private CpcFeedAd baiduPreloadAd;
    /**
     * Ad kept when an AdLoadCallback was given. playNewsItem clears it so the next video does not
     * reuse the previous one's ad.
     */
    private CpcFeedAd preloadEndAd;

    private boolean hasPreloadedDetail = false;
    /**
     * True only when a push launch found the item ready (isVideoReady) and played it straight
     * away. It decides whether a push launch needs the reload and a replay in applyNewsResult.
     */
    private boolean preloadedWithCover = false;

    /**
     * These switch values are field initializers, so they are read once per activity instance
     * during construction, before onCreate. A switch change only reaches pages opened afterwards.
     */
    private final boolean isDetailPreloadEnabled =
        ContentSwitch.getInstance().isDetailPreloadEnabled();

    private final boolean preloadAdEnabled =
        ContentSwitch.getInstance()
            .isVideoDetailRenderOptEnabledFor("preload_ad");
    private final boolean preloadSeriesEnabled =
        ContentSwitch.getInstance()
            .isVideoDetailRenderOptEnabledFor("preload_series_video");

    private final boolean loadH5Enabled =
        ContentSwitch.getInstance()
            .isVideoDetailRenderOptEnabledFor("load_h5");
    private final boolean getContentEnabled =
        ContentSwitch.getInstance()
            .isVideoDetailRenderOptEnabledFor("get_content");
    private final boolean loadRecommendEnabled =
        ContentSwitch.getInstance()
            .isVideoDetailRenderOptEnabledFor("load_recommend");
    private final long loadDelayMs = ContentSwitch.getInstance()
        .getVideoDetailRenderDelay("load_delay");
    private final boolean pushEnabled =
        ContentSwitch.getInstance()
            .isVideoDetailRenderOptEnabledFor("push");

    /**
     * The order matters: EventBus registration and the missing-item finish come first, then the
     * player config and presenter. An empty targetUrl starts a reload and returns before the
     * mid-ad config is read.
     */
    @Override public void doBeforeInit() {
        super.doBeforeInit();
        // EventBus throws when a subscriber registers twice, so the check keeps a repeated call
        // harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Neither a model nor an id means there is nothing to load, so the page closes.
        if (newsItem == null && TextUtils.isEmpty(newsItemID)) {
            finish();
            return;
        }

        isAdFirst = ContentSwitch.getInstance().isAdFirst();
        adStyleOptimized = ContentSwitch.getInstance().isAdStyleOptimized();
        showMoreButton = ContentSwitch.getInstance().isShowMoreButton();
        enablePreloadSeries = ContentSwitch.getInstance().isPreloadSeriesEnabled();

        Bundle extras = getIntent().getExtras();
        // Bundle.getLong returns 0 for a missing key, so without the extra playback starts from
        // the beginning.
        resumeProgress = extras == null ? 0 : extras.getLong("key_video_play_progress");

        PlayerConfig.Builder configBuilder = new PlayerConfig.Builder()
            .enableWatchTime()
            .savingProgress()
            .setMaxCacheBufferDuration(SwitchTimeouts.getTimeoutMillis())
            .setVersion(ContentSwitch.getPlayerVersion())
            .isDebug(App.isDebug())
            .enableWatchTime()
            .setAspectRatio(0);

        if (ContentSwitch.getInstance().isAutoRotateEnabled()) {
            configBuilder.autoRotate();
        }

        // With the video-type switch on, the config gets video type 2 and the p2p setting stays at
        // the builder default. Otherwise p2p is on only when the stored preference equals 1; a
        // missing value gives 0, so p2p is off.
        if (ContentSwitch.getInstance().isVideoTypeSwitchOn()) {
            configBuilder.setVideoType(2);
        } else {
            int p2pFlag = (int) PreferenceUtil.getParam(
                FeedAppUtils.getAppContext(), "key_video_p2p_revise_detail_ab", 0);
            configBuilder.setP2pEnable(p2pFlag == 1);
        }
        playerConfig = configBuilder.build();

        // Created before the targetUrl check, so the reload path still has a presenter when
        // applyNewsResult calls playItem and updateData.
        detailHelper = VideoDetailOpPresenter.create(this);
        if (TextUtils.isEmpty(targetUrl)) {
            reloadNews(newsItemID, "");
            return;
        }

        if (ContentSwitch.getInstance().isMidAdEnabled()) {
            JsonObject config = ServiceLocator
                .getService(SwitchQuery.class)
                .getFeature("video_mid_ad")
                .getConfig();
            // Each key is read only if present. A missing key leaves adMaxPlayTimes at -1 or
            // adSlotId at null, and a null config skips both.
            if (config != null && config.getAsJsonPrimitive("ad_play_max_times") != null) {
                adMaxPlayTimes = config.getAsJsonPrimitive("ad_play_max_times").getAsInt();
            }
            if (config != null && config.getAsJsonPrimitive("adSoltid") != null) {
                adSlotId = config.getAsJsonPrimitive("adSoltid").getAsString();
            }
        }

        if (logEnabled) {
            Log.d("VideoDetailsActivity", "doBeforeInit() mEnablePreloadSeriesVideo== " + enablePreloadSeries);
        }
    }

    /**
     * Used by resumeAfterDialogCancel so that closing a dialog does not start playback while the
     * page is in the background.
     */
    private boolean isResumed = false; // onResume 和onPause 之间true
    long detailEnterTime = 0;
    @Override protected void initContentView() {
        super.initContentView();
    }

    @Override public int getLayoutView() {
        return R.layout.activity_video_details_opt;
    }

    /**
     * Binds every view field used later. Several methods dereference these views without null
     * checks, so this must run before any of them.
     */
    @Override public void initWidgets() {
        closeButton = (TextView) findViewById(R.id.avnd_text_close);
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_back);
        adBanner = (ADBanner) findViewById(R.id.avnd_ad_banner);
        adCloseText = (TextView) findViewById(R.id.avnd_text_ad_close);
        adTimeText = (TextView) findViewById(R.id.avnd_text_ad_time);
        adControlLayout = findViewById(R.id.avnd_lin_ad_control);
        adCloseImage = (ImageView) findViewById(R.id.avnd_img_ad_x);
        adDividerView = findViewById(R.id.avnd_view_ad_diving);
        adLayout = (RelativeLayout) findViewById(R.id.avnd_view_ad);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        replayPanel = (VideoDetailsReplayPanel) findViewById(R.id.replay_panel);
        countdownCloseLayout = findViewById(R.id.countdown_close_ad_layout);
        countdownText = (TextView) findViewById(R.id.video_detail_countdown_tv);
        closeAdText = (TextView) findViewById(R.id.video_detail_close_ad_tv);
        closeAdImage = (ImageView) findViewById(R.id.video_detail_close_ad_iv);
        boundaryView = findViewById(R.id.video_detail_boundary_view);
        // Reset to the same value by playNewsItem for each new item.
        autoPlayDisabled = !isAdFirst;

        videoView = (QkVideoView) findViewById(R.id.qk_video_view_id);

        // If building or passing the map throws, for example while reading reportNewsItem.fp, the
        // catch falls back to the overload without extra info.
        HashMap externInfoMap = null;
        try {
            if (reportNewsItem != null) {
                externInfoMap = new HashMap<>();
                externInfoMap.put("fp", reportNewsItem.fp);
            }

            videoView.setExternInfo(String.valueOf(2002), externInfoMap);
        } catch (Throwable e) {
            videoView.setExternInfo(String.valueOf(2002));
        }

        // Surface rendering and player reuse are turned on together, and only when both the switch
        // and the view allow it.
        if (ContentSwitch.getInstance().isSurfaceViewEnabled() && videoView.isSurfaceViewSupport()) {
            videoView.enableUseSurfaceView();
            videoView.enableReusePlayer();
        }

        videoContainer = (FrameLayout) findViewById(R.id.video_view_container);
        baiduAdImage = (NetworkImageView) findViewById(R.id.imv_baidu_ad);
        baiduAdLayout = (RelativeLayout) findViewById(R.id.rl_baidu_ad);

        shareButton = findViewById(R.id.img_title_share_btn);
        moreContainer = findViewById(R.id.ll_more_container);
        moreButton = (ImageView) findViewById(R.id.img_title_more_btn);

        // Share type 3 hides both title buttons and detaches their listeners; other types hide
        // share and show "more" only when the switch allows it.
        boolean isVideoItem = (newsItem != null && newsItem.getShareType() == 3);
        setShareButtonsVisible(isVideoItem);

        // Only one of the two ad-control styles gets click listeners, the same style showEndAD
        // later makes visible.
        if (adStyleOptimized) {
            countdownCloseLayout.setOnClickListener(this);
            countdownText.setOnClickListener(this);
        } else {
            adControlLayout.setOnClickListener(this);
            adTimeText.setOnClickListener(this);
        }

        closeButton.setOnClickListener(this);

        ClickThrottle.create(moreButton).setThrottledClickListener(this::onClick);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        VideoMuteObservable.getInstance().addListener(this);

        // Measured once after layout to learn the space left under the player. Example: a 2340 px
        // screen, a 607 px container and a 130 px navigation bar leave 2340 - 607 - 130 = 1603 px
        // for the failarmy list.
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the fragment is created only once, even though global
                    // layout fires on every layout pass.
                    videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = videoContainer.getMeasuredHeight();
                    int screenHeight = ScreenUtil.getScreenHeight(FeedAppUtils.getAppContext());
                    int screenBottomHeight = ScreenUtil.getNavigationBarHeight(FeedAppUtils.getAppContext());
                    // 视频区域下方可用的高度
                    int displayHeight = screenHeight - height - screenBottomHeight;
                    failarmyFragment = VideoFailarmyListFragment.newInstance(displayHeight);
                    failarmyFragment.setListener(VideoDetailsActivity.this);
                }
            });

        titleView = (TextView) findViewById(R.id.tv_video_title);
        headerImage = (NetworkImageView) findViewById(R.id.iv_video_header);
        authorView = (TextView) findViewById(R.id.tv_video_author);
        originalTag = (TextView) findViewById(R.id.tv_tag_original);
        timeView = (TextView) findViewById(R.id.tv_video_time);
    }

    TextView titleView;
    NetworkImageView headerImage;
    TextView authorView;
    TextView originalTag;
    TextView timeView;

    /**
     * Fills the title, avatar, author, original tag and date from newsItem. It does nothing when
     * no item is set, and playNewsItem calls it again for every switch.
     */
    private void lockPortrait() {
        if (newsItem == null) return;

        titleView.setText(newsItem.title);
        int radius = borderWidthPx;
        int borderColor = Color.parseColor("#0d000000");
        if (!TextUtils.isEmpty(newsItem.avatar)) {
            headerImage.setBorder(radius, borderColor)
                .setPlaceHolderAndError(R.mipmap.icon_wemedia_avatar_default)
                .setImage(newsItem.avatar);
        } else {
            headerImage.setBorder(radius, borderColor).setImage(R.mipmap.icon_wemedia_avatar_default);
        }

        String author = newsItem.nickname;

        // A nickname longer than 10 characters keeps its first 10 plus "..." (a 12-character name
        // gives 13 characters); one of 10 or fewer is shown unchanged, and null is passed through.
        if (author != null) {
            final int MAX_AUTHOR_LENGTH = 10;
            if (author.length() > MAX_AUTHOR_LENGTH) {
                author = author.substring(0, MAX_AUTHOR_LENGTH) + "...";
            }
        }
        authorView.setText(author);

        // TextUtils.equals is null-safe, so a missing flag hides the tag.
        originalTag.setVisibility(TextUtils.equals(newsItem.getIsOrigin(), "1") ? View.VISIBLE : View.GONE);

        // showTime is multiplied by 1000, so it is taken as seconds. A non-empty publishTime
        // replaces it and is parsed as milliseconds; a non-numeric value throws
        // NumberFormatException. The pattern is applied in the default time zone.
        long time = 1000L * newsItem.getShowTime();
        if (!TextUtils.isEmpty(newsItem.publishTime)) {
            time = Long.parseLong(newsItem.publishTime);
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeView.setText(simpleDateFormat.format(time));
    }

    @Override
    public void setListener() {
        replayPanel.setOnClickCallback(replayPanelListener);
    }

    /**
     * Only content type 3 items are handled; null and other types are ignored. The presenter's
     * recommendation is cleared and the item played with the failarmy marker set.
     */
    @Override
    public void onFailarmyClick(@Nullable NewsItemModel newsBean) {
        if (logEnabled) {
            Log.d("VideoDetailsActivity", "onFailarmyClick() title== " + (newsBean == null ? null : newsBean.title));
        }

        if (newsBean != null && newsBean.getContentType() == 3) {
            if (detailHelper != null) {
                detailHelper.clearRecommend();
            }
            isFailarmyClick = true;
            playNewsItem(newsBean);
        }
    }

    /**
     * Queues the item in the presenter and raises isNextVideoRequested, so the next dismissal or
     * replay-panel click plays from the failarmy flow.
     */
    @Override
    public void onFailarmyNextVideo(@Nullable NewsItemModel newsItemModel) {
        if (logEnabled) {
            Log.d("VideoDetailsActivity", "onFailarmyNextVideo() title== " + (newsItemModel == null ? null : newsItemModel.title));
        }
        if (newsItemModel != null) {
            isNextVideoRequested = true;
            if (detailHelper != null) {
                detailHelper.addNext(newsItemModel);
            }
        }
    }

    @Override
    public void onFailarmyDismiss(@NonNull String obj) {
        if (logEnabled) {
            Log.d("VideoDetailsActivity", "onFailarmyDismiss() obj== " + obj);
        }
    }

    /**
     * Only the first content type 3 item of the attached list reaches the presenter; the loop
     * stops there.
     */
    @Override
    public void onRecListAttached(List<NewsItemModel> list) {
        if (list == null || list.isEmpty()) {
            Logger.debug("recommend is empty");
        } else {
            if (detailHelper != null) {
                for (NewsItemModel model : list) {
                    if (model != null && model.getContentType() == 3) {
                        detailHelper.addRecommend(model);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns true only for content type 3 items. Those are tagged with fp 4 and fromPage "H5"
     * before being played as a re-entry.
     */
    @Override
    public boolean reenter(NewsItemModel newsItemModel) {
        if (newsItemModel != null && newsItemModel.getContentType() == 3) {
            newsItemModel.fp = 4;
            newsItemModel.fromPage = "H5";
            isReenter = true;
            playNewsItem(newsItemModel);
            return true;
        }
        return false;
    }

    /**
     * Null input returns at once, which is how continuePlay ends quietly when no next item exists.
     * The old player is destroyed before the presenter is asked to play, so two videos never run
     * at once.
     */
    private void playNewsItem(NewsItemModel newsBean) {
        if (newsBean == null) return;

        setShareButtonsVisible(newsBean.getShareType() == 3);

        //清除isNextVideoRequested标记
        isNextVideoRequested = false;
        // Per-video state is reset before the new item is played so nothing from the previous
        // video leaks in.
        hasNewItemLoaded = true;
        videoView.destroy();
        replayPanel.setVisibility(View.GONE);

        // newsItem is set before loadRecommend and lockPortrait, both of which read the field
        // rather than their argument.
        newsItem = newsBean;
        newsItemID = newsBean.id;
        // 播放下一个视频
        detailHelper.playItem(newsBean);

        isLiked = false;
        endAdShown = false;
        hasRecommendList = false;
        autoPlayDisabled = !isAdFirst;

        PreferenceUtil.setParam(this, "key_like_content_id", newsItemID);

        // For a failarmy pick isLiked stays false instead of taking the model's like state.
        if (!isFailarmyClick) {
            isLiked = newsBean.isLike();
        }

        // Posted to the view's message queue so the end-ad request runs after the current switch
        // finishes. loadEndAd first hides any ad still showing.
        moreContainer.post(() -> loadEndAdAsync(newsBean));

        if (!isFailarmyClick) {
            //加载视频推荐
            loadRecommend(newsBean);
        }


        // 对预加载广告置空
        adSessionIndex = 0;
        // Cleared synchronously; the end-ad load posted above runs later, so its result is not
        // wiped by this line.
        preloadEndAd = null;

        // Series preload is skipped for failarmy picks. onDestroySuper uses the same switch to
        // tear the preloader down.
        if (enablePreloadSeries && !isFailarmyClick) {
            SeriesPreloader.getInstance().preloadSeriesVideo2(newsItemID);
        }

        lockPortrait();

        HashMap extendInfo = new HashMap<>();
        extendInfo.put("id", newsBean != null ? newsBean.id : "");
        DataTracker.newInnoEvent()
            .event("show")
            .platform("android")
            .page("video_details")
            .module("video_details")
            .action("pageShow")
            .topic("log_newsfeedsdk_qtt_client")
            .extendInfo(extendInfo)
            .track();
    }

    private void loadEndAdAsync(NewsItemModel newsBean) {
        loadEndAd(newsBean);
    }

    /**
     * The non-video branch dereferences both buttons without null checks, so both must exist in
     * the layout.
     */
    private void setShareButtonsVisible(boolean isVideo) {
        if (isVideo) {
            if (shareButton != null) {
                shareButton.setVisibility(View.GONE);
                shareButton.setOnClickListener(null);
            }
            if (moreButton != null) {
                moreButton.setVisibility(View.GONE);
                moreButton.setOnClickListener(null);
            }
        } else {
            shareButton.setVisibility(View.GONE);
            if (showMoreButton) {
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(this);
            }
        }
    }

    /**
     * The argument only gates the call. The ids and report params come from the newsItem field,
     * which both callers have already set to the same item.
     */
    private void loadRecommend(NewsItemModel newsItemModel) {
        if (newsItemModel == null) return;

        View adContainerView = findViewById(R.id.recommend_content);
        if (adContainerView != null) {
            adContainerView.setVisibility(View.VISIBLE);
            String params = buildReportParams(newsItem, null);
            recommendController.showRecommend(
                params,
                newsItem.getId(),
                newsItem.getCid(),
                newsItem.getTopic_id(),
                "video_details");
            adContainerView.requestLayout();
        }
    }

    /**
     * Mirrors doBeforeInit's early exits, so a missing item or empty targetUrl finishes or reloads
     * before any view is touched.
     */
    @Override
    public void doAfterInit() {
        super.doAfterInit();
        if (newsItem == null && TextUtils.isEmpty(newsItemID)) {
            finish();
            return;
        }

        if (TextUtils.isEmpty(targetUrl)) {
            reloadNews(newsItemID, "");
            return;
        }

        loadRecommend(newsItem);

        // The item id is stored under key_like_content_id so like actions apply to the item on
        // screen; playNewsItem rewrites it on each switch.
        pvid = ContentUtils.getPvId(targetUrl);
        newsItemID = newsItem.getId();
        PreferenceUtil.setParam(this, "key_like_content_id", newsItemID);

        videoContainer.setVisibility(View.VISIBLE);

        // Push launches play at once only when the switch is on and isVideoReady passes; otherwise
        // playback waits for applyNewsResult. Other launches always play now.
        if (pushEnabled && startFromPush) {
            if (isVideoReady(newsItem)) {
                detailHelper.playItem(newsItem);
                preloadedWithCover = true;
            }
        } else if (!startFromPush) {
            detailHelper.playItem(newsItem);
        }

        ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
        // 9：16
        layoutParams.height = ScreenUtil.getScreenWidth(this) * 9 / 16;
        videoContainer.setLayoutParams(layoutParams);


        // Push launches reload unless content fetching and push are both enabled and the item
        // already played with its cover. Other launches reload only when content fetching is off.
        if (startFromPush) {
            if (!getContentEnabled || !pushEnabled || !preloadedWithCover) {
                reloadNews(newsItemID, "");
                hasPreloadedDetail = true;
            }
        } else {
            if (!getContentEnabled) {
                reloadNews(newsItemID, "");
            }
        }

        isLiked = newsItem.isLike();

        lockPortrait();

        HashMap extendInfo = new HashMap<>();
        extendInfo.put("id", newsItem != null ? newsItem.id : "");
        DataTracker.newInnoEvent()
            .event("show")
            .platform("android")
            .page("video_details")
            .module("video_details")
            .action("pageShow")
            .topic("log_newsfeedsdk_qtt_client")
            .extendInfo(extendInfo)
            .track();
    }

    /**
     * Ready means a non-empty first cover URL and a non-empty hhd video URL. Any missing level
     * (cover array, first entry, videoInfo, hhd) returns false.
     */
    private boolean isVideoReady(NewsItemModel newsItem) {
        if (newsItem == null) {
            return false;
        }
        if (newsItem.getCover() == null ||
            newsItem.getCover().length == 0 ||
            TextUtils.isEmpty(newsItem.getCover()[0])) {
            return false;
        }

        return newsItem.videoInfo != null &&
            newsItem.videoInfo.hhd != null &&
            !TextUtils.isEmpty(newsItem.videoInfo.hhd.url);
    }

    /**
     * Closing by a left-edge slide goes through onBackPressed, so full-screen exit and progress
     * reporting run just as for the back key. The distance threshold is 0.35 in edge mode and 0.5
     * otherwise.
     */
    @Override
    protected void initSlide() {
        SlidrHelper.attach(
            this,
            new SlidrConfig.Builder()
                .scrimColor(Color.BLACK)
                .position(SlidrPosition.LEFT)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(5f)
                .distanceThreshold(EDGE ? 0.35f : 0.5f)
                .edge(EDGE)
                .listener(new SlidrListener() {
                    @Override
                    public void onSlideStateChanged(int position) {
                    }

                    @Override
                    public void onSlideOpened() {
                    }

                    @Override
                    public void onSlideChange(float behindAlpha) {
                    }

                    @Override
                    public void onSlideClosed() {
                        onBackPressed();
                    }
                })
                .build()
        );
    }

    /**
     * hasRecommendList stays false until applyNewsResult receives a non-empty list.
     */
    @Override protected void reloadNews(String id, String action) {
        super.reloadNews(id, action);
        hasRecommendList = false;
    }

    /**
     * The one-shot flags are copied and cleared before the alive check, so they cannot carry over
     * to a later result even when this one is dropped.
     */
    @Override
    protected void applyNewsResult(boolean keepImages, int typePos, List<NewsItemModel> recommendList) {
        boolean isReenter = this.isReenter;
        boolean isFailarmyClick = this.isFailarmyClick;

        this.isReenter = false;
        this.isFailarmyClick = false;

        if (!ActivityUtils.isActivityAlive(this)) return;

        // 保存旧 newsItem 的广告数据
        AdFeedResult adModel = newsItem != null ? newsItem.getAdModel() : null;
        // 保存旧 newsItem 的 channelId 和 fp
        int channelId = (newsItem == null ? 0 : newsItem.channelId);
        // The old item's ad model, channel and fp are captured before super replaces newsItem. A
        // zero channel or fp in the new model takes the old value. Example: old channelId 5 and
        // new 0 gives 5; a new 7 stays 7.
        int fp = newsItem != null ? newsItem.fp : 0;

        super.applyNewsResult(keepImages, typePos, recommendList);

        if (newsItem != null) {
            if (newsItem.channelId == 0 && channelId != 0) {
                newsItem.channelId = channelId;
            }
            if (newsItem.fp == 0 && fp != 0) {
                newsItem.fp = fp;
            }
        }

        if (adModel != null) {
            newsItem.bindAdModel(adModel);
        }

        if (logEnabled) {
            Log.d("VideoDetailsActivity", "onContentDetailResponse() collection id== " + newsItem.getCollectionId() + " getFp== " + newsItem.getFp() + " title== " + newsItem.title);
        }

        // Replays the refreshed item for re-entries, failarmy picks and push launches that did not
        // play on arrival. Every result then refreshes the presenter and controller data.
        if (isReenter || isFailarmyClick || (startFromPush && (!pushEnabled || !preloadedWithCover))) {
            detailHelper.playItem(newsItem);
        }

        detailHelper.updateData(newsItem);
        if (detailController != null) {
            detailController.onNewsUpdated(newsItem);
        }

        if (recommendList != null && !recommendList.isEmpty()) {
            hasRecommendList = true;
        }
    }

    /**
     * A request stored while paused is played now. Otherwise the player resumes, but not while the
     * end-ad container is visible, so the video does not run under the ad.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (logEnabled) {
            Log.d("VideoDetailsActivity", "onResume() ");
        }

        isActivityVisible = true;
        if (commentTimingEnabled) {
            commentResumeTime = SystemClock.elapsedRealtime();
        }
        isPendingExit = false;

        if (videoView != null) {
            if (isPaused && pendingUrl != null && pendingVideo != null) {
                videoView.play(
                    VideoUrlUtils.convertRemoteUrl(pendingUrl),
                    buildPlayerOptions(pendingVideo));
            } else {
                if (!isAdContainerShown()) {
                    videoView.onResume();
                }
            }
        }

        // The pending request is dropped in every branch so it plays at most once.
        pendingUrl = null;
        pendingVideo = null;

        isResumed = true;
        isPaused = false;
    }

    private boolean isAdContainerShown() {
        return adLayout != null && adLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Reports the time since onResume with the fixed source payload and zeroes the start time. The
     * player is paused last, after the flags change.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
        if (commentTimingEnabled) {
            EventReport.reportElapsed(
                4088,
                commentResumeTime,
                "{\"source\":1}"
            );
            commentResumeTime = 0;
        }

        isResumed = false;
        isPaused = true;

        if (videoView != null) {
            videoView.onPause();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The video view is destroyed and nulled before unregistering, and the many null checks on
     * videoView keep later callbacks harmless. EventBus, mute and system-event registrations are
     * undone to match doBeforeInit, initWidgets and onCreateSuper.
     */
    @Override
    protected void onDestroySuper() {
        pendingList.clear();
        pendingList = null;

        reportReadDuration();

        if (detailHelper != null) {
            detailHelper.release();
        }

        if (videoView != null) {
            videoView.onDestroy();
            videoView = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        VideoMuteObservable.getInstance().removeListener(this);

        setOnLikeClickResponseListener(null);

        // Uses the same switch as the preload calls in playNewsItem.
        if (enablePreloadSeries) {
            SeriesPreloader.getInstance().onDestroy2();
        }
        super.onDestroySuper();

        ServiceLocator.getService(SystemEventService.class)
            .removeListener("act_exit_full_video", exitFullVideoListener);
    }

    /**
     * 拦截返回键, 处理视频全屏事件,优先取消全屏事件
     */
    @Override public void onBackPressed() {
        // super runs before reportPlayProgress, so the progress event is posted while the page is
        // already finishing.
        if (videoView != null && videoView.isFullScreen()) {
            videoView.toggleFullScreen();
        } else {
            super.onBackPressed();
            reportPlayProgress();
        }
    }

    /**
     * fromPage is ignored. The track id is empty unless the origin item has one.
     */
    private String buildReportParams(NewsItemModel newsItem, String fromPage) {
        String trackId =
            (originNewsItem != null && !TextUtils.isEmpty(originNewsItem.trackId)) ?
                originNewsItem.trackId : "";
        return VideoDetailUtils.buildVideoUrl(newsItem, null, false, isLiked, playSource, trackId, recommendController);
    }

    @Override
    public void onBack(View backView) {
        super.onBack(backView);
        reportPlayProgress();

        // Exit code 3 marks the title back button; slide-out uses 2.
        EventReport.reportStatusEvent(2002, 501, "video_news_detail_finish", buildExitParams(3));
    }

    /**
     * Posts only for pages opened from a video list (key_is_videos_to_detail). Items with a
     * collection id above 0 always report not playing, and a completed video reports position 0.
     * Example: playing at 42000 ms gives (true, 42000, ...).
     */
    private void reportPlayProgress() {
        if (videoView == null) return;

        boolean isVideoPlaying = videoView.isPlaying();

        if (originNewsItem != null && originNewsItem.getCollectionId() > 0) {
            isVideoPlaying = false;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getBoolean("key_is_videos_to_detail")) {
            EventBus.getDefault().post(new VideoStateEvent(
                isVideoPlaying,
                videoView.isPlayComplete() ? 0 : (int) videoView.getCurrentPosition(),
                bundle.getString("from"),
                isVideoListPlay,
                newsItemID
            ));
        }
    }

    /**
     * Both ad-control styles close the ad and both countdown texts forward to the banner's click.
     * A liked item first posts a DetailActionEvent in those ad cases.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.avnd_text_close) {
            finish();
        } else if (viewId == R.id.avnd_lin_ad_control || viewId == R.id.countdown_close_ad_layout) {
            if (isLiked) {
                EventBus.getDefault().post(new DetailActionEvent());
            }
            EventReport.reportMetric(2002, 208);
            onEndAdDismissed();
        } else if (viewId == R.id.avnd_text_ad_time || viewId == R.id.video_detail_countdown_tv) {
            if (isLiked) {
                EventBus.getDefault().post(new DetailActionEvent());
            }
            adBanner.performClick();
        } else if (viewId == R.id.img_title_share_btn) {
            if (ContentSwitch.getInstance().isShareEnabled()) {
                EventBus.getDefault().post(new DetailActionEvent());
            }
        } else if (viewId == R.id.img_title_more_btn) {
            EventBus.getDefault().post(new DetailActionEvent());
        }
    }

    /**
     * The countdown task is removed so a hidden ad cannot dismiss itself on a later tick, and the
     * current item's ad model is unbound.
     */
    private void hideEndAdLayout() {
        if (adBanner != null) {
            adBanner.removeCallbacks(countdownTask);
        }
        if(newsItem != null) {
            newsItem.bindAdModel(null);
        }
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns if the activity is gone. With mid ads on and the video neither playing nor complete,
     * only the banner is hidden and playback is left alone. Otherwise the next step is chosen in
     * order: a queued failarmy video, the replay panel when auto play is off, else the next item.
     */
    private void onEndAdDismissed() {
        if (!ActivityUtils.isActivityAlive(this)) return;

        setKeepScreenOn(false);
        hideEndAdLayout();
        moreContainer.setVisibility(View.VISIBLE);

        if (ContentSwitch.getInstance().isMidAdEnabled() && !videoView.isPlaying() && !videoView.isPlayComplete()) {
            adBanner.setVisibility(View.GONE);
        } else{
            if (isNextVideoRequested) {
                autoPlayFailarmyVideo();
            } else if (autoPlayDisabled) {
                showReplayPanel();
            } else {
                continuePlay();
            }
        }
    }

    /**
     * A null next item reaches playNewsItem, which returns without changing anything.
     */
    private void continuePlay() {
        NewsItemModel newsItemModel = detailHelper == null ? null : detailHelper.getNextItem();
        if (logEnabled) {
            Log.d("VideoDetailsActivity", "continuePlay() title== " + (newsItemModel != null ? newsItemModel.title : null));
        }
        playNewsItem(newsItemModel);
    }

    /**
     * The next item goes through onFailarmyClick, which ignores null and non-video items. The
     * visible list is then told to advance its own selection. detailHelper is used without a null
     * check here.
     */
    private void autoPlayFailarmyVideo() {

        NewsItemModel newsItemModel = detailHelper.getNextItem();
        if (logEnabled) {
            Log.d("VideoDetailsActivity", "autoPlayFailarmyVideo() newsItemModel title== " + (newsItemModel == null ? null : newsItemModel.title));
        }

        onFailarmyClick(newsItemModel); // 播放下一个视频

        if (logEnabled) {
            Log.d("VideoDetailsActivity", "autoPlayFailarmyVideo() 调用Native? " + (failarmyFragment != null && failarmyFragment.isShowing()));
        }

        if (failarmyFragment != null && failarmyFragment.isShowing()) {
            failarmyFragment.autoPlayNextVideo();
        }
    }

    /**
     * lastModel must be non-null because its id is read directly; onClickPrevious checks this
     * first.
     */
    private void switchToModel(NewsItemModel lastModel) {
        // 如果存在的话，切换视频
        if (detailHelper != null) {

            newsItem = lastModel;
            newsItemID = newsItem.id;
            playNewsItem(lastModel);
        }
    }

    /**
     * Any ad still showing is hidden first. An empty key_video_end_ad_id preference stops the
     * load, and report(1) marks the request before the ad is fetched.
     */
    private void loadEndAd(NewsItemModel newsItemModel) {
        hideEndAdLayout();

        String slotId = (String) PreferenceUtil.getParam(this, "key_video_end_ad_id", "");
        if (TextUtils.isEmpty(slotId)) {
            return;
        }

        if (!isEndAdEnabled()) {
            return;
        }

        final FeedsADGetter.FeedsADReportModel reportModel = new FeedsADGetter.FeedsADReportModel("after_video_ad");
        reportModel.parseFrom(newsItemModel);
        reportModel.source = "cpc";
        reportModel.slotId = slotId;
        reportModel.report(1);

        // No AdLoadCallback is passed, so with mid ads on a loaded ad lands in baiduPreloadAd
        // rather than preloadEndAd.
        EndAdLoadCallback callback = new EndAdLoadCallback(this, reportModel, newsItemModel, null);
        CpcFeedAd cpcFeedAd;

        // The three-argument constructor is used only while the CPC optimization switch is on.
        if (ContentSwitch.getInstance().isCpcAdOptEnabled()) {
            cpcFeedAd = new CpcFeedAd(slotId, callback, true);
        } else {
            cpcFeedAd = new CpcFeedAd(slotId, callback);
        }

        cpcFeedAd.setReportModel(reportModel);

        // The content id is sent only when an item is given; otherwise the bundle stays empty.
        Bundle extra = new Bundle();
        if (newsItemModel != null) {
            extra.putString("content_id", newsItemModel.getId());
        }

        cpcFeedAd.loadAd(this, extra);
    }

    @Override public void setMute(boolean isMute) {
        if (videoView != null) {
            videoView.setMute(isMute);
        }
    }

    /**
     * Renders the ad image into baiduAdImage. The load listener does nothing on success or
     * failure.
     */
    private void loadBaiduAd(CpcFeedAd cpcFeedAd) {
        baiduAdImage.setImageLoadListener(new ImageLoadListener() {
            @Override public void onSuccess() {
            }
            @Override public void onFailed(String errorMsg) {
            }
        }).setImage(cpcFeedAd.getAdTitle());
    }

    /**
     * When supplied, EndAdLoadCallback stores the ad in preloadEndAd and calls onAdLoaded;
     * loadEndAd supplies none.
     */
    interface AdLoadCallback {
        void onAdLoaded();
    }

    /**
     * Static with weak references so a pending ad request does not keep a finished activity
     * reachable. endAdModel is held strongly and is the item the ad was requested for, not
     * necessarily the one now on screen.
     */
    private static class EndAdLoadCallback implements CpcFeedAd.FeedListener {

        private WeakReference<VideoDetailsActivity> activityRef;
        private WeakReference<FeedsADGetter.FeedsADReportModel> reportModelRef;
        private NewsItemModel endAdModel;
        private AdLoadCallback mAdLoadCallback;

        public EndAdLoadCallback(VideoDetailsActivity activity,
                          FeedsADGetter.FeedsADReportModel reportModel,
                          NewsItemModel loadAdItemModel,
                          AdLoadCallback adLoadCallback) {
            activityRef = new WeakReference<>(activity);
            reportModelRef = new WeakReference<>(reportModel);
            endAdModel = loadAdItemModel;
            mAdLoadCallback = adLoadCallback;
        }

        /**
         * The extra metric is sent only when an AdLoadCallback exists. The failure report(2) is
         * sent only while both the activity and the report model are still reachable.
         */
        @Override
        public void onError(String errorMsg) {
            if (mAdLoadCallback != null) {
                EventReport.reportNormalEvent(16681069, 186, 1);
            }
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (reportModelRef == null || reportModelRef.get() == null) {
                return;
            }

            reportModelRef.get().report(2);
        }

        /**
         * The result is dropped, with a metric, when the activity is gone, no ad came back or the
         * banner is unbound. Otherwise the ad is rendered by type and bound to the requested item,
         * kept for later when mid ads are on, and handed to the presenter.
         */
        @Override
        public void onLoaded(CpcFeedAd cpcFeedAd) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            VideoDetailsActivity activity = activityRef.get();
            if (!ActivityUtils.isActivityAlive(activity) || cpcFeedAd == null || activity.adBanner == null) {
                EventReport.reportNormalEvent(16681069, 185, 1);
                return;
            }

            if (cpcFeedAd.getAdType() == AdTypeEnum.BaiDu) {
                activity.loadBaiduAd(cpcFeedAd);
            } else {
                cpcFeedAd.bindBanner(activity.adBanner);
            }

            if(endAdModel != null) {
                endAdModel.bindAdModel(cpcFeedAd);
            }

            // Preloading needs both the mid-ad switch and a non-empty adSlotId, so a config
            // without that key never fills either preload field.
            if (ContentSwitch.getInstance().isMidAdEnabled() && !TextUtils.isEmpty(activityRef.get().adSlotId)) {
                if (mAdLoadCallback == null) {
                    activityRef.get().baiduPreloadAd = cpcFeedAd; //预加载这个广告
                } else {
                    activityRef.get().preloadEndAd = cpcFeedAd;
                    mAdLoadCallback.onAdLoaded();
                }
            }

            if (activity.detailHelper != null) {
                activity.detailHelper.bindAd(endAdModel);
            }
        }
    }

    /**
     * Returns silently when disabled or without a presenter. Otherwise every path ends in
     * showEndAD or onEndAdDismissed, except the mid-ad path with no preloaded ad, which returns
     * without calling either.
     */
    private void tryShowEndAd(NewsItemModel newsItem, boolean isContinuePlay) {
        if (isEndAdDisabled) {
            return;
        }

        if (detailHelper == null) {
            return;
        }

        // A manual next clears autoPlayDisabled so the dismissal that follows continues to the
        // next item instead of showing the replay panel.
        if (isContinuePlay) {
            autoPlayDisabled = false;
        }

        if (!ContentSwitch.getInstance().isLegacyEnabled(isContinuePlay ? manualAdKey : continueAdKey)) {
            onEndAdDismissed();
            return;
        }

        // A missing item skips the ad but still runs the dismissal, so the next-step logic runs
        // anyway.
        if (newsItem == null) {
            onEndAdDismissed();
            return;
        }

        // The optimized style fixes the countdown at 15, which showEndAD may raise; the other
        // style reads the preference with a default of 3.
        adSkippable = (boolean) PreferenceUtil.getParam(this, "key_video_end_ad_skip_state", false);
        if (adStyleOptimized) {
            adCountdown = 15;
        } else {
            adCountdown = (int) PreferenceUtil.getParam(this, "key_video_end_ad_countdown", 3);
        }

        // The cast needs the bound ad model to be a CpcFeedAd or null; without mid ads that model
        // is shown as is.
        CpcFeedAd cpcFeedAd = (CpcFeedAd) newsItem.getAdModel();
        if(ContentSwitch.getInstance().isMidAdEnabled()) { //预加载广告
            FeedsADGetter.FeedsADReportModel reportModel = new FeedsADGetter.FeedsADReportModel("after_video_ad");
            reportModel.parseFrom(newsItem);
            reportModel.source = "cpc";
            // useBaiduNextAd picks baiduPreloadAd with the stored end-ad slot id; otherwise
            // preloadEndAd with the mid-ad slot id.
            if(useBaiduNextAd) {
                String slotId = (String) PreferenceUtil.getParam(this, "key_video_end_ad_id", "");
                reportModel.slotId = slotId;
                cpcFeedAd = baiduPreloadAd;
            }else {
                reportModel.slotId = adSlotId;
                cpcFeedAd = preloadEndAd;
            }
            reportModel.report(1);
            if(cpcFeedAd == null) { //没有可用的预加载广告
                return;
            }
            cpcFeedAd.setReportModel(reportModel);
            if(cpcFeedAd.getAdType() == AdTypeEnum.BaiDu) { //百度广告渲染
                loadBaiduAd(cpcFeedAd);
            }else{
                cpcFeedAd.bindBanner(adBanner);
            }
        }
        showEndAD(cpcFeedAd);
    }

    /**
     * Shows the current value, then schedules the next tick one second later or dismisses at zero.
     * Example: a start of 3 shows 3, 2, 1, 0 across about three seconds and dismisses on the tick
     * that shows 0.
     */
    private void countdownTick() {
        if (adBanner == null) {
            return;
        }

        // The optimized style shows a bare number, the other style appends "s".
        TextView countdownTextView = adStyleOptimized ? countdownText : adTimeText;
        countdownTextView.setText(String.format(Locale.getDefault(), adStyleOptimized ? "%d" : "%ds", adCountdown));

        if (adCountdown > 0) {
            adCountdown--;
            adBanner.postDelayed(countdownTask, 1000);
        } else {
            onEndAdDismissed();
        }
    }

    /**
     * Checks the activity is still alive before ticking, so a tick delivered after the page closes
     * does nothing.
     */
    private static class CountdownRunnable implements Runnable {

        private WeakReference<VideoDetailsActivity> activityRef;

        public CountdownRunnable(VideoDetailsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override public void run() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            VideoDetailsActivity activity = activityRef.get();
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }

            activity.countdownTick();
        }
    }

    /**
     * A single instance, because removeCallbacks matches by instance and hideEndAdLayout must
     * cancel the same object that countdownTick posted.
     */
    private CountdownRunnable countdownTask = new CountdownRunnable(this);

    /**
     * Holds the ad weakly; any triggered banner event, whatever its code, is forwarded as a click
     * while the ad is still reachable.
     */
    private static class BannerAdStateListener implements ICliUtils.BannerStateListener {

        private WeakReference<CpcFeedAd> adRef;

        public BannerAdStateListener(CpcFeedAd cpcFeedAd) {
            adRef = new WeakReference<>(cpcFeedAd);
        }

        @Override public void onADShown() {
        }

        @Override public void onADEventTriggered(int event, Bundle extra) {
            if (adRef != null) {
                CpcFeedAd cpcFeedAd = adRef.get();
                if (cpcFeedAd != null) {
                    cpcFeedAd.onClick();
                }
            }
        }

        @Override public void onADDeliveredResult(boolean isDelivered, String errorMsg) {
        }
    }

    /**
     * A dialog pauses playback. Cancelling it restarts playback only if the page is resumed and
     * isToastSuppressed is false.
     */
    @Override public void dialogIsShow() {
        pauseForDialog();
    }

    @Override public void dialogCancelClick() {
        resumeAfterDialogCancel();
    }

    private void resumeAfterDialogCancel() {
        if (isResumed && !isToastSuppressed) {
            videoView.start();
        }
    }

    private void pauseForDialog() {
        videoView.pause();
    }

    /**
     * Returns when the URL is empty or only whitespace: "  " trims to "", which parses equal to
     * Uri.parse(""). The definition map is built only when a model is given.
     */
    @Override public void setData(String url, int videoPos, VideoModel videoModel) {
        if (videoView == null) return;
        if (TextUtils.isEmpty(url) || Uri.parse(url.trim()) == null || Uri.parse("").equals(Uri.parse(url.trim()))) {
            return;
        }

        // LinkedHashMap keeps insertion order, so the ld entry is listed before hd; a missing
        // format is simply left out.
        if (videoModel != null) {
            LinkedHashMap<String, String> definitions = new LinkedHashMap<>();
            if (videoModel.ld != null) {
                definitions.put("流畅", videoModel.ld.url);
            }
            if (videoModel.hd != null) {
                definitions.put("高清", videoModel.hd.url);
            }
            videoView.setDefinitionData(definitions);
        }

        // A new controller is attached on every call with the presenter's current list and this
        // video's index. Auto play of the next item in the controller is turned off.
        detailController = new VideoOpDetailController(this);
        detailController.setAutoPlayNext(false);
        detailController.setVideoList(detailHelper.getRecommendList(), videoPos);
        detailController.setNavListener(this);
        videoView.attachMediaControl(detailController);

        initMediaListener();
        // While paused, the request is stored for onResume. Otherwise playback starts, at
        // resumeProgress once (for example 30000 ms) and at 0 afterwards.
        if (isPaused) {
            this.pendingUrl = url;
            this.pendingVideo = videoModel;
        } else {
            long startTime = 0;
            if (resumeProgress != 0 && !progressRestored) {
                startTime = resumeProgress;
                progressRestored = true;
            }
            videoView.play(
                VideoUrlUtils.convertRemoteUrl(url),
                startTime,
                buildPlayerOptions(videoModel));
        }

        Logger.debug("videoPlayer", "url-->" + url);
    }

    private boolean useBaiduNextAd = false;
    /**
     * Cleared and set to null by onDestroySuper.
     */
    private ArrayList<String> pendingList = new ArrayList<>();

    /**
     * Leaves full screen only if the player is in it; otherwise it does nothing.
     */
    public void exitFullScreenPlayInCase() {
        if (videoView != null && videoView.isFullScreen()) {
            videoView.toggleFullScreen();
        }
    }

    /**
     * A null ad goes straight to the dismissal path, so the next-step logic still runs. The screen
     * is kept on while the ad shows, and onEndAdDismissed releases it.
     */
    public void showEndAD(CpcFeedAd cpcFeedAd) {
        if (cpcFeedAd == null) {
            onEndAdDismissed();
            return;
        }
        setKeepScreenOn(true);

        // The BaiDu type is shown in its own image layout with a click reporter; the other types
        // use the banner with a state listener that turns its events into clicks.
        AdTypeEnum adType = cpcFeedAd.getAdType();
        if (adType == AdTypeEnum.BaiDu) {
            cpcFeedAd.reportShow(baiduAdLayout);
            baiduAdLayout.setVisibility(View.VISIBLE);
            adBanner.setVisibility(View.GONE);

            baiduAdLayout.setOnClickListener(view -> bindAdClick(cpcFeedAd, view));

        } else {
            cpcFeedAd.reportShow(adBanner);
            baiduAdLayout.setVisibility(View.GONE);
            adBanner.setVisibility(View.VISIBLE);

            adBanner.setStateListener(new BannerAdStateListener(cpcFeedAd));
        }

        // The optimized style never counts less than 15 seconds. Example: an extra duration of 10
        // gives 15, 20 gives 20, and missing extras give 15.
        if (adStyleOptimized) {
            Bundle extras = cpcFeedAd.getExtras();
            int duration = extras == null ? 15 : extras.getInt("duration", 15);
            adCountdown = Math.max(duration, 15);
            if (logEnabled) {
                Log.d("VideoDetailsActivity", "showEndAD() adCountdown== " + adCountdown + " duration== " + duration);
            }
        }

        // The first tick runs synchronously and shows the starting value. With a zero countdown no
        // tick is scheduled, so nothing in this method dismisses the ad by itself.
        boolean countdownVisible = adCountdown > 0;
        boolean dividerVisible = adSkippable && countdownVisible;

        if (countdownVisible) {
            countdownTick();
        }

        if (adStyleOptimized) {
            boundaryView.setVisibility(dividerVisible ? View.VISIBLE : View.GONE);
            countdownText.setVisibility(countdownVisible ? View.VISIBLE : View.GONE);
            closeAdText.setVisibility(adSkippable ? View.VISIBLE : View.GONE);
            closeAdImage.setVisibility(adSkippable ? View.VISIBLE : View.GONE);
        } else {
            adDividerView.setVisibility(dividerVisible ? View.VISIBLE : View.GONE);
            adTimeText.setVisibility(countdownVisible ? View.VISIBLE : View.GONE);
            adCloseText.setVisibility(adSkippable ? View.VISIBLE : View.GONE);
            adCloseImage.setVisibility(adSkippable ? View.VISIBLE : View.GONE);
        }

        // The divider needs both skip and countdown, while the control container shows if either
        // is present.
        View targetCountdownView = adStyleOptimized ? countdownCloseLayout : adControlLayout;
        if (adSkippable || countdownVisible) {
            targetCountdownView.setVisibility(View.VISIBLE);
        } else {
            targetCountdownView.setVisibility(View.GONE);
        }

        adLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A static helper, so the click lambda above captures only the ad and not the activity.
     */
    private static void bindAdClick(CpcFeedAd cpcFeedAd, View view) {
        cpcFeedAd.reportClick(view);
    }

    private void setKeepScreenOn(boolean shouldKeepOn) {
        if (shouldKeepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Black, non-full-screen status bar with dark icons; system windows are not fitted.
     */
    @Override public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig.StatusBarConfigBuilder()
            .setColor(Color.BLACK)
            .setFullScreen(false)
            .setFitsSystemWindows(false)
            .setDarkIcons(true)
            .build();
    }

    /**
     * Shows the panel bound to the presenter's next item, which may be null.
     */
    private void showReplayPanel() {
        replayPanel.setVisibility(View.VISIBLE);
        NewsItemModel newsItemModel = detailHelper == null ? null : detailHelper.getNextItem();
        if (logEnabled) {
            Log.d("VideoDetailsActivity", "showReplayPanel() title== " + (newsItemModel != null ? newsItemModel.title : null));
        }
        replayPanel.bind(newsItemModel);
    }


    @Override public void onClickCancelAutoPlay() {
        autoPlayDisabled = true;
    }

    /**
     * Previous switches straight to the given item without an end ad; null is ignored.
     */
    @Override public void onClickPrevious(NewsItemModel newsItemModel) {
        playSource = 2;
        if (newsItemModel != null) {
            switchToModel(newsItemModel);
        }
    }

    /**
     * The clicked item only gates the call. The end ad is tried for the current item, and what
     * plays afterwards is whatever the presenter returns as next.
     */
    @Override public void onClickNext(NewsItemModel newsItemModel) {
        playSource = 3;
        if (newsItemModel != null) {
            NewsItemModel currentItem = detailHelper.getCurrentItem();
            tryShowEndAd(currentItem, true);
        }
    }

    /**
     * The video model is serialized with JSONUtils and nested as video_info. A null model or any
     * JSON failure reaches the catch, and an empty object is returned so the player still gets
     * options.
     */
    private JSONObject buildPlayerOptions(VideoModel videoModel) {
        try {
            JSONObject options = new JSONObject();
            options.put("video_info", new JSONObject(JSONUtils.toJSON(videoModel)));
            options.put("h265_switch", videoModel.h265_switch);
            options.put("content_type", 3);
            options.put("user_format", VideoDefinitionUtil.getQualityFormat(videoModel.defaultFormat));
            options.put("enable_show_image_under_video", true);
            if (newsItem != null && newsItem.getCover() != null && newsItem.getCover().length > 0) {
                options.put("cover_image_url", newsItem.getCover()[0]);
            }
            return options;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Sets the shared PlayerConfig, then adds playback, report and empty listeners for the current
     * newsItem. setData calls it once per play request.
     */
    public void initMediaListener() {
         videoView.setPlayerConfig(playerConfig);

        mediaListenerItem = newsItem;
        videoView.addMediaPlayerListener(new AbstractVideoPlayerListener(videoView, newsItem) {});
        String channelId = newsItem != null ? newsItem.channelId + "" : "";
        String newsId = newsItem != null ? newsItem.id + "" : "";

        int videoType = VideoDetailUtils.getVideoType(newsItem);
        String trackId =
            (originNewsItem != null && !TextUtils.isEmpty(originNewsItem.trackId)) ?
                originNewsItem.trackId : "";
        VideoReportListener reportListener =
            new VideoReportListener(videoView, 2002, channelId, newsId, videoType, trackId);

        // Play mode comes from the item's fp and position from playSource: 0 for the first video,
        // 1 after any previous or next.
        reportListener.setPlayMode(newsItem == null ? 0 : newsItem.getFp());
        reportListener.setPosition(playSource != 0 ? 1 : 0);

        if (newsItem != null) {
            reportListener.setSessionId(newsItem.getCollectionId() + "");
            reportListener.setVideoId(newsItem.getAuthorId() + "");
            reportListener.setSource(newsItem.getTopic_id());
            reportListener.setScene(newsItem.getId());
            reportListener.setCategory(newsItem.getContentType() + "");
            if (logEnabled) {
                Log.d("VideoDetailsActivity", "initMediaListener() newsItem.channelId== " + newsItem.channelId + " mVideoTitlePrefixName== " + titlePrefixName + " mVideoTitlePrefixType== " + titlePrefixType);
            }
            // Title-prefix extras are added only for channelId 288, and only when at least one
            // prefix is non-empty.
            if (newsItem.channelId == 288) {
                Map<String, Object> extraParams = new HashMap<>();
                if (!TextUtils.isEmpty(titlePrefixName)) {
                    extraParams.put("title_prefix_name", titlePrefixName);
                }
                if (!TextUtils.isEmpty(titlePrefixType)) {
                    extraParams.put("title_prefix_type", titlePrefixType);
                }
                if (!extraParams.isEmpty()) {
                    reportListener.setExtraParams(extraParams);
                }
            }
        }

        // Cleared after the first call, so only the first play is measured from the page enter
        // time.
        if (isFirstPlay) {
            reportListener.setStartTime(getEnterTime());
        }
        isFirstPlay = false;

        videoView.addMediaPlayerListener(reportListener);
        videoView.addMediaPlayerListener(new SimpleMediaPlayerListener() {
        });
    }

    @Override protected boolean shouldInterceptBack() {
        return false;
    }

    /**
     * Same command value as getContentCmd.
     */
    @Override
    public int setCurrentPageCmd() {
        return 2002;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getTargetViewKey() {
        return "video_h5";
    }

    public int getContentCmd() {
        return 2002;
    }

    @Override
    public NewsItemModel getNewsModel() {
        return super.getNewsModel();
    }

    public String getPvId() {
        return pvid;
    }

    /**
     * Constant true, so loadEndAd is gated only by the slot-id preference.
     */
    private boolean isEndAdEnabled() {
        return true;
    }

    @Override protected void onLoadingChanged(boolean isLoading) { }

    @Override
    public void setWebTextSize(int textSize) {}

    @Override
    public void dataError() {}

    /**
     * Gives this class a subscriber method; EventBus.register throws when a class and its
     * superclasses declare none. The handler itself ignores the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoDetailEvent event) {}

    /**
     * Writes nothing and does not call super, so no view or fragment state is put into the bundle.
     */
    @Override protected void onSaveInstanceState(Bundle outState) { }
}
