/*
 * Presenter for a paged news feed. Pull-to-refresh (onRefresh) and load-more (onLoadMore, also
 * fired by onScrolled) both go through requestNews, which builds query parameters and a Base64
 * JSON header from the paging counters and time window and sends them with HttpHelper4Sdk. The
 * response listener calls handleResponse, which merges items into the shared newsList, stores side
 * models (small videos, authors, games, H5 cards), starts ad loading and notifies the view.
 * setNewsList must be called before any refresh, load-more or response, because those paths use
 * newsList without a null check. saveState and restoreState carry the list through NewsListCache
 * and the paging values through a Bundle.
 */
package com.norvarel.cydarex.content.feed.news;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.ad.cpc.ExtInfoHolder;
import com.norvarel.cydarex.ad.feeds.AdConfigModel;
import com.norvarel.cydarex.ad.feeds.FeedsADGetter;
import com.norvarel.cydarex.basic.AppBasicInfo;
import com.norvarel.cydarex.content.app.AppInitializer;
import com.norvarel.cydarex.content.app.ContentEnv;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.model.BaseResponseModel;
import com.norvarel.cydarex.content.model.H5CardModel;
import com.norvarel.cydarex.content.model.H5GameModel;
import com.norvarel.cydarex.content.model.LiberalMediaAuthorModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.model.NewsListModel;
import com.norvarel.cydarex.content.model.SmallVideoDataModel;
import com.norvarel.cydarex.content.newslist.NewsListCache;
import com.norvarel.cydarex.content.report.ContentReporter;
import com.norvarel.cydarex.content.response.WidgetFeedResponse;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.ui.recycler.AdvancedRecyclerView;
import com.norvarel.cydarex.utils.ActivityUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class NewsListPresenter implements AdvancedRecyclerView.LoadMoreListener, AdvancedRecyclerView.OnRefreshListener {
    /**
     * Gates the Log.d calls here and decides which of the two card-filter branches in
     * handleResponse runs.
     */
    private static final boolean debugLog = com.airbnb.lottie.L.DBG;
    private NewsListView view;
    /**
     * totalItemCount, visibleCount and firstVisiblePosition are overwritten from the RecyclerView
     * state on every onScrolled call that gets past its early returns.
     */
    int totalItemCount;

    public interface NewsListView extends com.norvarel.cydarex.mvp.base.BaseView<NewsListPresenter> {
        void showMessage(String message);

        void showUpdateTip(String tip, boolean hasImage);

        void setRefreshing(boolean status);

        void onDataLoaded(boolean isEmpty, boolean newDatas);

        void showVajra(NewsItemModel model, int cid);

        void setLoadingEnabled(boolean enabled);

        boolean isActive();

        void onRefreshStart();

        void onDetach2();

        void onLoadFinished();

        void onEmpty();

        void onAdLoaded();
    }

    /**
     * Last successful response. Its max, min and show times feed the next request, and its pvId
     * answers getPvId. It is null before the first success and after resetList.
     */
    private NewsListModel listResponse;
    int firstVisiblePosition;
    /**
     * pageUp is taken from the response page on a refresh and pageDown on a load-more. resetList
     * sets both back to 0.
     */
    private int pageUp;
    private int pageDown;
    private long showTime;
    private String memberId;
    /**
     * maxTime only grows and minTime only shrinks. Both are merged in requestNews and sent as
     * max_time or min_time.
     */
    private long maxTime;
    private long minTime;
    private int channelId;
    private int requestCode;
    private String requestMap;
    private String topicId;
    private boolean isVideo;
    private int sourceType;
    private List<NameValueUtils.NameValuePair> extraParams;
    private boolean enablePreloadVideo;
    /**
     * This is the caller's list, held by reference. clear, add and remove here change the caller's
     * list in place.
     */
    private List<NewsItemModel> newsList;
    private boolean isFirstPage;
    int visibleCount;
    private boolean isRefreshing;
    /**
     * A value of 2 marks a refresh, reported as "down" and sent with max_time. A value of 1 marks
     * a load-more, reported as "up" and sent with min_time and show_time.
     */
    private int refreshType;
    private int topItemCount;
    private long lastUpdateTime;
    private String defaultContentType;
    private NewsItemModel firstLaunchItem;
    NewsItemModel placeholderItem = new NewsItemModel();
    /**
     * First entry of the last response's vajra list. It is shown through showVajra and saved and
     * restored through NewsListCache.
     */
    NewsItemModel vajraItem;
    /**
     * onLoadMore sends only when this counter was 0. It is reset to 0 on every response and on
     * detach, so at most one load-more is outstanding per response.
     */
    private final AtomicInteger pendingLoads = new AtomicInteger();
    private String contentType;
    private AtomicBoolean canLoadMore = new AtomicBoolean(true);
    private AtomicBoolean canRefresh = new AtomicBoolean(true);
    private AtomicBoolean showLoading = new AtomicBoolean(true);
    /**
     * Pinned items collected from the responses' top lists. Their tips are cleared on every
     * successful refresh.
     */
    private List<NewsItemModel> topItems = new ArrayList<>();
    /**
     * The side-model lists grow on each response. Lookups scan them in order and return the first
     * match, so an entry from an earlier response hides a later one with the same id.
     */
    public List<SmallVideoDataModel> smallVideoLists = new ArrayList<>();
    public List<LiberalMediaAuthorModel> authorModels = new ArrayList<>();
    public List<H5GameModel> gameModels = new ArrayList<>();
    private List<H5CardModel> cardModels = new ArrayList<>();
    /**
     * Starts at 0 with needsPrefetch true, so the first scroll over a non-empty list arms the
     * prefetch gate.
     */
    public int maxItemCount = 0;
    private boolean needsPrefetch = true;
    private AtomicBoolean isPreloading = new AtomicBoolean(false);
    private AtomicBoolean canShowAd = new AtomicBoolean(true);
    private AtomicBoolean shouldLoadAd = new AtomicBoolean(true);
    private boolean needsReset;

    /**
     * The video-preload switch is read once, here. In the shown code it is only logged afterwards.
     */
    private NewsListPresenter(NewsListView listView) {
        this.view = listView;
        enablePreloadVideo = ContentSwitch.getInstance().isNewsFeedVideoOptEnabled();
    }

    /**
     * The setters must run before start, because start reads defaultContentType. Creating the
     * presenter sends no request.
     */
    public static NewsListPresenter create(NewsListView listView, boolean isVideo, int sourceType, String contentType, int channelId) {
        NewsListPresenter presenter = new NewsListPresenter(listView);
        presenter.setVideoMode(isVideo);
        presenter.setSourceType(sourceType);
        presenter.setDefaultContentType(contentType);
        presenter.channelId = channelId;
        presenter.start();

        return presenter;
    }

    /**
     * Gives an existing presenter a new view and channel. The list, paging, time window and side
     * models are kept. start is not called, so contentType stays as it was.
     */
    public static NewsListPresenter reattach(NewsListPresenter presenter, NewsListView listView, int channelId) {
        presenter.view = listView;
        presenter.channelId = channelId;

        return presenter;
    }

    public void start() {
        resolveContentType();
    }

    public void setUserVisibleHint2(boolean isVisibleToUser) {
        if (debugLog) Log.d("NewsListPresenter", "setUserVisibleHint() isVisibleToUser== " + isVisibleToUser + " mEnablePreloadVideo== " + enablePreloadVideo);
    }

    private void onLoadingDone() {
        hideLoading();
    }

    /**
     * An empty or null default falls back to "1,3". For example, a default of "2" gives
     * contentType "2", and null gives "1,3".
     */
    private void resolveContentType() {
        if (!TextUtils.isEmpty(defaultContentType)) {
            contentType = defaultContentType;
            return;
        }

        contentType = "1,3";
    }

    public String getPvId() {
        if (this.listResponse == null) {
            return null;
        }

        return this.listResponse.getPvId();
    }

    public String getContentType() {
        return this.contentType;
    }

    /**
     * Returns 0 when newsList is null, the position is past the end, or the item is null. A
     * negative position is not guarded.
     */
    public int getAlgorithmIdAt(int position) {
        if (newsList == null || position >= newsList.size()) {
            return 0;
        }

        if (newsList.get(position) == null) {
            return 0;
        }

        return newsList.get(position).getAlgorithmId();
    }

    public int getRefreshType() {
        return this.refreshType;
    }

    /**
     * Example: after a refresh (refreshType 2) with pageUp 3 and pageDown 5, this returns 3.
     */
    public int getCurrentPage() {
        return refreshType == 2 ? pageUp : pageDown;
    }

    /**
     * The same sum is stamped on each new item as refreshTimes in handleResponse.
     */
    public int getPageCount() {
        return pageDown + pageUp;
    }

    /**
     * The report is sent before the view checks, so it fires even when no request follows because
     * the view or context is gone.
     */
    private void requestNews(int refreshType) {
        this.refreshType = refreshType;
        ContentReporter.reportTyped(1001, 301, String.valueOf(channelId), refreshType == 2 ? "down" : "up");
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (null == context) {
            return;
        }

        // Load-more uses pageDown. A refresh uses 1 on the first page and pageUp otherwise. The
        // server receives page + 1, so pageDown 3 is sent as page 4.
        int page = refreshType == 1 ? pageDown : (isFirstPage ? 1 : pageUp);
        String token = (UserManager.getInstance().getUser(context)).getToken();
        long maxTime = 0L;
        long minTime = 0L;
        long showTime = 0L;
        // Times are read from the last response only while newsList is non-empty. After resetList,
        // listResponse is null and all three stay 0.
        if (null != listResponse) {
            if (!this.newsList.isEmpty()) {
                maxTime = listResponse.getMaxTime();
            }
            if (!this.newsList.isEmpty()) {
                minTime = listResponse.getMinTime();
            }
            showTime = listResponse.getShowTime();
        }

        // Example of the min merge: a stored minTime of 0 takes the incoming 500, then 400
        // replaces 500, then 600 leaves it at 400. An incoming 0 also replaces any larger stored
        // value.
        if (maxTime > this.maxTime) {
            this.maxTime = maxTime;
        }
        if (minTime < this.minTime || this.minTime == 0) {
            this.minTime = minTime;
        }
        // The smallest show time is kept. A stored 100 is replaced by 50 but kept against 200, and
        // a non-positive stored value takes whatever arrives.
        if (this.showTime <= 0 || this.showTime >= showTime) {
            this.showTime = showTime;
        }

        NameValueUtils params = NameValueUtils.init().append("cid", channelId).append("op", refreshType).append("content_type", contentType).append("page", page + 1);
        if (!TextUtils.isEmpty(topicId)) {
            params.append("topic_id", topicId);
        }

        if (refreshType == 1) {
            params.append("min_time", this.minTime);
        } else {
            params.append("max_time", this.maxTime);
        }

        if (refreshType == 1) {
            params.append("show_time", this.showTime);
        }

        // sendRequest later appends another "token" entry, taken from ActivityUtils, after this
        // one.
        if (!TextUtils.isEmpty(token)) {
            params.append("token", token);
        }

        if (!TextUtils.isEmpty(this.requestMap)) {
            params.append("request_map", this.requestMap);
        }

        params.append("categoryId", channelId);

        String reqBp = null;
        // "count" is sent only while the feed-increase switch is on, with the count taken from
        // that switch.
        if (ContentSwitch.isFeedIncreaseReqNum()) {
            params.append("count", ContentSwitch.getFeedIncreaseCount());
        }
        // This JSON repeats cid, op, content_type and page and adds dtu. It becomes the
        // X-Qtt-Qdata-Bp header after UTF-8 encoding and NO_WRAP Base64. If building it throws,
        // reqBp stays null and the header is given null.
        try {
            JSONObject json = new JSONObject();
            json.put("cid", channelId);
            json.put("op", refreshType);
            json.put("content_type", contentType);
            json.put("page", page + 1);
            json.put("dtu", AppVersionUtils.getDtu(App.get()));
            reqBp = json.toString();
        } catch (Exception e) {
        }

        sendRequest(refreshType, context, params, !TextUtils.isEmpty(reqBp) ? Base64.encodeToString(reqBp.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP) : reqBp);
    }

    private void sendRequest(int refreshType, Context context, NameValueUtils params, String s) {
        // This only runs on the first request. After that the code stays as set.
        if (this.requestCode == 0) {
            this.requestCode = 110006;
        }

        // app_name and app_id are built once and then appended to every later request.
        if (extraParams == null) {
            extraParams = new ArrayList<>();
            extraParams.add(new NameValueUtils.NameValuePair("app_name", ContentEnv.appName));
            extraParams.add(new NameValueUtils.NameValuePair("app_id", ContentEnv.nativeId));
        }
        if (extraParams != null) {
            for (NameValueUtils.NameValuePair pair : extraParams) {
                params.append(pair.getName(), pair.getValue());
            }
        }
        params.append("token", ActivityUtils.getToken(App.get()));

        HttpHelper4Sdk.request(context, RequestParams.Builder.get(new WidgetFeedResponse())
                .addParams(params.build())
                .addHeader("X-Qtt-Qdata-Bp", s)
                .setIsNewEncode(true)
                .setListener((success, code, info, data) -> {
                    // The response is merged first. Then a JSON report with the channel and
                    // whether the body or bean was null is sent, but only for failures while the
                    // network is connected, so offline failures are not reported.
                    handleResponse(success, code, info, data);
                    if (!success && NetworkUtil.isNetworkConnected(AppInitializer.getApplication())) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("channel", channelId);
                            json.put("body_is_null", TextUtils.isEmpty(info));
                            json.put("bean_is_null", data == null);
                            ContentReporter.reportJson(1001, 1100, 11, json);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }).build());
    }

    /**
     * shouldLoadAd is cleared only when a view with a context is attached. Otherwise the flag is
     * left unchanged.
     */
    private void markAdLoaded() {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }

        shouldLoadAd.set(false);
    }

    /**
     * Does nothing unless the item is an ad type. The channel becomes the campaign id, and the
     * item's slot id fills both slotIds and cpcAds. The cpc entries are registered with
     * ExtInfoHolder on the calling thread before loading is queued on ThreadPool.
     */
    private void loadAd(NewsItemModel firstAd) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }

        if (firstAd != null && firstAd.isADType()) {
            AdConfigModel configModel = new AdConfigModel();
            configModel.campaignId = String.valueOf(channelId);
            configModel.multiSdk = new String[]{String.valueOf(firstAd.isMultiSdk)};
            configModel.slotIds = new String[]{firstAd.getSlotId()};
            configModel.cpcAds = new String[]{firstAd.getSlotId()};
            ExtInfoHolder.getInstance().setEntries(configModel.cpcAds);
            ThreadPool.getInstance().execute(() -> showFeedsAd(context, configModel));
        }
    }

    private static void showFeedsAd(Context context, AdConfigModel configModel) {
        // An Activity is passed only when the captured context is one. Any other context passes
        // null.
        FeedsADGetter.getInstance().loadAds(context instanceof Activity ? (Activity) context : null, configModel);
    }

    private void handleResponse(boolean success, int code, String info, Object data) {
        // If the view is gone, the response is dropped before pendingLoads is reset. detach resets
        // that counter on its own path.
        if (view == null || view.getContext() == null) {
            return;
        }
        Activity activity = FeedAppUtils.findActivity(view.getContext());
        view.onDetach2();
        // The counter is reset before merging, which lets the short-list load-more further down
        // actually send.
        pendingLoads.set(0);
        // setLoadingEnabled receives isRefreshing before it is cleared, so a failed refresh passes
        // true and a failed load-more passes false. A body that cannot be parsed makes handleError
        // show its generic message.
        if (!success || code != 0) {
            handleError(JSONUtils.parseObject(info, BaseResponseModel.class));
            view.setLoadingEnabled(isRefreshing);
            isRefreshing = false;
            isFirstPage = false;
            showLoading.set(false);
            return;
        }

        // Captured before merging and passed to onDataLoaded, so the view learns whether the list
        // was empty before this response.
        boolean isEmpty = newsList.isEmpty();
        // On success, data must be a NewsListModel. Any other type throws ClassCastException here.
        listResponse = (NewsListModel) data;

        SmallVideoDataModel smallVideoDataModel = listResponse.smallVideoData;
        if (smallVideoDataModel != null) {
            if (smallVideoDataModel.smallVideoList != null) {
                List<NewsItemModel> list = smallVideoDataModel.smallVideoList;
                for (int i = 0, size = list.size(); i < size; i++) {
                    NewsItemModel item = list.get(i);
                    // Each small video gets the response op, the pvId and its index in the list
                    // before the model is stored for lookup by hostId.
                    item.refreshOp = listResponse.getOp();
                    item.fromPvId = listResponse.getPvId();
                    item.refreshPosition = i;
                }
            }
            smallVideoLists.add(smallVideoDataModel);
        }

        LiberalMediaAuthorModel authorModel = listResponse.liberalMediaAuthorModel;
        if (authorModel != null) {
            authorModels.add(authorModel);
        }

        List<H5CardModel> h5CardModels = listResponse.h5CardModelList;
        if (h5CardModels != null && h5CardModels.size() > 0) {
            cardModels.addAll(h5CardModels);
        }
        if (debugLog) Log.d("NewsListPresenter", "responseContentlist() h5card list== " + cardModels.size());
        // Taobao ("qtb") cards are dropped unless the switch allows them
        if (debugLog) {
            Iterator<H5CardModel> iterator = cardModels.iterator();
            while (iterator.hasNext()) {
                H5CardModel cardModel = iterator.next();
                H5CardModel.H5CardList cardList = (cardModel == null) ? null : cardModel.h5CardList;
                Log.d("NewsListPresenter", "responseContentlist() id== " + (cardModel == null ? null : cardModel.id)
                        + " type== " + (cardList == null ? null : cardList.mCardType) + " title== " + (cardList == null ? null : cardList.mTitle));
                if (cardModel != null && cardModel.h5CardList != null
                        && TextUtils.equals(cardModel.h5CardList.mCardType, "qtb")
                        && !ContentSwitch.getInstance().isFeedThreePicTaobaoAdv()) {
                    iterator.remove();
                }
            }
            if (debugLog) Log.d("NewsListPresenter", "responseContentlist() 筛选淘宝卡片之后 h5card list== " + cardModels.size());
        } else {
            Iterator<H5CardModel> iterator = cardModels.iterator();
            while (iterator.hasNext()) {
                H5CardModel cardModel = iterator.next();
                if (cardModel != null && cardModel.h5CardList != null
                        && TextUtils.equals(cardModel.h5CardList.mCardType, "qtb")
                        && !ContentSwitch.getInstance().isFeedThreePicTaobaoAdv()) {
                    iterator.remove();
                }
            }
        }

        H5GameModel gameModel = listResponse.h5GameModel;
        if (gameModel != null) {
            gameModels.add(gameModel);
        }

        // With no items, the same flags are reset as on failure, but no message is shown. Side
        // models from this response have already been stored.
        List<NewsItemModel> itemModels = listResponse.getData();
        if (itemModels == null || itemModels.isEmpty()) {
            view.setLoadingEnabled(isRefreshing);
            isRefreshing = false;
            isFirstPage = false;
            showLoading.set(false);
            return;
        }

        // For channel 255, on a refresh before any load-more, a list made up entirely of cached
        // first-page items is dropped before merging.
        if (255 == channelId && refreshType == 2 && pageDown == 0 && FirstPageCache.getInstance().getItems().containsAll(this.newsList)) {
            this.newsList.clear();
        }

        // clearNewsList only acts on a refresh, so refresh results replace the old items here
        // while load-more results are appended.
        if (listResponse != null && listResponse.getData() != null && !listResponse.getData().isEmpty()) {
            clearNewsList();
        }
        // Every non-empty response, load-more included, is handed to FirstPageCache.
        FirstPageCache.getInstance().cacheFirstPage(listResponse);

        if (refreshType == 2) {
            removeCarouselItems();
        }
        // Drops incoming items that equal items already in newsList, using NewsItemModel equality,
        // so an item is not listed twice.
        itemModels.removeAll(this.newsList);
        if (isRefreshing) {
            lastUpdateTime = AppBasicInfo.getInstance().getCurrentTime();
            // The list is emptied when no refresh page has arrived yet or on the first page.
            if (pageUp <= 0 || isFirstPage) {
                this.newsList.clear();
            }

            pageUp = listResponse.getPage();
            if (refreshType == 2) {
                // The tip counts the items left after de-duplication. For example, 10 returned
                // items with 2 already shown give a count of 8.
                view.showUpdateTip(String
                        .format(Locale.getDefault(), "已为您更新%d条资讯", itemModels.size()), true);
            }
            if (this.newsList == null || this.newsList.isEmpty()) {
                listResponse.dataType = 1;
            }
            isFirstPage = false;
            // "last watched" marker between the new items and the previous ones
            if (!this.newsList.isEmpty()) {
                // remove(model) drops an earlier marker only if NewsItemModel equality matches it,
                // which keeps a single marker. The new items added at 0 below land in front of it.
                NewsItemModel model = new NewsItemModel();
                model.setId("-10086");
                model.setType("last_watch");
                this.newsList.remove(model);
                this.newsList.add(0, model);
            }

            for(int i= 0, size = topItems.size();i<size;i++){
                NewsItemModel model = topItems.get(i);
                model.setTips(null);
            }

            this.newsList.addAll(0, itemModels);
            if (255 == channelId) {
                view.onAdLoaded();
            }
            isRefreshing = false;
        } else {
            pageDown = listResponse.getPage();
            this.newsList.addAll(itemModels);
        }

        // The first-launch item is inserted at the head at most once, because the preference flag
        // is set to 1 after insertion.
        insertFirstLaunchItem(0);

        List<NewsItemModel> topItems = listResponse.getTop();
        if (topItems != null && !topItems.isEmpty()) {
            for (NewsItemModel tt : topItems) {
                // Only the first "fancy_web" top item gets the fixed id "-10088".
                if ("fancy_web".equals(tt.getType())) {
                    tt.id = "-10088";
                    break;
                }
            }
            topItemCount = topItems.size();
            // The last top item is flagged as the end of the top block. removeAll followed by
            // addAll(0, ...) moves the top items to the head without duplicates.
            NewsItemModel tmp = topItems.get(topItems.size() - 1);
            if (tmp != null) {
                tmp.setEndTopCard(true);
            }
            this.newsList.removeAll(topItems);
            this.newsList.addAll(0, topItems);
            this.topItems.removeAll(topItems);
            this.topItems.addAll(topItems);
            if (255 == channelId) PreferenceUtil.putValue(activity, "feed_top_item_count", topItems.size());
        }

        // A short list fetches again at once. Example: 6 items in a non-video feed is at most 7,
        // so onLoadMore sends, since pendingLoads was just reset.
        if (this.newsList.size() <= (isVideo ? 5 : 7)) {
            onLoadMore();
        }

        NewsItemModel adItem = null;
        if (listResponse != null) {
            // Only the first ad-type item of this response starts an ad load.
            for (NewsItemModel item : listResponse.getData()) {
                if (item != null && item.isADType()) {
                    adItem = item;
                    break;
                }
            }
        }

        if (adItem != null) {
            loadAd(adItem);
        }

        // The ad helpers receive the whole merged list, not only the new items.
        if (isVideo) {
            FeedsADGetter.getInstance().fillVideoAds(activity, newsList);
        } else {
            FeedsADGetter.getInstance().fillAds(activity, newsList);
        }

        // Each new item gets the op, the pvId, the total page count and its index in this
        // response. Example: pageUp 1 and pageDown 2 give refreshTimes 3.
        for (int i = 0, size = itemModels.size(); i < size; i++) {
            NewsItemModel item = itemModels.get(i);
            if (item != null && listResponse != null) {
                item.refreshOp = listResponse.getOp();
                item.fromPvId = listResponse.getPvId();
                item.refreshTimes = (pageUp + pageDown);
                item.refreshPosition = i;
            }
        }

        if (listResponse != null) {
            // The second argument is true only for a load-more (refreshType 1).
            view.onDataLoaded(isEmpty, refreshType == 1);
            if (listResponse.getVajra() != null && listResponse.getVajra().size() > 0) {
                vajraItem = listResponse.getVajra().get(0);
                view.showVajra(vajraItem, channelId);
            }
        }

        showLoading.set(false);
    }

    /**
     * Example: the latest response has 3 top items and returns 3. A response with no top list
     * returns the remembered count.
     */
    public int getTopCount() {
        if (null == listResponse) {
            return topItemCount;
        }
        List<NewsItemModel> top = listResponse.getTop();
        return top == null || top.isEmpty() ? topItemCount : top.size();
    }

    /**
     * Only a refresh (refreshType 2) clears the list. A load-more leaves it untouched.
     */
    private void clearNewsList() {
        if (refreshType == 2 && newsList != null && !newsList.isEmpty()) {
            newsList.clear();
        }
    }

    /**
     * Removes items of type "carousel_map" in place before refresh results are merged.
     */
    private void removeCarouselItems() {
        if (newsList == null || newsList.isEmpty()) {
            return;
        }

        for (int i = 0; i < newsList.size(); i++) {
            NewsItemModel local = newsList.get(i);
            if (TextUtils.equals(local.getType(), "carousel_map")) {
                newsList.remove(local);
            }
        }
    }

    /**
     * Returns the list of the first model whose hostId equals hostId, or null when none matches.
     * Each stored model needs a non-null hostId, because equals is called on it.
     */
    public List<NewsItemModel> getSmallVideoList(String hostId) {
        for (SmallVideoDataModel smallVideoDataModel : smallVideoLists) {
            if (smallVideoDataModel.hostId.equals(hostId)) {
                return smallVideoDataModel.smallVideoList;
            }
        }
        return null;
    }

    /**
     * Returns an empty string, not null, when no host matches.
     */
    public String getSmallVideoTitle(String hostId) {
        for (SmallVideoDataModel smallVideoDataModel : smallVideoLists) {
            if (smallVideoDataModel.hostId.equals(hostId)) {
                return smallVideoDataModel.smallVideoTitle;
            }
        }
        return "";
    }

    public LiberalMediaAuthorModel getAuthorModel(String hostId) {
        for (LiberalMediaAuthorModel authorModel : authorModels) {
            if (authorModel.hostId.equals(hostId)) {
                return authorModel;
            }
        }
        return null;
    }

    public H5GameModel getGameModel(String gameId) {
        for (H5GameModel gameModel : gameModels) {
            if (gameModel.id.equals(gameId)) {
                return gameModel;
            }
        }
        return null;
    }

    @Nullable
    public H5CardModel getCardModel(String authorId) {
        for (H5CardModel cardModel : cardModels) {
            if (TextUtils.equals(cardModel.id, authorId)) {
                return cardModel;
            }
        }
        return null;
    }

    /**
     * Only code -1604 shows the server's message. Every other code shows nothing.
     */
    private void handleError(BaseResponseModel model) {
        if (null == model) {
            view.showMessage("当前网络不稳定，请稍后再试");
            return;
        }

        int errCode = model.getCode();
        switch (errCode) {
            default:
                break;
            case -1604:
                view.showMessage(model.getMessage());
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (view != null) {
            view.setRefreshing(true);
        }
        startRefresh();

        if (view != null) {
            view.onLoadFinished();
        }
    }

    private void startRefresh() {
        if (view == null) {
            return;
        }

        // needsReset is consumed once: the list is cleared and the view is told about it before
        // the refresh.
        if (needsReset) {
            needsReset = false;
            newsList.clear();
            view.onDataLoaded(false, false);
        }

        isRefreshing = true;
        // An empty list also resets paging and times, so the refresh is sent as page 1 with a
        // max_time of 0.
        if (newsList.isEmpty()) {
            resetList();
            view.onRefreshStart();
        }

        requestNews(2);
    }

    public void hideLoading() {
        if (view != null) {
            view.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // The counter goes up even when the call returns early. Example: two scroll triggers
        // before a response leave it at 2, and only the first sends.
        if (pendingLoads.getAndIncrement() > 0) {
            return;
        }

        requestNews(1);
    }

    private void insertFirstLaunchItem(int location) {
        if (firstLaunchItem == null) {
            return;
        }

        // A stored value of 0 (or none) means the flag has never been set, and only then is the
        // item inserted.
        int isFirstLaunch = PreferenceUtil.getInt(AppInitializer.getApplication(), "is_first_launch", 0);
        if (isFirstLaunch != 0) {
            return;
        }

        this.newsList.add(location, firstLaunchItem);
        PreferenceUtil.putValue(AppInitializer.getApplication(), "is_first_launch", 1);
    }

    /**
     * One prefetch per growth of the list. The gate opens once the item count exceeds the largest
     * count seen, and fires when the items beyond the visible ones are within the preview
     * distance. Example: total 40, visible 8, first visible 29, preview 3 gives 32 <= 32, so
     * onLoadMore runs.
     */
    public void onScrolled(RecyclerView recyclerView, boolean needLoadMore) {
        if (!needLoadMore) {
            return;
        }
        if (recyclerView == null) {
            return;
        }

        // The cast assumes a LinearLayoutManager. Any other layout manager throws
        // ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        int preview = ContentSwitch.getInstance().getFeedPreviewCount();
        // A preview count of 0 or less turns scroll prefetching off entirely.
        if (preview <= 0) {
            return;
        }

        visibleCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        if (needsPrefetch && totalItemCount > maxItemCount) {
            needsPrefetch = false;
            maxItemCount = totalItemCount;
        }

        if (!needsPrefetch && (totalItemCount - visibleCount) <= firstVisiblePosition + preview) {
            onLoadMore();
            // The gate is re-armed, so the next prefetch waits until the item count passes
            // maxItemCount again.
            needsPrefetch = true;
        }
    }

    /**
     * Clears the list, drops the last response and zeroes paging, maxTime and minTime, so the next
     * request starts from the first page.
     */
    public void resetList() {
        newsList.clear();
        listResponse = null;
        pageDown = 0;
        pageUp = 0;
        maxTime = 0L;
        minTime = 0L;
    }

    /**
     * The view must be attached, because view is used here without a null check.
     */
    public void onVisible() {
        if (needsReset) {
            needsReset = false;
            view.onEmpty();
        }

        if (view.isActive()) {
            // An empty list, or a channel-255 list that is all cached first-page items, only hides
            // loading and clears shouldLoadAd. Otherwise the existing data and the vajra item are
            // redelivered to the view.
            if (this.newsList.isEmpty() || shouldSkipRefresh()) {
                Logger.verbose("TAG","文章执行");
                refreshView();
                markAdLoaded();
            } else {
                view.onDataLoaded(false, true);
                view.showVajra(vajraItem, channelId);
            }
        }
    }

    private boolean shouldSkipRefresh() {
        // containsAll is true for an empty newsList, so an empty channel-255 list counts as
        // cached.
        return 255 == channelId
                && FirstPageCache.getInstance().getItems().containsAll(newsList);
    }

    public void refreshView() {
        onLoadingDone();
    }

    public void detach() {
        // Resetting the counter here matters, because a response arriving with no view returns
        // before its own reset.
        this.view = null;
        pendingLoads.set(0);
    }

    /**
     * Nothing is saved when the list is empty or no response has arrived. A view must still be
     * attached, because the member id is read through its context.
     */
    public void saveState(Bundle bundle) {
        if (this.newsList.isEmpty()) {
            return;
        }
        if (listResponse == null) {
            return;
        }
        // The stored response keeps its items only when the list has at most 30. For example, 45
        // items leave its data empty, while NewsListCache still receives all 45.
        listResponse.setData(new ArrayList<>());
        ArrayList<NewsItemModel> news = new ArrayList<>(this.newsList.size() > 100 ? this.newsList.subList(0, 100) : this.newsList);
        if (this.newsList.size() <= 30) {
            listResponse.setData(news);
        }
        NewsListCache.getInstance().putNewsList("news" + channelId, new ArrayList<>(newsList));
        NewsListCache.getInstance().putNewsListModel("news" + channelId, listResponse);
        NewsListCache.getInstance().putNewsItem("news" + channelId, vajraItem);

        memberId = (UserManager.getInstance().getUser(view.getContext())).getMemberId();

        bundle.putString("news_user", memberId);
        bundle.putLong("max_time", maxTime);
        bundle.putLong("min_time", minTime);
        bundle.putLong("show_time", showTime);
        bundle.putInt("page_up", pageUp);
        bundle.putInt("page_down", pageDown);
        bundle.putBoolean("news_is_video", isVideo);
        if (smallVideoLists != null && smallVideoLists.size() > 0) {
            bundle.putParcelableArrayList("recommend_short_video", new ArrayList<>(smallVideoLists));
        }
    }

    public void restoreState(Bundle bundle) {
        // If the cache holds nothing for this channel, the Bundle is ignored and the current state
        // is kept.
        List<NewsItemModel> newData = NewsListCache.getInstance().getNewsList("news" + channelId);
        if (newData == null || newData.isEmpty()) {
            return;
        }
        newsList.clear();
        newsList.addAll(newData);
        listResponse = NewsListCache.getInstance().getNewsListModel("news" + channelId);
        vajraItem = NewsListCache.getInstance().getNewsItem("news" + channelId);
        memberId = bundle.getString("news_user");
        maxTime = bundle.getLong("max_time");
        minTime = bundle.getLong("min_time");
        showTime = bundle.getLong("show_time");
        pageUp = bundle.getInt("page_up");
        pageDown = bundle.getInt("page_down");
        isVideo = bundle.getBoolean("news_is_video");
        // A missing small-video entry becomes an empty list, so the lookup methods can iterate
        // without a null check.
        smallVideoLists = bundle.getParcelableArrayList("recommend_short_video");
        if (smallVideoLists == null) {
            smallVideoLists = new ArrayList<>();
        }
        resolveContentType();
    }

    /**
     * Must be called before any refresh, load-more or response.
     */
    public void setNewsList(List<NewsItemModel> newsList) {
        this.newsList = newsList;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setVideoMode(boolean video) {
        isVideo = video;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setDefaultContentType(String contentType) {
        this.defaultContentType = contentType;
    }
}
