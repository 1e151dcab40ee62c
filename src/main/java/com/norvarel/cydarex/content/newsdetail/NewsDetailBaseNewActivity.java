/*
 * Base activity for a news detail screen. doBeforeInit reads the routing extras into newsItem,
 * newsItemID, targetUrl and mFromType, doAfterInit derives canComment, and onNewIntent repeats
 * that parse when the instance is reused. A loaded result passes through applyNewsResult, which
 * swaps in the first model, copies list-tracking fields from reportNewsItem and calls the subclass
 * hooks. onResume starts the page-view clock, onPause reports read duration and the page view, and
 * finish hands the current item, when present, back to the caller. EventBus registration in
 * doBeforeInit is paired with unregistering and disposing tracked subscriptions in onDestroySuper.
 */
package com.norvarel.cydarex.content.newsdetail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ConvertUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.basic.AppBasicInfo;
import com.norvarel.cydarex.content.base.PluginBaseActivity;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.model.H5ReplayCallbackModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.model.WemediaMemberModel;
import com.norvarel.cydarex.content.newsdetail.event.NewsDetailEvent;
import com.norvarel.cydarex.content.newsdetail.service.ContentCacheManager;
import com.norvarel.cydarex.content.report.service.ReportService;
import com.norvarel.cydarex.content.sys.FontSizeEvent;
import com.norvarel.cydarex.content.utils.ContentUtils;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.objectreader.json.QkJsonElement;
import com.norvarel.cydarex.objectreader.object.QkJsonReader;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.utils.ConfigUtils;
import com.norvarel.cydarex.utils.http.RequestTracker;

import io.reactivex.disposables.Disposable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
  * 新闻详情页活动基类（新版）
  * 封装详情页通用生命周期逻辑
  * 子类需实现返回拦截与字号设置
  */
public abstract class NewsDetailBaseNewActivity extends PluginBaseActivity
{
    private Reference<Activity> activityRef;

    public String targetUrl;

    public NewsItemModel newsItem;

    /**
     * The item parsed at launch; onNewIntent and applyNewsResult replace newsItem but leave this
     * one, so reportPageView still reads its trackId.
     */
    public NewsItemModel originNewsItem;

    /**
     * Source of list-tracking fields, copied onto the first loaded model in applyNewsResult and
     * then set to null so later loads keep their own values.
     */
    public NewsItemModel reportNewsItem;

    public String newsItemID;

    public int fp;

    public int mFromType;

    public String pvid;
    private Bundle intentExtras;
    protected RouteParams routeParams;
    protected boolean isNewsLoaded;
    protected boolean startFromPush = false;
    protected boolean reportEnabled;
    protected boolean wemediaJumpSwitch;
    protected boolean canComment;
    protected int newsFromAction;
    protected long feedWebClickTime;
    private String searchFrom;
    private Long enterTime;
    protected boolean isToastSuppressed = false;
    protected boolean isPendingExit = false;

    public long commentResumeTime = 0L;

    /**
     * Cleared on every path that reaches the end of applyNewsResult; the refresh and ready hooks
     * run there only while it is true.
     */
    private boolean pendingLoad = false;

    protected final int configValue = ConfigUtils.getConfigValue();

    /**
     * 获取进入详情页的时间戳
     * 从路由Intent中解析，解析失败时返回0
     */
    public final long getEnterTime() {
        // A null boxed value means the extra has not been read yet, so the intent is parsed once
        // and any failure caches 0 instead of retrying.
        if (enterTime == null) {
            try {
                Intent intent = getIntent();
                if (intent == null) {
                    enterTime = 0L;
                } else {
                    enterTime = intent.getLongExtra("key_router_time", 0L);
                }
            } catch (Throwable e) {
                enterTime = 0L;
                if (App.isDebug()) {
                    Log.e("NewsDetailBaseNewAct", "getEnterTime: ", e);
                }
            }
        }
        return enterTime;
    }

    /**
     * Subscriptions registered here are disposed together in onDestroySuper, so callers need not
     * dispose them on their own.
     */
    private List<Disposable> autoDisposables = new ArrayList<>();

    public void addAutoDispose(Disposable disposable) {
        autoDisposables.add(disposable);
    }

    public void removeAutoDispose(Disposable disposable) {
        autoDisposables.remove(disposable);
    }

    protected boolean isVideoMode() {
        return false;
    }

    @Override
    protected boolean hasNetworkRequest() {
        return true;
    }

    protected abstract boolean shouldInterceptBack();

    @Override
    protected void onCreateSuper(Bundle savedInstanceState) {
        // The request tracker and member id are set and orientation is locked before super runs,
        // so the base setup already sees them.
        this.mDefaultHttpManager = new RequestTracker();
        this.memberId = UserManager.getInstance().getUserInfo(getApplicationContext()).getMemberId();
        lockPortrait();
        super.onCreateSuper(savedInstanceState);
        convertActivityToTranslucent(this);
        activityRef = new WeakReference<>(this);
    }

    @Override
    protected void initContentView() {
        lockPortrait();
        super.initContentView();
    }

    /**
     * Any exception from setRequestedOrientation is ignored, leaving the orientation unlocked
     * rather than failing startup.
     */
    private void lockPortrait() {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        try {
            super.setContentView(layoutResId);
        } catch (Exception e) {
            String clsName = e.getClass().getName();
            // Matches the exception by class name because Android throws
            // MissingWebViewPackageException when no system WebView is installed; the user is told
            // and the screen closes, and any other failure is rethrown.
            if (clsName != null && clsName.contains("MissingWebViewPackage")) {
                QkToast.show(this, getString(R.string.miss_web_view_tip));
                finish();
            } else {
                throw e;
            }
        }
    }

    @Override
    public void doBeforeInit() {
        // Registered before any early return below, so onDestroySuper can always unregister it.
        EventBus.getDefault().register(this);

        wemediaJumpSwitch = (Boolean) PreferenceUtil.getParam(this, "key_wemedia_jump_switch", Boolean.valueOf(true));

        if (getIntent() == null) {
            return;
        }

        intentExtras = getIntent().getExtras();
        if (intentExtras == null) {
            return;
        }

        routeParams = RouteParams.getInstance(intentExtras);
        newsItemID = routeParams.getString("field_content_id", "");
        newsItem = QkJsonReader.fromQkJsonObject(routeParams.getObject("field_news_item_element", QkJsonElement.class), NewsItemModel.class);

        // Both references start as the same object as newsItem, so setting the detail URL below
        // also changes newsItem.
        originNewsItem = newsItem;
        reportNewsItem = newsItem;

        if (originNewsItem != null && TextUtils.isEmpty(originNewsItem.getDetailUrl())) {
            String detailUrl = routeParams.getString("field_news_json_url");
            originNewsItem.setDetailUrl(detailUrl);
        }
        newsFromAction = routeParams.getInt("field_news_from_action", 0);
        startFromPush = routeParams.getBoolean("start_from_push", false);
        searchFrom = routeParams.getString("field_search_from", "");
        feedWebClickTime = routeParams.getLong("field_feed_web_click", 0L);

        // With neither a parsed item nor an id there is nothing to show, so the activity closes
        // before targetUrl and mFromType are set.
        if (this.newsItem == null && TextUtils.isEmpty(newsItemID)) {
            finish();
            return;
        }

        if (newsItem != null) {
            targetUrl = newsItem.getUrl();
            // When an item is present, its own id replaces the routed content id.
            newsItemID = newsItem.getId();
            fp = newsItem.fp;
        }

        mFromType = parseFromType(targetUrl);
    }

    @Override
    public void initWidgets() {
        super.initWidgets();
    }

    // 从url的fr参数解析来源类型，缺省为1
    private int parseFromType(String url) {
        // Example: a URL with fr=5 gives 5, while fr=0, or any fr that parses to 0, falls back to
        // 1.
        int defaultVal = 1;
        if (TextUtils.isEmpty(url)) {
            return defaultVal;
        }
        Map urlParams = ContentUtils.parseQueryMap(url);
        String fr = (String) urlParams.get("fr");
        int fromType = ConvertUtil.parseInt(fr);
        if (fromType == 0) {
            fromType = defaultVal;
        }
        return fromType;
    }

    @Override
    public void doAfterInit() {
        super.doAfterInit();
        if (newsItem != null) {
            // Only the exact string "1" enables comments; without an item canComment keeps its
            // earlier value.
            canComment = "1".equals(newsItem.getCanComment());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        RouteParams routeParams = RouteParams.getInstance(bundle);
        String newsContentId = routeParams.getString("field_content_id", "");
        NewsItemModel newsItem = QkJsonReader.fromQkJsonObject(routeParams.getObject("field_news_item_element", QkJsonElement.class), NewsItemModel.class);

        // An intent carrying neither an item nor an id is ignored and the current content stays.
        if (newsItem == null && TextUtils.isEmpty(newsContentId)) {
            return;
        }
        newsItemID = newsContentId;
        this.newsItem = newsItem;
        // Reset first so a URL from the previous item is not kept when the new intent has only an
        // id.
        targetUrl = "";
        if (newsItem != null) {
            targetUrl = newsItem.getUrl();
            newsItemID = newsItem.getId();
        }
        mFromType = parseFromType(targetUrl);

        // Rerun so canComment follows the new item.
        doAfterInit();
    }

    private long readStartTime;

    protected void recordStartTime() {
        this.readStartTime = AppBasicInfo.getInstance().getCurrentTime();
    }

    protected void reportReadDuration() {
        // A time of 0 or less means no reading session is open; the time is reset after reporting
        // so a second pause does not report twice.
        if (this.readStartTime <= 0) return;
        Intent intent = new Intent();
        intent.putExtra("field_news_item_element", QkJsonWriter.toQkJsonObject(newsItem));
        intent.putExtra("field_read_duration", AppBasicInfo.getInstance().getCurrentTime() - readStartTime);
        intent.putExtra("field_report_type", 2);
        ReportService.getInstance().handleIntent(intent);

        this.readStartTime = 0;
    }

    protected void reloadNews(String requestUrl, String refreshOp) {
        onNewsLoaded(false, -1, null, null);
    }

    @Override
    public void onBackPressed() {
        // A true result means the subclass handled back itself, so the default back action is
        // skipped.
        boolean shouldEventFinish = shouldInterceptBack();
        if (shouldEventFinish) {
            return;
        }

        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // The result is set even without an item, so the caller always receives RESULT_OK.
        Intent intent = new Intent();
        if (newsItem != null) {
            intent.putExtra("field_news_item_element", QkJsonWriter.toQkJsonObject(newsItem));
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    private void onNewsLoaded(boolean success, int oa, String requestUrl, List<NewsItemModel> newsModels) {
        applyNewsResult(success, oa, newsModels);
        if (success) {
            IContentObservable o = ContentCacheManager.getInstance();
            // The cache for the request URL is flushed only after a successful result has been
            // applied.
            if (o != null) {
                o.flush(requestUrl);
            }
        }

    }

    protected void applyNewsResult(boolean success, int oa, List<NewsItemModel> newsModels) {
        // A failure, a nonzero code or an empty list leaves newsItem unchanged and only clears
        // pendingLoad.
        if (!success || oa != 0) {
            pendingLoad = false;
            return;
        }

        if (newsModels.isEmpty()) {
            pendingLoad = false;
            return;
        }

        this.newsItem = newsModels.get(0);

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

        newsItem.setLoadTime(System.currentTimeMillis());
        // With no URL yet, the loaded item supplies it and doAfterInit derives canComment;
        // otherwise only canComment is refreshed.
        if (TextUtils.isEmpty(targetUrl)) {
            this.targetUrl = newsItem.getUrl();
            doAfterInit();
        } else {
            canComment = "1".equals(newsItem.getCanComment());
        }

        if (pendingLoad) {
            onNewsRefresh();
            onPendingReady();
            pendingLoad = false;
        }
    }

    protected void onNewsRefresh() {

    }

    protected void onLoadingChanged(boolean loading) {
    }

    protected void onPendingReady() {
    }

    public NewsItemModel getNewsModel() {
        return newsItem;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // When no member model is returned, the follow state comes from the "attention" boolean
        // and the page refreshes; otherwise the state is copied only when it differs, without a
        // refresh.
        if (requestCode == 300 && data != null) {
            WemediaMemberModel memberModel = data.getParcelableExtra("field_media_item");
            if (memberModel == null) {
                boolean isFollow = data.getBooleanExtra("attention", false);
                if (newsItem != null) {
                    newsItem.setIsFollow(isFollow);
                    onNewsRefresh();
                }
            } else {
                if (newsItem == null || newsItem.isFollow() == memberModel.isFollow()) {
                    return;
                }
                newsItem.setIsFollow(memberModel.isFollow());
            }
        }

    }

    private long resumeTime;
    private OnLikeClickResponseListener likeClickListener;

    @Override
    protected void onResume() {
        super.onResume();
        // Start time for use_time in reportPageView, taken from the monotonic clock so wall-clock
        // changes do not skew it.
        resumeTime = SystemClock.elapsedRealtime();
        // A toast that was deferred and never shown is retried on every resume until it has been
        // displayed.
        if (!TextUtils.isEmpty(pendingToastTitle) && !TextUtils.isEmpty(pendingToastMessage)) {
            showDelayedToast(pendingToastTitle, pendingToastMessage);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The read duration is reported before the page view; both read newsItem as it is at pause
        // time.
        reportReadDuration();
        reportPageView(this.newsItem);

        if (fp == 1) {
            if (newsItem != null && newsItem.getTrueCid().equals("255")) {
                PreferenceUtil.setParam(FeedAppUtils.getAppContext(), "content_back_to_home", true);
            }
        }

    }

    protected void reportPageView(NewsItemModel newsItem) {
        if (newsItem == null) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("client", "android");
        map.put("pv_id", newsItem.fromPvId);
        map.put("al_id", newsItem.getAlgorithmId());
        map.put("channel_id", newsItem.channelId);
        map.put("from_page", newsItem.fromPage);
        map.put("use_time", SystemClock.elapsedRealtime() - resumeTime);
        String type = "news_detail";
        // contentType 3 maps to video_detail, 12 to image_detail, 16 to topic_detail, and any
        // other value stays news_detail.
        if (newsItem.contentType == 3) {
            type = "video_detail";
        } else if (newsItem.contentType == 12) {
            type = "image_detail";
        } else if (newsItem.contentType == 16) {
            type = "topic_detail";
        }
        map.put("search_from", searchFrom);
        if (originNewsItem != null && !TextUtils.isEmpty(originNewsItem.trackId)) {
            map.put("trackId", originNewsItem.trackId);
        }
        map.put("topic_id", newsItem.getTopic_id());
        EventReport.reportRefreshEvent(mPageCmd, type, newsItem.getId(), newsItem.refreshOp, newsItem.refreshTimes, newsItem.refreshPosition, map);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSizeEvent event) {
        //获取字号
        Object thisValue = PreferenceUtil.getParam(this, "field_home_page_font_size", Integer.valueOf(1));
        // The stored size level, default 1, is passed to the subclass; getFontSizeName maps it to
        // a name.
        int fromType = (Integer) thisValue;
        setWebTextSize(fromType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsDetailEvent event) {

    }

    public abstract void setWebTextSize(int fontSize);

    protected String getFontSizeName(int fontSize) {
        // Example: 0 or 1 gives normal, 2 gives middle, and 3 or more gives large.
        if (fontSize <= 1) {
            return "normal";
        }
        if (fontSize >= 3) {
            return "large";
        }
        return "middle";
    }

    public H5ReplayCallbackModel replayCallbackModel;

    protected void setReplayCallbackModel(H5ReplayCallbackModel replayCallbackModel) {
        this.replayCallbackModel = replayCallbackModel;
    }

    @Override
    protected void onDestroySuper() {
        EventBus.getDefault().unregister(this);
        if (this.autoDisposables!=null&&this.autoDisposables.size()>0){
            // Iterates over an array copy, so a dispose callback that calls removeAutoDispose
            // cannot break the loop.
            for (Disposable disposable:this.autoDisposables.toArray(new Disposable[0])){
                if (disposable!=null&&!disposable.isDisposed()){
                    disposable.dispose();
                }
            }
            autoDisposables.clear();
        }
        super.onDestroySuper();
    }

    public static final int PAGE_TYPE_FOR_UPDATE_TPL_DEF = 0;
    public static final int PAGE_TYPE_FOR_UPDATE_TPL_ART = 1;
    public static final int PAGE_TYPE_FOR_UPDATE_TPL_VIDEO = 2;

    public interface OnLikeClickResponseListener {
    }

    public void setOnLikeClickResponseListener(OnLikeClickResponseListener onLikeClickResponseListener) {
        this.likeClickListener = onLikeClickResponseListener;
    }

    protected String buildExitParams(int exitType) {

        // putOpt skips null values, so a null pvid is left out of the JSON instead of being
        // written.
        JSONObject jSONObject = new JSONObject();

        try {
            jSONObject.putOpt("contentId", newsItem.getId());
            jSONObject.putOpt("pvid", pvid);
            jSONObject.putOpt("exitType", exitType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jSONObject.toString();
    }

    private String pendingToastTitle, pendingToastMessage;

    private void showDelayedToast(final String title, final String message) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Suppression is checked when the delay ends, not when the toast is posted; the
                // pending text is cleared only after it has been shown, so a suppressed toast is
                // tried again on the next resume.
                if (!isToastSuppressed) {
                    MsgUtils.showMsg(NewsDetailBaseNewActivity.this, title, message);
                    pendingToastTitle = "";
                    pendingToastMessage = "";
                }
            }
        }, 500L);
    }

    protected final void fixDrawDuringAnimation(View view) {
        if (view == null) return;
        // Only API 17 through 23 are handled; 21 to 23 call setDrawDuringWindowsAnimating by
        // reflection, and 17 to 20 call handleDispatchDoneAnimating.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ViewParent viewParent = view.getRootView().getParent();
                Method m;
                m = viewParent.getClass().getDeclaredMethod("setDrawDuringWindowsAnimating", boolean.class);
                m.setAccessible(true);
                m.invoke(viewParent, true);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            handleDispatchDone(view);
        }
    }

    private void handleDispatchDone(View view) {
        try {
            ViewParent viewParent = view.getRootView().getParent();
            Method m;
            // Reflection failures are printed and swallowed, so a missing method leaves drawing
            // unchanged without crashing.
            m = viewParent.getClass().getDeclaredMethod("handleDispatchDoneAnimating");
            m.setAccessible(true);
            m.invoke(viewParent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected void markDataReady() {
        isNewsLoaded = true;
    }

    public NewsItemModel getNewsItem() {
        return newsItem;
    }

    private static final boolean lottieDebug = com.airbnb.lottie.L.DBG;
}
