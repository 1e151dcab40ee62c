/*
 * Runs a video detail page. doBeforeInit reads feature switches and intent extras to build the
 * player config. It then creates a VideoDetailPresenter play queue, which calls setData with a URL
 * whenever an item should play. setData wires a control view plus timer, watch-tracking and
 * playback listeners onto the QkVideoView. When playback completes, or a mid-play pause triggers a
 * mid ad, showEndAdOrContinue shows a loaded CPC ad with a once-per-second countdown;
 * submitDislikeReasons then hides it and either shows the replay panel or switches to the next
 * queued item through switchNewsItem. The lifecycle callbacks pause and resume the player, guard
 * the read-timer release with timerReleased, and unregister listeners on destroy.
 */
package com.zenlarex.cydarex.content.videodetail;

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
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.SlidrHelper;
import com.norvarel.cydarex.ad.AdTypeEnum;
import com.norvarel.cydarex.ad.feeds.AdFeedResult;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;
import com.norvarel.cydarex.ad.feeds.FeedsADGetter;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.pop.QKPageConfig;
import com.norvarel.cydarex.ui.imageloader.config.ImageLoadListener;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.utils.statusbar.StatusBarConfig;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.open.common.report.tracker.EventTracker;
import com.zenlarex.cydarex.content.app.AppContextHolder2;
import com.zenlarex.cydarex.content.app.context.AppContextWrapper;
import com.zenlarex.cydarex.content.log.DebugLog;
import com.zenlarex.cydarex.content.model2.ItemState;
import com.zenlarex.cydarex.content.feed.card.VideoFeedItem;
import com.zenlarex.cydarex.content.feed.util.VideoQualityUtil;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.zenlarex.cydarex.content.news.IVideoMuteService;
import com.zenlarex.cydarex.content.newsdetail.NewsDetailBaseNewActivity;
import com.zenlarex.cydarex.content.newsdetail.VideoMuteServiceImpl;
import com.zenlarex.cydarex.content.newsdetail.placeholder.NewsDetailPlaceholder;
import com.zenlarex.cydarex.content.newsdetail.recommend.AdLinkTestBean;
import com.zenlarex.cydarex.content.newsdetail.recommend.RecListListener;
import com.zenlarex.cydarex.content.newsdetail.recommend.RecommendFragmentController;
import com.zenlarex.cydarex.content.newsdetail.recommend.ReenterListener;
import com.zenlarex.cydarex.content.node.NodeReport;
import com.zenlarex.cydarex.content.observable.ClickThrottler;
import com.zenlarex.cydarex.content.preload.SeriesPreloader;
import com.zenlarex.cydarex.content.report.ContentSampleUtil;
import com.zenlarex.cydarex.content.service.IPlayerSoService;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;
import com.zenlarex.cydarex.content.supportap.PlayerCacheConfig;
import com.zenlarex.cydarex.content.supportap.SwitchHelper;
import com.zenlarex.cydarex.content.sys.ContentActionService;
import com.zenlarex.cydarex.content.utils.ContentUtils;
import com.zenlarex.cydarex.content.videodetail.common.VideoDetailPlaceholder;
import com.zenlarex.cydarex.content.videodetail.controller.VideoOpDetailController;
import com.zenlarex.cydarex.content.videodetail.failarmy.FailarmyCallback;
import com.zenlarex.cydarex.content.videodetail.failarmy.VideoFailarmyListFragment;
import com.zenlarex.cydarex.content.videodetail.timer.OnVideoNavigationListener;
import com.zenlarex.cydarex.content.videodetail.timer.VideoRuleTimerBase;
import com.zenlarex.cydarex.content.videodetail.timer.VideoTimerPresenter;
import com.zenlarex.cydarex.content.videodetail.timer.VideoWatchTracker;
import com.zenlarex.cydarex.content.videodetail.util.VideoDetailUrlBuilder;
import com.zenlarex.cydarex.content.videodetail.widgets.VideoDetailsReplayPanel;
import com.zenlarex.cydarex.elder.timer.TimerHolder;
import com.zenlarex.cydarex.report.ReportHelper;
import com.zenlarex.cydarex.videoplayer.QkVideoView;
import com.zenlarex.cydarex.videoplayer.b.PlayerConfig2;
import com.zenlarex.cydarex.videoplayer.core.MediaPlayerListenerAdapter;
import com.zenlarex.cydarex.videoplayer.c.UriUtils;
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
 * Opened through the route string above. The listed interfaces let the base detail activity, the
 * presenter, the recommend controller, the fallback list fragment, the mute service and the
 * page-config dialogs call back into this one instance.
 */
@Route("qkan://app/detail_video")
public class VideoDetailsActivity extends NewsDetailBaseNewActivity implements View.OnClickListener,
        QKPageConfig.DialogStateListener, IVideoMuteService.MuteObserver,
        RecListListener, ReenterListener, VideoDetailPresenter.VideoDetailView, OnVideoNavigationListener, FailarmyCallback {

    /**
     * Gates every Log.d call in this class. The value comes from a library debug constant.
     */
    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;
    /**
     * Play origin: 0 for the first open, 1 after a natural completion, 2 after "previous", 3 after
     * "next". It goes into buildReportParams, and any non-zero value makes the watch tracker
     * report auto-play as 1.
     */
    private int playSource = 0;
    /**
     * Set in onPause and cleared at the end of onResume. While it is true, setData stores the URL
     * in pendingUrl/pendingVideoModel instead of playing, and onMediaPause does not count the
     * pause toward mid ads.
     */
    private boolean paused = false;
    /**
     * Filled only by setData while paused. onResume plays this pair from the start and then clears
     * both fields.
     */
    private String pendingUrl = null;
    private VideoModel pendingVideoModel = null;
    /**
     * Only the first initMediaListener call passes the page enter time to the watch tracker as its
     * click time. Later items start without it.
     */
    private boolean firstPlayPending = true;
    private boolean isLiked;
    /**
     * When true, a finished end ad shows the replay panel instead of jumping to the next item. It
     * starts as the inverse of autoPlayRecommend, is set by onClickCancelAutoPlay, and is cleared
     * by a manual "next".
     */
    private boolean needReplay = false;
    protected boolean resumed = false;
    private boolean likeChecked;
    private boolean autoPlayRecommend;
    private boolean isFullScreen = false;
    private boolean preloadFlag = false;
    private boolean replayFlag = false;
    /**
     * When true, onResume stamps commentResumeTime and onPause reports the time elapsed since then
     * before zeroing it.
     */
    private boolean commentActive = false;
    /**
     * Set by switchNewsItem. While it is true, requestInverseFeedbackDirect and onPlayProgress
     * return before doing any of their deferred work.
     */
    private boolean reloading = false;

    private RecommendFragmentController recommendFragment;
    private View shareButton;
    /**
     * Set when the fallback list supplies a next video. It makes a finished ad, or the replay
     * panel's info click, advance through submitCustomDislikeReason.
     */
    private boolean autoPlayFailarmy;
    private VideoFailarmyListFragment failarmyFragment;
    private boolean recommendLoaded;
    private boolean enablePreloadSeriesVideo;
    private boolean enableShareIntensify;
    private String titlePrefixName;
    private String titlePrefixType;
    private String midAdSlotId;
    /**
     * endAd is the ad loaded for after completion and midAd is the one for a mid-play pause. Both
     * are stored only when the mid-ad switch is on and midAdSlotId is non-empty, and
     * showEndAdOrContinue picks between them by endAdPending.
     */
    private CpcFeedAd endAd;
    private CpcFeedAd midAd;
    private boolean adStyleOptimized;
    /**
     * One-shot guards: firstFrameHandled for the first-frame work and progressAdTriggered for the
     * progress delay in onPlayProgress.
     */
    private boolean firstFrameHandled;
    private boolean progressAdTriggered;
    /**
     * Volatile because the first-frame callback that clears it may arrive from the player's
     * callback thread.
     */
    private volatile boolean waitingFirstFrame = true;
    private TextView adCloseText;
    private TextView adTimeText;
    private View adControlLayout;
    private ImageView adCloseIcon;
    private View adDivingView;
    private View countdownCloseLayout;
    private TextView countdownText;
    private TextView closeAdText;
    private ImageView closeAdIcon;
    private View boundaryView;
    /**
     * midAdPlayCount counts mid-ad triggers for the current item and is reset by switchNewsItem.
     * With the default max of -1, the check 0 < -1 fails, so no mid ad shows unless the feature
     * config provides ad_play_max_times. With a max of 2, the first two qualifying pauses raise
     * the count to 1 and then 2, and a third pause is ignored.
     */
    private int midAdPlayCount = 0;
    private int midAdMaxTimes = -1;
    /**
     * One-shot markers set before switchNewsItem. onNewsListLoaded reads and clears them, and when
     * either was set it asks the queue to play the freshly loaded item.
     */
    private boolean fromReenter;
    private boolean fromFailarmy;
    /**
     * Resume offset in milliseconds, taken from the intent extra. setData applies it only to the
     * first play, and progressApplied records that it has been used.
     */
    private long savedPlayProgress;
    private boolean progressApplied;

    /**
     * The slide listener and the recommend controller are set up before delegating to the base
     * create. The full-screen exit action listener registered at the end is removed in
     * onDestroySuper.
     */
    @Override
    protected void onCreateSuper(Bundle savedInstanceState) {
        setSlidrListener(slidrListener);

        isShowRedConfig = false;
        recommendFragment = new RecommendFragmentController(getSupportFragmentManager(), R.id.recommend_content, true);
        super.onCreateSuper(savedInstanceState);
        ServiceLocator.getService(ContentActionService.class).addActionListener("act_exit_full_video", exitFullScreenListener);
        VideoFeedItem.findActivityFromContext(this);
    }

    /**
     * Reads all per-page switches and builds the player config once; the presenter is then created
     * from this activity.
     */
    @Override
    public void doBeforeInit() {
        super.doBeforeInit();
        // Guarded because greenrobot EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // With neither a model nor an id there is nothing to show, so the page closes and the rest
        // of the setup is skipped.
        if (newsItem == null && TextUtils.isEmpty(newsItemID)) {
            finish();
            return;
        }
        HashMap extra = new HashMap<>();
        extra.put("id", newsItemID);
        new EventTracker().setPage("video_detail").setAction("pageShow").setEvent("show").setExtras(extra).send();
        autoPlayRecommend = ContentSwitch.getInstance().isAutoPlayRecommendEnabled();
        adStyleOptimized = ContentSwitch.getInstance().isEndAdStyleOptimized();
        enableShareIntensify = ContentSwitch.getInstance().isShareIntensifyEnabled();
        enablePreloadSeriesVideo = ContentSwitch.getInstance().isPreloadSeriesVideoEnabled();
        Bundle bundle = getIntent().getExtras();
        // Missing extras, or a missing key, give 0, which setData treats as "start from the
        // beginning".
        savedPlayProgress = bundle == null ? 0L : bundle.getLong("key_video_play_progress");
        PlayerConfig2.Builder builder = new PlayerConfig2.Builder()
                .withTitle().withFullScreen()
                .withTimeout(PlayerCacheConfig.getMaxCacheDuration())
                .withBufferTimeout(SwitchHelper.getDefaultValue())
                .withReport(App.isDebug())
                .withTitle()
                .withDecodeType(0);
        if (ContentSwitch.getInstance().isHardwareDecodeEnabled()) {
            builder.withHardware();
        }
        // With retry enabled the player retries twice. Otherwise the mute flag is taken from the
        // stored preference being exactly 1.
        if (ContentSwitch.getInstance().isPlayerRetryEnabled()) {
            builder.withRetryCount(2);
        } else {
            int hardDecode = (Integer) PreferenceUtil.getParam(AppContextHolder2.getInstance(), "key_video_p2p_revise_detail_ab", 0);
            builder.withMute(hardDecode == 1);
        }
        playerConfig = builder.build();

        // The presenter is created before the URL check, so playQueue exists even when this method
        // returns early below.
        playQueue = VideoDetailPresenter.create(this);
        // Without a target URL, cancelInverseFeedback runs and the mid-ad config is never read, so
        // midAdMaxTimes stays -1 and mid ads stay off.
        if (TextUtils.isEmpty(targetUrl)) {
            cancelInverseFeedback(newsItemID, "");
            return;
        }
        // Both keys are optional. A missing ad_play_max_times keeps -1 (no mid ads), and a missing
        // adSoltid keeps a null slot, which makes loadMidAd return early.
        if (ContentSwitch.getInstance().isVideoMidAdEnabled()) {
            JsonObject config = ServiceLocator.getService(SwitchQuery.class).getFeature("video_mid_ad").getConfig();
            if (config != null && config.getAsJsonPrimitive("ad_play_max_times") != null) {
                midAdMaxTimes = config.getAsJsonPrimitive("ad_play_max_times").getAsInt();
            }
            if (config != null && config.getAsJsonPrimitive("adSoltid") != null) {
                midAdSlotId = config.getAsJsonPrimitive("adSoltid").getAsString();
            }
        }
        if (DEBUG) {
            Log.d("VideoDetailsActivity", "doBeforeInit() mEnablePreloadSeriesVideo== " + enablePreloadSeriesVideo);
        }
    }

    @Override
    protected void initContentView() {
        super.initContentView();
    }

    /**
     * Binds every view used by the ad, replay and header logic, and registers click and layout
     * hooks. needReplay is seeded here from the value doBeforeInit read.
     */
    @Override
    public void initWidgets() {
        closeText = findViewById(R.id.avnd_text_close);
        titleBackLayout = findViewById(R.id.rl_title_back);
        adBanner = findViewById(R.id.avnd_ad_banner);
        adCloseText = findViewById(R.id.avnd_text_ad_close);
        adTimeText = findViewById(R.id.avnd_text_ad_time);
        adControlLayout = findViewById(R.id.avnd_lin_ad_control);
        adCloseIcon = findViewById(R.id.avnd_img_ad_x);
        adDivingView = findViewById(R.id.avnd_view_ad_diving);
        adViewLayout = findViewById(R.id.avnd_view_ad);
        scrollView = findViewById(com.kwad.sdk.R.id.scrollView);
        replayPanel = findViewById(R.id.replay_panel);
        countdownCloseLayout = findViewById(R.id.countdown_close_ad_layout);
        countdownText = findViewById(R.id.video_detail_countdown_tv);
        closeAdText = findViewById(R.id.video_detail_close_ad_tv);
        closeAdIcon = findViewById(R.id.video_detail_close_ad_iv);
        boundaryView = findViewById(R.id.video_detail_boundary_view);
        needReplay = !autoPlayRecommend;
        videoView = findViewById(R.id.qk_video_view_id);
        // The info call gets the page code 2002 plus the report item's fp when one exists. If it
        // throws anything, the player still receives the code through setExternInfo.
        try {
            HashMap params = null;
            if (reportNewsItem != null) {
                params = new HashMap<>();
                params.put("fp", reportNewsItem.fp);
            }
            videoView.setInfo(String.valueOf(2002), params);
        } catch (Throwable error) {
            videoView.setExternInfo(String.valueOf(2002));
        }
        // Player reuse is applied only when both the switch is on and the view reports hardware
        // support.
        if (ContentSwitch.getInstance().isPlayerReuseEnabled() && videoView.isHardwareSupported()) {
            videoView.forceCoverLoadMode();
            videoView.keepPlayerAlive();
        }
        videoContainer = findViewById(R.id.video_view_container);
        baiduAdImage = findViewById(R.id.imv_baidu_ad);
        baiduAdLayout = findViewById(R.id.rl_baidu_ad);
        shareButton = findViewById(R.id.img_title_share_btn);
        moreContainer = findViewById(R.id.ll_more_container);
        moreButton = findViewById(R.id.img_title_more_btn);
        // Share type 3 hides both the share and the more buttons; any other type goes through the
        // share-visibility rules in requestInverseFeedback.
        boolean shareTypeThree = newsItem != null && newsItem.getShareType() == 3;
        requestInverseFeedback(shareTypeThree);
        // Only the ad control layout for the active style gets click handlers. This matches the
        // layout that showEndAD makes visible.
        if (adStyleOptimized) {
            countdownCloseLayout.setOnClickListener(this);
            countdownText.setOnClickListener(this);
        } else {
            adControlLayout.setOnClickListener(this);
            adTimeText.setOnClickListener(this);
        }
        closeText.setOnClickListener(this);
        // The more button goes through ClickThrottler, so rapid repeated taps are filtered before
        // onClick runs.
        ClickThrottler.of(moreButton).setThrottledClickListener(this::onClick);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        VideoMuteServiceImpl.getInstance().registerObserver(this);
        // The fallback list fragment needs the space below the player, which is known only after
        // layout. The listener removes itself first so the fragment is built once. For example, a
        // 2340 px screen with a 608 px container and a 72 px status bar gives a height of 1660.
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = ScreenUtil.getScreenHeight(AppContextWrapper.getWrapper()) - videoContainer.getMeasuredHeight() - ScreenUtil.getStatusBarHeight(AppContextWrapper.getWrapper());
                failarmyFragment = VideoFailarmyListFragment.newInstance(height);
                failarmyFragment.setCallback(VideoDetailsActivity.this);
            }
        });

        titleText = findViewById(R.id.tv_video_title);
        avatarView = findViewById(R.id.iv_video_header);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap extra = new HashMap<>();
                extra.put("id", newsItemID);
                new EventTracker().setPage("video_detail").setAction("avatar_click").setEvent("avatar_click").setExtras(extra).send();
            }
        });
        authorText = findViewById(R.id.tv_video_author);
        originalTag = findViewById(R.id.tv_tag_original);
        timeText = findViewById(R.id.tv_video_time);
    }


    /**
     * A 1 dp avatar border converted to pixels once, when the class loads.
     */
    private static final int borderWidthPx = ScreenUtil.dp2px(1.0F);

    /**
     * Fills the title, avatar, author, original tag and date from newsItem. It does nothing when
     * newsItem is null.
     */
    private void lockPortrait() {
        if (newsItem == null) {
            return;
        }
        titleText.setText(newsItem.title);

        String avatar = newsItem.avatar;
        if (!TextUtils.isEmpty(avatar)) {
            avatarView.setBorder(borderWidthPx, Color.parseColor("#0d000000"))
                    .setPlaceHolderAndError(R.mipmap.icon_wemedia_avatar_default)
                    .setImage(newsItem.avatar);
        } else {
            avatarView.setBorder(borderWidthPx, Color.parseColor("#0d000000"))
                    .setImage(R.mipmap.icon_wemedia_avatar_default);
        }

        String nickname = newsItem.nickname;
        // Names longer than 10 characters are cut to their first 10 characters plus "...". For
        // example, "abcdefghijkl" becomes "abcdefghij...", and a null name is passed through
        // unchanged.
        String shortName = nickname != null && nickname.length() > 10 ? nickname.substring(0, 10) + "..." : nickname;
        authorText.setText(shortName);
        originalTag.setVisibility(TextUtils.equals(newsItem.getIsOrigin(), "1") ? View.VISIBLE : View.GONE);
        // showTime is in seconds and is scaled to milliseconds. It is used only when publishTime
        // is empty.
        long showTime = newsItem.getShowTime() * 1000L;
        // publishTime must be a decimal millisecond string; Long.parseLong throws on anything
        // else.
        long publishTime = !TextUtils.isEmpty(newsItem.publishTime) ? Long.parseLong(newsItem.publishTime) : showTime;
        // The date uses the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        timeText.setText(format.format(publishTime));
    }

    @Override
    public void setListener() {
        replayPanel.setOnClickCallback(replayCallback);
    }

    /**
     * Accepts only video items from the fallback list. It clears the queued recommendations and
     * marks fromFailarmy, so switchNewsItem skips the like state, the recommend load and the
     * series preload, and onNewsListLoaded later replays the loaded item.
     */
    @Override
    public void onFailarmyClick(@Nullable NewsItemModel newsItemModel) {
        if (DEBUG) {
            Log.d("VideoDetailsActivity", "onFailarmyClick() title== " + (newsItemModel == null ? null : newsItemModel.title));
        }
        if (newsItemModel != null && newsItemModel.getContentType() == NewsItemModel.CONTENT_TYPE_VIDEO) {
            if (playQueue != null) {
                playQueue.clearRecommends();
            }
            fromFailarmy = true;
            switchNewsItem(newsItemModel);
        }
    }

    /**
     * The item is only queued here, as a fallback in the presenter. Setting autoPlayFailarmy makes
     * the next ad finish route to it through submitCustomDislikeReason.
     */
    @Override
    public void onFailarmyNextVideo(@Nullable NewsItemModel newsItemModel) {
        if (DEBUG) {
            Log.d("VideoDetailsActivity", "onFailarmyNextVideo() title== " + (newsItemModel == null ? null : newsItemModel.title));
        }
        if (newsItemModel != null) {
            autoPlayFailarmy = true;
            if (playQueue != null) {
                playQueue.addFallbackNews(newsItemModel);
            }
        }
    }

    @Override
    public void onFailarmyDismiss(@NonNull String obj) {
        if (DEBUG) {
            Log.d("VideoDetailsActivity", "onFailarmyDismiss() obj== " + obj);
        }
    }

    /**
     * Only the first video-type item in the list is queued, because the loop breaks after one add.
     * For example, [article, video A, video B] queues A alone.
     */
    @Override
    public void onRecListAttached(List<NewsItemModel> list) {
        if (list != null && !list.isEmpty()) {
            if (playQueue != null) {
                for (NewsItemModel itemModel : list) {
                    if (itemModel != null && itemModel.getContentType() == NewsItemModel.CONTENT_TYPE_VIDEO) {
                        playQueue.addRecommend(itemModel);
                        break;
                    }
                }
            }
        } else {
            Logger.warn("recommend is empty");
        }
    }

    /**
     * Non-video items are refused with false. Video items are tagged with fp 4 and fromPage "H5",
     * marked as a re-entry, and played in place, and the method returns true.
     */
    @Override
    public boolean reenter(NewsItemModel newsItemModel) {
        if (newsItemModel != null && newsItemModel.getContentType() == NewsItemModel.CONTENT_TYPE_VIDEO) {
            newsItemModel.fp = 4;
            newsItemModel.fromPage = "H5";
            fromReenter = true;
            switchNewsItem(newsItemModel);
            return true;
        }
        return false;
    }

    /**
     * Resets all per-item state and then loads the new item in place. A null item, such as an
     * empty queue, leaves the current page untouched.
     */
    private void switchNewsItem(NewsItemModel newsItemModel) {
        if (newsItemModel == null) {
            return;
        }
        requestInverseFeedback(newsItemModel.getShareType() == 3);
        dismissCommentDialog();
        autoPlayFailarmy = false;
        pendingFlag = false;
        isComplain = false;
        isDislike = false;
        reloading = true;
        // The current player is exited before the presenter is asked to play, so the presenter's
        // setData starts from a stopped view.
        videoView.exitPlayer();
        replayPanel.setVisibility(View.GONE);
        newsItem = newsItemModel;
        newsItemID = newsItem.id;
        playQueue.playNews(newsItem);
        isLiked = false;
        likeChecked = false;
        recommendLoaded = false;
        needReplay = !autoPlayRecommend;
        // The current content id is persisted under key_like_content_id on every switch.
        PreferenceUtil.setParam(this, "key_like_content_id", newsItemID);
        // Items reached from the fallback list keep isLiked false. Others take the like state
        // carried on the model.
        if (!fromFailarmy) {
            isLiked = newsItemModel.isLike();
        }
        if (!rewardBarEnabled) {
            refreshBottomBarWithCmd(newsItem);
        }
        // Posted to moreContainer's message queue, so onNewsItemReady runs on a later main-loop
        // pass, after this method has finished.
        moreContainer.post(new Runnable() {
            @Override
            public void run() {
                onNewsItemReady(newsItemModel);
            }
        });
        if (!fromFailarmy) {
            loadRecommend(newsItem);
        }
        // The mid-ad count and the cached mid ad belong to one item, so both restart with it.
        midAdPlayCount = 0;
        midAd = null;
        if (enablePreloadSeriesVideo && !fromFailarmy) {
            SeriesPreloader.getInstance().preloadSeries(newsItemID);
        }
        lockPortrait();
        HashMap extra = new HashMap<>();
        extra.put("id", newsItemID);
        new EventTracker().setPage("video_detail").setAction("pageShow").setEvent("show").setExtras(extra).send();
    }

    /**
     * When the link test is active, it re-arms the wait and zeroes the known duration, so
     * loadEndAd defers until the new video's remaining time is short enough.
     */
    private void onNewsItemReady(NewsItemModel newsItemModel) {
        if (adLinkTest != null) {
            videoDuration = 0;
            waitingLinkAd = true;
        }
        loadEndAd(newsItemModel);
    }

    /**
     * Despite its callers, this only sets the share and more button visibility and listeners. For
     * example, with intensify off, reward_bottombar on and a share position of 1, hideShareBtn is
     * false || !(true && false), which is true, so share is hidden. With a share position of 2 the
     * expression becomes !(true && true), which is false, so share is shown.
     */
    private void requestInverseFeedback(boolean shareTypeThree) {
        if (shareTypeThree) {
            if (shareButton != null) {
                shareButton.setVisibility(View.GONE);
                shareButton.setOnClickListener(null);
            }
            if (moreButton != null) {
                moreButton.setVisibility(View.GONE);
                moreButton.setOnClickListener(null);
            }
        } else {
            boolean hideShareBtn = enableShareIntensify || !(SwitchHelper.isSwitchOn("reward_bottombar")
                    && (rewardBottomBarConfig == null || rewardBottomBarConfig.getSharePosition() != 1));
            if (DEBUG) {
                Log.d("VideoDetailsActivity", "updateShareBtnVisible() unshareable== " + shareTypeThree
                        + " mEnableShareIntensify== " + enableShareIntensify
                        + " hideShareBtn== " + hideShareBtn);
            }
            shareButton.setVisibility(hideShareBtn ? View.GONE : View.VISIBLE);
            shareButton.setOnClickListener(hideShareBtn ? null : this);
            if (enableShareIntensify) {
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(this);
            }
        }
    }

    /**
     * The argument is only null-checked; the request is built from the current newsItem field. It
     * shows the recommend container and asks the controller for the list with a fixed source of
     * "4".
     */
    private void loadRecommend(NewsItemModel newsItemModel) {
        if (newsItemModel == null) {
            return;
        }
        View recView = findViewById(R.id.recommend_content);
        if (recView != null) {
            recView.setVisibility(View.VISIBLE);
            recommendFragment.showRecommendFragment(buildReportParams(newsItem, null),
                    newsItem.getId(), newsItem.getCid(), newsItem.getTopic_id(), "4");
            recView.requestLayout();
        }
    }

    /**
     * Arms the ad link test, starts playback according to the push mode, sizes the player to 16:9,
     * and decides whether the content request is cancelled.
     */
    @Override
    public void doAfterInit() {
        super.doAfterInit();
        // The test bean is loaded only once. Until then waitingLinkAd holds the end ad back, with
        // the duration zeroed until the first frame reports it.
        if (ContentSwitch.isFeatureEnabled("ad_link_recommend")) {
            if (adLinkTest == null) {
                adLinkTest = ContentSwitch.getInstance().getConfigBean("ad_link_recommend", AdLinkTestBean.class);
                waitingLinkAd = true;
                videoDuration = 0;
                ReportHelper.reportCustomEvent(2002, 9, 303, "", "ad_link_video_ad_wait", "");
            }
        } else {
            ReportHelper.reportCustomEvent(2002, 9, 303, "", "ad_link_video_no_delay", "");
        }
        if (newsItem == null && TextUtils.isEmpty(newsItemID)) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(targetUrl)) {
            cancelInverseFeedback(newsItemID, "");
            return;
        }
        loadRecommend(newsItem);
        pvid = ContentUtils.getPvId(targetUrl);
        newsItemID = newsItem.getId();
        PreferenceUtil.setParam(this, "key_like_content_id", newsItemID);
        videoContainer.setVisibility(View.VISIBLE);
        // When started from a push with the push optimization on, play starts immediately only if
        // the item already has a cover and an hhd URL, and endAdStarted records that it did. A
        // non-push start always plays immediately. Other push cases wait for onNewsListLoaded.
        if (enablePush && startFromPush) {
            if (hasPlayableVideo(newsItem)) {
                playQueue.playNews(newsItem);
                endAdStarted = true;
            }
        } else if (!startFromPush) {
            playQueue.playNews(newsItem);
        }
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        // Integer 16:9 height from the screen width. For example, 1080 * 9 / 16 = 607 after
        // truncation.
        params.height = ScreenUtil.getScreenWidth(this) * 9 / 16;
        videoContainer.setLayoutParams(params);
        // For push starts, the content path is cancelled and contentRequested is set unless
        // get_content and push are both on and play already started. Non-push starts cancel only
        // when get_content is off.
        if (startFromPush) {
            if (!enableGetContent || !enablePush || !endAdStarted) {
                cancelInverseFeedback(newsItemID, "");
                contentRequested = true;
            }
        } else if (!enableGetContent) {
            cancelInverseFeedback(newsItemID, "");
        }
        isLiked = newsItem.isLike();
        refreshBottomBarWithCmd(newsItem);
        lockPortrait();
    }

    /**
     * Playable means a non-empty first cover URL and a non-empty hhd stream URL. Any null along
     * that chain yields false.
     */
    private boolean hasPlayableVideo(NewsItemModel newsItem) {
        return newsItem != null && newsItem.getCover() != null && newsItem.getCover().length != 0 &&
                !TextUtils.isEmpty(newsItem.getCover()[0]) &&
                newsItem.videoInfo != null &&
                newsItem.videoInfo.hhd != null &&
                !TextUtils.isEmpty(newsItem.videoInfo.hhd.url);
    }

    /**
     * A left-edge slide closes the page through onBackPressed. The distance threshold is 35% with
     * edge mode and 50% without it.
     */
    @Override
    protected void initSlide() {
        SlidrHelper.attach(this, new SlidrConfig.Builder().scrimColor(Color.BLACK)
                .position(SlidrPosition.LEFT).scrimStartAlpha(0.8f).scrimEndAlpha(0f).velocityThreshold(5f)
                .distanceThreshold(EDGE ? 0.35f : 0.5f).edge(EDGE).listener(new SlidrListener() {
                    @Override
                    public void onSlideOpened() {

                    }

                    @Override
                    public void onSlideChange(float percent) {

                    }

                    @Override
                    public void onSlideClosed() {
                        onBackPressed();
                    }

                    @Override
                    public void onSlideStateChanged(int state) {

                    }
                }).build());
    }

    /**
     * Clears recommendLoaded so a later successful list load has to set it again.
     */
    @Override
    protected void cancelInverseFeedback(String url, String extra) {
        super.cancelInverseFeedback(url, extra);
        recommendLoaded = false;
    }

    /**
     * The ad model, channelId and fp are captured before super, because super may replace newsItem
     * with the server copy. For example, a channelId of 255 before and 0 in the response is
     * restored to 255.
     */
    @Override
    protected void onNewsListLoaded(boolean success, int position, List<NewsItemModel> adapterList) {
        // The one-shot flags are consumed before the alive check, so they never carry over to a
        // later load, even when the page is already gone.
        boolean fromReenterTmp = fromReenter;
        boolean fromFailarmyTmp = fromFailarmy;
        fromReenter = false;
        fromFailarmy = false;
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        AdFeedResult adModel = newsItem != null ? newsItem.getAdModel() : null;
        int channelIdTmp = newsItem == null ? 0 : newsItem.channelId;
        int fpTmp = newsItem == null ? 0 : newsItem.fp;
        super.onNewsListLoaded(success, position, adapterList);
        if (newsItem != null) {
            if (newsItem.channelId == 0 && channelIdTmp != 0) {
                newsItem.channelId = channelIdTmp;
            }
            if (newsItem.fp == 0 && fpTmp != 0) {
                newsItem.fp = fpTmp;
            }
        }
        if (adModel != null) {
            newsItem.bindAdModel(adModel);
        }
        if (DEBUG) {
            Log.d("VideoDetailsActivity", "onContentDetailResponse() collection id== " + newsItem.getCollectionId()
                    + " getFp== " + newsItem.getFp() + " title== " + newsItem.title);
        }
        // && binds tighter than ||, so this reads: reentered, or from the fallback list, or (push
        // start and not already playing through the push path).
        if (fromReenterTmp || fromFailarmyTmp || startFromPush && (!enablePush || !endAdStarted)) {
            playQueue.playNews(newsItem);
        }
        // The presenter always receives the updated item, even when it is not replayed.
        playQueue.updateNews(newsItem);
        if (opDetailController != null) {
            opDetailController.onNewsItemUpdated(newsItem);
        }
        if (adapterList != null && !adapterList.isEmpty()) {
            recommendLoaded = true;
        }
    }

    /**
     * Restores the comment timer and the read timer, then either plays the URL deferred while
     * paused or resumes the player.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (DEBUG) {
            Log.d("VideoDetailsActivity", "onResume() ");
        }
        resumed = true;
        if (commentActive) {
            commentResumeTime = SystemClock.elapsedRealtime();
        }
        if (timerReleased && videoProgressListener != null) {
            videoProgressListener.checkTimerInit();
            timerReleased = false;
        }
        pendingInit = false;
        if (videoView != null) {
            // A URL that arrived during the pause is played from the start. Otherwise the player
            // resumes only when no end ad is visible, so an ad on screen keeps the video paused.
            if (paused && pendingUrl != null && pendingVideoModel != null) {
                videoView.playUriFromStart(UriUtils.buildRemoteUri(pendingUrl), buildPlayerParams(pendingVideoModel));
                HashMap extra = new HashMap<>();
                extra.put("id", newsItemID);
                extra.put("auto", 1);
                new EventTracker().setPage("video_detail").setAction("click_play").setEvent("click_play").setExtras(extra).send();
            } else if (!scheduleLoginGuide()) {
                videoView.onMediaResume();
                HashMap extra = new HashMap<>();
                extra.put("id", newsItemID);
                extra.put("auto", 1);
                new EventTracker().setPage("video_detail").setAction("click_play").setEvent("click_play").setExtras(extra).send();
            }
        }
        pendingUrl = null;
        pendingVideoModel = null;
        isResumed = true;
        paused = false;
    }

    /**
     * Returns true while the end-ad layout is visible. onResume uses it to keep the player paused
     * behind the ad.
     */
    private boolean scheduleLoginGuide() {
        return adViewLayout != null && adViewLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Persists the player position, reports any comment time, and releases the read timer at most
     * once per pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        NodeReport.removeFromCache("video_detail");
        resumed = false;
        if (commentActive) {
            ReportHelper.reportUseTime(4088, commentResumeTime, "{\"source\":1}");
            commentResumeTime = 0;
        }
        isResumed = false;
        paused = true;
        if (videoView != null) {
            videoView.pauseAndPersist();
        }
        if (!timerReleased && videoProgressListener != null) {
            videoProgressListener.releaseTimer();
            timerReleased = true;
        }
    }

    /**
     * Besides releasing the read timer, it marks it permanently released. The timerReleased guard
     * keeps onPause and onDestroySuper from releasing it again.
     */
    @Override
    public void finish() {
        super.finish();
        if (!timerReleased && videoProgressListener != null) {
            videoProgressListener.releaseTimer();
            videoProgressListener.setReleased(true);
            timerReleased = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Teardown order: stop the timer (not for push starts), drop the played-id list, report the
     * read duration, release the presenter, destroy the player, and unregister the EventBus and
     * mute observers.
     */
    @Override
    protected void onDestroySuper() {
        if (!startFromPush && videoProgressListener != null && !timerReleased) {
            videoProgressListener.releaseTimer();
            videoProgressListener.setReleased(true);
            timerReleased = true;
        }
        playedNewsIds.clear();
        // After this point, onCompletion's null check skips recording played ids.
        playedNewsIds = null;
        reportReadDuration();
        if (playQueue != null) {
            playQueue.release();
        }
        if (videoView != null) {
            videoView.destroyPlayer();
            videoView = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        VideoMuteServiceImpl.getInstance().unregisterObserver(this);
        setOnLikeClickResponseListener(null);
        if (enablePreloadSeriesVideo) {
            SeriesPreloader.getInstance().release();
        }
        super.onDestroySuper();
        ServiceLocator.getService(ContentActionService.class).removeActionListener("act_exit_full_video", exitFullScreenListener);
    }

    /**
     * When full screen, the first back press only leaves full screen; a second one closes the
     * page.
     */
    @Override
    public void onBackPressed() {
        if (videoView != null && videoView.isFullScreen()) {
            videoView.exitFullScreen();
        } else {
            super.onBackPressed();
            reportPushLaunch();
        }
    }

    /**
     * Builds the recommend request parameters from the item, the like state, playSource and the
     * original item's track id, which is empty when missing.
     */
    private String buildReportParams(NewsItemModel newsItemModel, String showId) {
        String trackId = originNewsItem != null && !TextUtils.isEmpty(originNewsItem.trackId) ? originNewsItem.trackId : "";
        return VideoDetailUrlBuilder.buildUrl(newsItemModel, null, false, isLiked, playSource, trackId, recommendFragment);
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
        reportPushLaunch();
        ReportHelper.reportEventWithStatus(2002, 501, "video_news_detail_finish", buildExitJson(3));
    }


    /**
     * Sent only when the page was opened from a video list (key_is_videos_to_detail). It posts an
     * ItemState with the playing flag, forced false for collection items, and a position that is 0
     * when isPrepared() is true and the current position otherwise.
     */
    private void reportPushLaunch() {
        if (videoView == null) {
            return;
        }
        boolean playing = videoView.isPlaying();
        if (originNewsItem != null && originNewsItem.getCollectionId() > 0) {
            playing = false;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getBoolean("key_is_videos_to_detail")) {
            EventBus.getDefault().post(new ItemState(playing, videoView.isPrepared() ? 0 : (int) videoView.getCurrentPosition(),
                    bundle.getString("from"), playedFlag, newsItemID));
        }
    }

    /**
     * The ad-close controls end the ad through submitDislikeReasons, and the countdown text
     * forwards the tap to the ad banner. Share requires its switch; more always opens sharing and
     * reports the page cmd.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.avnd_text_close) {
            Log.e("ytester", "VideoDetailActivity onClick 1");
            finish();
        } else if (id == R.id.avnd_lin_ad_control || id == R.id.countdown_close_ad_layout) {
            if (isLiked) {
                EventBus.getDefault().post(new NewsDetailPlaceholder());
            }
            ReportHelper.reportEvent(2002, 208);
            submitDislikeReasons();
        } else if (id == R.id.avnd_text_ad_time || id == R.id.video_detail_countdown_tv) {
            if (isLiked) {
                EventBus.getDefault().post(new NewsDetailPlaceholder());
            }
            adBanner.performClick();
        } else if (id == R.id.img_title_share_btn) {
            if (ContentSwitch.getInstance().isShareClickEnabled()) {
                EventBus.getDefault().post(new NewsDetailPlaceholder());
                onShareClick(true, 201225301);
            }
        } else if (id == R.id.img_title_more_btn) {
            EventBus.getDefault().post(new NewsDetailPlaceholder());
            onShareClick(true, 201225301);
            ReportHelper.reportEventWithValue(setCurrentPageCmd(), 5, 201225301);
        }
    }

    /**
     * Despite its name, this removes the current ad: it stops the countdown, unbinds the ad from
     * the item, and hides the ad layout.
     */
    private void showDislikePopup() {
        if (adBanner != null) {
            adBanner.removeCallbacks(countdownRunnable);
        }
        if (newsItem != null) {
            newsItem.bindAdModel(null);
        }
        if (adViewLayout != null) {
            adViewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when an end ad finishes or is closed, and chooses what follows. The first matching case
     * wins: the mid-ad case only hides the banner, then an open comment dialog shows the replay
     * panel, then a fallback auto-play, then needReplay shows the replay panel, and otherwise the
     * next queued item plays.
     */
    private void submitDislikeReasons() {
        if (DEBUG) {
            Log.d("VideoDetailsActivity", "onADFinish() mCommentDialogShow== " + commentDialogShow
                    + " mAutoPlayFailarmyVideo== " + autoPlayFailarmy + " mNeedReplay== " + needReplay);
        }
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        setKeepScreenOn(false);
        showDislikePopup();
        moreContainer.setVisibility(View.VISIBLE);
        // With mid ads on and the player neither playing nor prepared, only the banner is hidden
        // and no next step runs.
        if (ContentSwitch.getInstance().isVideoMidAdEnabled() && !videoView.isPlaying() && !videoView.isPrepared()) {
            adBanner.setVisibility(View.GONE);
        } else if (commentDialogShow) {
            showReplayPanel();
        } else if (autoPlayFailarmy) {
            submitCustomDislikeReason();
        } else if (needReplay) {
            showReplayPanel();
        } else {
            submitComplainReasons();
        }
    }

    /**
     * Switches to the presenter's next item. A null next item makes switchNewsItem return without
     * changes.
     */
    private void submitComplainReasons() {
        NewsItemModel next = playQueue == null ? null : playQueue.getNextNews();
        if (DEBUG) {
            Log.d("VideoDetailsActivity", "continuePlay() title== " + (next != null ? next.title : null));
        }
        switchNewsItem(next);
    }

    /**
     * Plays the presenter's next item through the fallback path. If the fallback panel is open, it
     * also asks the fragment to advance its own list.
     */
    private void submitCustomDislikeReason() {
        NewsItemModel model = playQueue.getNextNews();
        if (DEBUG) {
            Log.d("VideoDetailsActivity", "autoPlayFailarmyVideo() newsItemModel title== " + (model == null ? null : model.title));
        }
        onFailarmyClick(model);
        if (DEBUG) {
            Log.d("VideoDetailsActivity", "autoPlayFailarmyVideo() 调用Native? " + (failarmyFragment != null && failarmyFragment.isPanelShowing()));
        }
        if (failarmyFragment != null && failarmyFragment.isPanelShowing()) {
            failarmyFragment.playNextVideo();
        }
    }

    /**
     * Sets the item fields before switching; switchNewsItem sets them again from the same model.
     */
    private void jumpToNews(NewsItemModel newsItemModel) {
        if (playQueue != null) {
            newsItem = newsItemModel;
            newsItemID = newsItem.id;
            switchNewsItem(newsItemModel);
        }
    }

    /**
     * Called from each setData, so every item gets a new timer presenter, rule timer, watch
     * tracker and playback adapter on the view.
     */
    public void initMediaListener() {
        videoView.setPlayerConfig(playerConfig);
        cachedNewsItem = newsItem;
        // The timer presenter receives the same playedNewsIds list that onCompletion appends to.
        videoProgressListener = new VideoTimerPresenter(playedNewsIds, newsItem, startFromPush, m_StartModel, unLoginEnterCount, this, videoView, 1, cachedNewsItem);
        // The TimerHolder is created only once and attached to the activity's content frame. Later
        // items reuse it.
        if (elderView == null) {
            elderView = new TimerHolder(3);
            FrameLayout container = findViewById(android.R.id.content);
            elderView.setContainer(container);
        }
        videoProgressListener.setTimerManager(elderView);
        videoProgressListener.setTimerType(hostStateType);
        videoView.addListener(videoProgressListener);
        videoView.addListener(new VideoRuleTimerBase(videoView, newsItem) {
            @Override
            public void onRuleTriggered(NewsItemModel newsItemModel) {

            }
        });
        // The channel and content ids become empty strings when there is no item.
        String channelIdText = newsItem != null ? "" + newsItem.channelId : "";
        String contentId = newsItem != null ? "" + newsItem.id : "";
        int videoSourceCode = VideoDetailUrlBuilder.getVideoSourceCode(newsItem);
        String trackId = originNewsItem != null && !TextUtils.isEmpty(originNewsItem.trackId) ? originNewsItem.trackId : "";
        VideoWatchTracker tracker = new VideoWatchTracker(videoView, 2002, channelIdText, contentId, videoSourceCode, trackId);
        tracker.setFromPage(newsItem == null ? 0 : newsItem.getFp());
        tracker.setAutoPlay(playSource != 0 ? 1 : 0);
        if (newsItem != null) {
            tracker.setAlbumId(String.valueOf(newsItem.getCollectionId()));
            tracker.setChannelId(String.valueOf(newsItem.getAuthorId()));
            tracker.setTopicId(newsItem.getTopic_id());
            tracker.setContentId(newsItem.getId());
            tracker.setContentType("" + newsItem.getContentType());
            if (DEBUG) {
                Log.d("VideoDetailsActivity", "initMediaListener() newsItem.channelId== " + newsItem.channelId
                        + " mVideoTitlePrefixName== " + titlePrefixName
                        + " mVideoTitlePrefixType== " + titlePrefixType);
            }
            // Channel 288 reports title-prefix extras. Each extra is added only when non-empty,
            // and the map is attached only if at least one was added.
            if (newsItem.channelId == 288) {
                Map<String, Object> extra = new HashMap<>();
                if (!TextUtils.isEmpty(titlePrefixName)) {
                    extra.put("title_prefix_name", titlePrefixName);
                }
                if (!TextUtils.isEmpty(titlePrefixType)) {
                    extra.put("title_prefix_type", titlePrefixType);
                }
                if (!extra.isEmpty()) {
                    tracker.setReportParams(extra);
                }
            }
        }
        if (firstPlayPending) {
            tracker.setClickTime(getEnterTime());
        }
        firstPlayPending = false;
        videoView.addListener(tracker);
        videoView.addListener(new MediaPlayerListenerAdapter() {
            @Override
            public void onPrepared() {
                super.onPrepared();
            }

            // Marks the item as played and flags the end ad as pending. In full screen, the ad
            // waits until onFullScreenChange reports the exit.
            @Override
            public void onCompletion() {
                playSource = 1;
                if (playedNewsIds != null) {
                    playedNewsIds.add(newsItem.getId());
                }
                endAdPending = true;
                Logger.error("TAG", "视频播放结束");
                if (videoView.isFullScreen()) {
                    videoView.exitFullScreen();
                } else {
                    showEndAdOrContinue(newsItem, false);
                }
            }

            // Leaving full screen with a pending end ad shows it now.
            @Override
            public void onFullScreenChange(boolean isEnterFullScreen) {
                super.onFullScreenChange(isEnterFullScreen);
                isFullScreen = isEnterFullScreen;
                if (!isFullScreen && endAdPending) {
                    showEndAdOrContinue(newsItem, false);
                }
            }

            @Override
            public void onFirstFrameStart(long startDuration) {
                super.onFirstFrameStart(startDuration);
                if (waitingFirstFrame) {
                    waitingFirstFrame = false;
                }
                videoDuration = videoView.getDuration();
                endAdPending = false;
                requestInverseFeedbackDirect();
                Logger.error("TAG", "渲染开始，图像开始加载");
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                requestInverseFeedbackDirect();
            }

            @Override
            public void updatePlayDuration(long currentPosition, long totalDuration) {
                VideoDetailsActivity.this.onPlayProgress(currentPosition, totalDuration);
            }

            @Override
            public void onPerformDestroy(boolean isFreeResource) {
                super.onPerformDestroy(isFreeResource);
            }

            @Override
            public void onBeforeInitPlayer() {
                ServiceLocator.getService(IPlayerSoService.class).loadPlayerAllSo();
            }

            // A user pause during playback (not a lifecycle pause) can show a mid ad. The first
            // qualifying pause loads the ad, which then shows through its continue callback. Later
            // pauses show the cached ad, up to midAdMaxTimes per item.
            @Override
            public void onMediaPause() {
                super.onMediaPause();
                if (ContentSwitch.getInstance().isVideoMidAdEnabled() && !paused) {
                    if (midAdPlayCount < midAdMaxTimes) {
                        midAdPlayCount++;
                        if (midAd == null) {
                            loadMidAd(newsItem);
                            ReportHelper.reportNormalEvent(16681069, 183, 1);
                        } else {
                            showEndAdOrContinue(newsItem, false);
                            ReportHelper.reportNormalEvent(16681069, 184, 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * The deferred startup work runs at most once per page, on the first frame or the first error,
     * and only with the startup optimization on. Each of its three steps has its own switch.
     */
    private void requestInverseFeedbackDirect() {
        DebugLog.debug("loadtester", "--开始处理播放器首帧回调--isReload:" + reloading);
        if (reloading || firstFrameHandled || !enableProgressAd) {
            return;
        }
        firstFrameHandled = true;
        if (enablePreloadAd) {
            loadEndAd(newsItem);
            DebugLog.debug("loadtester", "--预加载广告--");
        }
        if (enablePreloadSeriesVideo) {
            SeriesPreloader.getInstance().preloadSeries(newsItemID);
            DebugLog.debug("loadtester", "--预加载连播视频数据--");
        }
        if (enableLoadRecommend) {
            loadRecommend(newsItem);
            DebugLog.debug("loadtester", "--加载相关推荐页面--");
        }
    }

    /**
     * -1 until the first progress update records its position.
     */
    private long firstProgressPosition = -1L;
    private boolean contentRequested = false;
    private boolean endAdStarted = false;
    /**
     * These switch values are read once, when the activity object is constructed.
     */
    private final boolean enableProgressAd = ContentSwitch.getInstance().isStartupOptimizeEnabled();
    private final boolean enableBottomBar = ContentSwitch.getInstance().isOptimizeEnabled("bottom_bar");
    private final boolean enablePreloadAd = ContentSwitch.getInstance().isOptimizeEnabled("preload_ad");
    private final boolean enablePreloadSeries = ContentSwitch.getInstance().isOptimizeEnabled("preload_series_video");
    private final boolean enableLoadH5 = ContentSwitch.getInstance().isOptimizeEnabled("load_h5");
    private final boolean enableGetContent = ContentSwitch.getInstance().isOptimizeEnabled("get_content");
    private final boolean enableLoadRecommend = ContentSwitch.getInstance().isOptimizeEnabled("load_recommend");
    private final long loadDelayMs = ContentSwitch.getInstance().getOptimizeValue("load_delay");
    private final boolean enablePush = ContentSwitch.getInstance().isOptimizeEnabled("push");

    /**
     * Records the position for the link-test gate, which polls loadEndAd on every update while it
     * waits. The load delay counts from the first progress position. For example, a first position
     * of 1200 and a delay of 3000 trigger at 4200 or later.
     */
    private void onPlayProgress(long currentPosition, long totalDuration) {
        playPosition = currentPosition;
        if (waitingLinkAd) {
            loadEndAd(newsItem);
        }
        if (reloading || progressAdTriggered || !enableProgressAd) {
            return;
        }

        if (firstProgressPosition <= 0) {
            firstProgressPosition = currentPosition;
        }

        if (currentPosition - firstProgressPosition < loadDelayMs) {
            return;
        }
        progressAdTriggered = true;
        DebugLog.debug("loadtester", "--处理播放器进度更新--");
    }

    /**
     * Weak references let a slow ad load finish without keeping the activity or the report model
     * alive. A null continueCallback means an end-ad load; a non-null one means a mid-ad load.
     */
    private static class EndAdLoadCallback implements CpcFeedAd.FeedListener {
        private WeakReference<VideoDetailsActivity> activityRef;
        private WeakReference<FeedsADGetter.FeedsADReportModel> modelRef;
        private NewsItemModel newsItem;
        private AdContinueCallback continueCallback;
        AdLinkTestBean linkTest;

        public EndAdLoadCallback(VideoDetailsActivity activity, FeedsADGetter.FeedsADReportModel reportModel, NewsItemModel newsItem, AdLinkTestBean linkTest, AdContinueCallback callback) {
            activityRef = new WeakReference<>(activity);
            modelRef = new WeakReference<>(reportModel);
            this.newsItem = newsItem;
            this.continueCallback = callback;
            this.linkTest = linkTest;
        }

        @Override
        public void onLoaded(CpcFeedAd ad) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (continueCallback == null) {
                ReportHelper.reportCustomEvent(2002, 9, 303, linkTest == null ? "false" : "true", "ad_link_video_onLoaded", "");
            }
            VideoDetailsActivity activity = activityRef.get();
            // A load that completes after the page closed, with no ad, or without a banner is
            // reported and dropped.
            if (!ActivityUtils.isActivityAlive(activity) || ad == null || activity.adBanner == null) {
                ReportHelper.reportNormalEvent(16681069, 185, 1);
                return;
            }
            // Ads of the type handled by showBaiduAd render into the image layout; all others bind
            // into the banner.
            if (ad.getAdType() == AdTypeEnum.BaiDu) {
                activity.showBaiduAd(ad);
            } else {
                ad.bindBanner(activity.adBanner);
            }
            if (newsItem != null) {
                newsItem.bindAdModel(ad);
            }
            // The ad is cached only with mid ads on and a mid slot configured. A mid-ad load also
            // continues straight into showing it.
            if (ContentSwitch.getInstance().isVideoMidAdEnabled() && !TextUtils.isEmpty(activityRef.get().midAdSlotId)) {
                if (continueCallback == null) {
                    activityRef.get().endAd = ad;
                } else {
                    activityRef.get().midAd = ad;
                    continueCallback.continueAfterAd();
                }
            }
            if (activity.playQueue != null) {
                activity.playQueue.bindAd(newsItem);
            }
        }

        /**
         * On failure the report model, if still referenced, records stage 2, matching the stage 1
         * recorded when the load started.
         */
        @Override
        public void onError(String errMsg) {
            if (continueCallback == null) {
                ReportHelper.reportCustomEvent(2002, 9, 303, linkTest == null ? "false" : "true", "ad_link_video_onLoadFailed", "");
            }
            if (continueCallback != null) {
                ReportHelper.reportNormalEvent(16681069, 186, 1);
            }
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (modelRef == null || modelRef.get() == null) {
                return;
            }
            modelRef.get().report(2);
        }
    }

    /**
     * Lets the mid-ad load show its ad as soon as it arrives.
     */
    interface AdContinueCallback {
        void continueAfterAd();
    }

    /**
     * Clears any current ad first. It loads only when a slot id is stored under
     * key_video_end_ad_id and the link-test gate allows it.
     */
    private void loadEndAd(NewsItemModel newsItem) {
        showDislikePopup();
        String slotId = (String) PreferenceUtil.getParam(this, "key_video_end_ad_id", "");
        if (TextUtils.isEmpty(slotId)) {
            return;
        }
        if (!reportDislikeSubmit()) {
            return;
        }
        Log.d("adtester", "checkCanLoadEndAd: 开始加载广告1111");
        FeedsADGetter.FeedsADReportModel reportModel = new FeedsADGetter.FeedsADReportModel("after_video_ad");
        reportModel.parseFrom(newsItem);
        reportModel.source = "cpc";
        reportModel.slotId = slotId;
        reportModel.report(1);
        CpcFeedAd cpcFeedAd;
        // The three-argument constructor is used when the new end-ad loader switch is on.
        if (ContentSwitch.getInstance().isEndAdNewLoaderEnabled()) {
            cpcFeedAd = new CpcFeedAd(slotId, new EndAdLoadCallback(this, reportModel, newsItem, adLinkTest, null), true);
        } else {
            cpcFeedAd = new CpcFeedAd(slotId, new EndAdLoadCallback(this, reportModel, newsItem, adLinkTest, null));
        }
        cpcFeedAd.setReportModel(reportModel);
        Bundle bundle = new Bundle();
        if (newsItem != null) {
            bundle.putString("content_id", newsItem.getId());
        }
        cpcFeedAd.loadAd(this, bundle);
    }

    private AdLinkTestBean adLinkTest;
    /**
     * Cleared only when reportDislikeSubmit allows the load.
     */
    private boolean waitingLinkAd;

    // With the link test active, the end ad is only loaded once the remaining play time is within the configured countdown.
    private boolean reportDislikeSubmit() {
        if (waitingLinkAd) {
            // The gate needs a known duration longer than the countdown. For example, with a
            // countdown of 5 and a duration of 60000, the load is allowed once 60000 -
            // playPosition <= 5000, which means at position 55000 or later. Shorter or unknown
            // durations keep returning false.
            if (adLinkTest != null && adLinkTest.getVideo_countdown() > 0 && videoDuration > 0 && videoDuration > adLinkTest.getVideo_countdown() * 1000) {
                Log.d("adtester", "checkCanLoadEndAd: " + videoDuration + ".." + playPosition + " = " + (videoDuration - playPosition));
                if (videoDuration - playPosition <= adLinkTest.getVideo_countdown() * 1000) {
                    waitingLinkAd = false;
                    Log.d("adtester", "checkCanLoadEndAd: 允许加载广告");
                    ReportHelper.reportCustomEvent(2002, 9, 303, "", "ad_link_video_start_load", "");
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * A slot is used only while midAdPlayCount <= midAdMaxTimes; otherwise the method returns
     * after clearing the current ad. The callback shows the ad as soon as it loads.
     */
    private void loadMidAd(NewsItemModel newsItem) {
        showDislikePopup();
        String slotId = "";
        if (ContentSwitch.getInstance().isVideoMidAdEnabled() && midAdPlayCount <= midAdMaxTimes) {
            slotId = midAdSlotId;
        }
        if (TextUtils.isEmpty(slotId)) {
            return;
        }
        FeedsADGetter.FeedsADReportModel reportModel = new FeedsADGetter.FeedsADReportModel("after_video_ad");
        reportModel.parseFrom(newsItem);
        reportModel.source = "cpc";
        reportModel.slotId = slotId;
        reportModel.report(1);
        EndAdLoadCallback callback = new EndAdLoadCallback(this, reportModel, newsItem, null, new AdContinueCallback() {
            @Override
            public void continueAfterAd() {
                showEndAdOrContinue(newsItem, false);
                ReportHelper.reportNormalEvent(16681069, 184, 1);
            }
        });
        CpcFeedAd cpcFeedAd;
        if (ContentSwitch.getInstance().isVideoMidAdEnabled()) {
            cpcFeedAd = new CpcFeedAd(slotId, callback, true);
        } else {
            cpcFeedAd = new CpcFeedAd(slotId, callback);
        }
        cpcFeedAd.setReportModel(reportModel);
        Bundle bundle = new Bundle();
        if (newsItem != null) {
            bundle.putString("content_id", newsItem.getId());
        }
        cpcFeedAd.loadAd(this, bundle);
    }

    /**
     * Called by the mute service this page observes, and applied directly to the player.
     */
    @Override
    public void setMute(boolean mute) {
        if (videoView != null) {
            videoView.setMute(mute);
        }
    }

    /**
     * Forwards banner events to the ad's click handling through a weak reference, so the listener
     * does not keep the ad alive.
     */
    private static class EndAdBannerListener implements ICliUtils.BannerStateListener {
        private WeakReference<CpcFeedAd> adRef;

        public EndAdBannerListener(CpcFeedAd ad) {
            adRef = new WeakReference<>(ad);
        }

        @Override
        public void onADEventTriggered(int i, Bundle bundle) {
            if (adRef == null) {
                return;
            }
            CpcFeedAd ad = adRef.get();
            if (ad == null) {
                return;
            }
            ad.onClick();
        }

        @Override
        public void onADShown() {

        }

        @Override
        public void onADDeliveredResult(boolean success, String error) {

        }
    }

    /**
     * Loads the ad's title value as the image source into baiduAdImage. Load success and failure
     * are not handled.
     */
    private void showBaiduAd(CpcFeedAd ad) {
        baiduAdImage.setImageLoadListener(new ImageLoadListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String error) {
            }
        }).setImage(ad.getAdTitle());
    }

    /**
     * Each run performs one countdown tick via addFavorite. A single instance is kept in
     * countdownRunnable, so showDislikePopup can cancel it with removeCallbacks.
     */
    private static class CountdownRunnable implements Runnable {

        private WeakReference<VideoDetailsActivity> activityRef;

        public CountdownRunnable(VideoDetailsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            VideoDetailsActivity activity = activityRef.get();
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            activity.addFavorite();
        }
    }

    /**
     * Full screen and a missing presenter defer the ad entirely. A manual trigger clears
     * needReplay so the next item follows the ad. If the matching rollout is off or there is no
     * item, the ad is skipped and the finish logic runs directly.
     */
    private void showEndAdOrContinue(NewsItemModel newsItem, boolean isManual) {
        if (isFullScreen) {
            return;
        }
        if (playQueue == null) {
            return;
        }
        if (isManual) {
            needReplay = false;
        }
        if (isManual ? !ContentSwitch.getInstance().isInRollout("d_page_manual_ad") : !ContentSwitch.getInstance().isInRollout("d_page_continue_ad")) {
            submitDislikeReasons();
            return;
        }
        if (newsItem == null) {
            submitDislikeReasons();
            return;
        }
        // Skippability and the countdown come from preferences. The optimized style starts at 15,
        // and the classic style defaults to 3 seconds.
        adSkippable = (Boolean) PreferenceUtil.getParam(this, "key_video_end_ad_skip_state", false);
        if (adStyleOptimized) {
            adCountdown = 15;
        } else {
            adCountdown = (Integer) PreferenceUtil.getParam(this, "key_video_end_ad_countdown", 3);
        }
        CpcFeedAd cpcFeedAd = (CpcFeedAd) newsItem.getAdModel();
        // With mid ads on, the cached endAd is used after a completion and midAd for a mid-play
        // pause. If the chosen one is null, nothing is shown and the player state is left as is.
        if (ContentSwitch.getInstance().isVideoMidAdEnabled()) {
            FeedsADGetter.FeedsADReportModel reportModel = new FeedsADGetter.FeedsADReportModel("after_video_ad");
            reportModel.parseFrom(newsItem);
            reportModel.source = "cpc";
            if (endAdPending) {
                reportModel.slotId = (String) PreferenceUtil.getParam(this, "key_video_end_ad_id", "");
                cpcFeedAd = endAd;
            } else {
                reportModel.slotId = midAdSlotId;
                cpcFeedAd = midAd;
            }
            reportModel.report(1);
            if (cpcFeedAd == null) {
                return;
            }
            cpcFeedAd.setReportModel(reportModel);
            if (cpcFeedAd.getAdType() == AdTypeEnum.BaiDu) {
                showBaiduAd(cpcFeedAd);
            } else {
                cpcFeedAd.bindBanner(adBanner);
            }
        }
        showEndAD(cpcFeedAd);
    }

    /**
     * One countdown tick: it shows the current value (plain digits in the optimized style, with an
     * "s" suffix otherwise), then decrements and reposts in 1 s. At 0 it ends the ad. Starting
     * from 3, it shows 3s, 2s, 1s and 0s, then finishes about 3 seconds later.
     */
    private void addFavorite() {
        if (adBanner == null) {
            return;
        }
        TextView textView = adStyleOptimized ? countdownText : adTimeText;
        textView.setText(String.format(Locale.getDefault(), adStyleOptimized ? "%d" : "%ds", adCountdown));
        if (adCountdown > 0) {
            adCountdown--;
            adBanner.postDelayed(countdownRunnable, 1000L);
        } else {
            submitDislikeReasons();
        }
    }

    /**
     * The player pauses while a page-config dialog is shown.
     */
    @Override
    public void dialogIsShow() {
        reportLikeReward();
    }

    @Override
    public void dialogCancelClick() {
        removeFavorite();
    }

    /**
     * Playback restarts only when the page is resumed and not destroyed.
     */
    private void removeFavorite() {
        if (isResumed && !isActivityDestroyed) {
            videoView.start();
        }
    }

    private void reportLikeReward() {
        videoView.pause();
    }

    /**
     * Presenter callback with the URL to play. Empty or blank URLs are ignored, and a new control
     * view and listener set are attached for each call.
     */
    @Override
    public void setData(String url, int position, VideoModel model) {
        if (videoView == null) {
            return;
        }
        if (TextUtils.isEmpty(url) || Uri.parse(url.trim()) == null || Uri.parse("").equals(Uri.parse(url.trim()))) {
            return;
        }
        if (model != null) {
            // LinkedHashMap keeps the definitions in insertion order: the low definition first,
            // then the high one.
            LinkedHashMap<String, String> videoData = new LinkedHashMap<>();
            if (model.ld != null) {
                videoData.put("流畅", model.ld.url);
            }
            if (model.hd != null) {
                videoData.put("高清", model.hd.url);
            }
            videoView.setDefinitionData(videoData);
        }
        opDetailController = new VideoOpDetailController(this);
        opDetailController.setIsContinuePlay(false);
        opDetailController.setVideoList(playQueue.getPlayList(), position);
        opDetailController.setOnVideoControllerItemClickListener(this);
        videoView.attachControlView(opDetailController);
        initMediaListener();
        if (paused) {
            pendingUrl = url;
            pendingVideoModel = model;
        } else {
            // The saved offset applies to the first play only. For example, savedPlayProgress
            // 42000 starts the first video at 42 s, and later calls start at 0.
            long progress = savedPlayProgress != 0 && !progressApplied ? savedPlayProgress : 0;
            if (savedPlayProgress != 0 && !progressApplied) {
                progressApplied = true;
            }
            videoView.playUriAt(UriUtils.buildRemoteUri(url), progress, buildPlayerParams(model));
        }

        Logger.error("videoPlayer", "url-->" + url);

    }

    public void exitFullScreenPlayInCase() {
        if (videoView != null && videoView.isFullScreen()) {
            videoView.exitFullScreen();
        }
    }

    /**
     * A null ad skips straight to the finish logic. Otherwise the screen stays on, the ad is
     * shown, and the countdown starts.
     */
    public void showEndAD(CpcFeedAd ad) {
        if (ad == null) {
            submitDislikeReasons();
            return;
        }
        setKeepScreenOn(true);
        if (ad.getAdType() == AdTypeEnum.BaiDu) {
            ad.reportShow(baiduAdLayout);
            baiduAdLayout.setVisibility(View.VISIBLE);
            adBanner.setVisibility(View.GONE);
            baiduAdLayout.setOnClickListener((View v) -> {
                clickBaiduAd(ad, v);
            });
        } else {
            ad.reportShow(adBanner);
            baiduAdLayout.setVisibility(View.GONE);
            adBanner.setVisibility(View.VISIBLE);
            adBanner.setStateListener(new VideoDetailsActivity.EndAdBannerListener(ad));
        }
        if (adStyleOptimized) {
            // 广告秒数默认15s
            Bundle bundle = ad.getExtras();
            // The optimized style never counts down less than 15 s. For example, an ad duration of
            // 10 gives 15, and 20 gives 20.
            int adTime = bundle == null ? 15 : bundle.getInt("duration", 15);
            adCountdown = Math.max(adTime, 15);
            if (DEBUG) {
                Log.d("VideoDetailsActivity", "showEndAD() adCountdown== " + adCountdown + " duration== " + adTime);
            }
        }
        // The timer shows while the countdown is above 0. The divider shows only when the ad is
        // both skippable and timed, and the whole control row hides when it is neither.
        boolean adTimeVisible = adCountdown > 0;
        boolean adSkipVisible = adSkippable && adTimeVisible;
        if (adTimeVisible) {
            addFavorite();
        }
        if (adStyleOptimized) {
            boundaryView.setVisibility(adSkipVisible ? View.VISIBLE : View.GONE);
            countdownText.setVisibility(adTimeVisible ? View.VISIBLE : View.GONE);
            closeAdText.setVisibility(adSkippable ? View.VISIBLE : View.GONE);
            closeAdIcon.setVisibility(adSkippable ? View.VISIBLE : View.GONE);
        } else {
            adDivingView.setVisibility(adSkipVisible ? View.VISIBLE : View.GONE);
            adTimeText.setVisibility(adTimeVisible ? View.VISIBLE : View.GONE);
            adCloseText.setVisibility(adSkippable ? View.VISIBLE : View.GONE);
            adCloseIcon.setVisibility(adSkippable ? View.VISIBLE : View.GONE);
        }
        View controlLayout = adStyleOptimized ? countdownCloseLayout : adControlLayout;
        if (!adSkippable && !adTimeVisible) {
            controlLayout.setVisibility(View.GONE);
        } else {
            controlLayout.setVisibility(View.VISIBLE);
        }
        adViewLayout.setVisibility(View.VISIBLE);
    }

    private static void clickBaiduAd(CpcFeedAd ad, View v) {
        ad.reportClick(v);
    }

    /**
     * Keeps the screen on while an end ad shows; submitDislikeReasons clears the flag when the ad
     * ends.
     */
    private void setKeepScreenOn(boolean keepScreenOn) {
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig.StatusBarConfigBuilder()
                .setColor(Color.BLACK)
                .setFullScreen(false)
                .setFitsSystemWindows(false)
                .setDarkIcons(true)
                .build();
    }

    /**
     * Binds the presenter's next item to the panel. A null next item is passed through as is.
     */
    private void showReplayPanel() {
        replayPanel.setVisibility(View.VISIBLE);
        NewsItemModel next = playQueue == null ? null : playQueue.getNextNews();
        if (DEBUG) {
            Log.d("VideoDetailsActivity", "showReplayPanel() title== " + (next != null ? next.title : null));
        }
        replayPanel.bind(next);
    }

    @Override
    public void onClickCancelAutoPlay() {
        needReplay = true;
    }

    /**
     * Jumps to the clicked item directly, with no ad in between.
     */
    @Override
    public void onClickPrevious(NewsItemModel newsItemModel) {
        playSource = 2;
        if (newsItemModel != null) {
            jumpToNews(newsItemModel);
        }
    }

    /**
     * The clicked item is only null-checked. The current item goes through the manual ad path,
     * after which submitDislikeReasons advances to the presenter's next item.
     */
    @Override
    public void onClickNext(NewsItemModel newsItemModel) {
        playSource = 3;
        if (newsItemModel != null) {
            showEndAdOrContinue(playQueue.getCurrentNews(), true);
        }
    }

    /**
     * Player parameters: the serialized video model, the h265 switch, content type 3 and the
     * preferred format. The cover URL is added when present. Any exception, including a null
     * model, yields an empty object.
     */
    private JSONObject buildPlayerParams(VideoModel model) {
        try {
            JSONObject object = new JSONObject();
            object.put("video_info", new JSONObject(JSONUtils.toJSON(model)));
            object.put("h265_switch", model.h265_switch);
            object.put("content_type", 3);
            object.put("user_format", VideoQualityUtil.getQualityFormat(model.defaultFormat));
            object.put("enable_show_image_under_video", true);
            if (newsItem != null && newsItem.getCover() != null && newsItem.getCover().length > 0) {
                object.put("cover_image_url", newsItem.getCover()[0]);
            }
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Reason 1 pauses the player; any other reason replays it.
     */
    @Override
    protected void onRewardGuideShown(int reason) {
        if (videoView != null) {
            if (reason == 1) {
                videoView.pause();
            } else {
                videoView.replay();
            }
        }
    }

    @Override
    protected void onOneKeyRewardSelected() {
        super.onOneKeyRewardSelected();
    }

    @Override
    protected void resetOneKeyReward() {
        super.resetOneKeyReward();
    }

    /**
     * With the bottom bar visible, the reward form is reported when both reward switches are on.
     * With it hidden, any open award guide dialog is dismissed.
     */
    @Override
    protected void refreshInitialViews() {
        if (newsItem == null) {
            return;
        }
        boolean rewardGuideHidden = isBottomBarHidden();
        if (!rewardGuideHidden) {
            if (rewardBarEnabled && oneKeyRewardEnabled) {
                reportRewardForm(2, false);
            }
        }
        if (rewardGuideHidden && (mAwardGuideDialog != null && mAwardGuideDialog.isShowing())) {
            mAwardGuideDialog.dismiss();
        }
    }

    @Override
    public boolean contentCanShowReadTimer() {
        return videoProgressListener != null && videoProgressListener.isTimerVisible();
    }

    @Override
    public NewsItemModel getNewsModel() {
        return super.getNewsModel();
    }

    /**
     * Shared with the timer presenter. It is nulled in onDestroySuper, after which onCompletion
     * stops appending.
     */
    private ArrayList<String> playedNewsIds = new ArrayList<>();
    /**
     * Set on completion and cleared at the next first frame. It selects endAd over midAd and lets
     * a full-screen exit show the pending ad.
     */
    private boolean endAdPending;

    public String getPvId() {
        return pvid;
    }

    public boolean enableRewardBottomBar() {
        return rewardBarEnabled;
    }

    @Override
    public void onFavoriteClick() {
        super.onFavoriteClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoDetailPlaceholder placeholder) {
    }

    public void setCommentDialogShow(boolean commentDialogShow) {
        this.commentDialogShow = commentDialogShow;
    }

    @Override
    public boolean callBottomBarCommentDialog() {
        return true;
    }

    @Override
    protected boolean interceptBackPressed() {
        return false;
    }

    @Override
    public void showRewardGuide() {

    }

    @Override
    public void oneKeyReward(int type, boolean isFullReward, int taskId, int myRewardType, long likeNum) {

    }

    @Override
    public void updateOneKeyRewardResult() {
        super.updateOneKeyRewardResult();
    }

    @Override
    public void dataError() {

    }

    /**
     * 2002 is the page code used throughout this class's reports.
     */
    @Override
    public int getContentCmd() {
        return 2002;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getLayoutView() {
        return R.layout.activity_video_details_opt_ql;
    }

    @Override
    public String getTargetViewKey() {
        return "video_h5";
    }

    @Override
    public int setCurrentPageCmd() {
        return 2002;
    }

    @Override
    public void setWebTextSize(int textSize) {
        PreferenceUtil.setParam(this, "field_home_page_font_size", textSize);
    }

    /**
     * Reports a slide-back exit with exit type 2, sampled through ContentSampleUtil.
     */
    private SlidrListener slidrListener = new SlidrListener() {
        @Override
        public void onSlideClosed() {
            if (ContentSampleUtil.shouldReport("content_video_detail_page_back", 10)) {
                ReportHelper.reportEventWithStatus(2002, 501, "video_news_detail_finish", buildExitJson(2));
            }
        }

        @Override
        public void onSlideOpened() {

        }

        @Override
        public void onSlideChange(float percent) {

        }

        @Override
        public void onSlideStateChanged(int state) {

        }
    };
    /**
     * Replay restarts the same video. Info advances the same way a finished ad would, by the
     * fallback path or the presenter's next item.
     */
    private VideoDetailsReplayPanel.ClickCallback replayCallback = new VideoDetailsReplayPanel.ClickCallback() {

        @Override
        public void onReplay() {
            replayPanel.setVisibility(View.GONE);
            if (videoView != null) {
                videoView.restart();
            }
            if (newsItem != null) {
                ReportHelper.reportEventWithIds(2002, 714, "" + newsItem.channelId, newsItem.id);
            }
        }

        @Override
        public void onInfoClick(NewsItemModel newsItemModel) {
            replayPanel.setVisibility(View.GONE);
            if (autoPlayFailarmy) {
                submitCustomDislikeReason();
            } else {
                submitComplainReasons();
            }
            if (newsItemModel != null) {
                ReportHelper.reportEventWithIds(2002, 715, "" + newsItemModel.channelId, newsItemModel.id);
            }
        }
    };

    /**
     * The action type is ignored; any "act_exit_full_video" action only leaves full screen.
     */
    private void resolveFromType(String type) {
        exitFullScreenPlayInCase();
    }

    private ContentActionService.ActionListener exitFullScreenListener = (String type) -> {
        resolveFromType(type);
    };
    /**
     * In milliseconds. 0 means unknown, which keeps the link-test gate closed until the first
     * frame sets it.
     */
    long videoDuration = 0;
    private long playPosition;
    private boolean isResumed = false;

    /**
     * Does not call super, so no view or fragment state is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    QkVideoView videoView;
    FrameLayout videoContainer;
    RelativeLayout titleBackLayout;
    ADBanner adBanner;
    RelativeLayout adViewLayout;
    ScrollView scrollView;
    View moreContainer;
    ImageView moreButton;
    TextView titleText;
    NetworkImageView avatarView;
    TextView authorText;
    TextView originalTag;
    TextView timeText;
    VideoDetailsReplayPanel replayPanel;
    NetworkImageView baiduAdImage;
    RelativeLayout baiduAdLayout;
    private PlayerConfig2 playerConfig;
    private VideoTimerPresenter videoProgressListener;
    private VideoDetailPresenter playQueue;

    private NewsItemModel cachedNewsItem;
    /**
     * Shared guard across onPause, onResume, finish and onDestroySuper, so the read timer is
     * released once and re-initialised once per pause/resume cycle.
     */
    private boolean timerReleased;
    VideoOpDetailController opDetailController;
    TimerHolder elderView;
    private boolean commentDialogShow;
    /**
     * One instance per activity, so removeCallbacks in showDislikePopup can cancel the pending
     * tick.
     */
    private CountdownRunnable countdownRunnable = new CountdownRunnable(this);
    private boolean adSkippable;
    /**
     * Remaining seconds of the end-ad countdown, decremented by addFavorite.
     */
    private int adCountdown;
    private boolean playedFlag;
    TextView closeText;
}
