/*
 * Fetches a recommendation list for a detail page, renders each entry as a template item stacked
 * in a vertical LinearLayout, and reports which entries stayed on screen long enough. Data flows
 * from onViewCreated to loadRecommend, then through the HTTP listener to onRecommendLoaded, and on
 * to renderItems and addItemView, which fill feedItems in the same order as the views.
 * pageProvider is handed to every item and routes clicks, inserts, rebinds and click reports back
 * to the fragment. PreloadHandler walks a staged state machine on the main looper. It locates the
 * scrolling ancestor, waits for measurement, snapshots the trackable items, and then on each pass
 * computes the visible range, arms 1500 ms per-item timers and batches exposures into
 * reportItemsShow. Both paths share feedItems, newsList and the skipAd and hideChannel flags, and
 * those flags must be set before rendering.
 */
package com.norvarel.cydarex.content.newsdetail.recommend;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.feed.news.R;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.common.mvp.IPresenter;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.cydarex.content.app.ApiConfig;
import com.norvarel.cydarex.content.app.ContentEnv;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.base.service.template.ITemplateService;
import com.norvarel.cydarex.content.base.service.template.RvBaseFeedItem;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.preload.ListPreloadProvider;
import com.norvarel.cydarex.content.preload.VideoPreloader;
import com.norvarel.cydarex.content.utils.ContentUtils;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.utils.ActivityUtils;
import com.norvarel.cydarex.utils.TkUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Registered under a route string so the fragment can be created by route; newInstance shows the
 * argument keys the rest of the class reads.
 */
@Route("qkan://app/rec_native_fragment")
public class DetailRecommendFragment extends Fragment {
    /**
     * Only gates the Log.d call in preloadAround.
     */
    private final static boolean debugLog = com.airbnb.lottie.L.DBG;
    /**
     * Survives view recreation: onCreateView reuses it and clears its children instead of building
     * a new one.
     */
    private LinearLayout contentLayout;
    /**
     * Set by loadRecommend; the query parameters skip_ad, hidech and is_auto are read back from it
     * when rendering and reporting.
     */
    private String pageUrl;
    private boolean skipAd;
    private boolean hideChannel;
    /**
     * Parsed from the response cid with a default of 0 and stamped onto each model in addItemView.
     */
    private int channelId;
    /**
     * Assigned lazily in getTemplateId, which renderItems always calls before addItemView
     * dereferences it.
     */
    private ITemplateService<NewsItemModel> templateService;
    /**
     * While true, reportItemsShow refuses to report, so pending exposures stay in state 1 instead
     * of being marked done.
     */
    private boolean paused;
    /**
     * Parallel to the children added to contentLayout, in the same order; its indexes can differ
     * from newsList indexes when entries are skipped.
     */
    private List<RvBaseFeedItem<NewsItemModel>> feedItems = new ArrayList<>();
    /**
     * Replaced only when a response carries a non-null list, so addItemView can always read the
     * pvId from it.
     */
    private RecBean recBean;
    /**
     * Mutated in place by insertModels, so it must stay the same list object the renderer and
     * preloader see.
     */
    private List<NewsItemModel> newsList;
    private View loadingView = null;
    /**
     * Created once in onViewCreated and released and nulled in onDestroyView, so any code that
     * touches it checks for null first.
     */
    private PreloadHandler preloadHandler;

    /**
     * field_url, field_cid and field_topic_id feed the request, field_news_from selects the report
     * cmd and fp value, and field_id is sent with exposure reports.
     */
    public static DetailRecommendFragment newInstance(String url, String from, String id, String cid, String topicId) {
        DetailRecommendFragment fragment = new DetailRecommendFragment();
        Bundle arg = new Bundle();
        arg.putString("field_url", url);
        arg.putInt("field_label_cid", 1010008);
        arg.putString("field_news_from", from);
        arg.putString("field_id", id);
        arg.putInt("field_label_container_cid", 3);
        arg.putString("field_cid", cid);
        arg.putString("field_topic_id", topicId);
        fragment.setArguments(arg);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // First creation shows the loading view until a response renders. On a later call the old
        // children are removed, the loading view included, and onViewCreated reloads the list.
        if (contentLayout == null) {
            contentLayout = new LinearLayout(inflater.getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            loadingView = inflater.inflate(R.layout.view_videos_recommend_loading, null);
            contentLayout.addView(loadingView);
        } else {
            contentLayout.removeAllViews();
        }

        return contentLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arg = getArguments();
        // A missing arguments bundle turns every request input into null.
        loadRecommend(arg == null ? null : arg.getString("field_url"), arg == null ? null : arg.getString("field_cid"),
                arg == null ? null : arg.getString("field_topic_id"));

        // If a handler already exists, only its queue is cleared. A new handler is started with
        // message 1, which begins the stage walk through preloadIfVisible.
        if (preloadHandler != null) {
            preloadHandler.removeCallbacksAndMessages(null);
        } else {
            preloadHandler = new PreloadHandler(this);
            preloadHandler.sendEmptyMessage(1);
        }
        // Gates the preloader calls in onResume, onStop and PreloadHandler, which must not run
        // before the first view exists.
        viewCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables exposure reporting, which reportItemsShow blocks while paused.
        paused = false;
        if (viewCreated) {
            preloadRecommend();
        }
    }

    /**
     * A fresh ListPreloadProvider is installed on every resume, but data is handed over only when
     * a non-empty list has already arrived.
     */
    private void preloadRecommend() {
        VideoPreloader.DetailVideoPreloader.getInstance().setProvider(new ListPreloadProvider());
        if (newsList != null && !newsList.isEmpty()) {
            VideoPreloader.DetailVideoPreloader.getInstance().prepareData(newsList);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // release drops the fragment reference and sets the stage to -1, so any message that is
        // still queued does nothing.
        if (preloadHandler != null) {
            preloadHandler.release();
            preloadHandler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The shared preloader is told to wind down only once a view has been created.
        if (viewCreated) {
            VideoPreloader.DetailVideoPreloader.getInstance().onActivityDestroy2();
        }
    }

    private boolean viewCreated;

    private void loadRecommend(String url, String cid, String topicId) {
        // Cancels by the same path before building the new request, so a reload does not compete
        // with an earlier response.
        HttpHelper4Sdk.cancel("/content/getNewRecommendWidget");
        pageUrl = url;

        HashMap<String, String> headers = new HashMap<>();
        HttpHelper4Sdk.addTkHeaders(FeedAppUtils.getAppContext(), headers);
        // The Referer header carries the URL-encoded page url, and the tk headers are merged in
        // through the headers map. The body is parsed into RecBean and handed on through the
        // listener.
        RequestParams params = RequestParams.Builder.get(ApiConfig.apiHost + "/content/getNewRecommendWidget")
                .addHeader("Referer", URLEncoder.encode(url))
                .addHeader("User-Agent", "android")
                .addHeader(headers)
                .addParam("token", ActivityUtils.getToken(App.get()))
                .addParam("cid", cid)
                .addParam("topic_id", topicId)
                .addParam("xhi", "200")
                .addParam("os", "android")
                .addParam("app_name", ContentEnv.appName)
                .addParam("app_id", ContentEnv.nativeId)
                .addParam("use_ad", "1")
                .setIsNewEncode(true)
                .setResponseToType(RecBean.class)
                .setIsParseOriginJson(true)
                .setListener((success, code, body, result) -> {
                    onRecommendLoaded(success, code, body, result);

                }).build();
        HttpHelper4Sdk.request(getContext(), params);
    }

    /**
     * Only the parsed result is used. A null list clears the layout, including the loading view.
     * An empty list renders nothing.
     */
    private void onRecommendLoaded(boolean success, int code, String body, Object result) {
        // success and code are not consulted; any result that lacks data or a list ends in the
        // clearing branch.
        RecBean data = (RecBean) result;
        RecData value = data == null ? null : data.getData();
        newsList = value == null ? null : value.getData();
        if (newsList == null) {
            contentLayout.removeAllViews();
            return;
        }
        recBean = data;
        // For example, a cid of "abc" or null gives channelId 0.
        channelId = ContentUtils.parseIntOrDefault(value.getCid(), 0);

        // These flags must be set before renderItems, which reads them. For example, a pageUrl
        // ending in "?skip_ad=1&hidech=0" gives skipAd true and hideChannel false.
        Uri uri = TextUtils.isEmpty(pageUrl) ? null : Uri.parse(pageUrl);
        String skip_ad = uri == null ? null : uri.getQueryParameter("skip_ad");
        String hidech = uri == null ? null : uri.getQueryParameter("hidech");
        skipAd = TextUtils.equals(skip_ad, "1");
        hideChannel = TextUtils.equals(hidech, "1");

        renderItems(newsList);
        // Kicks the handler again so that a pass runs as soon as the new items exist, instead of
        // waiting for its 300 ms poll.
        if (preloadHandler != null) {
            preloadHandler.sendEmptyMessage(1);
        }

        FragmentActivity activity = getActivity();
        // An activity implementing RecListListener is told about the list after it has been
        // rendered.
        if (activity instanceof RecListListener) {
            ((RecListListener) activity).onRecListAttached(newsList);
        }
    }

    /**
     * The callback object given to each item through onItemCreated; most members forward to
     * fragment methods or return fixed values.
     */
    private IPageProvider<NewsItemModel> pageProvider = new IPageProvider<NewsItemModel>() {
        // -1 marks "not yet computed". The value is derived from the arguments once and then
        // cached.
        private int reportCmd = -1;

        @Override
        public boolean onItemClick(RvBaseFeedItem<NewsItemModel> item, NewsItemModel model) {
            return onReenter(item, model);
        }

        @Override
        public int getReportCmd() {
            if (reportCmd == -1) {
                Bundle arg = getArguments();
                String from = arg == null ? null : arg.getString("field_news_from");
                // A from value of "4" gives 2002; anything else, null included, gives 1002.
                reportCmd = TextUtils.equals(from, "4") ? 2002 : 1002;
            }

            return reportCmd;
        }

        @Override
        public RvBaseFeedItem<NewsItemModel> findItem(int pos) {
            return itemAt(pos);
        }

        private RvBaseFeedItem<NewsItemModel> itemAt(int pos) {
            // Out-of-range positions give null rather than throwing, which selectModel relies on.
            return feedItems != null && pos >= 0 && pos < feedItems.size() ? feedItems.get(pos) : null;
        }

        @Override
        public NewsItemModel select(RvBaseFeedItem<NewsItemModel> item, int delta) {
            return selectModel(item, delta);
        }

        @Override
        public void update(RvBaseFeedItem<NewsItemModel> item, int pos, NewsItemModel info, Object partial) {
            updateModel(item, pos, info, partial);
        }

        @Override
        public void notifyDataSetChanged() {
            // Only requests a layout pass; no item is rebound.
            contentLayout.requestLayout();
        }

        // The scroll and refresh hooks do nothing here, since the plain LinearLayout has no scroll
        // position of its own.
        @Override
        public void scrollToPos(int pos, int opt) {

        }

        @Override
        public void scrollToPin(RvBaseFeedItem<NewsItemModel> item, int delta, IPageProvider.OnScrollTargetListener listener) {

        }

        @Override
        public void scrollToPinWithOffset(RvBaseFeedItem<NewsItemModel> item, int pos, int offset, IPageProvider.OnScrollTargetListener listener) {

        }

        @Override
        public void refresh(String title) {

        }

        @Override
        public void insert(RvBaseFeedItem<NewsItemModel> item, int pos, NewsItemModel[] newInfo) {
            insertModels(item, pos, newInfo);
        }

        @Override
        public void commitInterests(NewsItemModel model) {
            commitModel(model);
        }

        @Override
        public int getTopSize() {
            return 0;
        }

        @Override
        public IPresenter getPresenter() {
            return null;
        }

        @Override
        public int getCurPage() {
            return 0;
        }

        @Override
        public void onDelete(RvBaseFeedItem<NewsItemModel> item, int pos) {
            // Detaches only the view; feedItems and newsList still hold the entry, so later
            // indexes do not shift.
            View view = item.getItemView();
            ViewParent p = view.getParent();
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(view);
            }
        }

        @Override
        public Float getTitleSize() {
            // The stored font level defaults to 1 when no preference has been saved.
            return ContentUtils.getFontSizeForLevel((Integer) PreferenceUtil.getParam(getContext(), "field_home_page_font_size", 1));
        }

        @Nullable
        @Override
        public JSONObject getTimerExtraData() {
            return null;
        }

        @Nullable
        @Override
        public ColorStateList getTitleColor() {
            return null;
        }

        @Override
        public boolean isNewStyle() {
            return true;
        }

        @Override
        public int getFirstItemPos() {
            return 0;
        }

        @Override
        public int getLastItemPos() {
            // An empty layout gives -1, and a layout not yet created gives 0.
            return contentLayout != null ? contentLayout.getChildCount() - 1 : 0;
        }

        @Override
        public void update(RvBaseFeedItem<NewsItemModel> item, Object partial) {
            // Rebinds the same data at its bound position. The visibility is then flipped to the
            // opposite value and back, so each call is a real change that makes the framework lay
            // out and redraw the view, while the final visibility is unchanged (VISIBLE becomes
            // GONE, then VISIBLE again).
            item.bindData(item.getData(), item.getBoundPosition());
            int v = item.getItemView().getVisibility();
            item.getItemView().setVisibility(v == View.GONE ? View.VISIBLE : View.GONE);
            item.getItemView().setVisibility(v);
        }

        @Override
        public boolean reportDataShow(RvBaseFeedItem<NewsItemModel> item, NewsItemModel model, int pos, int commentSize) {
            return reportShow(item, model, pos, commentSize);
        }

        @Override
        public boolean reportItemClick(RvBaseFeedItem<NewsItemModel> item, NewsItemModel model, int pos) {
            return reportClick(item, model, pos);
        }

        @Override
        public long getMinNotifyTime() {
            return 0;
        }
    };

    /**
     * Always sends the click event and reports it as handled.
     */
    private boolean reportClick(RvBaseFeedItem<NewsItemModel> item, NewsItemModel model, int pos) {
        reportItemClick3(item, model, pos);
        return true;
    }

    /**
     * Returns true without sending anything; exposure reporting goes through PreloadHandler and
     * reportItemsShow instead.
     */
    private boolean reportShow(RvBaseFeedItem<NewsItemModel> item, NewsItemModel model, int pos, int commentSize) {
        return true;
    }

    /**
     * delta is used as the feedItems index, and out-of-range values are ignored.
     */
    public void updateModel(RvBaseFeedItem<NewsItemModel> mFeedItem, int delta, NewsItemModel info, Object partial) {
        if (feedItems != null && delta >= 0 && delta < feedItems.size()) {
            feedItems.get(delta).bindData(info, delta);
        }
    }

    public void insertModels(RvBaseFeedItem<NewsItemModel> item, int pos, NewsItemModel[] newModels) {
        if (newsList == null || newModels == null || newModels.length == 0) {
            return;
        }

        // The target is clamped to [0, newsList.size()]. For example, with a bound position of 2,
        // pos 1 and size 5 it gives 3; with bound 4 and pos 3 it gives min(7, 5) = 5, which
        // appends.
        int where = Math.max(0, Math.min(item.getBoundPosition() + pos, newsList.size()));
        // Inserting in reverse at one fixed index keeps the array order: inserting [a, b] at 3
        // puts b at 3, then a at 3, leaving a, b.
        for (int i = newModels.length - 1; i >= 0; i--) {
            newsList.add(where, newModels[i]);
        }
        // Everything is re-rendered. The handler is then reset so that its tracked items are
        // rebuilt, while models it has already reported stay remembered.
        renderItems(newsList);
        if (preloadHandler != null) {
            preloadHandler.resetItems();
        }
    }

    public NewsItemModel selectModel(RvBaseFeedItem<NewsItemModel> item, int delta) {
        // Returns the neighbour at the item's feedItems index + delta, or null when that index is
        // outside feedItems.
        int index = feedItems.indexOf(item);
        // An item not found in feedItems gives -1 and returns null, rather than looking up delta
        // positions from -1.
        item = index < 0 ? null : pageProvider.findItem(index + delta);
        return item == null ? null : item.getData();
    }

    public boolean onReenter(RvBaseFeedItem<NewsItemModel> mFeedItem, NewsItemModel info) {
        FragmentActivity activity = getActivity();
        // The return value tells the item whether the click was handled; without a ReenterChecker
        // activity it is false.
        if (activity instanceof ReenterChecker) {
            return ((ReenterChecker) activity).reenter(info);
        }
        return false;
    }

    public void commitModel(NewsItemModel info) {

    }

    /**
     * Rebuilds from scratch. Template 101015 is skipped when skipAd is set. Under hideChannel,
     * that template is kept only at index 0, and any other template ends rendering. So with
     * hideChannel and [101015, x, ...] only the first entry appears, while [x, ...] renders
     * nothing.
     */
    private void renderItems(List<NewsItemModel> list) {
        feedItems.clear();
        contentLayout.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            NewsItemModel model = list.get(i);
            int tplId = getTemplateId(model);
            if (tplId == 101015) {
                if (skipAd) {
                    continue;
                } else if (hideChannel && i != 0) {
                    return;
                }
            } else if (hideChannel) {
                return;
            }
            // i is the newsList index, skipped entries included, so it becomes the item's bound
            // position that insertModels builds on.
            addItemView(model, i, tplId);
        }
    }

    private void addItemView(NewsItemModel model, int i, int tplId) {
        // An unknown template gives null, and that model is dropped without a view.
        RvBaseFeedItem<NewsItemModel> item = templateService.getItem(tplId, contentLayout);
        if (item == null) {
            return;
        }
        contentLayout.addView(item.getItemView());
        feedItems.add(item);
        // The view is attached and the provider is installed before bindData, so binding can
        // already call back through pageProvider.
        item.onItemCreated(pageProvider);

        model.channelId = channelId;
        model.fromPvId = recBean.getData().getPvId();
        model.cmd = pageProvider.getReportCmd();
        // The delay flag is set only when the cached cmd equals 2003 and the template is 101015.
        if (pageProvider.getReportCmd() == 2003 && tplId == 101015) {
            model.setDelayLoadAd(true);
        }
        item.bindData(model, i);
    }

    private int getTemplateId(NewsItemModel model) {
        // Lazy assignment; renderItems depends on this running before each addItemView.
        if (templateService == null) {
            templateService = ITemplateService.INSTANCE;
        }
        int tplId = model.getTplId();
        // Only non-positive template ids are converted. A converted id other than 101015 falls
        // back to 101101 unless the model asks for the new style.
        if (tplId <= 0) {
            tplId = templateService.convertTplId(model, null);
            if (tplId != 101015) {
                if (model.getShowNewStyle() != 1) {
                    tplId = 101101;
                }
            }
        }

        // For example, a model with tplId 0 whose conversion gives 101000 and whose showNewStyle
        // is 1 keeps 101000 through the branch above and then ends as 101101 here.
        return tplId <= 0 || tplId == 101000 ? 101101 : tplId;
    }

    /**
     * Runs a visibility pass at once on the caller's thread, and does nothing once the handler has
     * been released.
     */
    public void checkPreload() {
        if (preloadHandler != null) {
            preloadHandler.preloadIfVisible();
        }
    }


    /**
     * Measured lazily on the first onScroll.
     */
    int screenHeight;
    /**
     * Set once and never cleared in this class, so delayed loading fires at most once per fragment
     * instance.
     */
    boolean exposureTriggered = false;

    /**
     * Two one-shot triggers apply. With screenHeight 2000, a user scroll reporting visibleHeight
     * 2800 (at most 3000) loads with reloadExt false. Otherwise, with cmd 1002, visibleHeight 1000
     * and firstVisiblePos 800 (at least 750), it loads with reloadExt true.
     */
    public void onScroll(int firstVisiblePos, int visibleHeight, boolean fromUser) {
        if (skipAd) {
            return;
        }
        if (screenHeight <= 0) {
            screenHeight = ScreenUtil.getScreenHeight(getContext());
        }

        if (fromUser && !exposureTriggered && visibleHeight <= screenHeight * 1.5) {
            loadDelayedAds(false);
            exposureTriggered = true;
        } else if (pageProvider != null && pageProvider.getReportCmd() == 1002
                && !exposureTriggered && firstVisiblePos >= visibleHeight * 0.75) {
            loadDelayedAds(true);
            exposureTriggered = true;
        }
    }

    private void loadDelayedAds(boolean reloadExt) {
        for (int j = 0; j < feedItems.size(); j++) {
            RvBaseFeedItem<NewsItemModel> fi = feedItems.get(j);
            if (fi.getData().isDelayLoadAd()) {
                fi.getData().setDelayLoadAd(false);
                // Flagged items have the flag cleared, carry reloadExt as their view tag, and are
                // rebound in place at their feedItems index.
                fi.getItemView().setTag(reloadExt);
                fi.bindData(fi.getData(), j);
            }
        }
    }

    /**
     * A static nested class that holds the fragment explicitly so release can drop it. The
     * no-argument Handler constructor binds it to the looper of the thread that creates it in
     * onViewCreated.
     */
    private static class PreloadHandler extends Handler {
        private DetailRecommendFragment fragment;
        // 1: find scroll parent, 2: wait for measure, 3: collect items, 4: tracking,
        // 5: not visible, -1: all reported or released
        private int loadStage = 1;
        /**
         * The grandparent of contentLayout, treated as the viewport whose scrollY and height
         * decide what is on screen.
         */
        private ViewGroup scrollView;
        private View parentView;
        /**
         * Keys run 0..n-1 over feed items whose template is not 101015, so they are not feedItems
         * indexes.
         */
        private SparseArray<RvBaseFeedItem<NewsItemModel>> itemViews;
        /**
         * Per key: absent or 0 means not yet seen, 1 means seen and awaiting a report, and 2 means
         * reported.
         */
        private SparseIntArray exposureStates;
        /**
         * Kept across resetItems so that a re-rendered list does not report the same model twice;
         * the match uses contains.
         */
        private List<NewsItemModel> reportedModels = new ArrayList<>();

        private PreloadHandler(DetailRecommendFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Reported models are harvested before the snapshot is dropped. The stage then restarts at
         * 1, so the scroll parent is also looked up again.
         */
        void resetItems() {
            if (itemViews != null) {
                for (int i = 0; i < itemViews.size(); i++) {
                    RvBaseFeedItem<NewsItemModel> fi = itemViews.valueAt(i);
                    if (fi != null && exposureStates.get(itemViews.keyAt(i)) == 2) {
                        reportedModels.add(fi.getData());
                    }
                }
            }
            removeCallbacksAndMessages(null);
            itemViews = null;
            loadStage = 1;
            sendEmptyMessage(1);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Routing runs after super. Messages 1 and 2 run a visibility pass, with duplicate 2s
            // collapsed, 3 flushes a batch report, and anything else is a per-item timer id.
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                preloadIfVisible();
            } else if (msg.what == 2) {
                removeMessages(2);
                onCheckMessage();
            } else if (msg.what == 3) {
                markExposed();
            } else {
                onItemMessage(msg);
            }
        }

        /**
         * This arrives 1500 ms after the item entered the visible range, unless the item left and
         * its timer was removed.
         */
        private void onItemMessage(Message msg) {
            int pos = positionFromMessage(msg.what);
            if (pos < 0) {
                return;
            }
            // Items already in state 1 or 2 keep their state.
            if (exposureStates.get(pos) <= 0) {
                exposureStates.put(pos, 1);
            }
            // Coalesces exposures: the first mark schedules one report 300 ms later, and any
            // further marks before then join it.
            if (!hasMessages(3)) {
                sendEmptyMessageDelayed(3, 300L);
            }
        }

        /**
         * Only called from message 3, which is armed after an item timer fires in stage 4 while
         * itemViews is set.
         */
        private void markExposed() {
            SparseArray<RvBaseFeedItem<NewsItemModel>> reportItems = null;
            int size = exposureStates.size();
            for (int i = 0; i < size; i++) {
                if (exposureStates.valueAt(i) == 1) {
                    int pos = exposureStates.keyAt(i);
                    if (reportItems == null) {
                        reportItems = new SparseArray<>();
                    }
                    reportItems.put(pos, itemViews.get(pos));
                }
            }
            // When reportItemsShow returns false (paused), the entries stay at 1 and join the next
            // batch.
            if (reportItems != null && fragment.reportItemsShow(reportItems)) {
                size = reportItems.size();
                for (int i = 0; i < size; i++) {
                    int pos = reportItems.keyAt(i);
                    exposureStates.put(pos, 2);
                }
            }

            // If every tracked key has reached 2, the stage becomes -1 and passes stop until
            // resetItems.
            size = itemViews.size();
            for (int i = 0; i < size; i++) {
                if (exposureStates.get(itemViews.keyAt(i)) < 2) {
                    return;
                }
            }
            loadStage = -1;
        }

        // Per-item message ids are shifted so they never collide with messages 1-3
        private int messageIdFor(int pos) {
            // For example, pos 0 maps to 64 and pos 2 to 192; positionFromMessage(192) = 3 - 1 =
            // 2, while ids 1 to 3 map back to -1.
            return (pos + 1) << 6;
        }

        private int positionFromMessage(int what) {
            return (what >>> 6) - 1;
        }

        private void preloadIfVisible() {
            // Stages -1 (finished or released) and anything at 6 or above are skipped.
            if (loadStage > -1 && loadStage < 6) {
                updateExposure();
            }
        }

        private void onCheckMessage() {
            if (loadStage > -1) {
                updateExposure();
            }
        }

        /**
         * Stages below 4 poll themselves every 300 ms until items are collected. From stage 4 on,
         * only the zero-height case reschedules itself; other passes come from checkPreload or
         * from message 1 sent after a load or reset.
         */
        private void updateExposure() {
            if (loadStage < 1) {
                return;
            }
            if (loadStage < 4) {
                prepareItems();
            }
            if (loadStage < 4) {
                sendEmptyMessageDelayed(1, 300L);
                return;
            }

            // Stage 5 is not final: a later pass skips collection and repeats these checks.
            if (parentView.getVisibility() != View.VISIBLE) {
                loadStage = 5;
                return;
            }
            if (scrollView.getVisibility() != View.VISIBLE) {
                loadStage = 5;
                return;
            }

            int contentHeight = parentView.getMeasuredHeight();
            if (contentHeight <= 0) {
                loadStage = 5;
                sendEmptyMessageDelayed(1, 300L);
                return;
            }

            // offset is the parent's top within the viewport. For example, a top of 1200, scrollY
            // 1000, a viewport of 1800 and contentHeight 2000 give offset 200, screenTop 0 and
            // screenBottom min(2000, 1600) = 1600.
            int offset = parentView.getTop() - scrollView.getScrollY();
            int screenTop = Math.max(0 - offset, 0);
            int screenBottom = Math.min(contentHeight, scrollView.getMeasuredHeight() - offset);
            if (screenTop >= contentHeight || screenBottom <= 0) {
                loadStage = 5;
                return;
            }

            int size = itemViews.size();
            // Shrinks from both ends. The top index advances while its item's bottom is at or
            // above screenTop, and the bottom index retreats while its item's top is at or below
            // screenBottom. Items of 500 px starting at 0, 500, 1000, 1500 and 2000 with a screen
            // of [600, 1800) settle on indexes 1 to 3. Null entries count as outside.
            int topBorder = 0, bottomBorder = size - 1;
            while (topBorder <= bottomBorder) {
                RvBaseFeedItem<NewsItemModel> topItem = itemViews.valueAt(topBorder);
                RvBaseFeedItem<NewsItemModel> bottomItem = itemViews.valueAt(bottomBorder);
                int topPos = topItem == null ? -1 : topItem.getItemView().getBottom();
                int bottomPos = bottomItem == null ? -1 : bottomItem.getItemView().getTop();
                if (topPos >= 0 && bottomPos >= 0 && topPos > screenTop && bottomPos < screenBottom) {
                    break;
                }
                if (topPos < 0 || topPos <= screenTop) {
                    topBorder++;
                }
                if (bottomPos < 0 || bottomPos >= screenBottom) {
                    bottomBorder--;
                }
            }

            // Visible unreported items get a 1500 ms timer if none is pending. Items outside the
            // range lose any pending timer, so passing through briefly does not count as exposure.
            for (int i = 0; i < size; i++) {
                int key = itemViews.keyAt(i);
                int msgId = messageIdFor(key);
                if (i >= topBorder && i <= bottomBorder) {
                    if (exposureStates.get(key) <= 0 && !hasMessages(msgId)) {
                        sendEmptyMessageDelayed(msgId, 1500L);
                    }
                } else {
                    removeMessages(msgId);
                }
            }
            // bottomBorder indexes itemViews, which leaves out template 101015, so it can differ
            // from the matching newsList index.
            preloadAround(bottomBorder);

        }

        /**
         * Collects the items to track once, and again after resetItems() following renderItems.
         */
        private void prepareItems() {
            if (loadStage < 3) {
                advanceToMeasure();
            }
            if (loadStage < 3 || loadStage >= 4) {
                return;
            }

            // An empty feedItems leaves the stage at 3, so the 300 ms poll keeps retrying until
            // the response has rendered.
            if (fragment == null || fragment.feedItems == null || fragment.feedItems.isEmpty()) {
                return;
            }

            int size = fragment.feedItems.size();
            // For example, feedItems [x, 101015, y] give itemViews {0: x, 1: y}. If every entry is
            // 101015, itemViews stays null and the stage stays at 3.
            if (itemViews == null) {
                SparseArray<RvBaseFeedItem<NewsItemModel>> reportItems = null;
                int realSize = 0;
                for (int i = 0; i < size; i++) {
                    RvBaseFeedItem<NewsItemModel> fi = fragment.feedItems.get(i);
                    if (fi.getTplId() != 101015) {
                        if (reportItems == null) {
                            reportItems = new SparseArray<>();
                        }
                        reportItems.put(realSize++, fi);
                    }
                }
                itemViews = reportItems;
                exposureStates = new SparseIntArray(realSize);
                for (int i = 0; i < realSize; i++) {
                    // Models reported before a reset start at state 2, so they are neither timed
                    // nor reported again.
                    if (reportedModels.contains(itemViews.valueAt(i).getData())) {
                        exposureStates.put(i, 2);
                    }
                }
            }

            if (itemViews != null) {
                loadStage = 4;
            }

            if (fragment.viewCreated) {
                // Every pass that reaches this point after view creation hands newsList to the
                // preloader again.
                VideoPreloader.DetailVideoPreloader.getInstance().prepareData(fragment.newsList);
            }
        }

        private void advanceToMeasure() {
            if (loadStage < 2) {
                findScrollParent();
            }
            if (loadStage < 2 || loadStage >= 3) {
                return;
            }

            // Stays at stage 2 until the viewport has a measured height.
            if (scrollView.getMeasuredHeight() > 0) {
                loadStage = 3;
            }
        }

        private void findScrollParent() {
            if (loadStage < 1 || loadStage >= 2) {
                return;
            }

            if (fragment == null || fragment.contentLayout == null) {
                return;
            }

            // contentLayout must already be attached, and its parent must itself have a ViewGroup
            // parent; otherwise the stage stays at 1.
            if (fragment.contentLayout.getParent() == null) {
                return;
            }

            View parent = (View) fragment.contentLayout.getParent();
            ViewParent sv = parent.getParent();
            if (!(sv instanceof ViewGroup)) {
                return;
            }

            scrollView = (ViewGroup) sv;
            parentView = parent;
            loadStage = 2;
        }

        private void preloadAround(int last) {
            if (debugLog) {
                Log.d("DetailRecommendFragment", "preloadData() bottomPosition== " + last);
            }

            // Skipped after release, which nulls the fragment.
            if (fragment != null && fragment.viewCreated) {
                VideoPreloader.DetailVideoPreloader.getInstance().preloadVideoData(new int[]{last - 1});
            }
        }

        void release() {
            removeCallbacksAndMessages(null);
            // Clearing the queue first means no pending timer or report message can reach the
            // nulled fragment.
            fragment = null;
            loadStage = -1;
        }
    }

    private boolean reportItemsShow(SparseArray<RvBaseFeedItem<NewsItemModel>> reportItems) {
        // Returning false keeps the batch pending; see markExposed.
        if (reportItems == null || paused) {
            return false;
        }
        int cnt = reportItems.size();
        int i = 0;
        Bundle arguments = getArguments();
        String newsId = arguments == null ? null : arguments.getString("field_id");
        StringBuilder ids = new StringBuilder();
        StringBuilder pos = new StringBuilder();
        StringBuilder times = new StringBuilder();
        StringBuilder coverShowTypes = new StringBuilder();
        StringBuilder contentTypes = new StringBuilder();

        String from = arguments == null ? null : arguments.getString("field_news_from");

        String tk = TkUtils.getTk(FeedAppUtils.getAppContext());
        String tuid = InnoMain.loadTuid(FeedAppUtils.getAppContext());
        String deviceCode = DeviceUtils.getDeviceCode(FeedAppUtils.getAppContext());
        String isAuto = pageUrl == null ? "" : Uri.parse(pageUrl).getQueryParameter("is_auto");

        // Builds parallel comma lists in key order. Keys 0 and 2 with ids "a" and "b" give ids
        // "a,b", pos "0,2" and times "1,1". Entries with null data are left out of every list, so
        // the lists stay aligned.
        while (i < cnt) {
            int index = reportItems.keyAt(i);
            RvBaseFeedItem<NewsItemModel> item = reportItems.valueAt(i);
            NewsItemModel newsItemModel = item == null ? null : item.getData();
            if (newsItemModel != null) {
                appendValue(ids, newsItemModel.getId());
                appendValue(pos, index);
                appendValue(times, "1");
                appendValue(coverShowTypes, newsItemModel.getCoverShowType());
                appendValue(contentTypes, newsItemModel.getContentType());
            }
            i++;
        }
        // The same member id is sent under both memberid and member_id.
        String memberId = UserManager.getInstance().getUserInfo(FeedAppUtils.getAppContext()).getMemberId();
        HashMap<String, String> extInfo = new HashMap<>();
        extInfo.put("memberid", memberId);
        extInfo.put("ids", ids.toString());
        extInfo.put("pos", pos.toString());
        extInfo.put("times", times.toString());
        extInfo.put("coverShowTypes", coverShowTypes.toString());
        extInfo.put("contenttype", contentTypes.toString());
        extInfo.put("fp", from);
        extInfo.put("tk", tk);
        extInfo.put("member_id", memberId);
        extInfo.put("tuid", tuid);
        extInfo.put("device_code", deviceCode);
        extInfo.put("from_continuity", isAuto);

        DataTracker.newInnoEvent()
                .event("show")
                .platform("android")
                .page("recommend")
                .module("recommend")
                .topic("log_newsfeedsdk_qtt_client")
                .action("rec_item_show")
                .extendInfo(extInfo)
                .track();
        // Returns true even when no entry was appended, which still marks the whole batch as
        // reported.
        return true;
    }

    private void reportItemClick3(RvBaseFeedItem<NewsItemModel> item, NewsItemModel model,
                                  int pos) {
        Bundle arguments = getArguments();
        String from = arguments == null ? null : arguments.getString("field_news_from");
        HashMap<String, String> extInfo = new HashMap<>();
        extInfo.put("selectedId", model.getId());
        // Builds a one-field JSON string by hand; a cover show type of 3 gives
        // {"cover_show_type":"3"}.
        extInfo.put("extra", "{\"cover_show_type\":\"" + model.getCoverShowType() + "\"}");
        extInfo.put("channel", "web");
        extInfo.put("status", "0");
        extInfo.put("fp", from);

        DataTracker.newInnoEvent()
                .event("click")
                .platform("android")
                .page("recommend")
                .module("recommend")
                .topic("log_newsfeedsdk_qtt_client")
                .action("rec_item_click")
                .extendInfo(extInfo)
                .track();
    }


    /**
     * A separator goes before every value except the first. Since StringBuilder.append(Object)
     * writes null as "null", appending "a" and then null gives "a,null".
     */
    private void appendValue(StringBuilder builder, Object item) {
        if (builder.length() != 0) {
            builder.append(",");
        }

        builder.append(item);
    }
}
