/*
 * Shows one channel's news feed in a pull-to-refresh recycler list and acts as the view for
 * NewsListPresenter. onCreateView reads the channel id, then creates the presenter or reattaches
 * the existing one. It hands the same newsItems list to the presenter and to NewsAdapter, so the
 * presenter fills the list and this fragment only sends notify calls to the recycler. Item clicks
 * are split by item type: some are ignored, some only report, and ordinary items open a detail
 * route with request code 100, whose result onActivityResult merges back. Resume, pause and
 * visibility changes record server times, which are used for topic reports and bind-time
 * bookkeeping; onDestroy reports each item that stayed bound for at least 2000 ms.
 */
package com.norvarel.cydarex.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvarel.feed.news.R;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qkbase.view.FixBugLinearLayoutManager;
import com.norvarel.cydarex.content.feed.base.FeedBaseFragment;
import com.norvarel.cydarex.content.feed.model.RemoveAuthorCardEvent;
import com.norvarel.cydarex.content.feed.news.FirstPageCache;
import com.norvarel.cydarex.content.feed.news.NewsListPresenter;
import com.norvarel.cydarex.content.feed.utils.FeedUtils;
import com.norvarel.cydarex.content.feed.utils.RecyclerScrollUtils;
import com.norvarel.cydarex.content.app.AppConfig;
import com.norvarel.cydarex.content.base.model.ContentDeletedEvent;
import com.norvarel.cydarex.content.base.model.FinalIntHolder;
import com.norvarel.cydarex.content.base.model.IntValueHolder;
import com.norvarel.cydarex.content.observable.ContentListener;
import com.norvarel.cydarex.content.observable.ContentListenerHub;
import com.norvarel.cydarex.content.report.ContentReporter;
import com.norvarel.cydarex.content.report.service.ReportService;
import com.norvarel.cydarex.basic.AppBasicInfo;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.report.impl.ReportFacade;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.content.model.H5CardModel;
import com.norvarel.cydarex.content.model.H5GameModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.utils.ContentUtils;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.objectreader.json.QkJsonElement;
import com.norvarel.cydarex.objectreader.object.QkJsonReader;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.ui.recycler.AdvancedRecyclerView;
import com.norvarel.cydarex.widgets.TopTabView;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route("feed://app/fragment/news_tab_fragment")
public class NewsTabFragment
        extends FeedBaseFragment
        implements NewsListPresenter.NewsListView, ContentListener
{

    private static final boolean debugEnabled = com.airbnb.lottie.L.DBG;
    /**
     * Last topic picked in the top tab view; it is passed to the presenter before the list is
     * reset.
     */
    private String currentTopic;

    /**
     * Shared with the presenter and the adapter. Indexes in this list equal adapter positions
     * minus adapter.getHeaderCount().
     */
    private List<NewsItemModel> newsItems;
    private NewsAdapter adapter;
    private LinearLayoutManager layoutManager;

    protected NewsListPresenter feedPresenter;

    private AdvancedRecyclerView recyclerView;

    private RelativeLayout topTitleLayout;

    private LinearLayout errorLayout;

    private TopTabView topTabView;

    private ViewStub searchStub;

    /**
     * Last clicked item that reached the click handler; it is serialized into the route params of
     * the detail page.
     */
    private NewsItemModel selectedItem;

    /**
     * Wall-clock millis of the previous click, used for the one-second click debounce.
     */
    private long lastClickTime;
    private boolean initialized = true;
    /**
     * Channel 255 gets extra handling: it is prefilled from FirstPageCache, it alone reacts to
     * RemoveAuthorCardEvent, and it records pause times in setUserVisibleHint.
     */
    protected int channelId = 255;
    /**
     * Stays true until a non-empty load finds both start_mode and a positive start_timestamp on
     * the activity intent.
     */
    private boolean startModePending = true;
    protected boolean resumed = false;
    private boolean needsRefresh = true;
    /**
     * Set by ContentDeletedEvent and consumed by onResume, which removes the item at
     * clickedPosition.
     */
    private boolean pendingItemRemoval;

    private RelativeLayout newsTabLayout;

    /**
     * Adapter position of the last click, headers included, so it must be reduced by the header
     * count to index newsItems.
     */
    private int clickedPosition = 0;
    private long bindTimeout = 8000;
    private int scrollState = 0;
    private boolean isFirstShow = true;
    /**
     * When true, reports are flushed at scroll idle and on pause; initViews resets it to false for
     * each new adapter.
     */
    private boolean reportPending = false;
    private boolean hasReported = false;

    private boolean isLoading = false;
    private boolean refreshPending;
    private boolean canLoadMore = true;

    /**
     * Stops the refresh indicator and clears refreshPending. The null check matters because
     * onDestroy sets recyclerView to null.
     */
    private Runnable refreshFinishRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (recyclerView != null)
            {
                recyclerView.setRefreshing(false);
            }
            refreshPending = false;
        }
    };

    /**
     * Main-looper handler created in onCreateView; all of its callbacks are dropped in
     * onDestroyView.
     */
    private Handler handler;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The view can be created more than once for the same fragment instance, so fields such as
     * feedPresenter may survive from an earlier view.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        SystemClock.elapsedRealtime();
        // Registration is guarded so that a recreated view does not register twice; greenrobot
        // EventBus throws on a duplicate register.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        // The channel argument may be an Integer or a numeric String, for example "12" gives 12.
        // An unparsable string such as "abc" leaves cid at 0. The fragment needs non-null
        // arguments.
        Object channel = getArguments().get("field_label_cid");
        int cid = 0;
        if (channel instanceof Integer)
        {
            cid = (int) channel;
        } else if (channel instanceof String)
        {
            try
            {
                cid = Integer.valueOf((String) channel);
            } catch (Throwable ignored)
            {
            }
        }
        channelId = cid;
        // The previous list is emptied and then replaced; setNewsList below gives the presenter
        // the new instance, and initViews gives it to the new adapter.
        if (this.newsItems != null)
        {
            this.newsItems.clear();
        }
        this.newsItems = new ArrayList<>();

        View view = inflater.inflate(R.layout.fragment_news_tab_opt, null);
        // A presenter kept from an earlier view is reattached with the new channel, so its state
        // is kept. Otherwise a new one is built with the default channel 1010001 and the value of
        // cancelRequests2().
        if (this.feedPresenter != null)
        {
            this.feedPresenter = NewsListPresenter.reattach(this.feedPresenter, this, channelId);
        } else
        {
            this.feedPresenter = NewsListPresenter.create(this, false, getDefaultChannelId(), cancelRequests2(),
                    channelId);
        }
        this.feedPresenter.setNewsList(this.newsItems);

        initViews(view);
        bindListeners();

        // Runs on the thread pool; it only attaches the empty-view click listener, which calls
        // refresh on the presenter.
        ThreadPool.execute(() -> initEmptyViewDeferred());

        ContentListenerHub.getInstance().addListener(this);

        // rootView is the base class field; it is set only after views and listeners are wired.
        rootView = view;
        handler = new Handler(Looper.getMainLooper());

        DataTracker.newInnoEvent().event("show").platform("android").page("news_feed").module("news_feed").topic("log_newsfeedsdk_qtt_client").action("show").track();
        return view;
    }

    private void initEmptyViewDeferred()
    {
        saveState();
    }

    /**
     * Makes a tap on the recycler's empty view start a presenter refresh. It does nothing when the
     * recycler view has not been found yet.
     */
    public void saveState()
    {

        if (recyclerView != null)
        {
            recyclerView.getViewEmpty().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    feedPresenter.onRefresh();
                }
            });
        }
    }

    /**
     * Channel 255 copies cached first-page items into the list before the adapter is created, so
     * content can show before the first network load finishes.
     */
    @RequiresApi(api = 16)
    private void initViews(View rootView)
    {
        topTabView = rootView.findViewById(R.id.top_tab_view);
        recyclerView = rootView.findViewById(R.id.fnt_recycler_view);
        searchStub = rootView.findViewById(R.id.vs_search);
        layoutManager = new FixBugLinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setItemPrefetchEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        if (255 == channelId && !FirstPageCache.getInstance().getItems().isEmpty())
        {
            newsItems.addAll(FirstPageCache.getInstance().getItems());
        }

        adapter = new NewsAdapter(getContext(), channelId, this.newsItems, feedPresenter);
        reportPending = false;
        recyclerView.setAdapter(adapter);
        initialized = true;
        // isSearchEnabled returns false, so the search stub is inflated and hidden at once. The
        // stub reference is cleared because a ViewStub can be inflated only once.
        if (!isSearchEnabled())
        {
            View searchView = null;
            if (null != searchStub)
            {
                searchView = searchStub.inflate();
                searchStub = null;
            }
            searchView.setVisibility(View.GONE);
        }

        errorLayout = rootView.findViewById(R.id.ll_news_err);
        newsTabLayout = rootView.findViewById(R.id.rl_news_tab);
        topTitleLayout = rootView.findViewById(R.id.re_top_title);
    }

    private boolean isSearchEnabled()
    {
        return false;
    }

    /**
     * The presenter itself handles refresh and load-more callbacks. Everything else is wired here
     * through anonymous listeners.
     */
    private void bindListeners()
    {
        recyclerView.setOnRefreshListener(feedPresenter);
        recyclerView.setOnLoadMoreListener(feedPresenter);

        recyclerView.setOnItemClickListener(new AdvancedRecyclerView.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                clickedPosition = position;
                // The elapsed-realtime value is sent to the detail page as field_feed_web_click.
                // The debounce uses wall-clock time instead. Clicks at 10,000 and 10,600 ms give
                // 600, so the second click is ignored. lastClickTime is updated even for ignored
                // clicks, so a run of clicks each less than a second apart stays ignored.
                long currentTime = SystemClock.elapsedRealtime();
                long currentTimeMillis = System.currentTimeMillis();
                long elapsed = currentTimeMillis - lastClickTime;
                lastClickTime = currentTimeMillis;

                // ignore repeated clicks within one second
                if (elapsed < 1000)
                {
                    return;
                }

                // Position 0 is always a header. With two headers, position 1 is skipped as well.
                boolean hasHeader = position > 0;
                if (!hasHeader)
                {
                    return;
                }

                if (adapter.getHeaderCount() == 2)
                {
                    if (position == 1)
                    {
                        return;
                    }
                }
                Context context = getContext();

                NewsItemModel item = adapter.getItem(position);

                if (item == null)
                {
                    return;
                }
                selectedItem = item;

                // Game cards only report the click. reportH5GameClick returns early when the
                // cached game model is missing.
                if (TextUtils.equals(item.getType(), "h5game_card"))
                {
                    H5GameModel h5GameCardFromCache = feedPresenter.getGameModel(item.id);
                    if (h5GameCardFromCache != null && h5GameCardFromCache.h5gameCardList != null)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("field_url", h5GameCardFromCache.h5gameCardList.jumpUrl);
                    }
                    reportH5GameClick(h5GameCardFromCache);
                    return;
                }
                // Marks the card read and reports event 133 with the card type as q_type. putOpt
                // leaves the key out when the type is null.
                if (TextUtils.equals(item.getType(), "h5_card"))
                {
                    item.setRead(true);
                    H5CardModel h5CardFromCache = feedPresenter.getCardModel(item.id);

                    if (h5CardFromCache != null)
                    {
                        H5CardModel.H5CardList cardList = h5CardFromCache.h5CardList;
                        if (cardList != null)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putString("field_url", cardList.mJumpUrl);
                            JSONObject json = new JSONObject();
                            try
                            {
                                json.putOpt("q_type", cardList.mCardType);
                            } catch (JSONException e)
                            {

                            }
                            ContentReporter
                                    .reportCustom(handleBackPress(), 1, 133,
                                            null, null, json.toString());
                        }
                    }
                    return;
                }

                // Weather and author cards are not handled by this click handler.
                if (TextUtils.equals(item.getType(), "news_weather"))
                {
                    return;
                }

                if (TextUtils.equals(item.getType(), "author_card"))
                {
                    return;
                }

                // Live items reload the plugin from their agreement. They report 554/708 only when
                // anchor data exists; user 42 at position 3 gives {"authoid":42,"index_num":3}.
                if (TextUtils.equals(item.getType(), "live"))
                {
                    if (item.liveContent != null)
                    {
                        FeedUtils.reloadPlugin(context, item.liveContent.agreement);
                        if (item.liveContent.anchorData != null)
                        {
                            String extras = "{\"authoid\":" + item.liveContent.anchorData.userId + ",\"index_num\":"
                                    + position + "}";
                            ContentReporter
                                    .reportWithExtras(554, 708,
                                            String.valueOf(channelId),
                                            "",
                                            extras
                                    );
                        }
                    }
                    return;
                }

                // This item is removed from the list on click. With one header, position 4 removes
                // list index 3, while the recycler is notified at adapter position 4. After a
                // report intent to ReportService, restoreState shows the refresh indicator.
                if ("-10086".equals(item.getId()))
                {
                    ContentReporter
                            .reportTyped(handleBackPress(), 301,
                                    String.valueOf(channelId), "last_watch");


                    newsItems.remove(position - adapter.getHeaderCount());
                    recyclerView.notifyItemRemoved(position);

                    Intent intent = new Intent();
                    intent.putExtra("field_report_refresh", 0);
                    intent.putExtra("field_report_type", 1);
                    ReportService.getInstance().handleIntent(intent);
                    restoreState();
                    return;
                }

                // Items with question type 1 or 2 are not opened from a plain click.
                if (item.questionType == 1 || item.questionType == 2)
                {
                    return;
                }

                // Active items with an empty url do nothing, and http or https urls are only
                // reported. Other urls fall through and are routed like normal content.
                if ("active".equals(item.getType()))
                {
                    String url = item.url;
                    if (TextUtils.isEmpty(url))
                    {
                        return;
                    }

                    if (url.startsWith("http://") || url.startsWith("https://"))
                    {
                        reportItemClick(item, position);
                        return;
                    }
                }

                if ("short_video".equals(item.getType()))
                {
                    return;
                }

                // The item is stamped with refresh and source details before it is serialized, so
                // the detail page receives them in field_news_item_element.
                Bundle params = new Bundle();
                item.setRead(true);
                item.refreshOp = feedPresenter.getRefreshType();
                item.refreshTimes = feedPresenter.getPageCount();
                item.refreshPosition = position;
                item.channelId = channelId;
                item.channelName = String.valueOf(channelId);
                item.fromPage = "home_news";
                item.fromBottomName = "news";
                item.fromPvId = feedPresenter.getPvId();
                item.fp = 1;
                if (item.getContentType() == 12)
                {
                    item.setLoadTime(System.currentTimeMillis());
                }
                params.putParcelable("field_news_item_element",
                        QkJsonWriter.toQkJsonObject(selectedItem));
                params.putString("field_content_id", item.getId());
                params.putString("channel_id", item.getTrueCid());

                params.putLong("field_web_detail_click", SystemClock.elapsedRealtime());
                params.putInt("field_web_detail_from", 1);
                params.putLong("field_feed_web_click", currentTime);
                // Request code 100 is matched in onActivityResult to merge the detail page's
                // changes back into the list.
                Router.build(ContentUtils.getContentUrlByModel(item)).with(params).requestCode(100).go(NewsTabFragment.this);


                reportItemClick(item, position);
            }
        });

        // Every scroll state change is posted on EventBus as a FinalIntHolder; pending reports are
        // flushed once scrolling stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            boolean scrollingUp;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                EventBus.getDefault().post(new FinalIntHolder(newState));
                if (newState == RecyclerView.SCROLL_STATE_IDLE && reportPending)
                {
                    ReportFacade.flushAll();

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                if (null != feedPresenter)
                {
                    // The presenter is told the direction on every scroll callback; positive dy
                    // means the content moved toward later items.
                    feedPresenter.onScrolled(recyclerView, dy > 0);
                }
                // Moves of more than 5 px go past this point only when search is enabled.
                if (dy > 5 || dy < -5)
                {
                    if (!isSearchEnabled())
                    {
                        return;
                    }

                    scrollingUp = dy < 0;
                    EventBus.getDefault().post(new IntValueHolder(1));

                    onScrollOffset(dx, dy);
                }
            }
        });

        adapter.setDislikeListener(new NewsAdapter.DislikeListener()
        {
            @Override
            public void onDislike(RecyclerView.ViewHolder holder, int pos)
            {
                if (pos < 0 || pos >= newsItems.size())
                {
                    return;
                }

                // Nothing is removed while offline; a warning toast is shown instead.
                if (!NetworkUtil.isNetworkConnected(getContext()))
                {
                    MsgUtils.showToast(getContext(), "当前没有网络", MsgUtils.Type.WARNING);
                    return;
                }

                NewsItemModel item = newsItems.get(pos);
                // Ads, content type 14 and live items, and cover type "13" are each removed from
                // the list. Only ads and cover type 13 give feedback, and cover type 13 also
                // refreshes the header row at position 0. Any other item stays in the list.
                if (item != null && item.isADType())
                {
                    newsItems.remove(pos);
                    recyclerView.notifyItemRemoved(holder.getAdapterPosition());
                    QkToast.show(getContext(), "已减少此类推荐");
                } else if (item != null && (item.getContentType() == 14 || "live".equals(item.getType())))
                {
                    newsItems.remove(pos);
                    recyclerView.notifyItemRemoved(holder.getAdapterPosition());

                } else if (item != null && TextUtils.equals(item.getCoverShowType(), "13"))
                {
                    newsItems.remove(pos);
                    recyclerView.notifyItemRemoved(holder.getAdapterPosition());
                    showUpdateTip("将减少推荐类似内容", false);
                    recyclerView.notifyItemChanged(0);
                }
            }
        });

        adapter.setWeatherClickListener(new NewsAdapter.WeatherClickListener()
        {
            @Override
            public void onCityChooseClick()
            {
            }
        });

        adapter.setItemActionListener(new NewsAdapter.ItemActionListener()
        {
            @Override
            public void onItemAction(int questionType, int questionValue, int position)
            {
                Context context = getContext();
                if (context == null)
                {
                    return;
                }
                NameValueUtils ex = NameValueUtils.create();
                ex.append("question_type", questionType);
                ex.append("question_value", questionValue);

                String token = UserManager.getInstance().getUser(context).getToken();
                if (!TextUtils.isEmpty(token))
                {
                    ex.append("token", token);
                }
            }
        });
        recyclerView.getRecyclerView();
        topTabView.setOnItemClickListener(new TopTabView.OnTopicSelectListener()
        {
            @Override
            public boolean canSelect(String topic, String topicId)
            {
                if (recyclerView.getState() != RefreshState.None)
                {
                    return false;
                }
                if (null != feedPresenter)
                {
                    currentTopic = topic;
                    feedPresenter.setTopicId(currentTopic);
                    feedPresenter.resetList();
                    feedPresenter.hideLoading();
                    JSONObject extra = new JSONObject();
                    try
                    {
                        extra.putOpt("topic_id", topicId);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    ContentReporter.reportServerTime(handleBackPress(), resumeElapsedTime, resumeServerTime,
                            "" + channelId, extra.toString());
                    recordResumeTime();
                }
                return true;
            }
        });

    }

    /**
     * Reports game card clicks as event 993, keyed by the cached game model's id.
     */
    private void reportH5GameClick(H5GameModel h5GameCardFromCache)
    {
        if (h5GameCardFromCache == null)
        {
            return;
        }
        ContentReporter
                .reportCustom(handleBackPress(), 1, 993, String.valueOf(channelId),
                        h5GameCardFromCache.id, null);
    }

    /**
     * Only sets a flag. The removal waits until onResume while visible, and it assumes the deleted
     * content is the last clicked item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContentDeletedEvent event)
    {
        pendingItemRemoval = true;
    }

    /**
     * Passed as the first argument of every report call in this class; subclasses can override it.
     */
    protected int handleBackPress()
    {
        return 1001;
    }

    /**
     * Maps content type to a report type: 1→1002, 3→2002, 12→4007, 14→4530, and anything else
     * →1002.
     */
    void reportItemClick(NewsItemModel item, int index)
    {
        int type;
        switch (item.getContentType())
        {
            case 1:
            {
                type = 1002;
                break;
            }
            case 3:
            {
                type = 2002;
                break;
            }
            case 12:
            {
                type = 4007;
                break;
            }
            case 14:
            {
                type = 4530;
                break;
            }
            default:
            {
                type = 1002;
                break;
            }
        }

        String extra = null;
        String extra2 = null;

        // extra holds the visible and fully visible adapter ranges plus the clicked index. extra2
        // holds from_type, and album_id only when the collection id is positive. If JSON building
        // throws, both stay null and the report is still sent.
        if (layoutManager != null)
        {
            try
            {
                int firstItemPos = layoutManager.findFirstVisibleItemPosition();
                int firstComItemPos = layoutManager.findFirstCompletelyVisibleItemPosition();

                int lastItemPos = layoutManager.findLastVisibleItemPosition();
                int lastComItemPos = layoutManager.findLastCompletelyVisibleItemPosition();

                JSONObject sampleJson = new JSONObject();
                sampleJson.put("firstItemPos", firstItemPos);
                sampleJson.put("firstComItemPos", firstComItemPos);
                sampleJson.put("lastItemPos", lastItemPos);
                sampleJson.put("lastComItemPos", lastComItemPos);

                sampleJson.put("clickedPos", index);
                extra = sampleJson.toString();

                JSONObject albumInfoJson = new JSONObject();
                albumInfoJson.put("from_type", "item_click");
                if (item.getCollectionId() > 0)
                {
                    albumInfoJson.put("album_id", item.getCollectionId());
                }
                extra2 = albumInfoJson.toString();
            } catch (Exception e)
            {
                Logger.d("NewsTabFragment", e);
            }
        }

        // Active items are reported under activeId; all other items use id.
        if ("active".equals(item.getType()))
        {
            ContentReporter
                    .reportWithJson(handleBackPress(), type, String.valueOf(channelId), item.activeId, extra2, extra);
        } else
        {
            ContentReporter
                    .reportWithJson(handleBackPress(), type, String.valueOf(channelId), item.id, extra2, extra);
        }
    }

    /**
     * Saves presenter state and the first visible adapter position, which onRestoreState scrolls
     * back to.
     */
    @Override
    protected void onSaveState(Bundle state)
    {
        feedPresenter.saveState(state);
        RecyclerView.LayoutManager mgr = recyclerView.getRecyclerView().getLayoutManager();
        if (mgr instanceof LinearLayoutManager)
        {
            state.putInt("news_position", ((LinearLayoutManager) mgr).findFirstVisibleItemPosition());
        }
    }

    @Override
    protected void onRestoreState(Bundle state)
    {
        // Returns early when there is no list yet, because the view has not been created.
        if (state == null || newsItems == null)
        {
            return;
        }

        feedPresenter.restoreState(state);

        if (recyclerView != null)
        {
            if (state.containsKey("news_position"))
            {
                int position = state.getInt("news_position");
                recyclerView.getRecyclerView().scrollToPosition(position);
            }
        }
    }

    /**
     * Being active is tied to the user-visible hint, not to the resume state.
     */
    @Override
    public boolean isActive()
    {
        return getUserVisibleHint();
    }

    /**
     * Only starts the refresh indicator; the refresh itself comes from the recycler's refresh
     * listener.
     */
    public void restoreState()
    {
        if (recyclerView != null)
        {
            recyclerView.setRefreshing(true);
        }
    }


    /**
     * Redraws the list and hides the presenter's loading state.
     */
    public void buildStateBundle()
    {
        refreshListLayout();
        feedPresenter.hideLoading();
    }

    @Override
    public void setRefreshing(boolean show)
    {
        PreferenceUtil.setParam(getActivity(), "flag_bottom_content_refresh_time", System.currentTimeMillis());
        errorLayout.setVisibility(View.GONE);
        if (getActivity() == null)
        {
            return;
        }

        if (!recyclerView.getState().isOpening)
        {
            recyclerView.setRefreshing(true);
        }
    }


    @Override
    public void onRefreshStart()
    {
        recyclerView.showFooterLoading();
    }

    @Override
    public void onDetach2()
    {
        if (recyclerView != null && getActivity() != null)
        {
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onLoadFinished()
    {
        if (adapter != null && adapter.hasPendingRefresh())
        {
            recyclerView.finishLoadMore();
        }
    }

    @Override
    public void onEmpty()
    {
        newsItems.clear();
        refreshListLayout();
    }

    @Override
    public void setLoadingEnabled(boolean enabled)
    {

        if (!newsItems.isEmpty())
        {
            if (!enabled)
            {
                recyclerView.showNoMoreData();
            }

        } else
        {

            if (!NetworkUtil.isNetworkConnected(getContext()))
            {
                errorLayout.setVisibility(View.VISIBLE);
                recyclerView.showEmpty();
            } else
            {
                recyclerView.showEmpty();
            }
        }

    }


    @Override
    public void showMessage(final String msg)
    {
        // The 200 ms delay sets the header tip after the current layout pass. Tip kind 1 is used
        // here and kind 0 in showUpdateTip; the header row sits at adapter position 0.
        recyclerView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (adapter == null)
                {
                    return;
                }
                adapter.showTip(msg, 1);
                if (recyclerView != null)
                {
                    recyclerView.notifyItemChanged(0);
                }
            }
        }, 200);
    }

    @Override
    public void showUpdateTip(final String tip, final boolean needFeedback)
    {
        recyclerView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (adapter == null || recyclerView == null)
                {
                    return;
                }
                adapter.showTip(tip, 0);
                recyclerView.notifyItemChanged(0);
                if (needFeedback)
                {
                    // When feedback is needed, the list scrolls to the top so the tip row is seen.
                    recyclerView.getRecyclerView().getLayoutManager().scrollToPosition(0);
                }
            }
        }, 200);
    }

    @Override
    public void onDataLoaded(boolean fromBegin, boolean keepScrollPosition)
    {
        if (recyclerView == null)
        {
            return;
        }

        if (fromBegin)
        {
            recyclerView.finishRefresh();

        }

        refreshListLayout();

        // When the new refresh style preference is 1, the list jumps to the top unless the caller
        // asked to keep the scroll position.
        boolean newRefreshStyle = PreferenceUtil.getInt(App.get(), AppConfig.newRefreshStyleKey, 0) == 1;
        if (newRefreshStyle)
        {
            if (!keepScrollPosition)
                recyclerView.getRecyclerView().scrollToPosition(0);
        }

        if (startModePending)
        {
            if (newsItems != null && newsItems.size() > 0)
            {
                if (ActivityUtils.isActivityValid(getActivity()) && getActivity()
                        .getIntent() != null)
                {
                    RouteParams params = RouteParams.getInstance(getActivity().getIntent());
                    String mode = params.getString("start_mode");
                    long timestamp = getActivity().getIntent().getLongExtra("start_timestamp", -1);
                    if (!TextUtils.isEmpty(mode) && timestamp > 0)
                    {
                        // The start extras are removed from the activity intent, so later loads on
                        // the same intent do not see them again.
                        getActivity().getIntent().removeExtra("start_mode");
                        getActivity().getIntent().removeExtra("start_timestamp");
                        startModePending = false;
                    }
                }
            }
        }
        // Hook for subclasses, called after every load that reaches this point.
        onDataBound(keepScrollPosition);
    }


    /**
     * RecyclerView throws IllegalStateException when the data set changes during layout
     * computation, so the notify is posted in that case. All errors are swallowed, which also
     * covers a null recyclerView after onDestroy.
     */
    private void refreshListLayout()
    {
        try
        {
            RecyclerView list = recyclerView.getRecyclerView();
            if (list == null)
            {
                return;
            }


            if (!list.isComputingLayout())
            {
                recyclerView.notifyDataSetChanged();
            } else
            {
                recyclerView.post(() -> refreshListLayoutNow());
            }
        } catch (Throwable ignored)
        {

        }
    }

    /**
     * Checks once more; if a layout is still being computed, the redraw is skipped and not
     * retried.
     */
    private void refreshListLayoutNow()
    {
        try
        {
            if (!recyclerView.getRecyclerView().isComputingLayout())
            {
                recyclerView.notifyDataSetChanged();
            }
        } catch (Exception ignored)
        {

        }
    }

    /**
     * Reads the item returned by the detail page. indexOf relies on NewsItemModel's equals to find
     * the list copy.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 100 && data != null
                && data.hasExtra("field_news_item_element"))
        {
            NewsItemModel resItem = QkJsonReader.fromQkJsonObject(RouteParams.getInstance(data)
                            .getObject("field_news_item_element", QkJsonElement.class),
                    NewsItemModel.class);
            if (newsItems == null || newsItems.isEmpty() || resItem == null)
            {
                return;
            }

            int index = newsItems.indexOf(resItem);
            if (index < 0)
            {
                return;
            }

            // A disliked item is removed. Otherwise favorite, comment count, follow, like count
            // and like state are copied onto the existing item.
            if (resItem.isUnlike())
            {
                newsItems.remove(index);
            } else
            {
                NewsItemModel currItem = newsItems.get(index);
                currItem.setIsFavorite(resItem.isFavorite());
                currItem.setCommentCount(resItem.getCommentCount());
                currItem.setIsFollow(resItem.isFollow());
                currItem.setLikeNumShow(resItem.getLikeNumShow());
                currItem.setLike(resItem.isLike());
            }
            if (recyclerView != null)
            {
                recyclerView.post(() -> refreshItemAt(index));
            }
        }
    }

    /**
     * pos is a list index; the header count is added to get the adapter position.
     */
    private void refreshItemAt(int pos)
    {
        RecyclerScrollUtils.scrollToPositionOrRefresh(recyclerView, adapter, pos + adapter.getHeaderCount(), true);
        if (recyclerView != null)
        {
            refreshListLayout();
        }
    }

    /**
     * Set by recordResumeTime and read when a topic switch reports the time spent.
     */
    long resumeElapsedTime;
    long resumeServerTime;
    /**
     * Last visibility value seen; setUserVisibleHint uses the change from true to false to run
     * pause bookkeeping.
     */
    public boolean userVisible;

    @Override
    public void onResume()
    {
        super.onResume();
        resumed = true;
        // Runs before the new resume time is recorded, and uses pauseTime from the last pause to
        // shift bind times.
        markRecentlyBoundItems();
        userVisible = getUserVisibleHint();
        if (userVisible)
        {
            Logger.d("menuTab", "当前页面onResume：" + channelId);
            recordResumeTime();
        }

        // With one header and clickedPosition 5, list index 4 is removed if it exists. The flag is
        // cleared either way.
        if (userVisible && pendingItemRemoval)
        {
            if (newsItems != null && recyclerView != null)
            {
                int position = clickedPosition - adapter.getHeaderCount();
                if (position >= 0 && position < newsItems.size())
                {
                    newsItems.remove(position);
                    recyclerView.notifyItemRemoved(clickedPosition);
                }
            }
            pendingItemRemoval = false;
        }

        if (userVisible)
        {
            updateVisibility(getUserVisibleHint());
        }

        // Banners restart on every resume; autoplay and ad playback restart only when the page is
        // visible.
        if (adapter != null)
        {
            adapter.startVisibleBanners(recyclerView);
        }

        if (getUserVisibleHint() && adapter != null)
        {
            adapter.setAutoPlayEnabled(true);
            notifyVisibleItems(true);
        }


    }

    /**
     * Passes each laid-out adapter position's holder to the adapter. A holder may be null for a
     * position without an attached view, and the adapter receives it as is.
     */
    public void notifyVisibleItems(boolean visible)
    {
        if (recyclerView != null && layoutManager != null && adapter != null)
        {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            // This returns when nothing is laid out, since both positions are then
            // RecyclerView.NO_POSITION.
            if (first == RecyclerView.NO_POSITION)
            {
                return;
            }

            for (int i = first; i <= last; i++)
            {
                RecyclerView.ViewHolder holder = recyclerView.getRecyclerView().findViewHolderForAdapterPosition(i);
                adapter.updateAdPlayback(holder, visible);
            }
        }
    }



    /**
     * Keeps both the elapsed clock and the server time of the moment the page became active.
     */
    private void recordResumeTime()
    {
        resumeElapsedTime = SystemClock.elapsedRealtime();
        resumeServerTime = AppBasicInfo.getInstance().getServerTime();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        recordPauseTime();
    }

    /**
     * pauseTime is server time, so markRecentlyBoundItems can compare it with item bind times on
     * the same clock.
     */
    private void recordPauseTime()
    {
        scrollState = 0;
        resumed = false;
        pauseTime = AppBasicInfo.getInstance().getServerTime();

        if (adapter != null)
        {
            adapter.stopVisibleBanners(recyclerView);
        }

        if (adapter != null)
        {
            adapter.setAutoPlayEnabled(false);
            notifyVisibleItems(false);
        }
        if (reportPending)
        {
            ReportFacade.flushAll();

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }


    /**
     * Pause bookkeeping runs only on a change from visible to hidden, so repeated hidden hints do
     * not overwrite pauseTime.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        if (userVisible && !isVisibleToUser)
        {
            Logger.d("menuTab", "当前页:" + channelId + "，即将onPause");
            recordPauseTime();
        }
        userVisible = isVisibleToUser;
        if (userVisible)
        {
            Logger.d("menuTab", "当前可见，重置时间：" + channelId);
            recordResumeTime();
        }
        // Channel 255 records the pause time again when hidden, or shifts recent bind times when
        // shown.
        if (channelId == 255)
        {
            if (!isVisibleToUser)
            {
                pauseTime = AppBasicInfo.getInstance().getServerTime();
            } else
            {
                markRecentlyBoundItems();
            }
        }
        // The base hint is updated before the presenter is told, so isActive already returns the
        // new value.
        super.setUserVisibleHint(isVisibleToUser);
        if (feedPresenter != null)
        {
            feedPresenter.setUserVisibleHint2(isVisibleToUser);
        }
        if (!isVisibleToUser)
        {
            // Any running widget feed request is cancelled when the page is hidden.
            HttpHelper4Sdk.cancel("/content/getWidgetFeed");
        }
        if (userVisible)
        {
            updateVisibility(isVisibleToUser);
        }

        if (isVisibleToUser && adapter != null)
        {
            adapter.setAutoPlayEnabled(true);
        }
    }

    /**
     * Visible pages trigger the presenter's onVisible. A hidden page redraws the list, and the
     * redraw is posted if a layout is in progress.
     */
    protected void updateVisibility(boolean isVisibleToUser)
    {
        if (feedPresenter == null || recyclerView == null)
        {
            return;
        }

        if (isVisibleToUser)
        {
            feedPresenter.onVisible();
        } else
        {
            if (recyclerView.getRecyclerView().isComputingLayout())
            {
                recyclerView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshListLayout();
                    }
                });
            } else
            {
                refreshListLayout();
            }
        }
    }

    /**
     * Items bound less than 2000 ms before the pause restart their bind time, so the pause does
     * not count toward exposure. With a pause at 100,000 and a resume at 160,000, pausedDuration
     * is 60,000. An item bound at 99,000 gives 1,000 and is reset to 160,000, while one bound at
     * 90,000 gives 10,000 and is kept.
     */
    private void markRecentlyBoundItems()
    {
        if (adapter == null || adapter.cachedItems == null || adapter.cachedItems.size() <= 0)
        {
            return;
        }

        long nowTime = AppBasicInfo.getInstance().getServerTime();
        // Before any pause, pauseTime is 0 and pausedDuration keeps its previous value.
        if (pauseTime > 0)
        {
            pausedDuration = nowTime - pauseTime;
        }
        // items bound shortly before the pause get a fresh bind time
        Observable.fromIterable(adapter.cachedItems)
                .filter(item -> isBoundRecently(nowTime, item))
                .subscribe(item -> setBindViewTime(nowTime, item), Throwable::printStackTrace);
    }

    /**
     * Both values use the server clock: the last pause moment and the gap between it and the last
     * resume.
     */
    long pauseTime = 0;
    long pausedDuration = 0;

    private boolean isBoundRecently(long nowTime, NewsItemModel item)
            throws Exception
    {
        return nowTime - item.bindViewTime - pausedDuration < 2000L;
    }


    private static void setBindViewTime(long nowTime, NewsItemModel item)
            throws Exception
    {
        item.bindViewTime = nowTime;
    }

    /**
     * Undoes the EventBus and listener hub registrations from onCreateView, and drops the
     * handler's pending callbacks.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }

        ContentListenerHub.getInstance().removeListener(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy()
    {
        // Must run before the adapter is released and set to null, because it reads
        // adapter.cachedItems.
        reportExposedItems();

        super.onDestroy();

        if (adapter != null)
        {
            adapter.release();
        }
        if (feedPresenter != null)
        {
            feedPresenter.detach();
        }

        // References are cleared so posted runnables that check for null stop without touching
        // destroyed views.
        adapter = null;
        feedPresenter = null;
        recyclerView = null;
        errorLayout = null;

    }

    /**
     * Reports each cached item whose bind time is at least 2000 ms old, once per id. At now
     * 50,000, an item bound at 47,500 is reported and one bound at 49,000 is not. The cache is
     * cleared only when the stream completes, and on error it is kept.
     */
    private void reportExposedItems()
    {
        if (adapter == null || adapter.cachedItems == null || adapter.cachedItems.size() <= 0)
        {
            return;
        }

        long nowTime = AppBasicInfo.getInstance().getServerTime();
        // report each item that stayed bound for at least two seconds once
        Observable.fromIterable(adapter.cachedItems)
          .filter(model -> isBoundLongEnough(nowTime, model))
          .distinct(NewsItemModel::getId)
          .subscribe(this::reportItemExposure, Throwable::printStackTrace, this::clearPendingItems, disposable -> ignoreDisposable(disposable));
    }

    /**
     * onComplete callback of the exposure stream; it drops the adapter's cached items after all
     * reports were sent.
     */
    private void clearPendingItems()
            throws Exception
    {
        adapter.cachedItems = null;
    }

    /**
     * Sends event 604 with the item's report data type and id.
     */
    private void reportItemExposure(NewsItemModel item)
            throws Exception
    {
        ContentReporter.reportFailure(handleBackPress(), 604, item.reportDataType, item.getId(), null);
    }

    /**
     * onSubscribe consumer that keeps no handle, so the stream cannot be disposed from here.
     */
    private static void ignoreDisposable(Disposable disposable)
            throws Exception { }

    private static boolean isBoundLongEnough(long nowTime, NewsItemModel item)
            throws Exception
    {
        return nowTime - item.bindViewTime >= 2000L;
    }

    @Override
    public void onAdLoaded()
    {
    }

    /**
     * Only channel 255 reacts. The first item whose id equals the card id is removed, and the list
     * scrolls or refreshes at its adapter position, which is the index plus the header count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveAuthorCardEvent(RemoveAuthorCardEvent event)
    {
        if (channelId != 255 || adapter == null)
        {
            return;
        }
        if (event.cardId != null)
        {
            int newsSize = newsItems.size();
            int targetIndex = 0;
            boolean found = false;
            for (int index = 0; index < newsSize; index++)
            {
                if (event.cardId.equals(newsItems.get(index).id))
                {
                    targetIndex = index;
                    found = true;
                    break;
                }
            }


            if (found)
            {
                newsItems.remove(targetIndex);
                RecyclerScrollUtils.scrollToIndexOrRefresh(recyclerView, adapter, targetIndex + adapter.getHeaderCount(), true);
            }
        }
    }

    /**
     * The top tab view is shown only when the model has a non-empty short video list; otherwise it
     * is hidden.
     */
    @Override
    public void showVajra(NewsItemModel model, int channelId)
    {
        if (model == null || model.getShortVideoList() == null || model.getShortVideoList().size() <= 0)
        {
            topTabView.setVisibility(View.GONE);
        } else
        {
            topTabView.bindData(model, channelId);
            topTabView.setVisibility(View.VISIBLE);
        }
    }

    private void onScrollOffset(int dx, int dy)
    {

    }

    /**
     * Default channel passed to the presenter when it is first created.
     */
    private int getDefaultChannelId()
    {
        return 1010001;
    }

    @Override
    protected int getLayoutId()
    {
        // onCreateView inflates its layout directly instead of using this id.
        return 0;
    }

    /**
     * Called at the end of onDataLoaded; it is empty here for subclasses to fill.
     */
    public void onDataBound(boolean keepScrollPosition)
    {
    }

    @Override
    protected void initViews()
    {
    }

    @Override
    protected void loadData()
    {
    }

    /**
     * Passed to NewsListPresenter.create; subclasses can override it.
     */
    protected String cancelRequests2()
    {
        return null;
    }
}
