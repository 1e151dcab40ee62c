/*
 * Base activity for a content detail page that turns a routed content item into a working page and
 * keeps that item in step with the user's actions. doBeforeInit parses the route extras into
 * newsItem, counts logged-out entries and loads reward switches. doAfterInit derives comment
 * permission, picks the dislike flow and may schedule a delayed login prompt. Favorite, like,
 * share, font size, dislike/complaint and reward actions call HTTP APIs or shared services and
 * write the results back into newsItem and the bottom bar, which is either the DetailBottomBar
 * view or a presenter callback. onPause reports reading statistics. onDestroySuper unregisters
 * observers, disposes timers and removes popups.
 */
package com.zenlarex.cydarex.content.newsdetail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NumberUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.login.LoginOrLogoutEvent;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.basic.AppBasicInfo;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.common.sdk.DialogReduceConfig;
import com.norvarel.cydarex.common.sdk.IAppStartService;
import com.norvarel.cydarex.growth.sdk.redbag.IRedBagService;
import com.norvarel.cydarex.growth.sdk.redbag.RedBagEvent;
import com.norvarel.cydarex.growth.sdk.share.DefaultShareCallback;
import com.norvarel.cydarex.growth.sdk.share.IShareService;
import com.norvarel.cydarex.growth.sdk.share.SharePanel;
import com.norvarel.cydarex.growth.sdk.share.ShareToolsFactory;
import com.norvarel.cydarex.growth.sdk.share.model.ShareBtnItem;
import com.norvarel.cydarex.growth.sdk.share.model.ShareConfig;
import com.norvarel.cydarex.growth.sdk.share.model.ShareItem;
import com.norvarel.cydarex.growth.sdk.share.tmp.Tools;
import com.norvarel.cydarex.hoststate.utils.SequenceGenerator;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.objectreader.json.QkJsonElement;
import com.norvarel.cydarex.objectreader.object.QkJsonReader;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;
import com.norvarel.cydarex.pop.PopDialogManager;
import com.norvarel.cydarex.report.ReportEvent;
import com.norvarel.cydarex.report.impl.ReportFacade;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.ui.imageloader.ImageLoader;
import com.norvarel.cydarex.utils.http.RequestTracker;
import com.zenlarex.cydarex.content.EmptyContentStub;
import com.zenlarex.cydarex.content.api.CancelFavoriteApi;
import com.zenlarex.cydarex.content.api.FavoriteApi;
import com.zenlarex.cydarex.content.api.ShareWayApi;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.content.app.AppContextHolder2;
import com.zenlarex.cydarex.content.base.PluginBaseActivity;
import com.zenlarex.cydarex.content.base.service.ITopMenuService;
import com.zenlarex.cydarex.content.base.state.StateHolder;
import com.zenlarex.cydarex.content.base.state.StateMarker;
import com.zenlarex.cydarex.content.dislike.model.DislikeShieldModel;
import com.zenlarex.cydarex.content.dislike.model.NewDisLikeModel;
import com.zenlarex.cydarex.content.dislike.popup.DislikePopup;
import com.zenlarex.cydarex.content.login.LoginGuideHelper;
import com.zenlarex.cydarex.content.model.ContentParams;
import com.zenlarex.cydarex.content.model.H5ReplayCallbackModel;
import com.zenlarex.cydarex.content.model.LikeClickResponseModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.RewardBottomBarConfigModel;
import com.zenlarex.cydarex.content.model.RewardFreeNumConfigModel;
import com.zenlarex.cydarex.content.model.ShareWayListModel;
import com.zenlarex.cydarex.content.model.WemediaMemberModel;
import com.zenlarex.cydarex.content.model.praise.LikeClickResponseBean;
import com.zenlarex.cydarex.content.model.reward.FreeGoldAwardConfigModel;
import com.zenlarex.cydarex.content.model.reward.RewardCoinModel;
import com.zenlarex.cydarex.content.model.reward.RewardConfigModel;
import com.zenlarex.cydarex.content.newsdetail.share.ShareCallbacks;
import com.zenlarex.cydarex.content.newsdetail.placeholder.NewsDetailPlaceholder;
import com.zenlarex.cydarex.content.observable.FollowPraiseProxy;
import com.zenlarex.cydarex.content.observable.IContentFollowPraiseService;
import com.zenlarex.cydarex.content.observable.IFollowPraiseObserver;
import com.zenlarex.cydarex.content.presenter.CoinRewardPresenter;
import com.zenlarex.cydarex.content.report.manager.ReportManager;
import com.zenlarex.cydarex.content.service.ContentCache;
import com.zenlarex.cydarex.content.share.ShareModelRedNews;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;
import com.zenlarex.cydarex.content.sys.FontSizeEvent;
import com.zenlarex.cydarex.content.utils.ContentUtils;
import com.zenlarex.cydarex.content.utils.DislikeReporter;
import com.zenlarex.cydarex.content.view.FontSizePopupWindow;
import com.zenlarex.cydarex.content.view.OneKeyRewardView;
import com.zenlarex.cydarex.content.widgets.DetailBottomBar;
import com.zenlarex.cydarex.content.widgets.PraiseGuidePopup;
import com.zenlarex.cydarex.content.widgets.RewardGuideDialog;
import com.zenlarex.cydarex.report.ReportHelper;
import com.zenlarex.cydarex.utils.UserAccountUtils;
import com.zenlarex.cydarex.widgets.reward.RewardDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情页Activity
 */
public abstract class NewsDetailBaseNewActivity extends PluginBaseActivity implements IFollowPraiseObserver, OneKeyRewardView {

    public static final int PAGE_TYPE_FOR_UPDATE_TPL_DEF = 0;

    public static final int PAGE_TYPE_FOR_UPDATE_TPL_ART = 1;

    public static final int PAGE_TYPE_FOR_UPDATE_TPL_VIDEO = 2;

    private static final boolean isDebugLog = com.airbnb.lottie.L.DBG;

    /**
     * When non-null, favorite, like, voice and animation updates go straight to this view. When it
     * is null, the same updates go to bottomBarPresenter instead, so at most one of the two is
     * used for any update.
     */
    public DetailBottomBar mBottomBar;
    protected CoinRewardPresenter contentPresenter;
    protected SharePanel sharePopup;
    private int stateFlag = 0;
    protected boolean startFromPush = false;

    /**
     * Persisted count of detail-page entries made while logged out. doBeforeInit increments it,
     * and a login event of type 0 resets it to 0. scheduleLoginGuide compares it with the entries
     * on which the prompt should appear.
     */
    protected int unLoginEnterCount;
    protected FontSizePopupWindow moreMenuPopup;

    /**
     * Only read by the delayed toast runnable, which skips the toast and keeps the pending text
     * while this is true; this class never assigns it.
     */
    protected boolean isActivityDestroyed = false;

    /**
     * Copied from the routed item. When it is 1 and the item's true channel id is "255", onPause
     * stores the content_back_to_home preference.
     */
    public int fp;

    /**
     * Read from ContentSwitch in doAfterInit. When true, report actions fetch reasons and open the
     * popup directly, and repeat-submission toasts are skipped.
     */
    private boolean isNewDislikeFlow;

    /**
     * Subscriptions added here are disposed in onDestroySuper, which is what stops the login-guide
     * timer from firing after the page is gone.
     */
    public void addAutoDispose(Disposable disposable) {
        autoDisposables.add(disposable);
    }

    public void removeAutoDispose(Disposable disposable) {
        autoDisposables.remove(disposable);
    }

    /**
     * Owned by this activity; onDestroySuper disposes every entry that is still live and then
     * clears the list.
     */
    private List<Disposable> autoDisposables = new ArrayList<>();

    /**
     * Popup for the current dislike or complaint flow. It is recreated on every open and set to
     * null when the old flow requests feedback for a non-like source, so its response only shows a
     * toast. onDestroySuper removes it from the dialog manager.
     */
    DislikePopup dislikePopup;

    /**
     * Item the page currently shows. It is replaced by onNewIntent and by the first element of a
     * successful list load, so code that holds the old reference will not see later changes.
     */
    public NewsItemModel newsItem;
    /**
     * Keeps the routed instance even after newsItem is replaced. It supplies the fallback detail
     * URL and the trackId used in page statistics.
     */
    public NewsItemModel originNewsItem;
    protected RouteParams routeParams;
    protected boolean fromPush;
    private String searchFrom;
    protected int newsFromAction;

    public H5ReplayCallbackModel replayCallbackModel;
    private UnloginPromptDialog loginGuidePopup;
    private Disposable loginGuideTimer;

    protected boolean pendingInit = false;
    /**
     * Holds the routed reporting fields (pv id, algorithm, channel, refresh position, fp) until
     * the first successful list load. That load copies them onto the fresh item and then nulls
     * this field, so the copy happens only once.
     */
    public NewsItemModel reportNewsItem;
    /**
     * Empty means the item's URL is not known yet. In that case the first successful list load
     * adopts the loaded URL and reruns doAfterInit instead of only refreshing the bar.
     */
    public String targetUrl;
    private String pendingParam;
    private String pendingToastTitle;
    private String pendingToastMessage;
    public String pvid;

    public long commentResumeTime = 0L;
    public String newsItemID;
    protected boolean canComment;
    /**
     * Set by every login event and cleared after the next list result. Its negation is passed to
     * the bottom bar, and while it is set a successful load also refreshes the follow view and
     * calls onPendingRefresh.
     */
    private boolean pendingRefresh = false;

    protected RewardBottomBarConfigModel rewardBottomBarConfig;
    protected RewardFreeNumConfigModel rewardFreeNumConfig;

    public int mFromType;
    public RewardGuideDialog mAwardGuideDialog;

    protected boolean rewardSwitchEnabled;
    protected boolean oneKeyRewardEnabled;

    protected boolean rewardBarEnabled;

    private Reference<Activity> activityRef;

    /**
     * Stays -1 until the reward dialog grants an amount or updateFreeAmount stores the amount
     * left. The reward guide passes this value to showRewardDialog.
     */
    protected int freeRewardAmount = -1;
    // 唯一的宿主状态标识
    protected final int hostStateType = SequenceGenerator.nextId();
    protected long feedWebClickTime;
    private Bundle routeBundle;
    public boolean isDislike;
    DislikeShieldModel dislikeShield;
    public boolean isComplain;
    protected boolean interceptBack;
    protected boolean showZeroUserPop;
    public ShareModelRedNews m_StartModel;
    public boolean isPraise = false;
    private PraiseGuidePopup commentDialog;
    private ShareCallbacks.ShareViewCallback<NewsItemModel> bottomBarPresenter;
    protected boolean pendingFlag;
    /**
     * Boxed so that null means the value has not been read yet; getEnterTime caches it after the
     * first call.
     */
    private Long enterTime;

    protected boolean wemediaJumpSwitch;
    private boolean isNeedRefresh;
    private List<NewDisLikeModel> dislikeList;
    private LikeClickListener likeResponseListener;

    public void setBottomBarPresenter(ShareCallbacks.ShareViewCallback<NewsItemModel> bottomBarPresenter) {
        this.bottomBarPresenter = bottomBarPresenter;
    }

    public ShareCallbacks.ShareViewCallback<NewsItemModel> getBottomBarPresenter() {
        return bottomBarPresenter;
    }

    // 以路由传入的时间作为进入详情页的时间
    public final long getEnterTime() {
        // Read lazily and cached. A missing intent, a missing key_router_time extra or any
        // exception all yield 0, and later calls return the cached value without touching the
        // intent again. Example: an extra of 5000 gives 5000 on every call, even if the intent is
        // replaced later.
        if (enterTime == null) {
            try {
                Intent intent = getIntent();
                if (intent == null) {
                    enterTime = 0L;
                } else {
                    enterTime = intent.getLongExtra("key_router_time", 0L);
                }
            } catch (Throwable t) {
                enterTime = 0L;
                if (App.isDebug()) {
                    Log.e("NewsDetailBaseNewAct", "getEnterTime: ", t);
                }
            }
        }
        return enterTime;
    }

    /**
     * Any failure to request portrait orientation is ignored, so creation continues in whatever
     * orientation the system allows.
     */
    private void lockPortrait() {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
    }

    /**
     * Subclass command code. A value of 2002 makes refreshBottomBarWithCmd use the flagged
     * presenter callback.
     */
    protected abstract int getContentCmd();

    /**
     * The request tracker and member id are set before super.onCreateSuper runs, and portrait is
     * requested before the window is built. The FollowPraiseProxy registration made here is undone
     * in onDestroySuper, so follow updates reach this page only while it is alive.
     */
    @Override
    protected void onCreateSuper(Bundle savedInstanceState) {
        mDefaultHttpManager = new RequestTracker();
        memberId = UserManager.getInstance().getUserInfo(getApplicationContext()).getMemberId();
        lockPortrait();
        super.onCreateSuper(savedInstanceState);
        FollowPraiseProxy.getInstance().registerObserver(this);
        convertActivityToTranslucent(this);
        activityRef = new WeakReference<Activity>(this);
    }

    /**
     * Requests portrait a second time right before the content view is built.
     */
    @Override
    protected void initContentView() {
        lockPortrait();
        super.initContentView();
    }

    /**
     * If the layout cannot be inflated because the WebView package is missing, which is detected
     * by an exception class name containing "MissingWebViewPackage", the page shows a tip toast
     * and finishes instead of crashing. Every other exception is rethrown unchanged.
     */
    @Override
    public void setContentView(int layoutResID) {
        try {
            super.setContentView(layoutResID);
        } catch (Exception e) {
            String n = e.getClass().getName();
            if (n != null && n.contains("MissingWebViewPackage")) {
                QkToast.show(this, getString(com.zenlarex.kuailaikan.news.R.string.miss_web_view_tip));
                finish();
            } else {
                throw e;
            }
        }
    }

    public Activity getHostActivity() {
        return null;
    }

    /**
     * EventBus registration comes first, so the unregister in onDestroySuper is balanced even when
     * this method returns early. A missing intent or missing extras return before newsItem is set,
     * leaving the page without content.
     */
    @Override
    public void doBeforeInit() {
        EventBus.getDefault().register(this);
        // Defaults to true when the preference has never been written.
        wemediaJumpSwitch = (boolean) PreferenceUtil.getParam(this, "key_wemedia_jump_switch", true);
        if (getIntent() == null) {
            return;
        }
        routeBundle = getIntent().getExtras();
        if (routeBundle == null) {
            return;
        }

        routeParams = RouteParams.getInstance(routeBundle);
        newsItemID = routeParams.getString("field_content_id", "");
        // Item JSON carried under field_news_item_element; it may be absent, in which case only
        // the content id is known.
        newsItem = QkJsonReader.fromQkJsonObject(routeParams.getObject("field_news_item_element", QkJsonElement.class), NewsItemModel.class);
        // All three fields start as the same object, so edits made through one are visible through
        // the others until onNewsListLoaded replaces newsItem.
        originNewsItem = newsItem;
        reportNewsItem = newsItem;

        // Fills a missing detail URL on the routed item from the separate field_news_json_url
        // extra.
        if (originNewsItem != null && TextUtils.isEmpty(originNewsItem.getDetailUrl())) {
            String urlParam = routeParams.getString("field_news_json_url");
            originNewsItem.setDetailUrl(urlParam);
        }
        // Items opened from the "skin_content" page post red-bag event 15 together with this
        // activity.
        if (reportNewsItem != null && "skin_content".equals(reportNewsItem.fromPage)) {
            IRedBagService service = ServiceLocator.get(IRedBagService.class);
            service.postEvent(new RedBagEvent(15).withActivity(this));
        }
        fromPush = routeParams.getBoolean("field_news_from_push", false);
        newsFromAction = routeParams.getInt("field_news_from_action", 0);
        startFromPush = routeParams.getBoolean("start_from_push", false);
        searchFrom = routeParams.getString("field_search_from", "");
        feedWebClickTime = routeParams.getLong("field_feed_web_click", 0L);
        // Without an item or an id there is nothing to load, so the page closes. The return keeps
        // the code below from dereferencing a null item.
        if (newsItem == null && TextUtils.isEmpty(newsItemID)) {
            finish();
            return;
        }

        // When the item is present, its own id, URL and display flags override the route values.
        if (newsItem != null) {
            targetUrl = newsItem.getUrl();
            newsItemID = newsItem.getId();
            showZeroUserPop = newsItem.isShowZeroUserPop;
            interceptBack = newsItem.interceptBack;
            fp = newsItem.fp;
        }

        mFromType = resolveFromType(targetUrl);

        if (fromPush) {
            reportPushLaunch();
        }

        // 未登录时累计进入详情页的次数
        if (TextUtils.isEmpty(UserManager.getInstance().getUserInfo(this).getToken())) {
            // Read, increment and store: the first logged-out entry stores 1, the third stores 3.
            // scheduleLoginGuide later matches these counts.
            unLoginEnterCount = (int) PreferenceUtil.getParam(App.get(), "detail_unLogin_enter", 0);
            unLoginEnterCount = unLoginEnterCount + 1;
            PreferenceUtil.setParam(App.get(), "detail_unLogin_enter", unLoginEnterCount);
        } else {
            EventBus.getDefault().post(new EmptyContentStub());
        }
        // Parses the red-news configuration from the JSON string stored in preferences; the
        // default is an empty string when nothing is stored.
        m_StartModel = JSONUtils.toObject((String) PreferenceUtil.getParam(this, "key_red_news_config", ""), ShareModelRedNews.class);
        //获取线上配置的打赏开关
        rewardSwitchEnabled = ContentSwitch.getInstance().isContentRewardEnabled();
        //一键打赏开关
        oneKeyRewardEnabled = ContentSwitch.getInstance().isOneKeyRewardEnabled();

        rewardBarEnabled = ContentSwitch.getInstance().isRewardBottombarEnabled();

        // Each configuration is loaded only when its switch is on. Otherwise rewardBottomBarConfig
        // and rewardFreeNumConfig stay null, and every later reward check tests them for null.
        if (rewardBarEnabled) {
            rewardBottomBarConfig = ContentSwitch.getInstance().getFeatureConfig("reward_bottombar",
                    RewardBottomBarConfigModel.class);

        }

        if (oneKeyRewardEnabled) {
            rewardFreeNumConfig = ContentSwitch.getInstance().getFeatureConfig("reward_free_num",
                    RewardFreeNumConfigModel.class);

        }

        // The presenter is created after the switches are read and is attached with this activity
        // as its view, which receives updateOneKeyRewardResult.
        contentPresenter = new CoinRewardPresenter(this);
        contentPresenter.attachView(this);
    }

    /**
     * Runs the refreshInitialViews hook once the base widgets exist; the hook runs again after
     * each successful list load.
     */
    @Override
    public void initWidgets() {
        super.initWidgets();

        refreshInitialViews();

    }

    /**
     * Takes the "fr" query parameter of the URL. An empty URL, or a value that
     * NumberUtils.parseInt returns as 0, maps to 1. Example: "x?fr=3" gives 3, and "x?fr=0" gives
     * 1.
     */
    private int resolveFromType(String url) {
        if (TextUtils.isEmpty(url)) {
            return 1;
        }
        int t = NumberUtils.parseInt((String) ContentUtils.parseQueryParamMap(url).get("fr"));
        if (t == 0) {
            return 1;
        }
        return t;
    }

    /**
     * Also rerun by onNewIntent and by the first successful list load. canComment is true only for
     * the exact string "1". The login guide is not scheduled twice, because scheduleLoginGuide
     * checks loginGuideTimer.
     */
    @Override
    public void doAfterInit() {
        super.doAfterInit();
        if (newsItem != null) {
            canComment = "1".equals(newsItem.getCanComment());
        }
        isNewDislikeFlow = ContentSwitch.getInstance().isDetailNewDislikeEnabled();
        scheduleLoginGuide();
    }

    /**
     * Returns early once the logged-out award has been collected or when a token exists. By
     * default the prompt shows on logged-out entries 1, 3 and 7 after 6 seconds. When dialog
     * reduction is enabled and its configuration exists, only the configured entry and delay
     * apply. Example: readCount 2 with delayTime 10 shows the prompt on the second entry after 10
     * seconds and never on the first.
     */
    private void scheduleLoginGuide() {
        //是否领取过未登陆的奖励
        String unloginReceiveAward = PreferenceUtil.getString(this, "key_unlogin_receive_award");
        if (!TextUtils.isEmpty(unloginReceiveAward)) {
            return;
        }

        //只有未登录时才展示登录引导弹窗
        if (!TextUtils.isEmpty(UserAccountUtils.getToken(this))) {
            return;
        }

        boolean shouldShowLoginGuide = false;
        long showDelay = 6;

        //默认在第1、3、7次进入时展示
        if (unLoginEnterCount == 1 || unLoginEnterCount == 3 || unLoginEnterCount == 7) {
            shouldShowLoginGuide = true;
        }
        if (DialogReduceManager.getInstance().isDialogReduceEnabled()) {

            DialogReduceConfig.LoginGuideReduceConfig loginGuideReduceConfig = DialogReduceManager.getInstance().getLoginGuideReduceConfig();
            if (loginGuideReduceConfig != null) { //有配置时以配置为准
                shouldShowLoginGuide = unLoginEnterCount == loginGuideReduceConfig.readCount;
                showDelay = loginGuideReduceConfig.delayTime;
            }
        }

        // Records that the prompt is about to appear, but only when the login-guide option is on.
        if (LoginGuideHelper.getInstance().isLoginGuideOpt() && shouldShowLoginGuide) {
            //要展示时记录弹窗状态
            PreferenceUtil.setParam(this, "login_guide_dialog_show", true);
        }

        // At most one timer per activity. It fires on the main thread and is tracked in
        // autoDisposables, so it is disposed with the page.
        if (shouldShowLoginGuide && loginGuideTimer == null) {
            final NewsDetailBaseNewActivity that = this;
            loginGuideTimer = Observable.timer(showDelay, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(aLong -> that.showLoginGuide(aLong));
            addAutoDispose(loginGuideTimer);
        }
    }

    /**
     * Runs after the delay, so it first checks that the activity is still active. The dialog is
     * kept in loginGuidePopup so that onResume can dismiss it after a login and onDestroySuper can
     * remove it.
     */
    private void showLoginGuide(Long aLong) throws Exception {
        if (ActivityUtils.isActive(this)) {
            loginGuidePopup = new UnloginPromptDialog(unLoginEnterCount, this);
            PopDialogManager.show(this, loginGuidePopup);
            loginGuidePopup.reportExposure();
        }
    }

    /**
     * Called only for push launches; it reports event 11004 with the content id.
     */
    private void reportPushLaunch() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", 11004);
        params.put("content_id", newsItemID);
        ReportFacade.getDefaultReporter().report(11004, params);
    }

    /**
     * Reuses this instance for a new route. An intent without an item and without an id is ignored
     * and the current content stays. targetUrl is reset to an empty string, so an id-only route
     * leaves it empty. originNewsItem and reportNewsItem are not updated here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        Bundle params = intent.getExtras();
        if (params == null) {
            return;
        }
        RouteParams routeParams = RouteParams.getInstance(params);
        String newsItemID = routeParams.getString("field_content_id", "");
        NewsItemModel newsItem = QkJsonReader.fromQkJsonObject(routeParams.getObject("field_news_item_element", QkJsonElement.class), NewsItemModel.class);
        if (newsItem == null && TextUtils.isEmpty(newsItemID)) {
            return;
        }

        this.newsItemID = newsItemID;
        this.newsItem = newsItem;
        targetUrl = "";
        if (newsItem != null) {
            targetUrl = newsItem.getUrl();
            this.newsItemID = newsItem.getId();
        }
        mFromType = resolveFromType(targetUrl);
        doAfterInit();
    }

    /**
     * Zero or below means there is no open reading session. reportReadDuration resets it to 0, so
     * each session is reported at most once.
     */
    private long readStartTime;

    /**
     * The duration is the current time minus readStartTime, sent with report type 2 together with
     * the item. Example: a start of 1000 and a current time of 61000 report 60000.
     */
    protected void reportReadDuration() {
        if (readStartTime <= 0) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("field_news_item_element", QkJsonWriter.toQkJsonObject(newsItem));
        intent.putExtra("field_read_duration", AppBasicInfo.getInstance().getCurrentTime() - readStartTime);
        intent.putExtra("field_report_type", 2);
        ReportManager.getInstance().report(intent);
        readStartTime = 0;
    }

    /**
     * Receives the selected size from the font popup, or the stored preference when a
     * FontSizeEvent arrives.
     */
    public abstract void setWebTextSize(int size);

    protected void onMorePopupDismiss() {
    }

    /**
     * Ignores both arguments. In this class it reaches the failure branch of onNewsListLoaded,
     * which only clears pendingRefresh, and it skips the cache flush.
     */
    protected void cancelInverseFeedback(String contentId, String extra) {
        onNewsListRefreshed(false, -1, null, null);
    }

    /**
     * A subclass can consume the back press. An exception from the default handling is printed
     * instead of crashing the page.
     */
    @Override
    public void onBackPressed() {
        if (interceptBackPressed()) {
            return;
        }

        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract boolean interceptBackPressed();

    /**
     * A push-launched page with no live main activity routes to the main page with the original
     * route bundle instead of returning a result. Otherwise the item is returned with RESULT_OK
     * under field_news_item_element, after its like flag is synced from isPraise. Both branches
     * then finish.
     */
    @Override
    public void finish() {
        if (fromPush && !AppContextHolder2.getInstance().isMainActivityAlive()) {
            Router.build("qkan://app/main")
                    .with(routeBundle)
                    .go(this);
        } else {
            Intent data = new Intent();
            if (newsItem != null) {
                newsItem.setLike(isPraise);
                data.putExtra("field_news_item_element", QkJsonWriter.toQkJsonObject(newsItem));
            }
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    /**
     * fromType 1, 2 and 3 pass through unchanged and any other value becomes 0. The initial font
     * size comes from field_home_page_font_size, which defaults to 1.
     */
    public void onMoreClick(int fromType) {
        int type;
        switch (fromType) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            default:
                type = 0;
                break;
        }
        int initFontSizeType = (int) PreferenceUtil.getParam(this, "field_home_page_font_size", 1);
        moreMenuPopup = new FontSizePopupWindow(this, initFontSizeType, type);

        moreMenuPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // The three size choices behave the same way. Each applies the size, posts a FontSizeEvent
        // that this activity also receives and uses to reapply the stored size, and marks that the
        // user has chosen a size.
        moreMenuPopup.setListener(new FontSizePopupWindow.FontSizeListener() {
            @Override
            public void onNormalSizeSelected(int size) {
                setWebTextSize(size);
                EventBus.getDefault().post(new FontSizeEvent());
                PreferenceUtil.setParam(NewsDetailBaseNewActivity.this, "user_has_set_font_size", true);
            }

            @Override
            public void onBigSizeSelected(int size) {
                setWebTextSize(size);
                EventBus.getDefault().post(new FontSizeEvent());
                PreferenceUtil.setParam(NewsDetailBaseNewActivity.this, "user_has_set_font_size", true);
            }

            @Override
            public void onHugeSizeSelected(int size) {
                setWebTextSize(size);
                EventBus.getDefault().post(new FontSizeEvent());
                PreferenceUtil.setParam(NewsDetailBaseNewActivity.this, "user_has_set_font_size", true);
            }

            @Override
            public void onNoLikeSelected() {
                // Selecting "no like" in this menu opens the report flow with likePage true and
                // fromShare true.
                onReportMenuClick(true);
            }
        });
        moreMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onMorePopupDismiss();
            }
        });
    }

    /**
     * Callers that do not say otherwise are treated as coming from the share panel.
     */
    public void onReportMenuClick(boolean likePage) {
        onReportMenuClick(likePage, true);
    }

    /**
     * The new flow always goes through the server request. The old flow opens the popup straight
     * away for a like page, without fetching server reasons, and otherwise requests them first.
     * fromShare becomes the like argument of requestInverseFeedback.
     */
    public void onReportMenuClick(boolean likePage, boolean fromShare) {
        if (isNewDislikeFlow) {
            requestInverseFeedback(fromShare);
        } else {
            if (likePage) {
                showDislikePopup();
            } else {
                requestInverseFeedback(fromShare);
            }
        }
    }

    /**
     * Reports event 922 for the current page command; a failure is only printed.
     */
    public void onReportDislikeClick() {
        try {
            ReportEvent event = new ReportEvent.Builder(mPageCmd, 1, 922)
                    .build();
            ReportHelper.reportParams(mPageCmd, event.toMap());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-null newsItem. In the old flow a repeated complaint is blocked with a toast.
     * A full-screen translucent mask is added under the popup and removed on dismiss, and in the
     * old flow dismissing also submits any typed reason. In the new flow, the reasons built in
     * onInverseFeedbackDirectResponse reach the popup only through DislikeRefreshCallback.
     */
    private void showDislikePopup() {
        if (isComplain && !isNewDislikeFlow) {
            QkToast.show(this, "您已投诉过，不可重复提交哦");
            return;
        }
        final View maskView = new View(this);
        maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(getResources().getColor(com.norvarel.feed.news.R.color.forty_percent_trans));

        final ViewGroup contentGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        contentGroup.addView(maskView);

        dislikePopup = new DislikePopup();
        dislikePopup.setContentType(newsItem.getContentType())
                .setSwitchListener(new DislikeRefreshCallback())
                .setupContent(this)
                .setNewsItem(newsItem);
        dislikePopup.showSecondPage(true);
        dislikePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                contentGroup.removeView(maskView);
                if (!isNewDislikeFlow) {
                    submitCustomDislikeReason();
                }
            }
        });
        if (isNewDislikeFlow) {
            // The popup reports one submit code: 1 sends complaint reasons, 2 sends dislike
            // reasons, and 3 adds the typed text before sending dislike reasons. Any other code is
            // ignored.
            dislikePopup.setSubmitListener(new DislikePopup.OnSubmitListener() {
                @Override
                public void onSubmit(int statCode) {
                    switch (statCode) {
                        case 1:
                            submitComplainReasons();
                            break;
                        case 2:
                            submitDislikeReasons();
                            break;
                        case 3:
                            submitCustomDislikeReason();
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // The popup is shown first and then registered with PopDialogManager, and exposure is
        // reported under metric 924.
        dislikePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        PopDialogManager.show(this, dislikePopup);
        ReportHelper.reportSimpleMetric(mPageCmd, 924);
    }

    /**
     * Joins the selected second-level values, each followed by a comma, and sends them with code
     * 21. Example: values 3 and 5 build "3,5,", and reportComplainWithIds trims this to "3,5".
     * Nothing is sent when nothing is selected.
     */
    private void submitDislikeReasons() {
        if (dislikePopup.getSelectedNextReasons() != null && dislikePopup.getSelectedNextReasons().size() > 0) {
            StringBuilder infoIds = new StringBuilder();
            for (NewDisLikeModel next : dislikePopup.getSelectedNextReasons()) {
                infoIds.append(next.value + ",");
            }
            reportComplainWithIds(infoIds.toString(), 21, "");
        }
    }

    /**
     * Joins every selected first-level value with commas and no trailing comma, and sends it with
     * code 23. The reason text is collected separately, except for the top-category,
     * second-category and author entries. Example: a single item with value 5 and text "A" sends
     * ids "5" and text "A".
     */
    private void submitComplainReasons() {
        if (dislikePopup.getSelectedReasons() != null && dislikePopup.getSelectedReasons().size() > 0) {
            StringBuilder infoId = new StringBuilder();
            StringBuilder otherInfo = new StringBuilder();
            List<NewDisLikeModel> reasons = dislikePopup.getSelectedReasons();
            int size = reasons.size();
            for (int i = 0; i < size; i++) {
                NewDisLikeModel info = reasons.get(i);
                if (info.value == DislikeShieldModel.VALUE_SHIELD_TOP_CATEGORY) {
                    infoId.append(info.value);
                } else if (info.value == DislikeShieldModel.VALUE_SHIELD_SECOND_CATEGORY) {
                    infoId.append(info.value);
                } else if (info.value == DislikeShieldModel.VALUE_UNLIKE_AUTHOR) {
                    infoId.append(info.value);
                } else {
                    otherInfo.append(info.reason);
                    if (i != size - 1) {
                        otherInfo.append(",");

                    }
                    infoId.append(info.value);
                }
                if (i != size - 1) {
                    infoId.append(",");
                }
            }
            reportComplainWithIds(infoId.toString(), 23, otherInfo.toString());
        }
    }

    /**
     * Text typed in input mode becomes an extra next-level reason with value 110 for video and 100
     * otherwise. It is appended to the popup's own list before the dislike reasons are sent.
     */
    private void submitCustomDislikeReason() {
        if (dislikePopup.getInputMode() && !TextUtils.isEmpty(dislikePopup.getCommentText())) {
            NewDisLikeModel other = new NewDisLikeModel();
            other.reason = dislikePopup.getCommentText();
            other.value = (newsItem.getContentType() == NewsItemModel.CONTENT_TYPE_VIDEO ? 110 : 100);
            dislikePopup.getSelectedNextReasons().add(other);
        }
        submitDislikeReasons();
    }

    /**
     * In the old flow a repeat after a dislike is blocked. The new flow delegates to
     * requestInverseFeedbackDirect. In the old flow, like=true adds the mask and builds the popup
     * that the response will fill. like=false sets the popup to null, so a successful response
     * only shows a toast. Both paths call GET /content/detail/inverseFeedback with the content id.
     */
    private void requestInverseFeedback(boolean like) {
        if (isDislike && !isNewDislikeFlow) {
            QkToast.show(this, "您已反馈过，不可重复提交哦");
            return;
        }

        if (isNewDislikeFlow) {
            requestInverseFeedbackDirect();
            return;
        }

        final View maskView = new View(this);
        maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(getResources().getColor(com.norvarel.feed.news.R.color.forty_percent_trans));
        final ViewGroup contentGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);

        if (like) {
            if (!isNewDislikeFlow) {
                contentGroup.addView(maskView);
            }
            dislikePopup = new DislikePopup();
            dislikePopup.setContentType(newsItem.getContentType())
                    .setSwitchListener(new DislikeRefreshCallback())
                    .setupContent(this)
                    .setNewsItem(newsItem);
        } else {
            dislikePopup = null;
        }

        HttpHelper.request(this, RequestParams.Builder.get("/content/detail/inverseFeedback")
                .addParam("content_id", newsItem.getId())
                .setResponseToType(DislikeShieldModel.class)
                .setListener((success, code, msg, data) -> onInverseFeedbackResponse(contentGroup, maskView, success, code, msg, data))
                .build());
    }

    /**
     * A failed request or empty data removes the mask and returns without a toast. The reason list
     * keeps a fixed order: author, top category and second category, each only when its reason is
     * non-empty, then every non-empty word from word_list sharing that list's value, then a
     * complaint entry with value -1. Example: author "X" and words ["a", "", "b"] with value 7
     * give X, a(7), b(7), complaint(-1).
     */
    private void onInverseFeedbackResponse(final ViewGroup contentGroup, final View maskView, boolean success, int code, String msg, Object data) {
        // Failures and empty data remove the mask and return silently.
        if (!success || code != 0) {
            contentGroup.removeView(maskView);
            return;
        }

        dislikeShield = (DislikeShieldModel) data;
        if (dislikeShield == null) {
            contentGroup.removeView(maskView);
            return;
        }

        if (dislikePopup == null) {
            QkToast.show(this, "将减少推荐类似内容");
            return;
        }

        List<NewDisLikeModel> list = new ArrayList<>();
        NewDisLikeModel info = new NewDisLikeModel();
        if (dislikeShield.unlike_author != null && !TextUtils.isEmpty(dislikeShield.unlike_author.getReason())) {
            info = dislikeShield.unlike_author;
            list.add(info);
        }
        if (dislikeShield.top_category != null && !TextUtils.isEmpty(dislikeShield.top_category.getReason())) {
            info = dislikeShield.top_category;
            list.add(info);
        }
        if (dislikeShield.second_category != null && !TextUtils.isEmpty(dislikeShield.second_category.getReason())) {
            info = dislikeShield.second_category;
            list.add(info);
        }

        if (dislikeShield.word_list != null && dislikeShield.word_list.reason != null && dislikeShield.word_list.reason.size() > 0) {
            for (String str : dislikeShield.word_list.reason) {
                if (!TextUtils.isEmpty(str)) {
                    info = new NewDisLikeModel();
                    info.value = dislikeShield.word_list.value;
                    info.reason = str;
                    list.add(info);
                }
            }
        }

        info = new NewDisLikeModel();
        info.reason = "投诉内容问题";
        info.value = -1;
        list.add(info);

        dislikePopup.setReasonList(list);
        // On dismiss the mask is removed, typed text in input mode is added as value 110 for video
        // or 100 otherwise, and the selections are reported.
        dislikePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                contentGroup.removeView(maskView);

                if (dislikePopup.getInputMode() && !TextUtils.isEmpty(dislikePopup.getCommentText())) {
                    NewDisLikeModel other = new NewDisLikeModel();
                    other.reason = dislikePopup.getCommentText();
                    other.value = (newsItem.getContentType() == NewsItemModel.CONTENT_TYPE_VIDEO ? 110 : 100);
                    dislikePopup.getSelectedNextReasons().add(other);
                }

                reportDislikeSubmit();

            }
        });
        dislikePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        PopDialogManager.show(this, dislikePopup);
        // The popup is shown first and then registered with the dialog manager, and exposure is
        // reported under metric 923.
        ReportHelper.reportSimpleMetric(mPageCmd, 923);
    }

    /**
     * Same request as the old flow, but no mask or popup exists until the response arrives.
     */
    private void requestInverseFeedbackDirect() {
        HttpHelper.request(this, RequestParams.Builder.get("/content/detail/inverseFeedback")
                .addParam("content_id", newsItem.getId())
                .setResponseToType(DislikeShieldModel.class)
                .setListener((success, code, msg, data) -> onInverseFeedbackDirectResponse(success, code, msg, data))
                .build());
    }

    /**
     * Failures and empty data return silently. isDislike is set as soon as reasons arrive, before
     * the user picks one. The list is built as in the old flow but without the complaint entry,
     * stored in dislikeList and then shown.
     */
    private void onInverseFeedbackDirectResponse(boolean success, int code, String msg, Object data) {
        if (!success || code != 0) {
            return;
        }

        dislikeShield = (DislikeShieldModel) data;
        if (dislikeShield == null) {
            return;
        }

        isDislike = true;
        List<NewDisLikeModel> list = new ArrayList<>();
        NewDisLikeModel info = new NewDisLikeModel();
        if (dislikeShield.unlike_author != null && !TextUtils.isEmpty(dislikeShield.unlike_author.getReason())) {
            info = dislikeShield.unlike_author;
            list.add(info);
        }
        if (dislikeShield.top_category != null && !TextUtils.isEmpty(dislikeShield.top_category.getReason())) {
            info = dislikeShield.top_category;
            list.add(info);
        }
        if (dislikeShield.second_category != null && !TextUtils.isEmpty(dislikeShield.second_category.getReason())) {
            info = dislikeShield.second_category;
            list.add(info);
        }

        if (dislikeShield.word_list != null && dislikeShield.word_list.reason != null && dislikeShield.word_list.reason.size() > 0) {
            for (String str : dislikeShield.word_list.reason) {
                if (!TextUtils.isEmpty(str)) {
                    info = new NewDisLikeModel();
                    info.value = dislikeShield.word_list.value;
                    info.reason = str;
                    list.add(info);
                }
            }
        }

        dislikeList = list;
        showDislikePopup();
    }

    /**
     * With nothing selected, an article or video reports id "6" and a gallery reports id "8", both
     * with code 20; other content types report nothing. With first-level selections, the ids are
     * joined. Reasons for the top category, second category and author are captured as separate
     * strings, and all other reasons are joined into dislikeStr. Those ids are sent with code 23,
     * and any second-level ids are sent alongside them with code 21.
     */
    private void reportDislikeSubmit() {
        if ((dislikePopup.getSelectedReasons() == null || dislikePopup.getSelectedReasons().size() == 0)
                && (dislikePopup.getSelectedNextReasons() == null || dislikePopup.getSelectedNextReasons().size() == 0)) {
            if (newsItem.getContentType() == NewsItemModel.CONTENT_TYPE_ARTICLE || newsItem.getContentType() == NewsItemModel.CONTENT_TYPE_VIDEO) {
                reportComplainWithIds("6", 20, "");
            } else if (newsItem.getContentType() == NewsItemModel.CONTENT_TYPE_GALLERY) {
                reportComplainWithIds("8", 20, "");
            }
            return;
        }

        List<NewDisLikeModel> list = dislikePopup.getSelectedReasons();
        String unlikeAuthor = "";
        String topCategory = "";
        String secondCategory = "";
        // The second condition reads the list again instead of using the local copy, so it needs a
        // non-null list too.
        if (list != null && dislikePopup.getSelectedReasons().size() > 0) {
            StringBuilder infoId = new StringBuilder();
            StringBuilder dislikeStr = new StringBuilder();

            List<NewDisLikeModel> reasons = dislikePopup.getSelectedReasons();
            int size = reasons.size();
            for (int i = 0; i < size; i++) {
                NewDisLikeModel info = reasons.get(i);
                if (info.value == DislikeShieldModel.VALUE_SHIELD_TOP_CATEGORY) {
                    topCategory = info.reason;
                    infoId.append(info.value);
                } else if (info.value == DislikeShieldModel.VALUE_SHIELD_SECOND_CATEGORY) {
                    secondCategory = info.reason;
                    infoId.append(info.value);
                } else if (info.value == DislikeShieldModel.VALUE_UNLIKE_AUTHOR) {
                    unlikeAuthor = info.reason;
                    infoId.append(info.value);
                } else {
                    if (dislikeStr.length() > 0) {
                        dislikeStr.append(",");
                    }
                    dislikeStr.append(info.reason);
                    infoId.append(info.value);
                }
                if (i != size - 1) {
                    infoId.append(",");
                }
            }

            if (dislikePopup.getSelectedNextReasons() != null && dislikePopup.getSelectedNextReasons().size() > 0) {
                StringBuilder sb = new StringBuilder();

                for (NewDisLikeModel next : dislikePopup.getSelectedNextReasons()) {
                    sb.append(next.value + ",");
                }

                reportDislikeWithIds(topCategory, secondCategory, infoId.toString(), sb.toString(), 23, 21, dislikeStr.toString(), unlikeAuthor);

            } else {
                reportDislikeFeedback(topCategory, secondCategory, infoId.toString(), 23, dislikeStr.toString(), unlikeAuthor);
            }
        } else {
            // Reached only when next-level reasons exist without first-level ones. The
            // content-type default is reported first with code 20, then the joined next-level
            // values with code 21. Example: values 3 and 5 send "3,5".
            if (newsItem.getContentType() == NewsItemModel.CONTENT_TYPE_ARTICLE || newsItem.getContentType() == NewsItemModel.CONTENT_TYPE_VIDEO) {
                reportComplainWithIds("6", 20, "");
            } else if (newsItem.getContentType() == NewsItemModel.CONTENT_TYPE_GALLERY) {
                reportComplainWithIds("8", 20, "");
            }

            if (dislikePopup.getSelectedNextReasons() != null && dislikePopup.getSelectedNextReasons().size() > 0) {
                StringBuilder sb = new StringBuilder();
                List<NewDisLikeModel> infos = dislikePopup.getSelectedNextReasons();

                for (int i = 0; i < infos.size(); i++) {

                    sb.append(infos.get(i).value);

                    if (i != dislikePopup.getSelectedNextReasons().size() - 1) {
                        sb.append(",");
                    }
                }

                reportComplainWithIds(sb.toString(), 21, "");
            }
        }
    }

    /**
     * The pv id is the first element parsed from the item URL. The card type is 5 when the cover
     * show type is "11" and 1 otherwise. Codes other than 21 and 24 set isDislike and post a
     * StateMarker; 21 and 24 set isComplain.
     */
    private void reportDislikeFeedback(String topCategory, String secondCategory, String infoIds, int dislikeSubmit, String dislikeStr, String unlikeAuthor) {
        String pvId = ContentUtils.getPvIdAndContentId(newsItem.getUrl())[0];
        int cardType;
        if ("11".equals(newsItem.getCoverShowType())) {
            cardType = 5;
        } else {
            cardType = 1;
        }
        DislikeReporter.reportDislikeWithExtra(AppContextHolder2.getInstance(), topCategory, secondCategory, infoIds, cardType, pvId,
                newsItem.getId(), dislikeSubmit, newsItem.getContentType(), dislikeShield, dislikeStr,
                dislikePopup.getCommentText(), newsItem.getTrueCid(), unlikeAuthor);

        if (dislikeSubmit != 21 && dislikeSubmit != 24) {
            isDislike = true;
            EventBus.getDefault().post(new StateMarker());
        } else {
            isComplain = true;
        }
    }

    /**
     * Trims one trailing comma from the second-level ids, for example "3,5," becomes "3,5". Only
     * codeFirst decides between setting isDislike and setting isComplain.
     */
    private void reportDislikeWithIds(String topCategory, String secondCategory, String complainIdsFirst, String complainIdsSecond, int codeFirst, int codeSecond, String dislikeStr, String unlikeAuthor) {
        String pvId = ContentUtils.getPvIdAndContentId(newsItem.getUrl())[0];

        if (complainIdsSecond.endsWith(",")) {
            complainIdsSecond = complainIdsSecond.substring(0, complainIdsSecond.length() - 1);
        }

        int cardType;
        if ("11".equals(newsItem.getCoverShowType())) {
            cardType = 5;
        } else {
            cardType = 1;
        }

        DislikeReporter.reportDislikeDual(AppContextHolder2.getInstance(), topCategory, secondCategory, complainIdsFirst, complainIdsSecond,
                cardType, pvId, newsItem.getId(), codeFirst, codeSecond, newsItem.getContentType(),
                dislikeShield, dislikeStr, dislikePopup.getCommentText(), newsItem.getTrueCid(), unlikeAuthor);

        if (codeFirst != 21 && codeFirst != 24) {
            isDislike = true;
            EventBus.getDefault().post(new StateMarker());
        } else {
            isComplain = true;
        }
    }


    /**
     * Builds a fresh shield model from the popup's first-level selections. Entries with values 11,
     * 12 and 14 fill top_category, second_category and unlike_author, and a later match overwrites
     * an earlier one. One trailing comma is trimmed from the ids. Card type and flag handling
     * match reportDislikeFeedback.
     */
    private void reportComplainWithIds(String complainIds, int code, String otherStr) {
        DislikeShieldModel shield = new DislikeShieldModel();

        for (NewDisLikeModel info : dislikePopup.getSelectedReasons()) {
            if (11 == info.value) {
                shield.top_category = info;
            }
            if (12 == info.value) {
                shield.second_category = info;
            }
            if (14 == info.value) {
                shield.unlike_author = info;
            }
        }
        String pvId = ContentUtils.getPvIdAndContentId(newsItem.getUrl())[0];

        if (complainIds.endsWith(",")) {
            complainIds = complainIds.substring(0, complainIds.length() - 1);
        }

        int cardType;
        if ("11".equals(newsItem.getCoverShowType())) {
            cardType = 5;
        } else {
            cardType = 1;
        }

        DislikeReporter.reportDislike(AppContextHolder2.getInstance(), complainIds, cardType, pvId, newsItem.getId(), code,
                newsItem.getContentType(), shield, otherStr, dislikePopup.getCommentText(), newsItem.getTrueCid(), null);
        if (code != 21 && code != 24) {
            isDislike = true;
            EventBus.getDefault().post(new StateMarker());
        } else {
            isComplain = true;
        }
    }

    /**
     * Toggles based on the item's current favorite flag. Without an item the click does nothing.
     */
    public void onFavoriteClick() {
        if (newsItem == null) {
            return;
        }
        if (newsItem.isFavorite()) {
            removeFavorite();
        } else {
            addFavorite();
        }
    }

    /**
     * Posts the token, pv_id, content id and true cid. Only a successful response with code 0
     * changes state. With a presenter, only the presenter is told; otherwise the item flag and the
     * bar view are updated. A failure leaves everything unchanged.
     */
    private void addFavorite() {
        NameValueUtils nameValues = NameValueUtils.create().add("token", UserManager.getInstance().getUserInfo(this).getToken()).add("pv_id", pvid)
                .add("content_id", newsItem.getId()).add("cid", newsItem.getTrueCid());
        HttpHelper.request(this, RequestParams.Builder.post(new FavoriteApi())
                .addParams(nameValues.build()).setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean isSuccess, int code, String message, Object data) {
                        if (!isSuccess || code != 0) {
                            return;
                        }
                        if (getBottomBarPresenter() != null) {
                            getBottomBarPresenter().onStateChanged(true);
                        } else {
                            newsItem.setFavorite(true);
                            if (mBottomBar != null) {
                                mBottomBar.onFavoriteChanged(true);
                            }
                        }
                    }
                }).build());
    }

    /**
     * Mirror of addFavorite against the cancel API. On success the favorite state is set to false
     * through the presenter, or through the item and the bar view.
     */
    private void removeFavorite() {

        NameValueUtils nameValues = NameValueUtils.create().add("token", UserManager.getInstance().getUserInfo(this).getToken()).add("pv_id", pvid)
                .add("content_id", newsItem.getId()).add("cid", newsItem.getTrueCid());

        HttpHelper.request(this, RequestParams.Builder.post(new CancelFavoriteApi()).addParams(nameValues.build())
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean isSuccess, int code, String message, Object data) {
                        if (!isSuccess || code != 0) {
                            return;
                        }
                        if (getBottomBarPresenter() != null) {
                            getBottomBarPresenter().onStateChanged(false);
                        } else {
                            newsItem.setFavorite(false);
                            if (mBottomBar != null) {
                                mBottomBar.onFavoriteChanged(false);
                            }
                        }
                    }
                }).build());
    }

    /**
     * Shorthand that does not ask for a refresh.
     */
    public void likeClick(boolean isLike, int isFromReward) {
        likeClick(isLike, false, isFromReward);
    }

    /**
     * Closes any open comment guide popup first. The from value is 2 for articles and 4 for
     * videos. Galleries and small atlases get 6 only when a like is being removed, and every other
     * case gets 0, which leaves from unset. fp is always sent, and is_from_reward is sent only
     * when liking. The requested state is captured for onPraiseResponse.
     */
    public void likeClick(boolean isLike, boolean needRefresh, int isFromReward) {
        if (newsItem == null) {
            return;
        }
        isNeedRefresh = needRefresh;
        dismissCommentDialog();
        int form = 0;
        if (newsItem.getContentType() == NewsItemModel.CONTENT_TYPE_ARTICLE) {
            form = 2;
        } else if (newsItem.getContentType() == NewsItemModel.CONTENT_TYPE_VIDEO) {
            form = 4;
        } else if ((newsItem.getContentType() == NewsItemModel.CONTENT_TYPE_GALLERY || newsItem.getContentType() == NewsItemModel.CONTENT_TYPE_SMALL_ATLAS) && !isLike) {
            form = 6;
        }

        List<NameValueUtils.NameValuePair> extraParams = new ArrayList<>();
        extraParams.add(new NameValueUtils.NameValuePair("fp", String.valueOf(newsItem.fp)));
        if (isLike) {
            extraParams.add(new NameValueUtils.NameValuePair("is_from_reward", String.valueOf(isFromReward)));
        }

        IContentFollowPraiseService proxy = FollowPraiseProxy.getInstance();

        ContentParams params = new ContentParams.Builder()
                .setPvId(pvid)
                .setContentId(newsItem.getId())
                .setChannelId(newsItem.getTrueCid())
                .setFrom(form == 0 ? null : String.valueOf(form))
                .addExtraParams(extraParams)
                .setResponseListener((success, code, msg) -> onPraiseResponse(isLike, success, code, msg))
                .build();
        if (isLike) {
            proxy.praise(this, params);
        } else {
            proxy.cancelPraise(this, params);
        }
    }

    /**
     * Needs a visible bottom bar, a logged-in user and canShowRewardBar. The reward switch takes
     * precedence: type 1 shows until key_show_reward is set. One-key type 3 is considered only
     * when the reward switch is off, needs key_show_one_key_reward unset and a configured amount
     * above 0, and passes that amount on. Only one guide dialog is shown at a time.
     */
    protected void showRewardGuide() {
        if (isBottomBarHidden()) {
            return;
        }
        if (!UserAccountUtils.isLoggedIn(this)) {
            return;
        }

        if (!canShowRewardBar()) {
            return;

        }
        int type = 0;
        int freeNum = 0;
        boolean isShow = false;
        if (rewardSwitchEnabled) {
            isShow = !PreferenceUtil.getBoolean(this, "key_show_reward");
            if (isShow) {
                type = 1;

            }
        } else {
            if (oneKeyRewardEnabled && !PreferenceUtil.getBoolean(this, "key_show_one_key_reward")
                    && rewardFreeNumConfig != null && rewardFreeNumConfig.getAmount() > 0) {
                type = 3;
                freeNum = rewardFreeNumConfig.getAmount();
                isShow = true;
            }
        }


        if (isShow) {
            if (mAwardGuideDialog != null && mAwardGuideDialog.isShowing()) {
                return;
            }

            ImageLoader.with(this).load("http://static.example/image/sp/2020/02/13/98483de635e6f93230bcc6d7abe75482.png").preload();
            ImageLoader.with(this).load("http://static.example/image/sp/2020/02/11/6b95630e9a24afcda214d05e17b862bb.png").preload();
            ImageLoader.with(this).load("http://static.example/image/sp/2020/02/11/5a493fcc9a67a8b9beaf559f8778f7f6.png").preload();

            // Only a content or OK click stores the shown flag, so dismissing without a click lets
            // the guide appear again. A content click of type 1 opens the reward dialog with the
            // stored free amount, and type 3 calls onOneKeyRewardSelected.
            mAwardGuideDialog = new RewardGuideDialog.Builder(this, type)
                    .setAmount(freeNum)
                    .setListener(new RewardGuideDialog.RewardGuideListener() {
                        @Override
                        public void onGuideDismissed() {
                            onRewardGuideShown(0);
                            mAwardGuideDialog = null;
                        }

                        private void handleReward(int type) {
                            if (type == 1) {
                                PreferenceUtil.setParam(NewsDetailBaseNewActivity.this, "key_show_reward", true);
                            } else if (type == 3) {
                                PreferenceUtil.setParam(NewsDetailBaseNewActivity.this, "key_show_one_key_reward", true);
                            }
                        }

                        @Override
                        public void onContentClicked(int type) {
                            handleReward(type);
                            if (type == 1) {
                                showRewardDialog(freeRewardAmount, false, 1);
                            } else if (type == 3) {
                                onOneKeyRewardSelected();
                            }
                        }

                        @Override
                        public void onOkClicked(int type) {
                            handleReward(type);
                        }
                    })
                    .build();

            PopDialogManager.show(this, mAwardGuideDialog);
            onRewardGuideShown(1);
        }
    }

    /**
     * Hook called with 1 after the guide is shown and with 0 when it is dismissed.
     */
    protected void onRewardGuideShown(int type) {
    }

    /**
     * Without an item the bar counts as hidden. bottomBarEnable equal to 1 hides it on its own.
     * Otherwise it is hidden only when shareType is 3, comments are off, likeEnable is 1 and
     * favoriteEnable is 1 all at once. Example: bottomBarEnable 0, shareType 3, canComment "0" and
     * both flags 1 give true; canComment "1" gives false.
     */
    protected boolean isBottomBarHidden() {
        if (newsItem == null) {
            return true;
        }

        boolean bottom = newsItem.bottomBarEnable == 1;
        boolean share = newsItem.shareType == 3;
        boolean cannotComment = !TextUtils.equals("1", newsItem.getCanComment());
        boolean like = newsItem.likeEnable == 1;
        boolean favorite = newsItem.favoriteEnable == 1;

        return bottom || (share && cannotComment && like && favorite);
    }


    /**
     * Returns false and shows a login warning toast when ContentUtils.checkRegister fails; callers
     * open the comment dialog only on true.
     */
    protected boolean callBottomBarCommentDialog() {
        if (!ContentUtils.checkRegister(this)) {
            MsgUtils.showToast(this, getString(com.norvarel.feed.news.R.string.comment_toast_login_comment), MsgUtils.Type.WARNING);
            return false;
        }
        return true;
    }

    /**
     * Hook run after the widgets are built and after each successful list load.
     */
    protected void refreshInitialViews() {
    }

    /**
     * Does nothing without an item. The share URL falls back to the item URL, and the image is the
     * first cover entry or null. When the new dislike switch is on, report entries are added to
     * both the visible and the hidden tool sets. A panel configuration exists only when showPannel
     * is true. Share type 14 hides the platform row. With the moments switch on, share buttons are
     * fetched from the server first; otherwise the panel opens at once without a button list.
     */
    public void onShareClick(boolean showPannel, final int source) {

        if (newsItem == null) {
            return;
        }

        if (com.airbnb.lottie.L.DBG) {
            Log.d("NewsDetailBaseNewAct", "onShareClick() source== " + source);
        }

        Bundle extras = new Bundle();
        extras.putString("field_content_id", newsItem.getId());
        extras.putString("field_pv_id", pvid);
        extras.putString("channel_id", newsItem.getTrueCid());
        extras.putInt("field_source_type", newsItem.getSourceType());
        extras.putString("field_avatar", newsItem.avatar);
        ShareItem shareItem = new ShareItem();
        shareItem.setFrom(ContentUtils.getFixedContentType(newsItem));
        shareItem.setChannelName(newsItem.channelName);
        shareItem.setContentType(newsItem.getContentType());
        shareItem.setTips(newsItem.getTips());
        shareItem.setShareTitle(newsItem.getTitle());
        shareItem.setShareImageUri(newsItem.getCover() != null && newsItem.getCover().length > 0 ? newsItem.getCover()[0] : null);
        shareItem.setShareSummary(newsItem.getIntroduction());
        String url = newsItem.getShareUrl();
        if (TextUtils.isEmpty(url)) {
            url = newsItem.getUrl();
        }
        shareItem.setShareWebUrl(url);
        shareItem.setBundleExtras(extras);

        if (ContentUtils.isWxShareWay()) {
            shareItem.setDirect(true);
        }

        final Tools[] visibleTools;
        final Tools[] hiddenTools;
        boolean isNewDislikeEnabled = ContentSwitch.getInstance().isNewDislikeEnabled();
        if (isNewDislikeEnabled) {
            visibleTools = new Tools[]{Tools.ReportNew, Tools.TextSize};
            hiddenTools = new Tools[]{Tools.Unlike, Tools.Report};
        } else {
            visibleTools = new Tools[]{Tools.TextSize};
            hiddenTools = new Tools[]{Tools.Unlike};
        }

        ShareConfig config = null;
        if (showPannel) {
            config = new ShareConfig.ShareConfigBuilder()
                    .withExtraTools(visibleTools)
                    .withHiddenTools(hiddenTools)
                    .build();
        }

        Bundle args = new Bundle();
        int fixedContentType = shareItem.getFrom();

        boolean isScreenSaverShareNews = newsItem.getShareType() == 14;
        args.putBoolean("key.panel.hide.platform", isScreenSaverShareNews);
        args.putString("key.panel.share.contentid", newsItem.getId());
        args.putInt("key.panel.share.level", newsItem.getShareLevel());


        if (ContentSwitch.getInstance().isMomentsShareEnabled()) {
            openShareWithConfig(shareItem, fixedContentType, isScreenSaverShareNews, args, config, showPannel);
        } else {
            sharePopup = ServiceLocator.get(IShareService.class).open(shareItem, null, ShareToolsFactory.buildShareTools(fixedContentType, isScreenSaverShareNews, newsItem.getShareLevel(), config), args, new DefaultShareCallback() {
            });

            if (showPannel) {
                sharePopup.setConfig(config);
                sharePopup.setCancelable(true);
                ReportHelper.reportSimpleMetric(mPageCmd, 926);
            }

            // Attached over android.R.id.content with tag "1".
            sharePopup.attach(getSupportFragmentManager(), android.R.id.content, "1");
        }
    }

    /**
     * No panel appears when the request fails, the activity is no longer active or the response
     * has no data. The share arguments are captured so the panel matches the one opened without
     * the server buttons.
     */
    private void openShareWithConfig(final ShareItem shareItem, final int fixedContentType, final boolean isScreenSaverShareNews, final Bundle args, final ShareConfig config, final boolean showPannel) {

        NameValueUtils nameValues = NameValueUtils.create().add("content_id", newsItem.getId());

        HttpHelper.request(this,
                RequestParams.Builder.get(new ShareWayApi())
                        .addParams(nameValues.build())
                        .setListener(new ResponseListener() {
                            @Override
                            public void onResponse(boolean isSuccess, int code, String message, Object data) {
                                if (!isSuccess || code != 0) {
                                    return;
                                }
                                //检查当前Activity还是激活状态
                                if (!ActivityUtils.isActive(NewsDetailBaseNewActivity.this)) {
                                    return;
                                }

                                if (data != null) {
                                    ShareWayListModel model = (ShareWayListModel) data;
                                    List<ShareBtnItem> shareBtnItems = model.share_way;

                                    sharePopup = ServiceLocator.get(IShareService.class).open(shareItem, shareBtnItems, ShareToolsFactory.buildShareTools(fixedContentType, isScreenSaverShareNews, newsItem.getShareLevel(), config), args, new DefaultShareCallback() {
                                    });

                                    if (showPannel) {
                                        sharePopup.setConfig(config);
                                        sharePopup.setCancelable(true);
                                        ReportHelper.reportSimpleMetric(mPageCmd, 926);
                                    }

                                    sharePopup.attach(getSupportFragmentManager(), android.R.id.content, "1");
                                }
                            }
                        }).build());
    }

    /**
     * Does nothing unless both the title and the message are non-empty. After a 500 ms delay on
     * the calling thread's looper it shows the message and clears the pending text. If the page is
     * destroyed by then, nothing is shown and the pending text stays.
     */
    private void showPendingToast(final String title, final String msg) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(msg)) {
            return;
        }
        //延迟500毫秒展示
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActivityDestroyed) {
                    MsgUtils.showMessage(NewsDetailBaseNewActivity.this, title, msg);
                    pendingToastTitle = "";
                    pendingToastMessage = "";
                }


            }
        }, 500);
    }

    /**
     * Safe to call repeatedly: it dismisses the dialog once and drops the reference.
     */
    protected void dismissCommentDialog() {
        if (commentDialog != null) {
            commentDialog.dismiss();
            commentDialog = null;
        }
    }

    @Override
    protected boolean hasNetworkRequest() {
        return true;
    }

    /**
     * resumeTime is the baseline for use_time in reportPageStats. A login guide still showing is
     * dismissed once a token exists, which covers a login made on another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();

        if (!TextUtils.isEmpty(pendingToastTitle) && !TextUtils.isEmpty(pendingToastMessage)) {
            showPendingToast(pendingToastTitle, pendingToastMessage);

        }

        if (loginGuidePopup != null && loginGuidePopup.isShowing() && !TextUtils.isEmpty(UserAccountUtils.getToken(this))) {
            loginGuidePopup.dismiss();
        }
    }

    /**
     * Reading duration is reported before page statistics. The voice selection is cleared on the
     * bar view, or the presenter is stopped when there is no view.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissCommentDialog();
        reportReadDuration();
        reportPageStats(newsItem);
        if (mBottomBar != null) {
            mBottomBar.clearVoiceSelect();
        } else if (bottomBarPresenter != null) {
            bottomBarPresenter.onStop();
        }
        if (newsItem != null) {
            Log.e("PushGuideUtil", "【NewsDetailBaseNewActivity】onDestroy fp = " + fp + ", cid = " + newsItem.getTrueCid());
        }
        // getTrueCid must be non-null here, because equals is called on it.
        if (fp == 1 && newsItem != null && newsItem.getTrueCid().equals("255")) {
            Log.e("PushGuideUtil", "【NewsDetailBaseNewActivity】onDestroy set cache success!!! ");
            PreferenceUtil.setParam(AppContextHolder2.getInstance(), "content_back_to_home", true);
        }
    }

    private long resumeTime;

    /**
     * use_time is the elapsed real time minus resumeTime. Example: resumed at 10000 ms and paused
     * at 25000 ms gives 15000. The page name depends on content type: video, small atlas, type 16,
     * and news for everything else. The trackId comes from the routed item. A non-empty cid must
     * be numeric, because it is parsed with Integer.parseInt before being mapped to a page
     * command.
     */
    protected void reportPageStats(NewsItemModel newsItem) {
        if (newsItem == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("client", "android");
        params.put("pv_id", newsItem.fromPvId);
        params.put("al_id", newsItem.getAlgorithmId());
        params.put("channel_id", newsItem.channelId);
        params.put("from_page", newsItem.fromPage);
        params.put("use_time", SystemClock.elapsedRealtime() - resumeTime);
        params.put("app_wake_style", ServiceLocator.get(IAppStartService.class).getStyle());
        params.put("app_wake_info", ServiceLocator.get(IAppStartService.class).getStartInfo());
        String pageName = "news_detail";
        if (newsItem.contentType == NewsItemModel.CONTENT_TYPE_VIDEO) {
            pageName = "video_detail";
        } else if (newsItem.contentType == NewsItemModel.CONTENT_TYPE_SMALL_ATLAS) {
            pageName = "image_detail";
        } else if (newsItem.contentType == 16) {
            pageName = "topic_detail";
        }

        params.put("search_from", searchFrom);
        if (originNewsItem != null && !TextUtils.isEmpty(originNewsItem.trackId)) {
            params.put("trackId", originNewsItem.trackId);
        }
        params.put("topic_id", newsItem.getTopic_id());
        int pageCmd = mPageCmd;
        if (!TextUtils.isEmpty(newsItem.getCid())) {
            pageCmd = ITopMenuService.INSTANCE.map(Integer.parseInt(newsItem.getCid()), mPageCmd);
        }
        ReportHelper.reportFeedRefresh(pageCmd, pageName, newsItem.getId(), newsItem.refreshOp, newsItem.refreshTimes, newsItem.refreshPosition, params);

    }

    /**
     * Reapplies the stored size, which defaults to 1. This event also arrives from this activity's
     * own font popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSizeEvent event) {
        int type = (int) PreferenceUtil.getParam(this, "field_home_page_font_size", 1);
        setWebTextSize(type);
    }

    /**
     * Any placeholder event closes the comment guide popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsDetailPlaceholder placeholder) {
        dismissCommentDialog();
    }

    /**
     * Undoes the EventBus registration from doBeforeInit and the observer registration from
     * onCreateSuper, then disposes tracked timers and removes both popups from the dialog manager
     * before super runs.
     */
    @Override
    protected void onDestroySuper() {
        EventBus.getDefault().unregister(this);

        if (mBottomBar != null) {
            mBottomBar.releaseAnimations();
        } else if (bottomBarPresenter != null) {
            bottomBarPresenter.onStart();
        }
        FollowPraiseProxy.getInstance().unregisterObserver(this);

        if (autoDisposables != null && autoDisposables.size() > 0) {
            // Iterates over an array copy, so a disposal that removes entries from the list cannot
            // break the loop.
            for (Disposable disposable : autoDisposables.toArray(new Disposable[0])) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            autoDisposables.clear();
        }

        if (loginGuidePopup != null) {
            PopDialogManager.getInstance().remove(loginGuidePopup);
            if (loginGuidePopup != null && loginGuidePopup.isShowing()) {
                loginGuidePopup.dismiss();
            }
        }

        if (dislikePopup != null) {
            PopDialogManager.getInstance().remove(dislikePopup);
            if (dislikePopup != null && dislikePopup.isShowing()) {
                dislikePopup.dismiss();
            }
        }
        super.onDestroySuper();
    }

    /**
     * Every login event marks a pending refresh and calls cancelInverseFeedback. An event of type
     * 0 also resets the logged-out entry count, in memory and in preferences, and resets the
     * one-key reward when that switch is on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginOrLogoutEvent event) {
        if (event == null) {
            return;
        }

        pendingRefresh = true;

        cancelInverseFeedback(newsItemID, pendingParam);

        if (event.type == 0) {
            unLoginEnterCount = 0;
            PreferenceUtil.setParam(App.get(), "detail_unLogin_enter", 0);
            if (oneKeyRewardEnabled) {
                resetOneKeyReward();
            }
        }
    }

    protected void resetOneKeyReward() {

    }

    /**
     * Updates the follow flag only when the followed author is this item's author.
     */
    public void attentionSuccess(long authorId) {
        if (newsItem != null && newsItem.getAuthorId() == authorId) {
            newsItem.setIsFollow(true);
        }
    }

    public void cancelAttentionSuccess(long authorId) {
        if (newsItem != null && newsItem.getAuthorId() == authorId) {
            newsItem.setIsFollow(false);
        }
    }

    public NewsItemModel getNewsModel() {
        return newsItem;
    }

    public NewsItemModel getNewsItem() {
        return newsItem;
    }

    /**
     * Changes only the local item. No request is sent and the bar is not redrawn.
     */
    public void likeAction(String likeNum, String likeNumStr) {
        if (newsItem == null) {
            return;
        }

        newsItem.setLike(true);
        newsItem.setLikeNum(likeNum);
        newsItem.setLikeNumShow(likeNumStr);
    }

    public void unlikeAction(String likeNum, String likeNumStr) {
        if (newsItem == null) {
            return;
        }

        newsItem.setLike(false);
        newsItem.setLikeNum(likeNum);
        newsItem.setLikeNumShow(likeNumStr);
    }

    /**
     * Receives the result of every like request. On success it gets the display text and the
     * count; on failure it gets "0" and the item's incremented count.
     */
    public void setOnLikeClickResponseListener(LikeClickListener listener) {
        likeResponseListener = listener;
    }

    /**
     * newsItem must be non-null. putOpt leaves out a null pvid instead of writing it.
     */
    protected String buildExitJson(int exitType) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("contentId", newsItem.getId());
            json.putOpt("pvid", pvid);
            json.putOpt("exitType", exitType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Handles only request code 300 when data is present. Without a member parcel, the "attention"
     * extra sets the follow flag and redraws the follow view. With a member parcel, the flag
     * changes only when it differs, and the view is not redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 300 && data != null) {
            WemediaMemberModel member = (WemediaMemberModel) data.getParcelableExtra("field_media_item");
            if (member == null) {
                boolean isAttention = data.getBooleanExtra("attention", false);
                if (newsItem != null) {
                    newsItem.setIsFollow(isAttention);
                    refreshFollowView();
                }
                return;
            }

            if (newsItem == null || newsItem.isFollow() == member.isFollow()) {
                return;
            }

            newsItem.setIsFollow(member.isFollow());
        }
    }

    /**
     * Matches either the author id or the member id as strings. Example: authorId 42 matches a
     * params id of "42".
     */
    @Override
    public void followUpdate(@NonNull ContentParams params) {
        if (newsItem != null && (TextUtils.equals(params.getId(), String.valueOf(newsItem.getAuthorId()))
                || TextUtils.equals(params.getMemberId(), String.valueOf(newsItem.getMemberId())))) {
            newsItem.setIsFollow(params.isFollow());
            refreshFollowView();
        }
    }

    /**
     * Syncs isPraise from the model before binding. The bar receives the negation of
     * pendingRefresh.
     */
    protected void updateBottomBar(NewsItemModel model) {
        isPraise = model.isLike();
        if (mBottomBar != null) {
            mBottomBar.bindData(pvid, model, !pendingRefresh);
        } else if (bottomBarPresenter != null && bottomBarPresenter.getListener() != null) {
            bottomBarPresenter.getListener().onResult(model, !pendingRefresh);
        }
    }

    /**
     * Same as updateBottomBar, except that content command 2002 makes the presenter path call
     * onResultWithFlag with true.
     */
    protected void refreshBottomBarWithCmd(NewsItemModel model) {
        isPraise = model.isLike();
        if (mBottomBar != null) {
            mBottomBar.bindData(pvid, model, !pendingRefresh);
        } else if (bottomBarPresenter != null && bottomBarPresenter.getListener() != null) {
            if (getContentCmd() != 2002) {
                bottomBarPresenter.getListener().onResult(model, !pendingRefresh);
            } else {
                bottomBarPresenter.getListener().onResultWithFlag(model, !pendingRefresh, true);
            }
        }
    }

    public abstract boolean contentCanShowReadTimer();

    /**
     * The base class draws nothing for the empty, error, loading and normal states.
     */
    @Override
    public void showEmptyView(String msg) {

    }

    public void showExceptionView(String msg) {

    }

    public void showLoadingView() {

    }

    public void showNormalView() {

    }

    /**
     * Unless the call comes from a dialog, a click event is reported with the position and whether
     * the free amount is above 0. The dialog opens only for a registered user and an enabled
     * reward feature with non-empty amount options. A granted reward stores the amount and shows
     * or hides the reward bar. A submit auto-likes when the like-reward switch is 1 and the item
     * is not yet liked.
     */
    public void showRewardDialog(int freeNum, boolean isFromDialog, int position) {
        if (!isFromDialog && newsItem != null) {

            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("author_id", newsItem.getAuthorId());
                jsonObject.put("content_id", newsItem.getId());
                jsonObject.put("form", 1);
                jsonObject.put("gesture", 1);
                jsonObject.put("position", position);
                jsonObject.put("if_free", freeNum > 0);

                ReportHelper.reportEventWithThreeStrings(mPageCmd, 405, newsItem.getTrueCid(), "", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }

        if (!ContentUtils.checkRegister(this)) {
            return;
        }
        FeaturesItemModel rewardFeatureModel = ContentSwitch.getInstance().getContentRewardFeature();
        if (rewardFeatureModel == null) {
            return;
        }

        FreeGoldAwardConfigModel freeGoldAwardConfigModel = rewardFeatureModel.getConfig(FreeGoldAwardConfigModel.class);
        if (rewardFeatureModel.enable != 1 || freeGoldAwardConfigModel == null || freeGoldAwardConfigModel.getAmountOptions() == null ||
                freeGoldAwardConfigModel.getAmountOptions().isEmpty()) {
            return;
        }

        new RewardDialog.Builder(this)
                .freeCoin(freeNum)
                .authorId(newsItem.getAuthorId())
                .config(buildRewardConfig(freeGoldAwardConfigModel))
                .source(String.valueOf(newsItem.channelId))
                .contentId(newsItem.getId())
                .rewardType(newsItem.getFp())
                .callback(new RewardDialog.Callback() {

                    @Override
                    public void onRewardGranted(int rewardAmount) {
                        NewsDetailBaseNewActivity.this.freeRewardAmount = rewardAmount;
                        updateRewardBar(rewardAmount > 0);
                    }

                    @Override
                    public void onSubmit() {
                        if (rewardBarEnabled && rewardBottomBarConfig != null &&
                                rewardBottomBarConfig.getLikeRewardSwitch() == 1 && !isPraise) {
                            reportLikeReward();
                            likeClick(true, 1);
                        }
                    }
                }).showDialog();
    }

    /**
     * Turns each option into a coin model. The option equal to the configured default is marked
     * selected, and defaultSelect is rewritten to that option's index. Example: options [10, 50,
     * 100] with default 50 give index 1 with 50 selected. When nothing matches, defaultSelect
     * becomes -1. Options must be Integer values because of the cast.
     */
    private RewardConfigModel buildRewardConfig(FreeGoldAwardConfigModel goldAwardModel) {
        RewardConfigModel configModel = new RewardConfigModel(goldAwardModel);
        if (configModel.getOption() == null || configModel.getOption().isEmpty()) {
            return configModel;
        }

        int defaultIndex = -1;
        List<RewardCoinModel> infoList = new ArrayList<>();
        RewardCoinModel coinInfo;
        Integer option;
        for (int i = 0; i < configModel.getOption().size(); i++) {
            option = (Integer) configModel.getOption().get(i);
            coinInfo = new RewardCoinModel();
            coinInfo.setCoin(option);
            if (option.intValue() == configModel.getDefaultSelect()) {
                coinInfo.setSelect(true);
                configModel.setDefaultSelect(i);
                defaultIndex = i;
            }
            infoList.add(coinInfo);
        }

        configModel.setCoinModels(infoList);
        if (defaultIndex < 0) {
            configModel.setDefaultSelect(-1);
        }

        return configModel;

    }

    /**
     * Only acts when the bar view exists and canShowRewardBar allows it.
     */
    protected void updateRewardBar(boolean display) {
        if (mBottomBar == null || !canShowRewardBar()) {
            return;
        }
        mBottomBar.setRewardVisible(display);
    }

    /**
     * The item must allow rewards and the bar switch must be on, and at least one of the reward
     * and one-key switches must be on too.
     */
    protected boolean canShowRewardBar() {
        return newsItem != null && newsItem.rewardEnabled == 1 && rewardBarEnabled && (rewardSwitchEnabled || oneKeyRewardEnabled);
    }

    /**
     * Stores the amount left, shows the bar only while it is above 0, and reports form 1.
     */
    public void updateFreeAmount(int amountLeft) {
        this.freeRewardAmount = amountLeft;
        updateRewardBar(amountLeft > 0);

        reportRewardForm(1, amountLeft > 0);
    }

    @Override
    public void updateOneKeyRewardResult() {
        if (oneKeyRewardEnabled) {

        }
    }

    protected void onOneKeyRewardSelected() {
    }

    /**
     * Reports the one-key click as form 2 unless the call comes from a dialog. A registered user
     * and the one-key switch are required. A like is added first when the like-reward rule
     * applies. The amount sent is totalAmount multiplied by the configured amount when the call
     * comes from a dialog, and totalAmount unchanged otherwise. Example: a total of 3 and an
     * amount of 10 send 30 from a dialog and 3 otherwise.
     */
    protected void oneKeyReward(int totalAmount, boolean isFromDialog, int gesture, int position, long time) {
        if (rewardFreeNumConfig != null && newsItem != null && !isFromDialog) {
            try {

                JSONObject jsonObject = new JSONObject();

                jsonObject.put("author_id", newsItem.getAuthorId());
                jsonObject.put("content_id", newsItem.getId());
                jsonObject.put("form", 2);
                jsonObject.put("gesture", gesture);
                jsonObject.put("position", position);
                jsonObject.put("if_free", false);
                jsonObject.put("free_amount", rewardFreeNumConfig.getAmount());
                jsonObject.put("total_amount", totalAmount);
                jsonObject.put("time", time);

                ReportHelper.reportEventWithThreeStrings(mPageCmd, 405, newsItem.getTrueCid(), "", jsonObject.toString());
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
        if (!ContentUtils.checkRegister(this)) {
            return;
        }
        if (!oneKeyRewardEnabled) {
            return;
        }

        if (rewardBarEnabled && rewardBottomBarConfig != null &&
                rewardBottomBarConfig.getLikeRewardSwitch() == 1 && !isPraise) {
            reportLikeReward();
            likeClick(true, 1);
        }

        if (newsItem != null && rewardFreeNumConfig != null) {
            contentPresenter.sendCoinReward(newsItem.getId(), String.valueOf(newsItem.getAuthorId()), newsItem.getTrueCid(),
                    false, isFromDialog ? totalAmount * rewardFreeNumConfig.getAmount() :
                            totalAmount, rewardFreeNumConfig.getAmount());
        }
    }

    /**
     * Reports only when the item allows rewards and the reward bar switch is on.
     */
    protected void reportRewardForm(int from, boolean isFree) {

        if (newsItem != null && newsItem.rewardEnabled == 1 && rewardBarEnabled) {
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("author_id", newsItem.getAuthorId());
                jsonObject.put("content_id", newsItem.getId());
                jsonObject.put("form", from);
                jsonObject.put("if_free", isFree);

                ReportHelper.reportEventWithThreeValues(mPageCmd, 405, newsItem.getTrueCid(), "", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports event 219 with the member id, effective true and status 1 whenever a reward triggers
     * an automatic like.
     */
    private void reportLikeReward() {
        if (newsItem != null) {
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("author_id", newsItem.getAuthorId());
                jsonObject.put("content_id", newsItem.getId());
                jsonObject.put("memberId", UserAccountUtils.getMemberId(AppContextHolder.AppContextWrapper.getWrapper()));
                jsonObject.put("effective", true);
                jsonObject.put("status", 1);

                ReportHelper.reportEventWithThreeStrings(mPageCmd, 219, newsItem.getTrueCid(), "", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void refreshFollowView() {
    }

    /**
     * No-op: only follow updates from the proxy change this page.
     */
    @Override
    public void praiseUpdate(@NonNull ContentParams params) {

    }

    @Override
    public void favoriteUpdate(@NonNull ContentParams params) {

    }

    /**
     * The first argument is the display text and the second is the numeric count as a string.
     */
    public interface LikeClickListener {
        Void onResult(String likeNumStr, String likeNum);
    }

    /**
     * When the popup goes back, the stored server reasons are restored. These are set only by the
     * direct flow, so in the old flow the list may be null.
     */
    private class DislikeRefreshCallback implements DislikePopup.OnBackListener {

        @Override
        public void onBack() {
            if (NewsDetailBaseNewActivity.this.dislikePopup != null) {
                NewsDetailBaseNewActivity.this.dislikePopup.setReasonList(NewsDetailBaseNewActivity.this.dislikeList);
            }
        }
    }

    /**
     * The response message is parsed as the JSON body, and parse errors are swallowed. When no
     * data comes out, nothing happens at all, not even a listener call. On success, isPraise takes
     * the requested state and the presenter or the bar view gets the display count.
     */
    private void onPraiseResponse(boolean isPraise, boolean success, int code, String msg) {
        LikeClickResponseModel likes = null;
        try {
            LikeClickResponseBean bean = JSONUtils.toObject(msg, LikeClickResponseBean.class);
            if (bean != null) {
                likes = bean.getData();
            }
        } catch (Throwable t) {
        }
        if (likes == null) {
            return;
        }

        if (success && code == 0) {
            this.isPraise = isPraise;
            if (getBottomBarPresenter() != null) {
                getBottomBarPresenter().onStateChangedWithMessage(this.isPraise, likes.getLikeNumShow());
            } else {
                if (mBottomBar != null) {
                    mBottomBar.onLikeChanged(this.isPraise, likes.getLikeNumShow());
                }
            }
        }

        applyPraiseResult(success, code, likes);
    }

    /**
     * On success, the item's like flag and count are updated and the change is broadcast to other
     * observers through FollowPraiseProxy.
     */
    private void applyPraiseResult(boolean success, int code, LikeClickResponseModel likes) {
        if (success && code == 0) {
            StateHolder state = new StateHolder();
            state.selected = isPraise;
            state.setPosition(likes.getLikeNum());

            newsItem.setLike(isPraise);
            newsItem.setLikeNum(String.valueOf(likes.getLikeNum()));
            FollowPraiseProxy.getInstance().notifyPraiseUpdate(
                    new ContentParams.Builder().setId(newsItem.getId())
                            .setPraise(isPraise)
                            .setPraiseCount(String.valueOf(likes.getLikeNum()))
                            .build());
        }

        if (likeResponseListener != null) {
            if (success && code == 0) {
                likeResponseListener.onResult(likes.getLikeNumShow(), String.valueOf(likes.getLikeNum()));
            } else {
                String likeNum = newsItem.getLikeNum();
                likeResponseListener.onResult("0", ContentUtils.incrementNumericString(likeNum));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void onPendingRefresh() {
    }

    /**
     * Forwards to onNewsListLoaded. Only when success is true does it also flush the content cache
     * with the message.
     */
    private void onNewsListRefreshed(boolean success, int code, String msg, final List<NewsItemModel> newsList) {

        onNewsListLoaded(success, code, newsList);

        if (success) {
            IContentObservable observable = ContentCache.getInstance();
            if (observable != null) {
                observable.flush(msg);
            }
        }
    }

    /**
     * Requires a non-null list on success. An empty list only clears pendingRefresh. The first
     * item replaces newsItem and receives the routed reporting fields once. On a first load
     * without a URL, the item's URL is adopted and doAfterInit reruns. On later loads, canComment
     * is recomputed and the bar is refreshed. A failed load only clears pendingRefresh.
     */
    protected void onNewsListLoaded(boolean success, int code, final List<NewsItemModel> newsList) {
        if (success && code == 0) {
            if (newsList.isEmpty()) {
                pendingRefresh = false;
                return;
            }

            newsItem = newsList.get(0);

            if (reportNewsItem != null) {
                newsItem.fromPvId = reportNewsItem.fromPvId;
                newsItem.algorithmId = reportNewsItem.algorithmId;
                newsItem.channelId = reportNewsItem.channelId;
                newsItem.channelName = reportNewsItem.channelName;

                newsItem.fromPage = reportNewsItem.fromPage;

                newsItem.refreshOp = reportNewsItem.refreshOp;
                newsItem.refreshTimes = reportNewsItem.refreshTimes;
                newsItem.refreshPosition = reportNewsItem.refreshPosition;

                newsItem.fp = reportNewsItem.fp;

                reportNewsItem = null;
            }

            // Stamps the item with the wall-clock time of this load.
            newsItem.setLoadTime(System.currentTimeMillis());

            if (TextUtils.isEmpty(targetUrl)) {
                targetUrl = newsItem.getUrl();
                doAfterInit();
            } else {
                canComment = "1".equals(newsItem.getCanComment());
                refreshBottomBarWithCmd(newsItem);
            }

            // A refresh triggered by a login event redraws the follow view and calls the hook
            // once; the flag is then cleared.
            if (pendingRefresh) {
                refreshFollowView();
                onPendingRefresh();
                pendingRefresh = false;
            }

            refreshInitialViews();
        } else {
            pendingRefresh = false;
        }
    }

}
