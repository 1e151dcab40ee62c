/*
 * Shows a vertically scrolling feed of video items, loading pages through VideoFeedPresenter and
 * drawing them with VideosAdapter, which both share the fragment's newsList. Tapping an item
 * routes to a video detail screen with request code 100, carrying the item and its play progress.
 * onActivityResult then copies like, comment and follow state back onto the matching list item.
 * Inline playback takes one of two paths, chosen by the lazily set useNewPlayer flag: QkVideoView
 * driven through PlayerProxy, or the VideoPlayerManager2 singleton with a VideoControllerImp.
 * Per-item progress lives in stateMap, keyed by item id, while playPosition holds the data index
 * that is playing. Visibility callbacks, EventBus events from the detail screen and completion
 * listeners all read and update that shared state, and can scroll to and play the next recommended
 * item.
 */
package com.zenlarex.cydarex.content.feed.videos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.thread.MainThreadUtils;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.open.qbase.videoplayer.utils.VideoCacheUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.login.LoginOrLogoutEvent;
import com.norvarel.qkbase.login.LoginStatusObservable;
import com.norvarel.qkbase.login.LoginStatusService;
import com.norvarel.qkbase.main.BackPressHandler;
import com.norvarel.qkbase.main.TabRefreshListener;
import com.norvarel.qkbase.main.blueprint.model.TopMenu;
import com.norvarel.qkbase.main.event.WindowFocusChangedEvent;
import com.norvarel.qkbase.view.FixBugLinearLayoutManager;
import com.norvarel.cydarex.ad.feeds.feedsvideo.FeedVideoService;
import com.norvarel.cydarex.basic.AppBasicInfo;
import com.norvarel.cydarex.objectreader.json.QkJsonElement;
import com.norvarel.cydarex.objectreader.object.QkJsonReader;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;
import com.norvarel.cydarex.report.event.ReportEventBuilder;
import com.norvarel.cydarex.report.impl.ReportFacade;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.ui.recycler.AdvancedRecyclerView;
import com.norvarel.cydarex.ui.recycler.decoration.DividerDecoration;
import com.norvarel.cydarex.utils.statusbar.StatusBarUtils;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.app.ContextUtils;
import com.zenlarex.cydarex.content.base.service.TabFragmentCallback;
import com.zenlarex.cydarex.content.model2.ContentConfig;
import com.zenlarex.cydarex.content.model2.ItemState;
import com.zenlarex.cydarex.content.model2.PositionHolder;
import com.zenlarex.cydarex.content.feed.base.FeedBaseFragment;
import com.zenlarex.cydarex.content.feed.player.MuteManager;
import com.zenlarex.cydarex.content.feed.player.PlayerHost;
import com.zenlarex.cydarex.content.feed.player.PlayerManager;
import com.zenlarex.cydarex.content.feed.util.FeedVideoJsonHelper;
import com.zenlarex.cydarex.content.feed.util.RecyclerViewScrollUtil;
import com.zenlarex.cydarex.content.feed.util.VideoQualityUtil;
import com.zenlarex.cydarex.content.feed.util.VideoUrlUtil;
import com.zenlarex.cydarex.content.feed.videos.old.EmptyPlayerListener;
import com.zenlarex.cydarex.content.feed.videos.old.PlaybackState;
import com.zenlarex.cydarex.content.feed.videos.old.PlayerControl;
import com.zenlarex.cydarex.content.feed.videos.old.ScaleItemAnimator;
import com.zenlarex.cydarex.content.feed.videos.old.VideoControllerImp;
import com.zenlarex.cydarex.content.feed.videos.old.VideoOpTabController;
import com.zenlarex.cydarex.content.feed.videos.old.VideoPlaybackReporter;
import com.zenlarex.cydarex.content.feed.videos.old.VideoPlayerManager2;
import com.zenlarex.cydarex.content.model.BaseResponseModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.zenlarex.cydarex.content.observable.ContentCountListener;
import com.zenlarex.cydarex.content.observable.ContentUpdateDispatcher;
import com.zenlarex.cydarex.content.service.IPlayerSoService;
import com.zenlarex.cydarex.content.supportap.PlayerCacheConfig;
import com.zenlarex.cydarex.content.utils.ContentUtils;
import com.zenlarex.cydarex.content.utils.DetailRouteUtils;
import com.zenlarex.cydarex.content.utils.TopMenuBundleUtils;
import com.zenlarex.cydarex.content.videodetail.VolumeChangedEvent;
import com.zenlarex.cydarex.content.visible.VisibilityListener;
import com.zenlarex.cydarex.report.ReportHelper;
import com.zenlarex.cydarex.utils.UserAccountUtils;
import com.zenlarex.cydarex.videoplayer.PlayerProxy;
import com.zenlarex.cydarex.videoplayer.QkVideoView;
import com.zenlarex.cydarex.videoplayer.b.PlayerConfig2;
import com.zenlarex.cydarex.videoplayer.core.MediaPlayerListenerAdapter;
import com.zenlarex.cydarex.videoplayer.c.UriUtils;
import com.zenlarex.cydarex.widgets.AutoDismissPopup;
import com.cydarex.media.player.QkmPlayerView;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频页
 */
@Route("qkan://app/fragment/video_tab_fragment")
public class VideosTabFragment extends FeedBaseFragment
        implements LoginStatusObservable.LoginStatusListener, TabRefreshListener,
        BackPressHandler, TabFragmentCallback<TopMenu>, VideoFeedPresenter.VideoFeedView, ContentCountListener {

    /**
     * Mirrors the user-visible hint. It is set in setUserVisibleHint and onVisible, and it gates
     * channel-time reporting, the pause and detach work in onInvisible, and the EventBus handlers.
     */
    public boolean userVisible;

    private AdvancedRecyclerView listView;
    private VideoFeedPresenter listPresenter;
    private JSONObject reportData;
    /**
     * Data list shared by reference with the presenter (setItems) and the adapter. Data index i
     * sits at adapter position i plus the adapter's header count.
     */
    private List<NewsItemModel> newsList;
    private NewsItemModel currentNews;
    /**
     * Shared debounce timestamp for item taps and like taps. A tap within 1000 ms of the previous
     * tap of either kind is dropped, and a dropped tap still moves the timestamp.
     */
    private long lastClickTime;
    LinearLayoutManager layoutManager;
    private DialogFragment loginDialog;
    private TopMenu currentMenu;
    private boolean needRefresh;
    long resumeTime;
    long resumeSessionId;

    /**
     * Cleared to -1 in onVisible when no login token is present.
     */
    private int pendingIndex = -1;
    /**
     * Data index of the item whose like toggle is waiting, or -1 for none. onLikeClick sets it,
     * onPraised clears it, and onVisible retries it once a token exists.
     */
    private int likeIndex = -1;
    private int lastClickedPos = 0;
    private int defaultType = 1;
    /**
     * When true, the scroll reaching idle and onInvisible both flush queued reports through
     * ReportFacade.
     */
    private boolean reportOnIdle = false;
    private int scrollState = 0;
    private boolean firstLoad = true;
    /**
     * These three Booleans stay null until first read, then cache a value taken from preferences
     * or a default.
     */
    private Boolean p2pReviseEnabled;
    private Boolean episodicAdAdaptEnabled;
    private Boolean useNewPlayer;
    private volatile boolean firstPage = true;
    private boolean pendingScroll;
    private LinearLayout videoErrorView;
    private AutoDismissPopup progressDialog;
    /**
     * True while a VideoControllerImp-driven player is attached to a row. It is cleared each time
     * the code releases VideoPlayerManager2.
     */
    private boolean controllerAttached;
    VideoControllerImp videoController;
    private PlayerProxy videoPlayer;
    private VideosAdapter listAdapter;
    /**
     * Data index of the item last opened or auto-played. playVideoProgress and showRecommend place
     * recommendations right after it.
     */
    private int currentPlayPos = -1;
    /**
     * -1 means the preference has not been read yet; getEpisodicAdAdaptMode replaces it with the
     * stored value.
     */
    private int episodicAdAdapt = -1;
    private PlayerConfig2 playerConfig;
    /**
     * Per-item playback state keyed by item id. Completion handlers set resumed, which makes
     * getSavedProgress return 0. markPlaying and the visible ItemState event set completed, and
     * buildStateBundle captures the live position only while completed is set.
     */
    ArrayMap<String, PlaybackState> stateMap;
    String from;
    private boolean adRequested = false;
    private int fromSource;
    private VideosAdapter.VideoViewHolder lastClickedHolder;
    DividerDecoration itemDecoration;
    boolean paused;
    Disposable delayDisposable;
    Disposable detailDisposable;
    Disposable refreshDisposable;
    boolean skipFocusEvent;
    /**
     * Data index of the row currently playing inline, or -1. isActive resets it on every reload.
     */
    int playPosition = -1;
    boolean fullScreen;
    /**
     * Copied from ItemState.selected when the detail screen reports it became invisible. It is
     * forwarded as key_has_invoke_read the next time the playing item is opened, then cleared.
     */
    boolean readInvoked;
    /**
     * True when the tapped item was already the playing row. onVideoStateInteractionEvent consumes
     * it to resume with autoPlay false, then clears it.
     */
    boolean routeClick;

    /**
     * Creates the player proxy and state map, reads the "from" and "fromSource" arguments, and
     * starts cache setup on a worker thread. It also routes visibility changes to onVisible and
     * onInvisible. The fragment must be created with arguments, because args is used without a
     * null check.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPlayer = new PlayerProxy();
        stateMap = new ArrayMap<>();
        reportOnIdle = false;
        Bundle args = getArguments();
        from = args.getString("from");
        fromSource = args.getInt("fromSource", -1);
        // An empty or missing "from" falls back to "video". Later code calls from.equals, so from
        // must not be null.
        if (TextUtils.isEmpty(from)) {
            from = "video";
        }
        reportData = new JSONObject();
        // The cache config load and directory creation run on ThreadPool, off the main thread.
        ThreadPool.getInstance().execute(() -> VideosTabFragment.this.initPlayerCacheAsync());
        getVisibilityHelper().addListener(new VisibilityListener() {
            @Override public void onVisibilityChange(boolean visible) {
                if (visible) {
                    VideosTabFragment.this.onVisible();
                } else {
                    VideosTabFragment.this.onInvisible();
                }
            }
        });
    }

    /**
     * The config is loaded first because setupPlayerCache reads the maximum cache size from
     * PlayerCacheConfig.
     */
    private void initPlayerCacheAsync() {
        PlayerCacheConfig.load();
        setupPlayerCache();
    }

    /**
     * Reads the "ab_video_episodic_ad_adapt" preference once, defaulting to 0. A stored 2 makes
     * next-video scrolling move to the next row even outside fullscreen.
     */
    private int getEpisodicAdAdaptMode() {
        if (episodicAdAdapt == -1) {
            episodicAdAdapt =
                    (Integer) PreferenceUtil.getParam(getContext(), "ab_video_episodic_ad_adapt",
                            Integer.valueOf(0));
        }
        return episodicAdAdapt;
    }

    /**
     * True for any mode above 0, so both 1 and 2 turn on auto-advance and the next-video tip.
     */
    private boolean isEpisodicAdAdapt() {
        if (episodicAdAdaptEnabled == null) {
            episodicAdAdaptEnabled = getEpisodicAdAdaptMode() > 0;
        }
        return episodicAdAdaptEnabled;
    }

    /**
     * Sets the flag to true only while it is still null. Every branch on useNewPlayer calls this
     * first, so the Boolean is never unboxed while null.
     */
    private void ensureVideoFlag() {
        if (useNewPlayer == null) {
            useNewPlayer = true;
        }
    }

    /**
     * Creates the cache directory when it is missing, then passes its absolute path and the
     * configured maximum size to the native player view.
     */
    private void setupPlayerCache() {
        File cache = VideoCacheUtils.getCacheDir(ContextUtils.getAppContext());
        if (!cache.exists()) {
            cache.mkdirs();
        }

        QkmPlayerView.QkmSetCache(cache.getAbsolutePath(), PlayerCacheConfig.getMaxCacheSize());
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The view is inflated from the container's context, so container must not be null. EventBus
     * registration is guarded because the view can be recreated on the same fragment instance. For
     * the same reason an existing presenter is rebound to the new view rather than recreated.
     */
    @SuppressLint("InflateParams") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ServiceLocator.getService(LoginStatusService.class).registerObserver2(this);

        Bundle bundle = this.getArguments();
        currentMenu = TopMenuBundleUtils.getTopMenuFromBundle(bundle);
        // A fresh list is created for each view and handed to both the presenter and the adapter,
        // so all three work on one list.
        newsList = new ArrayList<>();
        View rootView = layoutInflater.inflate(R.layout.fragment_videos_tab, null);
        if (listPresenter != null) {
            listPresenter = VideoFeedPresenter.bindView(listPresenter, this);
        } else {
            listPresenter = VideoFeedPresenter.create(this, getLabelContainerCid());
        }

        // The presenter gets the list, menu and channel type before initViews builds the adapter
        // and before isActive triggers the first refresh.
        listPresenter.setItems(newsList);
        listPresenter.setTopMenu(currentMenu);
        listPresenter.setChannelType(from);
        initViews(rootView);
        initListeners();
        // Posted to the main thread so the empty-view retry listener is attached after this call
        // returns. saveState does only that.
        MainThreadUtils.post(() -> VideosTabFragment.this.initViewsAsync());
        this.rootView = rootView;
        ContentUpdateDispatcher.getInstance().addListener(VideosTabFragment.this);

        // Starts the first load once listView and videoErrorView exist, because isActive touches
        // both.
        isActive();
        return rootView;
    }

    private void initViewsAsync() {
        saveState();
    }

    /**
     * Returns 1010002 when there are no arguments, when the key is absent, or when reading it
     * throws.
     */
    private int getLabelContainerCid() {
        Bundle bundle = getArguments();
        if (bundle == null) return 1010002;

        int i = 1010002;
        try {
            i = bundle.getInt("field_label_container_cid", 1010002);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Builds the list: a linear layout manager, a divider that skips adapter position 0, a scale
     * animator, and the adapter. Tap actions from rows are routed back into this fragment.
     */
    private void initViews(View rootView) {
        listView = (AdvancedRecyclerView) rootView.findViewById(R.id.fv_recycler_view);
        layoutManager = new FixBugLinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);
        listView.setLayoutManager(layoutManager);

        itemDecoration = new DividerDecoration(getContext(),
                R.drawable.video_tab_recycler_divider_style);

        // Position 0 is excluded so the first adapter row draws no divider.
        itemDecoration.setExcludePositions(new int[]{0});
        ScaleItemAnimator itemAnimator = new ScaleItemAnimator();
        listView.getRecyclerView().setItemAnimator(itemAnimator);
        listAdapter = new VideosAdapter(getContext(), currentMenu, newsList, listPresenter,
                String.valueOf(VideosTabFragment.this.getReportSource()));
        listAdapter.setTabFragment(VideosTabFragment.this);
        listAdapter.setOnItemActionListener(new VideosAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(int actionCode, int position,
                                     VideosAdapter.VideoViewHolder holder) {
                // This is a bounds check: position must be at most size minus one. For example,
                // with 5 items dataSize becomes 4 and position 5 is ignored; a null list gives -1
                // and every position is ignored.
                int dataSize = newsList != null ? newsList.size() : 0;
                if (position > --dataSize) return;

                // Action code 6 opens the detail screen and code 10 toggles like. Any other code
                // is ignored.
                switch (actionCode) {
                    case 6:
                        onItemClick(position, holder);
                        break;
                    case 10:
                        onLikeClick(position);
                        break;
                    default:
                        break;
                }
            }
        });

        listAdapter.setFooterState(0);
        listView.setAdapter(listAdapter);
        videoErrorView = (LinearLayout) rootView.findViewById(R.id.ll_video_err);
    }

    /**
     * Debounced entry for an item tap. It passes 2 as fp, which handleItemClick turns into
     * "empty_click" for reporting.
     */
    private void onItemClick(int position, VideosAdapter.VideoViewHolder holder) {
        long now = System.currentTimeMillis();
        long detalTime = now - lastClickTime;
        lastClickTime = now;
        // The timestamp is updated before the check, so a burst keeps extending the window. With
        // taps at 0, 600 and 1200 ms, the last two are both dropped because each comes less than
        // 1000 ms after the one before.
        if (detalTime < 1000) return;

        handleItemClick(holder, position, 2);
    }

    /**
     * Stamps the click time into reportData and makes sure the item has a PlaybackState. If
     * another row was playing, it captures that row's position and releases the manager. It then
     * opens the detail screen, reports the click, and marks the tapped row as playing.
     */
    private void handleItemClick(VideosAdapter.VideoViewHolder holder, int position, int fp) {
        lastClickedHolder = holder;
        try {
            if (reportData != null) {
                reportData.putOpt("click", SystemClock.elapsedRealtime());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        NewsItemModel model = newsList.get(position);
        PlaybackState playbackBundle = this.stateMap.get(model.getId());
        if (playbackBundle == null) {
            playbackBundle = new PlaybackState();
            this.stateMap.put(model.getId(), playbackBundle);
        }

        // Runs only when a different row was playing. Tapping the playing row keeps its player so
        // openVideoDetail can read the live position.
        if (this.playPosition != position && this.playPosition >= 0) {
            // 隐藏播放中的视频
            this.buildStateBundle();
            // Looks up the holder at playPosition + 1, treating one row as sitting before the data
            // items.
            RecyclerView.ViewHolder rc =
                    listView.getRecyclerView().findViewHolderForAdapterPosition(this.playPosition + 1);
            VideosAdapter.VideoViewHolder preHolder = null;
            if (rc instanceof VideosAdapter.VideoViewHolder) {
                preHolder = (VideosAdapter.VideoViewHolder) rc;
            }

            if (preHolder != null && preHolder.topLayout != null) {
                RelativeLayout rlTop = preHolder.topLayout;
                // The manager is released only when a VideoControllerImp is actually a child of
                // that row's top layout.
                if (rlTop.getChildCount() > 0) {
                    for (int i = 0; i < rlTop.getChildCount(); i++) {
                        View v = rlTop.getChildAt(i);
                        if (v instanceof VideoControllerImp) {
                            // 隐藏视频
                            VideoPlayerManager2.getInstance().release();
                            controllerAttached = false;
                            break;
                        }
                    }
                }
            }
        }

        // Called before playPosition is updated, so openVideoDetail's playPosition == position
        // check means "the tapped row was already playing".
        openVideoDetail(holder.topLayout, position, fp);
        String reportVal = null;
        try {
            JSONObject data = new JSONObject();
            // fp 1 reports "comment_click" and any other value reports "empty_click". The album id
            // is added only for items in a collection.
            String str = fp == 1 ? "comment_click" : "empty_click";
            data.put("from_type", str);
            if (model.getCollectionId() > 0) {
                data.put("album_id", model.getCollectionId());
            }
            data.put("play_form", 2);
            reportVal = data.toString();
        } catch (Exception ignored) {
        }

        ReportHelper.reportEventWithThreeStrings(getReportSource(), 2002,
                String.valueOf(currentMenu != null ? currentMenu.getCid() : ""), model.id, reportVal);
        this.playPosition = position;
    }

    /**
     * Stamps the model with feed context, serializes it into the route bundle, and decides the
     * initial play state and progress for the detail screen. It then routes with request code 100
     * so onActivityResult can copy state back. currentMenu must be non-null here.
     */
    private void openVideoDetail(ViewGroup container, int position, int flag) {
        long elapsed = SystemClock.elapsedRealtime();
        NewsItemModel model = newsList.get(position);
        currentNews = model;
        lastClickedPos = position;
        currentPlayPos = position;
        Bundle bundle = new Bundle();
        model.setRead(true);
        // Refresh operation, page count, tapped position and pv id come from the presenter so the
        // detail screen can report where the item came from.
        model.refreshOp = listPresenter.getRefreshOp();
        model.refreshTimes = listPresenter.getPageCount();
        model.refreshPosition = position;
        model.channelId = currentMenu.getCid();
        model.fromPage = "home_video";
        model.fromBottomName = this.from;
        model.fromPvId = listPresenter.getPvId();
        model.fp = 2;
        bundle.putParcelable("field_news_item_element", QkJsonWriter.toQkJsonObject(model));
        bundle.putInt("field_news_from", 2);
        bundle.putLong("field_web_detail_click", SystemClock.elapsedRealtime());
        bundle.putLong("field_feed_web_click", elapsed);
        // Any pending delayed task is cancelled before leaving the feed.
        disposeDelay();

        if ("news".equals(this.from)) {
            ReportHelper.reportClickEvent(1001, 2002, null, model.getId());
        } else {
            ReportHelper.reportClickEvent(2001, 2002, null, model.getId());
        }

        Intent intent = new Intent();
        // When the tapped row is the one playing, progress comes from the live player. Otherwise
        // it comes from the saved state in stateMap.
        if (this.playPosition == position) {
            routeClick = true;
            ensureVideoFlag();
            if (useNewPlayer) {
                if (videoPlayer.isPlaying()) {
                    bundle.putBoolean("key_is_video_playing", true);
                    bundle.putLong("key_video_play_progress", videoPlayer.getCurrentPosition());
                } else {
                    bundle.putBoolean("key_is_video_playing", false);
                    // The stateMap entry exists because handleItemClick creates it first. A
                    // finished item (resumed) sends progress as the int 100 instead of a long
                    // position.
                    if (stateMap.get(model.getId()).resumed) {
                        bundle.putInt("key_video_play_progress", 100);
                    } else {
                        bundle.putLong("key_video_play_progress", videoPlayer.getCurrentPosition());
                    }
                }
            } else {
                // On the manager path, the playing flag follows isFinished, and progress is the
                // manager's current position unless the item is marked finished.
                if (VideoPlayerManager2.getInstance().isFinished()) {
                    bundle.putBoolean("key_is_video_playing", true);
                    bundle.putLong("key_video_play_progress",
                            VideoPlayerManager2.getInstance().getCurrentPosition());
                } else {
                    bundle.putBoolean("key_is_video_playing", false);
                    if (stateMap.get(model.getId()).resumed) {
                        bundle.putInt("key_video_play_progress", 100);
                    } else {
                        bundle.putLong("key_video_play_progress",
                                VideoPlayerManager2.getInstance().getCurrentPosition());
                    }
                }
            }

            // readInvoked is passed on once and then reset, so a later open does not repeat it.
            intent.putExtra("key_has_invoke_read", readInvoked);
            readInvoked = false;
        } else {
            routeClick = false;
            // For an item that is not playing, the detail screen is told to play unless the item
            // finished. Progress comes from getSavedProgress, which gives 0 for unknown or
            // finished items.
            PlaybackState state = stateMap.get(model.getId());
            if (state != null && state.resumed) {
                bundle.putBoolean("key_is_video_playing", false);
            } else {
                bundle.putBoolean("key_is_video_playing", true);
            }

            bundle.putLong("key_video_play_progress", getSavedProgress(model.getId()));
        }

        bundle.putBoolean("key_is_videos_to_detail", true);
        bundle.putString("from", from);
        intent.putExtras(bundle);

        // 进入详情上报停留时间
        ReportHelper.reportServerTime(2102, resumeTime, resumeSessionId);

        try {
            if (reportData != null) {
                reportData.putOpt("router_start", SystemClock.elapsedRealtime());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (reportData != null) {
            bundle.putString("field_video_report", reportData.toString());
        }

        // The flag argument from the tap path travels to the detail screen as key_from_page.
        bundle.putInt("key_from_page", flag);
        Router.build(DetailRouteUtils.getDetailVideoRoute())
                .with(bundle).requestCode(100).go(this);

    }

    /**
     * Pull-to-refresh reloads through isActive and load-more asks the presenter for the next page.
     * With the new player, rows are wired to stop playback when they scroll off.
     */
    private void initListeners() {
        listView.setOnRefreshListener(new AdvancedRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                isActive();
            }
        });

        listView.setOnLoadMoreListener(new AdvancedRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                listPresenter.loadMore();
            }
        });
        ensureVideoFlag();
        if (useNewPlayer) {
            // On attach each video view gets the report source as extern info. On detach, a view
            // that is not fullscreen exits its player so an off-screen row stops; a fullscreen
            // view is left playing.
            listView.getRecyclerView()
                    .addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                        @Override public void onChildViewAttachedToWindow(View view) {
                            QkVideoView videoView =
                                    (QkVideoView) view.findViewById(R.id.qk_video_view_id);
                            if (null != videoView) {
                                videoView.setExternInfo(String.valueOf(VideosTabFragment.this.getReportSource()));
                            }
                        }

                        @Override public void onChildViewDetachedFromWindow(View view) {
                            QkVideoView videoView =
                                    (QkVideoView) view.findViewById(R.id.qk_video_view_id);
                            TextView textView =
                                    (TextView) view.findViewById(com.norvarel.feed.news.R.id.ivideo_text_title);
                            if (null != videoView && !videoView.isFullScreen()) {
                                Logger.debug("QkVideoView", "onChildViewDetachedFromWindow->"
                                        + (textView == null ? "" : textView.getText().toString()));
                                videoView.exitPlayer();
                            }
                        }
                    });
        }

        // Any scroll state change dismisses the progress popup. Reaching idle flushes reports when
        // reportOnIdle is set.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean scrolling = false;

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                dismissProgressDialog();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && reportOnIdle) {
                    ReportFacade.flushAll();
                }

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //滚动的时候
                    scrolling = true;

                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滚动结束
                    scrolling = false;
                }
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Attaches a retry handler to the empty view that reloads through isActive. It does nothing
     * before listView exists.
     */
    public void saveState() {
        if (null != listView) {
            listView.getViewEmpty().setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    isActive();
                }
            });
        }
    }

    /**
     * Reload entry used by pull-to-refresh, the empty-view retry and the first load. It returns
     * early when the activity is gone or finishing. A refresh clears playPosition and resets every
     * PlaybackState flag through onRefreshStart.
     */
    void isActive() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        listPresenter.refresh();
        if (videoErrorView.isShown()) {
            videoErrorView.setVisibility(View.GONE);
        }
        // When the list is empty, the presenter is reset and the full-screen loading state is
        // shown instead of the pull indicator.
        if (newsList.isEmpty()) {
            listPresenter.reset();
            listView.showLoading();
        }
        playPosition = -1;
        // A player attached through a VideoControllerImp is released here so no stale row keeps
        // playing after the reload.
        if (controllerAttached) {
            buildStateBundle();
            VideoPlayerManager2.getInstance().release();
            controllerAttached = false;
        }

        onRefreshStart();
        fullScreen = false;
    }

    /**
     * Walks the visible layout range and calls exitPlayer on each row's video view. Both
     * VideosAdapter holders and PlayerHost holders are handled. onInvisible and onDestroyView use
     * it to stop inline players.
     */
    void restoreState() {
        if (layoutManager == null || listView == null) {
            return;
        }
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            RecyclerView.ViewHolder ch =
                    listView.getRecyclerView().findViewHolderForAdapterPosition(i);
            QkVideoView videoView = null;
            if (ch instanceof VideosAdapter.VideoViewHolder) {
                videoView = ((VideosAdapter.VideoViewHolder) ch).videoView;
            } else {
                if (ch instanceof PlayerHost) {
                    videoView = ((PlayerHost) ch).getVideoView();
                }
            }

            if (videoView != null) {
                videoView.exitPlayer();
            }
        }
    }

    /**
     * Auto-advance entry. buildStateBundle runs while playPosition still points at the old row, so
     * that row's position is captured. Playback starts from the saved progress of the new item,
     * muted, and markPlaying then moves playPosition to the new row.
     */
    void playAtPosition(int position, ViewGroup container) {
        this.currentPlayPos = position;
        String sId = newsList.get(position).getId();
        this.buildStateBundle();
        long pos = this.getSavedProgress(sId);
        playVideo(container, position, pos, true, true, true);
        this.markPlaying(position, sId);
    }

    /**
     * The mute value is used for both isPause and hasShare in playVideo.
     */
    void playVideoAt(ViewGroup topLayout, int position, long progress, boolean autoPlay,
                     boolean mute) {
        playVideo(topLayout, position, progress, autoPlay, mute, mute);
    }

    /**
     * Returns without playing when there is no context, or when the row is not currently bound as
     * a VideoViewHolder (for example, scrolled off). When video info is present it hands off to
     * bindVideoPlayer. Otherwise it configures and starts VideoPlayerManager2 with a
     * VideoControllerImp.
     */
    void playVideo(final ViewGroup topLayout, final int position,
                            final long progress, final boolean autoPlay, final boolean isPause,
                            final boolean hasShare) {
        if (getContext() == null) {
            return;
        }

        // The adapter position is the header count plus the data index.
        RecyclerView.ViewHolder rc = listView.getRecyclerView()
                .findViewHolderForAdapterPosition(this.listAdapter.getHeaderCount() + position);
        if (!(rc instanceof VideosAdapter.VideoViewHolder)) {
            return;
        }

        pendingScroll = false;
        dismissProgressDialog();
        final NewsItemModel newsModel = newsList.get(position);
        if (newsModel != null && currentMenu != null) {
            newsModel.channelId = currentMenu.getCid();
        }

        final VideosAdapter.VideoViewHolder holder = (VideosAdapter.VideoViewHolder) rc;
        final QkVideoView videoView = holder.videoView;
        ensureVideoFlag();
        if (useNewPlayer && newsModel != null && newsModel.videoInfo != null) {
            bindVideoPlayer(topLayout, holder, videoView, newsModel, position, progress, hasShare);
            return;
        }

        // The controller is created once and reused. On reuse, the mute icon is set to open when
        // the stored mute state is off.
        if (videoController == null) {
            videoController = new VideoControllerImp(getContext(), getReportSource());
        } else if (!MuteManager.getInstance().isMuted(getContext())) {
            videoController.setMuteIconOpen();

        }

        controllerAttached = true;
        if (newsModel != null) {
            newsModel.cmd = getReportSource();
            videoController.setNewsItemModel(newsModel);
            videoController.setVideoInfo(newsModel.videoInfo);
        }

        // newsModel is dereferenced here, so this path needs a non-null item.
        VideoPlayerManager2.Builder builder =
                new VideoPlayerManager2.Builder(topLayout, newsModel.getId(),
                        getVideoTypeCode(newsModel), newsModel.getVideoVid(), newsModel.getTitle());

        builder.setController(videoController);
        builder.setSourceType(getReportSource(), String.valueOf(currentMenu.getCid()));
        builder.setFullScreen(true);
        builder.setStartPosition(progress);
        builder.setCmd(1);
        // Loads the cached flag before the unboxing if below. A preference value of 1 turns on
        // auto play in the builder.
        this.loadP2pFlag();
        if (p2pReviseEnabled) {
            builder.enableAutoPlay();
        }

        // Picks the quality that matches the model's default format and passes both the chosen
        // quality and the full model.
        if (newsModel.videoInfo != null) {
            VideoModel model = newsModel.videoInfo;
            VideoInfoModel videoInfo =
                    model.optQuality(VideoQualityUtil.getQualityFormat(model.defaultFormat));
            builder.setVideoInfo(videoInfo);
            builder.setVideoModel(model);
            builder.setPlayUrl(newsModel.trackId);
        }

        if (newsModel.getCollectionId() > 0) {
            builder.setTrackId(String.valueOf(newsModel.getCollectionId()));
        }
        builder.setListener(new EmptyPlayerListener() {

            // On prepare, the feed video ad loads, the controller shows the playing state when
            // hasShare is set, and the share view appears.
            @Override public void onPrepared(long duration) {
                showFeedsVideoAd();
                if (hasShare) {
                    if (videoController != null) {
                        videoController.showPlayingState(true);
                    }
                }

                if (holder != null && holder.shareView != null) {
                    holder.shareView.setVisibility(View.VISIBLE);
                }
            }

            // At the end of playback the item is marked as finished with position 0, then the next
            // recommended video may be played.
            @Override public void onComplete() {
                onPlayEnd();

                PlaybackState playbackState = VideosTabFragment.this.stateMap.get(newsModel.getId());
                if (playbackState == null) {
                    playbackState = new PlaybackState();
                    stateMap.put(newsModel.getId(), playbackState);
                }

                playbackState.resumed = true;
                playbackState.completed = false;
                playbackState.position = 0;
                PlayerControl control = VideoPlayerManager2.getInstance().getVideoController();
                if (control.isFullScreen()) {
                    if (isEpisodicAdAdapt()) {
                        handleNextVideo(position, holder);
                    } else {
                        control.setFullScreen(false);
                        VideosTabFragment.this.onHolderReady(holder, newsModel, position);
                    }
                } else {
                    VideosTabFragment.this.onHolderReady(holder, newsModel, position);
                }
            }

            // With adapt on and fullscreen, the next item is announced in the last 5000 ms when it
            // is a recommended non-ad item. For example, duration 60000 and current 56000 leaves
            // 4000, so the tip shows.
            @Override public void onProgress(long current, long duration) {
                if (isEpisodicAdAdapt()) {
                    long remains = duration - current;
                    if (remains < 5000 && videoController != null && videoController.isFullScreen()) {
                        int selection = position + 1;
                        // Bounds check on data indices. With 10 adapter rows and 1 header, data
                        // indices run 0 to 8, so selection 9 is skipped. getItem takes an adapter
                        // position, hence the header offset.
                        if (selection < (listAdapter.getItemCount() - listAdapter.getHeaderCount())) {
                            NewsItemModel model = listAdapter.getItem(selection + listAdapter.getHeaderCount());
                            if (model.isRecommend && !TextUtils.equals(model.getType(), "ad")) {
                                videoController.showNextTip(model);
                            }
                        }
                    }
                }
            }

            @Override public void onMuteChanged(boolean status) {
                super.onMuteChanged(status);
            }

            @Override public void onStart() {
                super.onStart();
                showFeedsVideoAd();
            }

            @Override public void onPlayStateChanged(boolean playing) {
            }

            @Override public void onPause() {
            }

            @Override public void onError() {
            }

            // Leaving fullscreen clears the controller's containers.
            @Override public void onFullScreenChanged(boolean isFullScreen) {
                fullScreen = isFullScreen;
                if (!fullScreen && videoController != null) {
                    videoController.setContainers(null, null);
                }
            }
        });

        // The first cover URL, if any, is set as the builder's source.
        String[] urls = newsModel.getCover();
        if (urls != null && urls.length > 0) {
            builder.setSource(urls[0]);
        }

        // hasShare decides whether playback starts muted.
        builder.setMuteSound(hasShare);
        VideoPlayerManager2.getInstance().apply(builder).start();
    }

    /**
     * New-player auto-advance. When the next item is recommended, the list smooth-scrolls and then
     * playNextVideo starts it. The scroll target is the next row in fullscreen or in mode 2,
     * otherwise the current row. For example, position 3 with 1 header scrolls to adapter 5 when
     * fullscreen and to 4 otherwise. With no recommended next item, fullscreen is exited.
     */
    private void checkNextRecommend(int position, VideosAdapter.VideoViewHolder holder) {
        int closeAdPos = position + 1;
        QkVideoView videoView = holder.videoView;
        boolean state = videoView.isFullScreen();
        if (closeAdPos < (listAdapter.getItemCount() - listAdapter.getHeaderCount())) {
            if (listAdapter.getItem(closeAdPos + listAdapter.getHeaderCount()).isRecommend) {
                int scrollToPos =
                        state || getEpisodicAdAdaptMode() == 2 ? closeAdPos : position;
                RecyclerViewScrollUtil.scrollToPositionSmooth(listView.getRecyclerView(),
                        scrollToPos + listAdapter.getHeaderCount(),
                        () -> VideosTabFragment.this.playNextVideo(closeAdPos, state, videoView));
            } else {
                if (state) videoView.exitFullScreen();
            }
        } else {
            if (state) videoView.exitFullScreen();
        }
    }

    /**
     * Runs after the smooth scroll and returns if the fragment has lost its activity. A bound row
     * plays inline. In fullscreen the current view is stopped and the next item plays into the
     * window's decor view. With no bound row, fullscreen is exited.
     */
    private void playNextVideo(int position, boolean isFull, QkVideoView videoView) {
        if (getActivity() == null) {
            return;
        }
        RecyclerView.ViewHolder rc = listView.getRecyclerView()
                .findViewHolderForAdapterPosition(listAdapter.getHeaderCount() + position);
        if (rc instanceof VideosAdapter.VideoViewHolder) {
            VideosAdapter.VideoViewHolder holder = (VideosAdapter.VideoViewHolder) rc;
            if (!isFull) {
                playAtPosition(position, holder.topLayout);
            } else {
                videoView.stopPlayback();
                playAtPosition(position, (ViewGroup) getActivity().getWindow().getDecorView());
            }
        } else if (isFull) {
            videoView.exitFullScreen();
        }
    }

    /**
     * Dispatches auto-advance: the new player goes through checkNextRecommend. The manager path
     * repeats the same scroll-then-play logic using PlayerControl. In fullscreen it also sets a
     * view provider returning the next row's layout, which the manager can use when leaving
     * fullscreen.
     */
    private void handleNextVideo(int position, VideosAdapter.VideoViewHolder holder) {
        ensureVideoFlag();
        if (useNewPlayer) {
            checkNextRecommend(position, holder);
            return;
        }
        int nextPos = position + 1;
        PlayerControl control = VideoPlayerManager2.getInstance().getVideoController();
        if (control == null) {
            return;
        }
        boolean isFull = control.isFullScreen();
        if (nextPos < (listAdapter.getItemCount() - listAdapter.getHeaderCount())) {
            if (listAdapter.getItem(listAdapter.getHeaderCount() + nextPos).isRecommend) {
                int scrollToPos = isFull || getEpisodicAdAdaptMode() == 2 ? nextPos : position;
                RecyclerViewScrollUtil.scrollToPositionSmooth(listView.getRecyclerView(),
                        scrollToPos + listAdapter.getHeaderCount(),
                        new RecyclerViewScrollUtil.OnScrollOverListener() {
                            @Override
                            public void onScrollOver() {
                                if (VideosTabFragment.this.getActivity() == null) {
                                    return;
                                }
                                RecyclerView.ViewHolder rc = listView.getRecyclerView()
                                        .findViewHolderForAdapterPosition(nextPos + listAdapter.getHeaderCount());
                                if (rc instanceof VideosAdapter.VideoViewHolder) {
                                    VideosAdapter.VideoViewHolder nextHolder = (VideosAdapter.VideoViewHolder) rc;
                                    if (!isFull) {
                                        VideosTabFragment.this.playAtPosition(nextPos, nextHolder.topLayout);
                                    } else {
                                        ViewGroup decorView = (ViewGroup) VideosTabFragment.this.getActivity()
                                                .getWindow().getDecorView();
                                        VideosTabFragment.this.playAtPosition(nextPos, decorView);
                                        VideoPlayerManager2.getInstance().setViewProviders(null, () -> nextHolder.topLayout);
                                    }
                                } else if (isFull) {
                                    control.setFullScreen(false);
                                }
                            }
                        });
            } else if (isFull) {
                control.setFullScreen(false);
            }
        } else if (isFull) {
            control.setFullScreen(false);
        }
    }

    /**
     * Starts a QkVideoView for one row. With both hd and ld URLs present it offers two
     * definitions; otherwise it hands the whole job to the presenter. It then wires row visuals,
     * the control view, auto-play recommendation, reporting and config, and starts through
     * PlayerProxy.
     */
    public void bindVideoPlayer(ViewGroup topLayout, final VideosAdapter.VideoViewHolder holder,
                                final QkVideoView view, final NewsItemModel newsModel, final int position, long progress,
                                final boolean isMute) {
        if (newsModel.videoInfo != null) {
            LinkedHashMap<String, String> defNames = new LinkedHashMap<>();
            // If either quality or its URL is missing, the presenter's playVideo handles the row
            // and nothing else here runs. A null videoInfo skips the definition setup but
            // continues.
            if (newsModel.videoInfo.hd == null || newsModel.videoInfo.ld == null
                    || TextUtils.isEmpty(newsModel.videoInfo.hd.url)
                    || TextUtils.isEmpty(newsModel.videoInfo.ld.url)) {
                listPresenter.playVideo(topLayout, holder, view, newsModel, position, progress, isMute);
                return;
            }
            // LinkedHashMap keeps insertion order, so the ld entry is listed before the hd entry.
            defNames.put("流畅", newsModel.videoInfo.ld.url);
            defNames.put("高清", newsModel.videoInfo.hd.url);
            view.setDefinitionData(defNames);
        }

        final VideoOpTabController controller = new VideoOpTabController(getActivity());
        view.addListener(new MediaPlayerListenerAdapter() {
            // While preparing, the cover and loading bar show, the play button hides, and the
            // cover stops taking taps.
            @Override public void startPrepare(Uri uri) {
                super.startPrepare(uri);
                holder.coverLayout.setVisibility(View.VISIBLE);
                holder.loadingBar.setVisibility(View.VISIBLE);
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.playLayout.setVisibility(View.GONE);
                holder.coverImage.setEnabled(false);
            }

            // The cover is hidden only when a network is connected. The loading bar is hidden in
            // both cases.
            @Override public void onInterceptPlay() {
                super.onInterceptPlay();
                if (NetworkUtil.isNetworkConnected(getContext())) {
                    holder.coverImage.setVisibility(View.GONE);
                    holder.coverLayout.setVisibility(View.GONE);
                }
                holder.loadingBar.setVisibility(View.GONE);
            }

            @Override public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                holder.coverImage.setEnabled(true);
            }

            // At the first frame the cover is re-enabled and hidden and the feed ad loads. The
            // mute icon shows when playback started muted.
            @Override public void onFirstFrameStart(long time) {
                super.onFirstFrameStart(time);
                holder.coverImage.setEnabled(true);
                holder.loadingBar.setVisibility(View.GONE);
                holder.coverImage.setVisibility(View.GONE);
                holder.coverLayout.setVisibility(View.GONE);

                showFeedsVideoAd();
                if (isMute) {
                    controller.showSoundMuteIcon();
                }

                if (holder.shareView != null) {
                    holder.shareView.setVisibility(View.VISIBLE);
                }
            }

            // Leaving fullscreen clears FLAG_FULLSCREEN on the activity window. This relies on the
            // fragment still having an activity.
            @Override public void onFullScreenChange(boolean isFullScreen) {
                super.onFullScreenChange(isFullScreen);
                fullScreen = isFullScreen;
                if (!isFullScreen) {
                    getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }

            @Override public void onMediaPause() {
                super.onMediaPause();
            }

            @Override public void onResumeStart() {
                super.onResumeStart();
            }

            // Marks the item finished, as the manager path does. When fullscreen and adapt is off,
            // it exits fullscreen and reports event 605 with a quit-fullscreen type before
            // onHolderReady.
            @Override public void onCompletion() {
                super.onCompletion();
                onPlayEnd();

                PlaybackState playbackState = VideosTabFragment.this.stateMap.get(newsModel.getId());
                if (playbackState == null) {
                    playbackState = new PlaybackState();
                    stateMap.put(newsModel.getId(), playbackState);
                }

                playbackState.resumed = true;
                playbackState.completed = false;
                playbackState.position = 0;

                boolean isFull = view.isFullScreen();
                if (isFull) {
                    if (isEpisodicAdAdapt()) {
                        handleNextVideo(position, holder);
                    } else {
                        view.exitFullScreen();
                        ReportHelper.reportExtendedStatus(newsModel.cmd, 605, String.valueOf(newsModel.channelId),
                                newsModel.id, "{\"type\":\"quit_fullscreen_click\"}");
                        VideosTabFragment.this.onHolderReady(holder, newsModel, position);
                    }
                } else {
                    VideosTabFragment.this.onHolderReady(holder, newsModel, position);
                }
            }

            // The same last-5000-ms next-item tip as the manager path, shown through the tab
            // controller and checked against the view's own fullscreen state.
            @Override public void updatePlayDuration(long currentDuration, long totalDuration) {
                if (isEpisodicAdAdapt()) {
                    long remainingTime = totalDuration - currentDuration;
                    if (remainingTime < 5000 && view != null && view.isFullScreen()) {
                        int nextVideoPos = position + 1;
                        if (nextVideoPos < (listAdapter.getItemCount() - listAdapter.getHeaderCount())) {
                            NewsItemModel rs = listAdapter.getItem(nextVideoPos + listAdapter.getHeaderCount());
                            if (rs.isRecommend && !TextUtils.equals(rs.getType(), "ad")) {
                                controller.showNextTip(rs);
                            }
                        }
                    }
                }
            }

            @Override public void onLoadStart(int loadProgress) {

            }

            @Override public void onLoadEnd(int loadProgress) {

            }

            // When the player is destroyed, the row goes back to its idle look: cover and play
            // button visible, loading bar hidden.
            @Override public void onPerformDestroy(boolean isStopped) {
                super.onPerformDestroy(isStopped);
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.coverImage.setEnabled(true);
                holder.coverLayout.setVisibility(View.VISIBLE);
                holder.playLayout.setVisibility(View.VISIBLE);
                holder.loadingBar.setVisibility(View.GONE);
            }

            // The player's native libraries are loaded through IPlayerSoService before the player
            // initializes.
            @Override public void onBeforeInitPlayer() {
                ServiceLocator.getService(IPlayerSoService.class).loadPlayerAllSo();
            }
        });

        newsModel.cmd = getReportSource();
        controller.setNewsItem(newsModel);
        Activity activity = getActivity();
        // Without an activity, binding stops here. The listeners above are already added, but
        // playback is not started.
        if (activity == null) return;

        Window window = activity.getWindow();
        if (null == window) return;
        // When the target is the decor view (the fullscreen auto-advance case), controls anchor to
        // the view's current parent and the view is moved into the decor container.
        if (topLayout == (ViewGroup) window.getDecorView()) {
            controller.setAttachView((ViewGroup) view.getParent());
            view.attachContainer(topLayout);
        }

        view.attachControlView(controller);
        // On auto play, playVideoProgress(null) runs, which may fetch a recommendation to place
        // after currentPlayPos.
        view.addListener(new VideoProgressHandler() {
            @Override
            public void onAutoPlay(boolean fromPause) {
                VideosTabFragment.this.playVideoProgress(null);
            }
        });

        markAdRequested();
        // Must run before config.enableMute is assigned, because that line unboxes
        // p2pReviseEnabled.
        loadP2pFlag();

        VideoPlaybackReporter reporter =
                new VideoPlaybackReporter(view, getReportSource(), String.valueOf(currentMenu.getCid()),
                        0, newsModel.id, newsModel.trackId, false);
        // The reporter's auto flag is 1 when playback starts muted and 0 otherwise. The album id
        // is added for collection items.
        reporter.setAutoFlag(isMute ? 1 : 0);
        if (newsModel.getCollectionId() > 0) {
            reporter.setAlbumId(String.valueOf(newsModel.getCollectionId()));
        }

        view.addListener(reporter);
        // The view is attached to the proxy and its config adjusted (one retry, debug off) before
        // startPlay, so the config applies to this start.
        videoPlayer.attachVideoView(view);
        PlayerConfig2 config = view.getPlayerConfig();
        config.enableMute = p2pReviseEnabled;
        config.enableDebug = false;
        config.retryCount = 1;
        videoPlayer.startPlay(view.getVideoUri(), progress, false,
                FeedVideoJsonHelper.toVideoJson(newsModel.videoInfo));
    }

    /**
     * Only the first call sets adRequested and needRefresh; later calls change nothing.
     */
    private void markAdRequested() {
        if (!adRequested) {
            adRequested = true;
            needRefresh = true;
        }
    }

    /**
     * Reads "key_video_p2p_revise_list_ab" once. A stored 1 gives true; any other value, including
     * the default 0, gives false.
     */
    private void loadP2pFlag() {
        if (p2pReviseEnabled == null) {
            int data = (Integer) PreferenceUtil.getParam(ContextUtils.getAppContext(),
                    "key_video_p2p_revise_list_ab", Integer.valueOf(0));
            p2pReviseEnabled = data == 1;
        }
    }

    /**
     * Returns the stored position only for a known item that has not finished. For example,
     * {resumed false, position 12000} gives 12000, while a finished or unknown item gives 0.
     */
    long getSavedProgress(String newsId) {
        long duration = 0;
        PlaybackState state = this.stateMap.get(newsId);
        if (state != null && !state.resumed) {
            duration = state.position;
        }

        return duration;
    }


    /**
     * For an in-range playPosition whose state is marked completed, stores the manager's current
     * position and clears completed, so a later getSavedProgress resumes there.
     */
    void buildStateBundle() {
        if (this.playPosition >= 0 && this.playPosition < newsList.size()) {
            PlaybackState playbackBundle = this.stateMap.get(newsList.get(this.playPosition).getId());
            if (playbackBundle != null && playbackBundle.completed) {
                playbackBundle.completed = false;
                playbackBundle.position = VideoPlayerManager2.getInstance().getCurrentPosition();
            }

        }
    }

    /**
     * Moves playPosition to the new row. A new item gets completed set, resumed cleared and
     * position 0. A finished item first stops the manager when it has a controller. Either way the
     * state ends marked as playing.
     */
    void markPlaying(int position, String newsId) {
        this.playPosition = position;
        PlaybackState playbackBundle = this.stateMap.get(newsId);
        if (playbackBundle == null) {
            playbackBundle = new PlaybackState();
            playbackBundle.completed = true;
            playbackBundle.resumed = false;
            playbackBundle.position = 0;
            this.stateMap.put(newsId, playbackBundle);
        } else {
            if (playbackBundle.resumed) {
                if (VideoPlayerManager2.getInstance().getVideoController() != null) {
                    VideoPlayerManager2.getInstance().stopPlayback();
                }
            }

            playbackBundle.resumed = false;
            playbackBundle.completed = true;
        }

    }

    /**
     * Clears both flags on every entry but keeps the positions. A previously finished item then
     * reports its stored position from getSavedProgress instead of 0.
     */
    void onRefreshStart() {
        for (int i = 0, size = stateMap.size(); i < size; i++) {
            PlaybackState b = stateMap.valueAt(i);
            if (b != null) {
                b.resumed = false;
                b.completed = false;
            }
        }
    }

    /**
     * "news" maps to 1001 and any other value to 2001. onCreate guarantees from is non-null.
     */
    int getReportSource() {
        return this.from.equals("news") ? 1001 : 2001;
    }

    /**
     * Maps the item's source type string case-sensitively: "quduopai" to 2, "qtg" to 1, "mp4" to
     * 3. Empty or other values give 0. The hash switch narrows the candidates and equals confirms
     * the match; 65535 in c means no match.
     */
    private int getVideoTypeCode(NewsItemModel newsModel) {
        int videoType = 0;
        if (!TextUtils.isEmpty(newsModel.getVideoSourceType())) {
            String videoSourceType = newsModel.getVideoSourceType();
            char c = 65535;
            switch (videoSourceType.hashCode()) {
                case -1192794882:
                    if (videoSourceType.equals("quduopai")) {
                        c = 0;
                    }
                    break;
                case 108273:
                    if (videoSourceType.equals("mp4")) {
                        c = 2;
                    }
                    break;
                case 112292:
                    if (videoSourceType.equals("qtg")) {
                        c = 1;
                    }
                    break;
            }

            switch (c) {
                case 0:
                    videoType = 2;
                    break;
                case 1:
                    videoType = 1;
                    break;
                case 2:
                    videoType = 3;
                    break;
            }
        }
        return videoType;
    }

    @Override protected void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null || newsList != null) {
            return;
        }
    }

    @Override protected void onSaveState(Bundle outState) {

    }

    @Override protected int getLayoutId() {
        return 0;
    }

    @Override protected void initViews() {

    }

    @Override protected void loadData() {

    }

    /**
     * notifyDataSetChanged runs at once unless the RecyclerView is mid-layout. In that case it is
     * posted to refreshIfIdle on the next loop. Any throwable is swallowed so a refresh failure
     * does not crash the tab.
     */
    private void refreshAfterLayout(final boolean isPause, final int adType) {
        try {
            RecyclerView recyclerView = listView.getRecyclerView();
            listAdapter.getItemCount();
            PlayerManager.getInstance().isPlaying();
            if (!recyclerView.isComputingLayout()) {
                listView.notifyDataSetChanged();

            } else {
                listView.post(new Runnable() {
                    @Override public void run() {
                        VideosTabFragment.this.refreshIfIdle();
                    }
                });
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * A second and last attempt. If layout is still being computed, this refresh is skipped.
     */
    private void refreshIfIdle() {
        try {
            if (listView.getRecyclerView().isComputingLayout()) {
                return;
            }

            listView.notifyDataSetChanged();
        } catch (Exception ex) {

        }
    }

    /**
     * Clears pending indices when there is no login token. With a token and a live activity, it
     * retries a pending like. When the tab is user-visible it records resume time, resumes a
     * fullscreen manager or disables controls on a buffering proxy, and resumes loading.
     */
    private void onVisible() {
        paused = false;
        if (TextUtils.isEmpty(UserAccountUtils.getToken(ContextUtils.getAppContext()))) {
            if (pendingIndex != -1) {
                pendingIndex = -1;
            }

            if (likeIndex != -1) {
                likeIndex = -1;
            }
        } else {
            // A dead activity returns early, which also skips the resume-time record and the
            // adapter's onVisible call.
            if (!ActivityUtils.isActivityAlive(
                    ContextUtils.getActivityFromContext(getContext()))) {
                return;
            }

            if (likeIndex != -1) {
                syncLikeState();
            }
        }

        userVisible = getUserVisibleHint();
        if (userVisible) {
            Logger.error("menuTab", "当前页面onResume："+currentMenu.getName());
            recordResumeTime();
            ensureVideoFlag();
            if (!useNewPlayer) {
                if (fullScreen) {
                    try {
                        // A failure while resuming the manager only clears the fullscreen flag.
                        VideoPlayerManager2.getInstance().getVideoController().setState(0);
                        VideoPlayerManager2.getInstance().resume();
                    } catch (Exception e) {
                        fullScreen = false;
                    }
                }
            } else if (videoPlayer != null && videoPlayer.isBuffering()) {
                videoPlayer.disableControls();
            }
            setRefreshing(true);
        }
        if (listAdapter != null) listAdapter.onVisible(listView);
    }



    /**
     * Flushes the channel time once: resumeTime is zeroed, so a second pause does not report
     * again. With the new player, a buffering proxy keeps its controls; otherwise every visible
     * row exits and the view detaches, and the playing row's ad is hidden. A fullscreen manager is
     * paused and the method returns, skipping the flush and disposeTimers.
     */
    private void onInvisible() {
        // 重置滚动状态
        scrollState = RecyclerView.SCROLL_STATE_IDLE;
        dismissProgressDialog();
        paused = true;
        if (userVisible && currentMenu != null && resumeTime > 0) {
            Logger.error("menuTab", "当前页面onPause:"+currentMenu.getName());
            ReportHelper.reportChannelUseTime(2001, resumeTime, resumeSessionId,
                    "" + currentMenu.getCid());
            resumeTime = 0;
            resumeSessionId = 0;
        }
        if (listAdapter != null) listAdapter.onInvisible(listView);
        ensureVideoFlag();
        if (userVisible && useNewPlayer) {
            if (videoPlayer != null && videoPlayer.getVideoView() != null) {
                if (videoPlayer.isBuffering()) {
                    videoPlayer.enableControls();
                } else {
                    restoreState();
                    videoPlayer.detachVideoView();
                }
            }

            if (listView != null) {
                RecyclerView.ViewHolder rc =
                        listView.getRecyclerView().findViewHolderForAdapterPosition(playPosition + 1);
                VideosAdapter.VideoViewHolder holder = null;
                if (rc instanceof VideosAdapter.VideoViewHolder) {
                    holder = (VideosAdapter.VideoViewHolder) rc;
                }
                if (holder != null) {
                    ServiceLocator.getService(FeedVideoService.class).hideAd(
                            holder.topLayout);
                }
            }
        }

        if (userVisible && playPosition >= 0) {
            if (fullScreen) {
                VideoPlayerManager2.getInstance().pause();
                return;
            } else if (controllerAttached) {
                controllerAttached = false;
                savePlayingProgress();
                disposeDelay();
            }
        }

        if (reportOnIdle) {
            ReportFacade.flushAll();
        }

        disposeTimers();
    }

    /**
     * For the playing row, a finished item has its position reset to 0 and its ad hidden. If the
     * row's last child is a VideoControllerImp, the live position is stored and the manager
     * released. That later step can overwrite the 0 set above.
     */
    private void savePlayingProgress() {
        if (playPosition >= 0 && playPosition < newsList.size()) {
            PlaybackState bundle = stateMap.get(newsList.get(playPosition).getId());
            if (bundle != null) {
                RecyclerView.ViewHolder rc =
                        listView.getRecyclerView().findViewHolderForAdapterPosition(playPosition + 1);
                VideosAdapter.VideoViewHolder holder = null;
                if (rc instanceof VideosAdapter.VideoViewHolder) {
                    holder = (VideosAdapter.VideoViewHolder) rc;
                }

                if (bundle.resumed) {
                    bundle.position = 0;
                    if (holder != null && holder.topLayout != null) {
                        RelativeLayout layout = holder.topLayout;
                        if (layout.getChildCount() > 0) {
                            ServiceLocator.getService(FeedVideoService.class)
                                    .hideAd(layout);
                        }
                    }
                }

                if (holder != null && holder.topLayout != null) {
                    RelativeLayout layout = holder.topLayout;
                    // For a layout with no children, getChildAt(-1) returns null, so imp stays
                    // null and nothing is captured.
                    VideoControllerImp imp =
                            layout.getChildAt(layout.getChildCount() - 1) instanceof VideoControllerImp ?
                                    (VideoControllerImp) layout.getChildAt(layout.getChildCount() - 1)
                                    : null;

                    if (imp != null) {
                        bundle.position = VideoPlayerManager2.getInstance().getCurrentPosition();
                        bundle.completed = false;
                        VideoPlayerManager2.getInstance().release();
                    }
                }
            }
        }
    }

    @Override public void onStop() {
        super.onStop();
    }

    /**
     * Stops visible inline players before super tears the view down. It then unregisters the login
     * and content listeners, releases the presenter and dismisses a showing login dialog. EventBus
     * is unregistered here, matching the guarded register in onCreateView.
     */
    @Override public void onDestroyView() {
        restoreState();
        super.onDestroyView();
        ServiceLocator.getService(LoginStatusService.class)
                .unregisterObserver2(this);

        listPresenter.release();
        if (loginDialog != null && loginDialog.getDialog() != null
                && loginDialog.getDialog().isShowing()) {
            loginDialog.dismiss();
        }

        disposeDelay();
        fullScreen = false;
        if (videoPlayer != null) {
            videoPlayer.toggleBottomBar();
        }
        EventBus.getDefault().unregister(VideosTabFragment.this);
        ContentUpdateDispatcher.getInstance().removeListener(VideosTabFragment.this);
    }

    private void recordResumeTime() {
        resumeTime = SystemClock.elapsedRealtime();
        resumeSessionId = AppBasicInfo.getInstance().getSessionId();
    }

    /**
     * On becoming visible, it records resume time and resumes loading, but only once the fragment
     * is added. setRefreshing also returns early while the view does not exist.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.userVisible && !isVisibleToUser) {
            Logger.error("menuTab", "当前页:" + (currentMenu != null ? currentMenu.getName() : "menu is null") + "onPause");
        }
        userVisible = isVisibleToUser;
        if (userVisible) {
            Logger.error("menuTab",
                    "当前可见，重置时间：" + (currentMenu != null ? currentMenu.getName() : "menu is null"));
            recordResumeTime();
            if (isAdded()) {
                setRefreshing(isVisibleToUser);
            }
        }
    }

    /**
     * true asks the presenter to resume loading; false only redraws the list through
     * refreshAfterLayout.
     */
    private void setRefreshing(boolean status) {
        if (listPresenter == null || listView == null) return;

        if (status) {
            listPresenter.resumeLoad();
        } else {
            refreshAfterLayout(false, -1);
        }
    }

    @Override public boolean isAttached() {
        return this.getUserVisibleHint();
    }

    /**
     * A null error shows a no-more-data tip when online and a network tip when offline. Code -1604
     * shows the server's message. Any other error only ends the loading state.
     */
    @Override
    public void showError(BaseResponseModel err, int operation) {
        finishLoading(operation, false);
        if (err == null) {
            if (NetworkUtil.isNetworkConnected(getContext())) {
                showTip("没有更多数据了");
            } else {
                showTip("当前网络不稳定，请稍后再试");
            }

        } else if (err.getCode() == -1604) {
            showTip(err.getMessage());
        }
    }

    /**
     * When cancelfoot is true the loading state is not finished here. The list is redrawn in both
     * cases.
     */
    @Override public void showFeed(List<NewsItemModel> items, int operation, boolean cancelfoot,
                                   boolean isPause, int adType) {
        if (firstPage) {
            firstPage = false;
        }
        if (!cancelfoot) {
            finishLoading(operation, true);
        }

        refreshAfterLayout(isPause, adType);
    }

    /**
     * Disposes the detail and refresh timers that are still live and hands each to addRequest.
     */
    private void disposeTimers() {
        if (detailDisposable != null && !detailDisposable.isDisposed()) {
            detailDisposable.dispose();
            addRequest(detailDisposable);
        }

        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
            addRequest(refreshDisposable);
        }
    }

    /**
     * Stops the pull indicator. An empty list shows the network error view and the red error
     * layout when offline, or the empty view when online. A non-empty list with operation 1 ends
     * load-more.
     */
    private void finishLoading(int operation, boolean cancelfoot) {
        listView.setRefreshing(false);
        if (newsList.isEmpty()) {
            if (!NetworkUtil.isNetworkConnected(getContext())) {
                videoErrorView.setVisibility(View.VISIBLE);
                listView.showNetworkError();
            } else {
                listView.showEmpty();
            }
        } else if (operation == 1) {
            if (cancelfoot) {
                listView.finishLoadMore();
            } else {
                listView.finishLoadMore();
            }
        }
    }

    /**
     * Shows the tip with type 1 and scrolls to the top so the tip row is visible. showToast uses
     * type 0 instead.
     */
    private void showTip(String tip) {
        if (listAdapter == null || listView == null) {
            return;
        }

        listAdapter.setRefreshTip(tip, 1);
        listView.scrollToPosition(0);
    }

    @Override public void onTabRefresh() {
        if (listView == null) return;
        listView.setRefreshing(true);
    }

    /**
     * Resets the presenter, redraws, then reloads through isActive, which shows full-screen
     * loading because the list is empty after the reset.
     */
    @Override public void onCleanAndRefresh() {
        listPresenter.reset();
        refreshAfterLayout(false, -1);
        isActive();
    }

    /**
     * Plays the like animation on a bound row. Logged-out users and rows that are not rendered are
     * skipped.
     */
    private void refreshCellAt(int position) {
        if (TextUtils.isEmpty(UserAccountUtils.getToken(ContextUtils.getAppContext()))) return;
        RecyclerView.ViewHolder rc = listView.getRecyclerView().findViewHolderForAdapterPosition(
                position + listAdapter.getHeaderCount());
        //holder.itemView = null代表指定位置未渲染
        if (rc == null || rc.itemView == null) return;
        if (rc instanceof VideosAdapter.VideoViewHolder) {
            VideosAdapter.VideoViewHolder holder = (VideosAdapter.VideoViewHolder) rc;
            if (listAdapter != null) {
                listAdapter.loadPraiseAnimation(holder);
            }
        }
    }

    /**
     * Shares the 1000 ms debounce with item taps. It records the item and likeIndex so
     * syncLikeState, or a later onVisible, can apply the toggle.
     */
    private void onLikeClick(int position) {
        dismissProgressDialog();
        long now = System.currentTimeMillis();
        long detalTime = now - lastClickTime;
        lastClickTime = now;
        if (detalTime < 1000) return;

        if (listPresenter == null) return;
        if (newsList == null || newsList.isEmpty()) return;

        currentNews = newsList.get(position);
        likeIndex = position;
        syncLikeState();
    }

    /**
     * Reports 1 for liked and 0 for unliked under report source 2001.
     */
    private void reportStatus(boolean isLiked) {
        try {
            JSONObject data = new JSONObject();
            try {
                data.put("status", isLiked ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportHelper.reportEventWithContent(2001, 921, data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a pending likeIndex and a passing register check. On failure likeIndex stays set, so
     * onVisible retries after login. An already liked item is cancelled; otherwise the row
     * animates and a praise is sent. currentNews must be the item at likeIndex.
     */
    private void syncLikeState() {
        if (likeIndex == -1) {
            return;
        }

        if (!ContentUtils.checkRegisterTarget(ContextUtils.getAppContext(), true)) {
            return;
        }

        if (currentNews.isLike()) {
            listPresenter.cancelPraise(currentNews, likeIndex);
        } else {
            refreshCellAt(likeIndex);
            listPresenter.praise(currentNews, likeIndex);
        }
    }

    @Override public void showToast(String tip) {
        listAdapter.setRefreshTip(tip, 0);
    }

    /**
     * Handles the return from the detail screen opened with request code 100. The item is found
     * with newsList.indexOf, so matching relies on NewsItemModel.equals. Its favorite, comment,
     * follow and like state is then copied onto the list entry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (data == null || !data.hasExtra("field_news_item_element")) return;
            NewsItemModel model = QkJsonReader.fromQkJsonObject(
                    RouteParams.getInstance(data)
                            .getObject("field_news_item_element", QkJsonElement.class),
                    NewsItemModel.class);
            if (newsList == null || newsList.isEmpty()) return;
            if (model == null) return;
            if (listAdapter == null || listView == null) return;
            int index = newsList.indexOf(model);
            if (index < 0) return;
            copyNewsState(model, index);
        }
    }

    /**
     * Event type 1 clears the follow flag on every item and redraws the list.
     */
    @Override public void onLoginOrLogout(LoginOrLogoutEvent event) {
        if (event.type == 1) {
            if (newsList == null || newsList.isEmpty()) return;
            for (NewsItemModel item : newsList) {
                item.setIsFollow(false);
            }

            if (listView != null) listView.notifyDataSetChanged();
        }
    }

    /**
     * Applies the font to the adapter and persists size and boldness, with bold stored as 1 and
     * regular as 0.
     */
    public void setFontStyle(int fontSize, boolean isBold) {
        float textSize = ContentUtils.getFontSizeValue(fontSize);
        listAdapter.updateFontStyle(textSize, isBold);
        PreferenceUtil.setParam(getContext(), "field_home_page_font_size", Integer.valueOf(fontSize));
        PreferenceUtil.setParam(getContext(), "field_home_page_font_thickness", Integer.valueOf(isBold ? 1 : 0));
    }

    /**
     * currentMenu must already be set. Only a different cid resets the presenter, redraws and
     * triggers a refresh; the same cid just swaps the menu object.
     */
    @Override public void bindTopMenu(TopMenu topMenu) {
        boolean isNew = currentMenu.getCid() != topMenu.getCid();
        currentMenu = topMenu;

        this.listPresenter.setTopMenu(topMenu);
        if (isNew) {
            this.listPresenter.reset();
            refreshAfterLayout(false, -1);
            listView.onRefresh(null);
        }
    }

    /**
     * Reapplies the stored font. The defaults are size 1 and thickness 1, so the text is bold
     * unless a setting says otherwise.
     */
    @Override public void refreshTab() {
        paused = false;
        setFontStyle((Integer) PreferenceUtil.getParam(getContext(), "field_home_page_font_size", Integer.valueOf(1)),
                PreferenceUtil.getInt(getContext(), "field_home_page_font_thickness", 1) == 1);
    }

    private void disposeDelay() {
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }
    }

    /**
     * Manager path only: the new player returns immediately. The first event after an ItemState is
     * skipped. With the tab visible and unpaused, focus regained resumes a row marked playing and
     * unfinished when online and playing, and focus lost pauses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWindowFocusChangedEvent(WindowFocusChangedEvent event) {
        if (skipFocusEvent) {
            skipFocusEvent = false;
            return;
        }
        ensureVideoFlag();
        if (useNewPlayer) return;
        if (userVisible && !paused && playPosition >= 0 && newsList != null) {
            PlaybackState bundle = stateMap.get(newsList.get(playPosition).getId());
            if (bundle == null) return;
            if (event.hasFocus) {
                if (!bundle.resumed && bundle.completed && NetworkUtil.isNetworkConnected(getContext())
                        && VideoPlayerManager2.getInstance().isPlaying()) {
                    VideoPlayerManager2.getInstance().resume();
                }

            } else {
                if (!bundle.resumed && bundle.completed) {
                    VideoPlayerManager2.getInstance().pause();
                }

            }
        }
    }

    /**
     * Handles playback state sent back from the detail screen, accepted only when label matches
     * this tab's from. Visible: the row is marked playing at the returned position and replayed
     * there, without autoPlay when the user came from tapping the playing row and muted unless
     * selected. Not visible: the position is stored, both flags cleared, and readInvoked set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoStateInteractionEvent(ItemState itemState) {
        if (!userVisible || listView == null || (!from.equals(itemState.label))) return;
        skipFocusEvent = true;
        // Posted so the work runs after the current frame, once the returning list has laid out.
        listView.post(new Runnable() {
            @Override public void run() {
                if (playPosition < 0) {
                    return;
                }

                if (itemState.visible) {
                    RecyclerView.ViewHolder rc = listView.getRecyclerView()
                            .findViewHolderForAdapterPosition(playPosition + 1);
                    VideosAdapter.VideoViewHolder holder = null;
                    if (rc instanceof VideosAdapter.VideoViewHolder) {
                        holder = (VideosAdapter.VideoViewHolder) rc;
                    }

                    if (holder != null) {
                        PlaybackState block = stateMap.get(newsList.get(playPosition).getId());
                        if (block != null) {
                            block.completed = true;
                            block.position = itemState.count;
                        }

                        playVideoAt(holder.topLayout, playPosition, itemState.count, !routeClick,
                                !itemState.selected);
                        routeClick = false;
                    }
                } else {
                    PlaybackState bundle = stateMap.get(newsList.get(playPosition).getId());
                    bundle.position = itemState.count;
                    bundle.resumed = false;
                    bundle.completed = false;
                    readInvoked = itemState.selected;
                }
            }
        });
    }

    /**
     * Called from EventBus and from the player's onAutoPlay. It asks for a recommendation when the
     * item after currentPlayPos is missing, not recommended, or an ad. For example, currentPlayPos
     * 4 in a list of 10 checks item 5. sourceType is 1 for "news" and 2 otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playVideoProgress(PositionHolder holder) {

        if (listPresenter != null && isVisible() && currentPlayPos != -1) {
            Logger.debug("wang", "playVideoProgress->currentPlayPos " + currentPlayPos + " newsList size->" + newsList.size());
            int sourceType = "news".equals(from) ? 1 : 2;
            if (currentPlayPos + 1 < newsList.size()) {
                NewsItemModel model = newsList.get(currentPlayPos + 1);
                Logger.debug("wang", "loadRecommend->model.isRecommend->" + model.isRecommend + " model.getType()-->" + model.getType());
                if (!model.isRecommend || TextUtils.equals(model.getType(), "ad")) {
                    Logger.debug("wang", "loadRecommend->1");
                    listPresenter.loadRecommend(currentPlayPos, sourceType);
                }
            } else {
                Logger.debug("wang", "loadRecommend->2");
                listPresenter.loadRecommend(currentPlayPos, sourceType);
            }
        }
    }

    /**
     * Places the recommendation right after the current row and keeps the current row in view.
     * With 1 header and currentPlayPos 4, it inserts at adapter 6 and scrolls to 5.
     */
    @Override
    public void showRecommend(NewsItemModel cmd, NewsItemModel video) {
        int targetPos = currentPlayPos + 1 + listAdapter.getHeaderCount();
        listAdapter.insertOrReplaceAd(targetPos, cmd, video);
        listView.getRecyclerView().scrollToPosition(currentPlayPos + listAdapter.getHeaderCount());
    }

    /**
     * Clears likeIndex and toasts on failure or a non-zero error code. It updates the row only
     * when it is bound. The report is sent only when the row is rendered as a VideoViewHolder.
     */
    @Override public void onPraised(NewsItemModel item, int position, boolean status, String notice,
                                    int errorCode, boolean isPraise) {
        if (!ActivityUtils.isActivityAlive(
                ContextUtils.getActivityFromContext(getContext()))) {
            return;
        }
        likeIndex = -1;
        if (!status || errorCode != 0) {
            MsgUtils.showToast(ContextUtils.getAppContext(), notice);
        }

        if (listView == null || listView.getRecyclerView() == null) {
            return;
        }

        RecyclerView.ViewHolder rc = listView.getRecyclerView()
                .findViewHolderForAdapterPosition(position + listAdapter.getHeaderCount());
        //holder.itemView = null代表指定位置未渲染
        if (rc == null || rc.itemView == null) {
            return;
        }

        if (rc instanceof VideosAdapter.VideoViewHolder) {
            VideosAdapter.VideoViewHolder holder = (VideosAdapter.VideoViewHolder) rc;
            if (listAdapter != null) {
                listAdapter.updateLikeState(holder, item);
            }
        }

        reportStatus(isPraise);
    }

    /**
     * Updates only the first item with a matching id. No redraw is triggered.
     */
    @Override public void onRewardAmountChanged(String id, int amount, boolean status) {
        if (newsList == null || newsList.isEmpty()) {
            return;
        }

        for (int i = 0; i < newsList.size(); i++) {
            NewsItemModel model = newsList.get(i);
            if (TextUtils.equals(id, model.id)) {
                model.rewardAmount = amount;
                break;
            }
        }
    }

    /**
     * The scan stops at the first null item. A match is redrawn with a non-null payload, so the
     * adapter can bind it partially.
     */
    @Override public void onCommentCountChanged(String newsId, int commentCount) {
        if (newsList == null || newsList.isEmpty()) {
            return;
        }

        for (int i = 0; i < newsList.size(); i++) {
            NewsItemModel model = newsList.get(i);
            if (model == null) return;
            if (!TextUtils.equals(newsId, model.getId())) continue;

            model.setCommentCount(commentCount);
            if (listAdapter != null && listView != null) {
                listView.notifyItemChanged(i + listAdapter.getHeaderCount(), "");
            }
            break;
        }
    }

    /**
     * Loads the feed video ad, tagging the channel cid when a menu is set.
     */
    private void showFeedsVideoAd() {
        Bundle bundle = new Bundle();
        if (currentMenu != null) {
            bundle.putString("channel", String.valueOf(currentMenu.getCid()));
        }

        ServiceLocator.getService(FeedVideoService.class)
                .loadAd(getActivity(), false, bundle);
    }

    /**
     * Copies favorite, comment count, follow, like count text, like count and like state from the
     * returned model onto the list item at index i.
     */
    private void copyNewsState(NewsItemModel source, int i) {
        NewsItemModel target = newsList.get(i);
        target.setIsFavorite(source.isFavorite());
        target.setCommentCount(source.getCommentCount());
        target.setIsFollow(source.isFollow());
        target.setLikeNumShow(source.getLikeNumShow());
        target.setLikeNum(source.getLikeNum());
        target.setLike(source.isLike());
    }

    /**
     * Advances to the next video only when episodic adapt is on; otherwise it does nothing.
     */
    public void onHolderReady(VideosAdapter.VideoViewHolder holder, NewsItemModel newsModel,
                              int position) {
        RelativeLayout topLayout = holder.topLayout;
        if (isEpisodicAdAdapt()) {
            handleNextVideo(position, holder);
        }
    }

    /**
     * Exiting fullscreen consumes the back press. On the new-player path a buffering proxy is
     * stopped and the press consumed; otherwise the press is not consumed. The manager path lets
     * VideoPlayerManager2 decide.
     */
    @Override public boolean handleBackPress() {
        ensureVideoFlag();
        if (PlayerManager.getInstance().isFullScreen()) {
            PlayerManager.getInstance().exitFullScreen();
            return true;
        }

        if (useNewPlayer) {
            if (videoPlayer != null && videoPlayer.isBuffering()) {
                videoPlayer.stop();
                return true;
            }
            return false;
        }

        return VideoPlayerManager2.getInstance().onBack();
    }

    /**
     * While the tab is user-visible, updates the manager controller's mute icon from the volume,
     * with 0 meaning muted. When the tab is visible, it also stores the muted state in
     * MuteManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onSystemVolumeChangeEvent(
            VolumeChangedEvent event) {
        VideoControllerImp imp =
                (VideoControllerImp) VideoPlayerManager2.getInstance().getVideoController();
        if (userVisible) {
            if (imp != null) {
                if (event.volume == 0) {
                    imp.setMuteIconMuted();
                } else {
                    imp.setMuteIconOpen();
                }
            }
        }

        if (getVisibilityHelper().isVisible()) {
            MuteManager mgr = MuteManager.getInstance();
            mgr.setMuted(getContext(), event.volume > 0 ? false : true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void mediaControllerShow(ContentConfig config) {
        dismissProgressDialog();
    }

    /**
     * Presenter callback that prepares the view: URI from the default-quality URL plus item id,
     * the video data, and a shared player config created once. It then binds playback.
     * isFullScreen is passed on as bindVideoPlayer's mute argument.
     */
    @Override
    public void showVideo(ViewGroup topLayout, VideosAdapter.VideoViewHolder holder,
                          QkVideoView videoView, NewsItemModel newsModel, int position, long seek,
                          boolean isFullScreen) {
        if (newsModel != null && newsModel.videoInfo != null) {
            VideoModel vm = newsModel.videoInfo;
            VideoInfoModel info =
                    vm.optQuality(VideoQualityUtil.getQualityFormat(vm.defaultFormat));
            if (info != null) {
                videoView.setVideoUri(UriUtils.buildVideoUri(info.url, newsModel.id));
                videoView.setVideoData(FeedVideoJsonHelper.toVideoJson(vm));
                if (playerConfig == null) {
                    createPlayerConfig();
                }
                videoView.setPlayerConfig(playerConfig);
            }
        }
        bindVideoPlayer(topLayout, holder, videoView, newsModel, position, seek, isFullScreen);

    }

    @Override public void showVideoError() {
        MsgUtils.showToast(getContext(), "视频播放失败");
    }

    /**
     * Report output in the config is enabled only for debug builds; the buffer timeout value comes
     * from VideoUrlUtil.getVersionCode().
     */
    private void createPlayerConfig() {
        playerConfig = new PlayerConfig2.Builder().withTitle().withDecodeType(0)
                .withBufferTimeout(VideoUrlUtil.getVersionCode()).withFullScreen().withReport(App.isDebug())
                .withSeek().withHardware().build();
    }

    /**
     * Dismisses the popup only while it is showing and the activity is alive.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null
                && progressDialog.isShowing()
                && ActivityUtils.isActivityAlive(getActivity())) {
            progressDialog.dismiss();
        }
    }

    private void onPlayEnd() {
    }

    @Override public void onResumeFromOuterSide() {

    }

    @Override public void onPauseFromOuterSide() {

    }

}
