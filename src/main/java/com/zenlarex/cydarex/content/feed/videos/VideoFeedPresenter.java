/*
 * Drives one video feed channel: it pages the channel list from the server, merges each page into
 * a list the caller owns, and asks a VideoFeedView to redraw, show errors or play videos. The
 * caller should create or rebind the presenter, then call setItems and setTopMenu before refresh,
 * loadMore or resumeLoad, because those paths read the list and the channel id. Each feed request
 * goes through requestFeed, whose listener calls onFeedResponse, which updates the page and time
 * cursors that the next request sends. Related recommendations, ad config, praise toggles and
 * video address lookups are separate requests that report back through the view, and release drops
 * the view so late callbacks stop early.
 */
package com.zenlarex.cydarex.content.feed.videos;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.norvarel.framework.core.location.LocationUtils;
import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.NumberUtils;
import com.norvarel.framework.http.napi.HttpRequest2;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.main.blueprint.model.TopMenu;
import com.norvarel.cydarex.ad.cpc.ExtInfoHolder;
import com.norvarel.cydarex.ad.feeds.AdConfigModel;
import com.norvarel.cydarex.ad.feeds.FeedsADGetter;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.HttpHolderWrapper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.mvp.base.BaseView;
import com.zenlarex.cydarex.content.api.AdConfigApi;
import com.zenlarex.cydarex.content.api.KuaiLaiKanListApi;
import com.zenlarex.cydarex.content.api.VideoInfoApi;
import com.zenlarex.cydarex.content.app.ContentApplication;
import com.zenlarex.cydarex.content.app.ContextUtils;
import com.zenlarex.cydarex.content.feed.util.VideoUrlUtil;
import com.zenlarex.cydarex.content.model.BaseResponseModel;
import com.zenlarex.cydarex.content.model.ContentParams;
import com.zenlarex.cydarex.content.model.LiberalMediaAuthorModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.NewsListModel;
import com.zenlarex.cydarex.content.model.SmallVideoDataModel;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.zenlarex.cydarex.content.observable.FollowPraiseProxy;
import com.zenlarex.cydarex.content.observable.IContentFollowPraiseService;
import com.zenlarex.cydarex.content.utils.ContentUtils;
import com.zenlarex.cydarex.content.utils.ResponseStringUtils;
import com.zenlarex.cydarex.report.ReportHelper;
import com.zenlarex.cydarex.utils.UserAccountUtils;
import com.zenlarex.cydarex.videoplayer.QkVideoView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class VideoFeedPresenter {
  /**
   * Shared with the caller through setItems and edited in place by onFeedResponse; it must be set
   * before the first feed response arrives, since deduplication reads it.
   */
  private List<NewsItemModel> feedItems;
  /**
   * 列表对应的频道实体
   */
  private TopMenu topMenu;
  /**
   * Set to null by release; every callback checks it before touching the UI.
   */
  private VideoFeedView view;
  /**
   * Page number sent with the latest feed request, always one more than the base page requestFeed
   * picked.
   */
  private int pageIndex;
  /**
   * Page number returned by the latest load-more response (op 1), used as the base for the next
   * load-more.
   */
  private int headPage;
  /**
   * Page number returned by the latest pull-down response (op 2); zero means no refresh has landed
   * yet, which makes onFeedResponse clear the list.
   */
  private int tailPage;
  /**
   * Time cursors taken from responses: maxTime only grows and is sent on refresh, minTime tracks
   * the smallest value and is sent on load-more, and showTime keeps the smallest positive value.
   */
  private long maxTime;
  private long minTime;
  private long showTime;
  private String memberId;
  /**
   * Latest successful feed response; the cursors and getPvId read it, and it is null again after
   * reset.
   */
  private NewsListModel lastResult;
  /**
   * The feed request in flight; isRequesting treats a non-null, uncancelled holder as busy, and
   * that blocks new feed requests.
   */
  private HttpRequest2 httpHolder;
  /**
   * Op of the latest feed request (1 = load more, 2 = pull-down refresh), read back when its
   * response arrives.
   */
  private int refreshOp;
  /**
   * 是否对正在请求中的请求延迟一次加载
   */
  private boolean reloadPending;
  /**
   * 置顶内容
   */
  private List<NewsItemModel> topItems = new ArrayList<>();
  /**
   * 下拉刷新时从第一页重新加载并清空列表
   */
  private boolean resetAfterRefresh;

  /**
   * Subscription of the latest loadVideoModel call; release disposes it.
   */
  private Disposable disposable;

  /**
   * This class only appends to it: each feed response that carries small-video data adds one
   * entry.
   */
  public List<SmallVideoDataModel> smallVideoList = new ArrayList<>();
  /**
   * 自媒体用户列表
   */
  public List<LiberalMediaAuthorModel> liberalMediaAuthors = new ArrayList<>();

  /**
   * Index of the tab this presenter serves, handed back through getTabPosition.
   */
  private int tabPosition; // tab下标

  /**
   * 列表的频道的根type
   */
  private String channelType;

  /**
   * buildRefererUrl reads this to choose the _fp_ value: "news" gives 1 and anything else, null
   * included, gives 2.
   */
  public void setChannelType(String channelType) {
    this.channelType = channelType;
  }

  /**
   * A holder that was cancelled or aborted counts as idle, so the next request can start.
   */
  private boolean isRequesting() {
    return httpHolder != null && !httpHolder.isCanceled();
  }

  /**
   * The view must already return a usable context, because the constructor reads the member id
   * through it.
   */
  public static VideoFeedPresenter create(VideoFeedView view, int tabPosition) {
    return new VideoFeedPresenter(view, tabPosition);
  }

  /**
   * 切换页面数据层复用 切换页面View层复用
   */
  public static VideoFeedPresenter bindView(VideoFeedPresenter videosFeedPresenter, VideoFeedView view) {
    // Only the view is swapped; the list, cursors and pending request state carry over to the new
    // view.
    videosFeedPresenter.view = view;
    return videosFeedPresenter;
  }

  private VideoFeedPresenter(VideoFeedView view, int tabPosition) {
    this.view = view;
    this.tabPosition = tabPosition;
    // The member id is read once here and does not follow later account changes.
    this.memberId = UserManager.getInstance().getUserInfo(this.view.getContext()).getMemberId();
  }

  public String getPvId() {
    if (lastResult == null) {
      return null;
    }
    return lastResult.getPvId();
  }

  public int getRefreshOp() {
    return refreshOp;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  /**
   * Sum of the last page numbers seen from both directions, e.g. headPage 3 and tailPage 2 give 5.
   */
  public int getPageCount() {
    return headPage + tailPage;
  }

  public int getTabPosition() {
    return tabPosition;
  }

  public void loadMore() {
    requestFeed(1);
  }

  public void refresh() {
    requestFeed(2);
  }

  /**
   * Ignored while a feed request is in flight. topMenu must be set, because the click report reads
   * its cid before the view checks. A refresh with no earlier refresh starts from tailPage 0, so
   * it asks for page 1, and after a response that reports page 1 the next refresh asks for page 2.
   */
  private void requestFeed(int op) {
    if (isRequesting()) {
      return;
    }
    refreshOp = op;
    ReportHelper.reportClickEvent(2001, 301,
        String.valueOf(topMenu.getCid()),
        op == 2 ? "down" : "up");
    if (view == null) {
      return;
    }
    Context context = view.getContext();
    if (context == null) {
      return;
    }

    int page;
    if (op == 1) {
      page = headPage;
    } else if (resetAfterRefresh) {
      page = 1;
    } else {
      page = tailPage;
    }

    String token = UserManager.getInstance().getUserInfo(context).getToken();
    // When no response exists yet or the list is empty, the cursors are 0, so the server gets a
    // request for fresh content.
    long curMaxTime = (lastResult == null || feedItems.isEmpty()) ? 0L : lastResult.getMaxTime();
    long curMinTime = (lastResult == null || feedItems.isEmpty()) ? 0L : lastResult.getMinTime();
    long curShowTime = (lastResult == null) ? 0L : lastResult.getShowTime();

    if (curMaxTime > maxTime) {
      maxTime = curMaxTime;
    }
    // minTime of 0 means unset, so the first value is adopted. For example, values 500 then 400
    // then 600 leave 400, but an emptied list yields 0 and resets it.
    if (curMinTime < minTime || minTime == 0) {
      minTime = curMinTime;
    }
    // Keeps the smaller value once showTime is positive: 300 then 200 gives 200, and 300 then 400
    // keeps 300.
    if (showTime <= 0 || showTime >= curShowTime) {
      showTime = curShowTime;
    }

    // The page the server is asked for is the chosen base plus one, and that same value is stored
    // as pageIndex.
    pageIndex = ++page;
    NameValueUtils param = NameValueUtils.init().append("cid", topMenu.getCid()) // 频道
        .append("op", op)
        .append("content_type", "3")
        .append("page", pageIndex);
    // Load-more pages backward from min_time and also sends show_time; refresh pages forward from
    // max_time.
    if (op == 1) {
      param.append("min_time", minTime);
    } else {
      param.append("max_time", maxTime);
    }
    if (op == 1) {
      param.append("show_time", showTime);
    }
    if (!TextUtils.isEmpty(token)) {
      param.append("token", token);
    }

    // The listener aborts this holder only after onFeedResponse returns, so the holder still
    // counts as busy for the whole of that handling.
    HttpHolderWrapper newHolder = new HttpHolderWrapper();
    newHolder.setRunning(true);
    newHolder.setBase(HttpHelper.request(context,
        RequestParams.Builder.get(new KuaiLaiKanListApi())
            .addParams(param.build())
            .setIsNewEncode(true)
            .setListener(new ResponseListener() {

              @Override
              public void onResponse(boolean successful, int code, String errorMessage, Object model) {
                onFeedResponse(successful, code, errorMessage, model);
                newHolder.abort();
              }
            }).build()));
    httpHolder = newHolder;
  }

  /**
   * Fetches the channel's ad config, stores its CPC entries in ExtInfoHolder and asks
   * FeedsADGetter to preload video ads. A failed, non-zero or view-less result is dropped with no
   * UI signal.
   */
  private void loadAd() {
    if (view == null) {
      return;
    }
    Context context = view.getContext();
    if (context == null) {
      return;
    }
    HttpHelper.request(context,
        RequestParams.Builder.get(new AdConfigApi())
            .addParams(NameValueUtils.init().append("cid", topMenu.getCid())
                .append("content_type", "3").build())
            .setListener(new ResponseListener() {

              @Override
              public void onResponse(boolean successful, int code, String errorMessage, Object model) {
                if (!successful || code != 0) {
                  return;
                }
                if (view == null) {
                  return;
                }
                Context context = view.getContext();
                if (context == null) {
                  return;
                }
                AdConfigModel result = (AdConfigModel) model;
                ExtInfoHolder.getInstance().setEntries(result.cpcAds);
                FeedsADGetter.getInstance().loadVideoAds(ContextUtils.getActivityFromContext(context), result);
              }
            }).build());
  }

  /**
   * A failure passes the parsed error body to showError, and an empty page passes null; both reset
   * resetAfterRefresh. A good page is deduplicated against the list, refresh results go to the
   * front and load-more results to the back, top items are re-pinned, ads are filled in, and every
   * item is restamped with op, pv id and position.
   */
  public void onFeedResponse(boolean successful, int code, String errorMessage, Object model) {
    if (view == null || view.getContext() == null) {
      return;
    }
    if (!successful || code != 0) {
      view.showError(JSONUtils.toObj(errorMessage, BaseResponseModel.class), refreshOp);
      resetAfterRefresh = false;
      return;
    }
    lastResult = (NewsListModel) model;
    List<NewsItemModel> newsItems = lastResult.getData();

    if (newsItems == null || newsItems.isEmpty()) {
      view.showError(null, refreshOp);
      resetAfterRefresh = false;
      return;
    }

    // For op 2 with resetAfterRefresh set this empties feedItems whenever the response has data,
    // so the dedupe and the empty-list checks below see the list as it is after clearing.
    if (resetAfterRefresh && lastResult != null && lastResult.getData() != null && !lastResult.getData().isEmpty()) {
      clearItemsIfRefresh();
    }

    // 去重
    newsItems.removeAll(feedItems);
    //-----------------处理联播数据---------------------
    SmallVideoDataModel smallVideoData = lastResult.smallVideoData;
    // Every item in the small-video block is tagged with this response's op, pv id and its index
    // within the block, before the block is stored.
    if (smallVideoData != null) {
      if (smallVideoData.smallVideoList != null) {
        List<NewsItemModel> smallVideoList = smallVideoData.smallVideoList;
        int smallVideoSize = smallVideoList.size();
        for (int i = 0; i < smallVideoSize; i++) {
          NewsItemModel sd = smallVideoList.get(i);
          sd.refreshOp = lastResult.getOp();
          sd.fromPvId = lastResult.getPvId();
          sd.refreshPosition = i;
        }
      }
      this.smallVideoList.add(smallVideoData);
    }
    //-----------------自媒体账号--------------------------
    LiberalMediaAuthorModel liberalMediaAuthorModel = lastResult.liberalMediaAuthorModel;
    if (liberalMediaAuthorModel != null) {
      this.liberalMediaAuthors.add(liberalMediaAuthorModel);
    }
    if (refreshOp == 2) {
      // The first refresh (tailPage still 0) or a pending reset replaces the whole list, not just
      // prepends to it.
      if (tailPage <= 0 || resetAfterRefresh) {
        clearItemsIfRefresh();
      }
      tailPage = lastResult.getPage();
      view.showToast(String.format("已为您更新%d条资讯", newsItems.size()));
      if (feedItems == null || feedItems.isEmpty()) {
        // dataType 1 marks a response that filled an empty list.
        lastResult.dataType = 1;
      }
      resetAfterRefresh = false;
      //------------------------添加【上次看到这】-----------------------------------------
      if (!feedItems.isEmpty()) {
        // The marker item separates fresh items from older ones. Any earlier marker is removed by
        // equality first, so only one remains. For example, old [A, B] and new [C, D] become [C,
        // D, marker, A, B].
        NewsItemModel lastNewsItem = new NewsItemModel();
        lastNewsItem.setId("-10086");
        lastNewsItem.setType("last_watch");
        feedItems.remove(lastNewsItem);
        feedItems.add(0, lastNewsItem);
      }
      //------------------------添加【上次看到这】-----------------------------------------
      feedItems.addAll(0, newsItems);
    } else {
      // Load-more keeps the server's page as the base for the next load-more and appends its
      // items.
      headPage = lastResult.getPage();
      feedItems.addAll(newsItems);
    }

    List<NewsItemModel> topItems = lastResult.getTop();
    if (topItems != null && !topItems.isEmpty()) {
      // Pinned items are removed wherever they sit and put back at the head. this.topItems gathers
      // them across responses without keeping equal copies twice.
      feedItems.removeAll(topItems);
      feedItems.addAll(0, topItems);

      this.topItems.removeAll(topItems);
      this.topItems.addAll(topItems);
    }
    // 如果不满5条，自动触发刷新
    boolean needRefresh = feedItems.size() <= 5;
    FeedsADGetter.getInstance().fillVideoAds(ContextUtils.getActivityFromContext(view.getContext()), feedItems);
    List<NewsItemModel> processedItems = new ArrayList<>();
    if (topItems != null && !topItems.isEmpty()) {
      processedItems.addAll(topItems);
    }
    processedItems.addAll(newsItems);
    int feedSize = feedItems.size();
    // Positions are recounted over the whole list, so items from earlier pages also get this
    // response's op and pv id.
    for (int i = 0; i < feedSize; i++) {
      NewsItemModel item = feedItems.get(i);
      item.refreshOp = refreshOp;
      item.fromPvId = lastResult.getPvId();
      item.refreshPosition = i;
    }
    // newsItems is null because the view already shares feedItems; the last argument is the count
    // of new items.
    view.showFeed(null, refreshOp, false, false, newsItems.size());
    if (needRefresh) {
      // The current holder is not aborted until this method returns, so clearing it is what lets
      // refresh start. The follow-up is always a pull-down (op 2), even after a load-more.
      httpHolder = null;
      refresh();
    }
  }

  /**
   * Clears only during a pull-down and only when a channel is set, so load-more never empties the
   * list.
   */
  private void clearItemsIfRefresh() {
    if(topMenu == null){
      return;
    }
    if (refreshOp == 2 && feedItems != null && !feedItems.isEmpty()) {
      feedItems.clear();
    }
  }

  /**
   * Clears the list and the page and time cursors so the next request starts fresh. showTime,
   * pageIndex, topItems and the small-video and author lists are kept.
   */
  public void reset() {
    feedItems.clear();
    lastResult = null;
    headPage = 0;
    tailPage = 0;
    maxTime = 0;
    minTime = 0;
  }

  /**
   * A pending reload clears the list and redraws it as a refresh with no scroll target. While the
   * view is attached, ad config is then loaded if the list is empty or no feed request is in
   * flight; this path never requests feed pages itself.
   */
  public void resumeLoad() {
    if (view == null) {
      return;
    }
    if (reloadPending) {
      reloadPending = false;
      feedItems.clear();
      view.showFeed(null, 2, false, false, -1);
    }
    if (view.isAttached()) {
      if (feedItems.isEmpty() || !isRequesting()) {
        loadAd();
      }
    }
  }

  /**
   * After this, in-flight responses find a null view and return without drawing.
   */
  public void release() {
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    view = null;
  }

  /**
   * 只传引用，其它不管
   */
  public void setItems(List<NewsItemModel> items) {
    // Because the list is shared, every change onFeedResponse makes is already visible to the view
    // that holds the same list.
    feedItems = items;
  }

  /**
   * Needed before requestFeed and loadAd, which both read its cid.
   */
  public void setTopMenu(TopMenu topMenu) {
    this.topMenu = topMenu;
  }

  /**
   * Parameters are appended with '&', so recommendUrl must already carry a query string. Latitude
   * and longitude are elements 0 and 1 of the location array.
   */
  private String buildRefererUrl(Context context, String recommendUrl) {
    String url = recommendUrl;
    int fp;
    if ("news".equals(this.channelType)) {
      fp = 1;
    } else {
      fp = 2;
    }
    double[] latAndLon = LocationUtils.getLocation(context);
    url = String.format(Locale.getDefault(),
        "%s&v=%s&lat=%s&lon=%s&network=%s&dc=%s&dtu=%s&uuid=%s&vn=%s&_fp_=%d",
        url,
        UserAccountUtils.getDefaultLimit(),
        latAndLon[0],
        latAndLon[1],
        NetworkUtil.getNetworkType(ContextUtils.getAppContext()),
        DeviceUtils.getDeviceCode(ContextUtils.getAppContext()),
        AppVersionUtils.getChannel(context),
        DeviceUtils.getUuid(ContextUtils.getAppContext()),
        AppVersionUtils.getVersionName(),
        fp);
    return url;
  }

  /**
   * recommendFrom must be a valid index into the list. key, pv_id, cid and deep come from the
   * source item's URL and stay "" when missing. The fp argument is sent as a request parameter,
   * separate from the _fp_ that buildRefererUrl derives from channelType.
   */
  public void loadRecommend(int recommendFrom, final int fp) {
    if (view == null) {
      return;
    }
    Context context = view.getContext();
    if (context == null) {
      return;
    }
    if (feedItems == null || feedItems.isEmpty()) {
      return;
    }
    final NewsItemModel item = feedItems.get(recommendFrom);
    if (TextUtils.isEmpty(item.getUrl())) {
      return;
    }
    final Map<String, String> headerRefer = new HashMap<>();
    String refer = buildRefererUrl(context, item.getUrl());
    headerRefer.put("Referer", refer);
    List<NameValueUtils.NameValuePair> params = ContentUtils.parseQueryParams(item.getUrl());
    String pvId = "";
    String key = "";
    String cid = "";
    String deep = "";
    for (int i = 0; i < params.size(); i++) {
      NameValueUtils.NameValuePair param = params.get(i);
      String name = param.getName();
      if ("key".equals(name)) {
        key = param.getValue();
      } else if ("pv_id".equals(name)) {
        pvId = param.getValue();
      } else if ("cid".equals(name)) {
        cid = param.getValue();
      } else if ("deep".equals(name)) {
        deep = param.getValue();
      }
    }
    NameValueUtils nameValueUtils = NameValueUtils.init().append("pv_id", pvId)
        .append("key", key)
        .append("deep", deep)
        .append("fp", fp)
        .append("page", pageIndex)
        .append("cid", cid)
        .append("expose_source", "relation_recommend");
    if (!TextUtils.isEmpty(UserManager.getInstance().getUserInfo(context).getToken())) {
      nameValueUtils.append("token", UserManager.getInstance().getUserInfo(context).getToken());
    }
    HttpHelper.request(context,
        RequestParams.Builder.get(new KuaiLaiKanListApi())
            .addParams(nameValueUtils.build())
            .addHeader(headerRefer)
            .setIsNewEncode(true)
            .setListener(new ResponseListener() {
              @Override
              public void onResponse(boolean successful, int code, String errorMessage, Object model) {
                if (successful && model != null && model instanceof NewsListModel) {
                  Logger.debug("feeddev", "loadRecommend->onResponse");
                  NewsListModel newsListModel = (NewsListModel) model;
                  List<NewsItemModel> newsItemModels = newsListModel.getData();
                  if (newsItemModels == null || newsItemModels.isEmpty()) {
                    return;
                  }
                  // Only the first item of the reply is used as the recommendation. Chains count
                  // up: a source that was itself recommendation 2 yields 3, and an ordinary source
                  // yields 1.
                  final NewsItemModel recommendModel = newsItemModels.get(0);
                  recommendModel.isRecommend = true;
                  if (item.isRecommend) {
                    recommendModel.recommendPosition = item.recommendPosition + 1;
                  } else {
                    recommendModel.recommendPosition = 1;
                  }
                  if (view != null) {
                    NewsItemModel droitWindowAd = null;
                    // A second item of type "ad" rides along as the ad shown with the
                    // recommendation; any other second item is ignored.
                    if (newsItemModels.size() > 1) {
                      NewsItemModel secondItem = newsItemModels.get(1);
                      final String type = secondItem.getType();
                      if (TextUtils.equals(type, "ad")) {
                        secondItem.isRecommend = true;
                        Logger.debug("feeddev", "add ad->" + secondItem.getCid());
                        droitWindowAd = secondItem;
                      }
                    }
                    view.showRecommend(recommendModel, droitWindowAd);
                  }
                }
              }
            })
            .build());
  }

  public void praise(final NewsItemModel item, final int pos) {
    togglePraise(item, pos, true);
  }

  public void cancelPraise(NewsItemModel item, final int pos) {
    togglePraise(item, pos, false);
  }

  /**
   * The application context is passed so the praise call does not hold the activity. The result
   * comes back through onPraiseResult with the same item and position.
   */
  private void togglePraise(final NewsItemModel item, final int pos, final boolean isPraise) {
    if (view == null || view.getContext() == null) {
      return;
    }
    Context context = view.getContext().getApplicationContext();
    IContentFollowPraiseService praiseService =
        FollowPraiseProxy.getInstance();
    ContentParams params = new ContentParams.Builder()
        .setPvId(item.fromPvId)
        .setContentId(item.getId())
        .setChannelId(item.getTrueCid())
        .setFrom("3")
        .setResponseListener((isSuccess, resultCode, errorMsg) -> onPraiseResult(isPraise, item, pos, isSuccess, resultCode, errorMsg))
        .build();
    if (isPraise) {
      praiseService.praise(context, params);
    } else {
      praiseService.cancelPraise(context, params);
    }
  }

  /**
   * msg stays null on success. On failure it takes the server message from the error JSON, or a
   * fixed network-failure text when that does not parse. The like flag and count change whenever
   * isSuccess is true, e.g. "12" becomes "13" on praise and "11" on cancel, even when resultCode
   * is non-zero.
   */
  private void onPraiseResult(boolean isAddPraise, NewsItemModel newsItemModel, int newsPosition,
                              boolean isSuccess, int resultCode, String errorMsg) {
    if (view == null) {
      return;
    }

    String msg = null;
    if (!isSuccess || resultCode != 0) {
      BaseResponseModel response = JSONUtils.toObj(errorMsg, BaseResponseModel.class);
      msg = response != null ? response.getMessage() : "当前网络不给力，操作失败";
    }
    if (isAddPraise) {
      if (isSuccess) {
        newsItemModel.setLike(true);
        newsItemModel.setLikeNum(String.valueOf(NumberUtils.toInt(newsItemModel.getLikeNum()) + 1));
      }
      view.onPraised(newsItemModel, newsPosition, isSuccess, msg, resultCode, true);
    } else {
      if (isSuccess) {
        newsItemModel.setLike(false);
        newsItemModel.setLikeNum(String.valueOf(NumberUtils.toInt(newsItemModel.getLikeNum()) - 1));
      }
      view.onPraised(newsItemModel, newsPosition, isSuccess, msg, resultCode, false);
    }
  }

  /**
   * Type 3 videos are resolved by content id through VideoInfoApi; other types go through an
   * address URL built from the video id and member id.
   */
  public void playVideo(ViewGroup container,
                        VideosAdapter.VideoViewHolder holder,
                        QkVideoView videoView, NewsItemModel newsItemModel, int position, long seekTo, boolean emptyCache) {
    String vid = newsItemModel.getVideoVid();
    int videoType = VideoUrlUtil.getVideoType(newsItemModel);
    if (videoType == 3) {
      loadVideoInfo(newsItemModel.getId(), container, holder, videoView, newsItemModel, position, seekTo, emptyCache);
    } else {
      loadVideoModel(videoType, vid, container, holder, videoView, newsItemModel, position, seekTo, emptyCache);
    }
  }

  /**
   * The response is delivered on the UI thread. One result fills both ld and hd and leaves sd
   * untouched. An empty url means showVideo is not called and no error is shown.
   */
  private void loadVideoInfo(String id,
                             ViewGroup container,
                             VideosAdapter.VideoViewHolder holder,
                             QkVideoView videoView,
                             NewsItemModel newsItemModel, int pos, long seekTo, boolean emptyCache) {
    Context context = view.getContext();
    if (context == null) {
      return;
    }

    List<NameValueUtils.NameValuePair> params = NameValueUtils.init()
        .append("token", UserManager.getInstance().getUserInfo(context).getToken())
        .append("content_id", id)
        .build();
    HttpHelper.request(context, RequestParams.Builder.get(new VideoInfoApi())
        .addParams(params)
        .setCallbackOnUI(true)
        .setListener(new ResponseListener() {
          @Override
          public void onResponse(boolean successful, int code, String errorMessage, Object model) {
            if (!successful || code != 0) {
              if (view != null) {
                view.showVideoError();
              }
              return;
            }
            VideoInfoModel videoInfoModel = (VideoInfoModel) model;
            if (videoInfoModel == null) {
              if (view != null) {
                view.showVideoError();
              }
              return;
            }
            if (view != null && !TextUtils.isEmpty(videoInfoModel.url)) {
              newsItemModel.videoInfo.ld = videoInfoModel;
              newsItemModel.videoInfo.hd = videoInfoModel;
              view.showVideo(container, holder, videoView, newsItemModel, pos, seekTo, emptyCache);
            }
          }
        }).build());
  }

  /**
   * The address request blocks, so it runs on the io scheduler, and the result is handled on the
   * main thread. Type 1 reads the model from "data" and type 2 from "data.addresses". Any other
   * type, or an empty body, gives null, which RxJava 2 turns into an error, so the path ends in
   * onError.
   */
  private void loadVideoModel(int type, String vid,
                              ViewGroup container,
                              VideosAdapter.VideoViewHolder holder,
                              QkVideoView videoView,
                              NewsItemModel newsItemModel, int pos, long seekTo, boolean emptyCache) {
    if (view == null || view.getContext() == null) {
      return;
    }

    String videoUrl = VideoUrlUtil.buildVideoUrl(type, vid, UserAccountUtils.getMemberId(view.getContext()));

    Observable.just(videoUrl).subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .filter(new Predicate<String>() {
          @Override
          public boolean test(@io.reactivex.annotations.NonNull String str) throws Exception {
            return str != null;
          }
        }).map(new Function<String, VideoModel>() {
      @Override
      public VideoModel apply(@io.reactivex.annotations.NonNull String videoUrl) throws Exception {
        if (view == null || view.getContext() == null) {
          return null;
        }
        RequestParams requestParams = RequestParams.Builder.get(videoUrl)
            .setIsParseOriginJson(true).build();
        if (view == null || view.getContext() == null) {
          return null;
        }
        VideoModel videoModel = null;
        String result = ResponseStringUtils.readResponseString(
            HttpHelper.requestResponse(ContentApplication.get(), requestParams));
        if (TextUtils.isEmpty(result)) {
          return null;
        }
        switch (type) {
          case 1:
            JSONObject jsonObject = new JSONObject(result);
            JSONObject dataObject = (JSONObject) jsonObject.get("data");
            videoModel = JSONUtils.toObj(dataObject.toString(), VideoModel.class);
            break;
          case 2:
            jsonObject = new JSONObject(result);
            dataObject = (JSONObject) jsonObject.get("data");
            JSONObject addressesObject = (JSONObject) dataObject.get("addresses");
            videoModel = JSONUtils.toObj(addressesObject.toString(), VideoModel.class);
            break;
          default:
            Logger.error("TAG", "default videoModel ==null");
            break;
        }
        return videoModel;
      }
    }).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<VideoModel>() {
          @Override
          public void onSubscribe(Disposable d) {
            // Only the latest subscription is kept, so release disposes only that one.
            disposable = d;
          }

          @Override
          public void onNext(@io.reactivex.annotations.NonNull VideoModel videoModel) {
            // UI处理设置数据源；
            handleVideoModel(videoModel);
          }

          private void handleVideoModel(VideoModel videoModel) {
            if (view == null || view.getContext() == null) {
              if (view != null) {
                view.showVideoError();
              }
              return;
            }
            if (videoModel == null) {
              Logger.warn("视频出错");
              view.showVideoError();
              return;
            }
            VideoInfoModel VideoInfoModel_HD = videoModel.getHd();
            VideoInfoModel VideoInfoModel_SD = videoModel.getSd();
            VideoInfoModel VideoInfoModel_LD = videoModel.getLd();
            // At least one quality must be present. Then only qualities with a non-empty url
            // replace what the item already holds, and the rest keep their earlier values.
            if (VideoInfoModel_HD == null && VideoInfoModel_SD == null && VideoInfoModel_LD == null) {
              view.showVideoError();
              return;
            }
            if (VideoInfoModel_HD != null && !TextUtils.isEmpty(VideoInfoModel_HD.url)) {
              newsItemModel.videoInfo.hd = VideoInfoModel_HD;
            }
            if (VideoInfoModel_SD != null && !TextUtils.isEmpty(VideoInfoModel_SD.url)) {
              newsItemModel.videoInfo.sd = VideoInfoModel_SD;
            }
            if (VideoInfoModel_LD != null && !TextUtils.isEmpty(VideoInfoModel_LD.url)) {
              newsItemModel.videoInfo.ld = VideoInfoModel_LD;
            }
            view.showVideo(container, holder, videoView, newsItemModel, pos, seekTo, emptyCache);

          }

          @Override
          public void onError(Throwable e) {
            if (view != null) {
              view.showVideoError();
            }
            Logger.error("TAG", "onError: " + e);
          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * The UI contract the presenter drives. The feed itself is read from the list passed to
   * setItems, not from showFeed's list argument.
   */
  public interface VideoFeedView extends BaseView<VideoFeedPresenter> {

    /**
     * show the newsItems.
     */
    void showFeed(List<NewsItemModel> newsItems,
                  int op, // 下拉刷新或上拉加载
                  boolean firstLoad,
                  boolean isPageRefresh,
                  int scrollToPos);

    /**
     * resultModel is null when the server returned no items, and it holds the parsed error body
     * when the request failed.
     */
    void showError(BaseResponseModel resultModel, int op);

    /**
     * 点赞|取消点赞结果
     */
    void onPraised(NewsItemModel newsItem, int newsPosition, boolean isPraiseSucceed, String errorMsg, int resultCode, boolean isAddPraise);


    void showVideo(ViewGroup parent, VideosAdapter.VideoViewHolder videoViewHolder, QkVideoView videoView, NewsItemModel newsItemModel, int position, long seekTo, boolean emptyCache);

    void showVideoError();

    void showRecommend(NewsItemModel recommendModel, NewsItemModel ad);

    void showToast(String message);

    /**
     * resumeLoad loads ad config only while this returns true.
     */
    boolean isAttached();
  }
}
