/*
 * Shows a vertical list of recommended videos that starts with the item passed in the arguments
 * and grows as RecommendPresenter loads more. The presenter owns the item list, the adapter shares
 * that same list, and the presenter reports back through notifyDataAdded, showLoadMoreEnd and
 * showEmptyView. When scrolling stops, the page near the top is picked and its player bound to
 * start; each scroll also asks the presenter whether to load more. Back presses leave full-screen
 * video first and otherwise finish the host activity.
 */
package com.norvarel.cydarex.content.feed.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.qkbase.main.utils.Sp;
import com.norvarel.qkbase.view.FixBugLinearLayoutManager;
import com.norvarel.cydarex.content.base.service.template.RvBaseFeedItem;
import com.norvarel.cydarex.content.feed.base.FeedBaseFragment;
import com.norvarel.cydarex.content.feed.recommend.contract.RecommendContract.RecommendContractView;
import com.norvarel.cydarex.content.feed.recommend.item.RecommendVideoItem;
import com.norvarel.cydarex.content.feed.recommend.presenter.RecommendPresenter;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.item.play.PlayerHost;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.objectreader.json.QkJsonElement;
import com.norvarel.cydarex.objectreader.object.QkJsonReader;
import com.norvarel.cydarex.report.impl.ReportFacade;
import com.norvarel.cydarex.ui.recycler.AdvancedRecyclerView;
import com.norvarel.cydarex.videoplayer.QkVideoView;

@Route(value = "feed://app/feed/recommend_fragment")
public class RecommendVideoFragment extends FeedBaseFragment implements View.OnClickListener, RecommendContractView {

    private ImageView backButton;
    private AdvancedRecyclerView videoList;
    private NewsItemModel currentItem;
    private RecommendPresenter presenter;
    private RecommendAdapter adapter;
    private FixBugLinearLayoutManager layoutManager;
    /**
     * Set by showLoadMoreEnd and cleared by notifyDataAdded; while it is true the load-more
     * listener does not call the presenter.
     */
    private boolean loadingMore = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the "is_first_play" preference back to true each time the fragment is created.
        Sp.BASE.setBoolean("is_first_play", true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_video;
    }

    @Override
    protected void initViews() {
        if (!isAdded()) {
            return;
        }
        currentItem = QkJsonReader.fromQkJsonObject(RouteParams.getInstance(getArguments()).getObject("field_news_item_element", QkJsonElement.class), NewsItemModel.class);
        if (currentItem == null) {
            // With no item there is nothing to show, so the host activity is closed.
            isActive().finish();
            return;
        }
        // Forces template 101301. Otherwise getItemViewType in the adapter could return -1 for this
        // item.
        currentItem.setTplId(101301);
        presenter = new RecommendPresenter();

        presenter.bindView(this);
        presenter.initRepository();

        presenter.isViewAttached();
        // The passed item becomes row 0; the adapter is given this same list, so whatever the
        // presenter adds to it shows up there.
        presenter.getItems().add(0, currentItem);
        backButton = rootView.findViewById(R.id.iv_back);
        videoList = rootView.findViewById(R.id.recommend_video_rv);
        // Pull-to-refresh and the end view are turned off; paging comes only from the load-more
        // listener and checkLoadMore.
        videoList.setPullRefreshEnabled(false);
        videoList.setEndVisible(false);
        adapter = new RecommendAdapter(getActivity(), presenter.getItems(), presenter);
        layoutManager = new FixBugLinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);
        videoList.setLayoutManager(layoutManager);
        View stateView = videoList.getStateView();
        adapter.setFooterState(0);
        videoList.setAdapter(adapter);
        restoreState();
    }

    private void restoreState() {
        backButton.setOnClickListener(this);

        videoList.setOnLoadMoreListener(new AdvancedRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (presenter != null && !loadingMore) {
                    presenter.loadMore(currentItem);
                }
            }
        });
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 60dp in pixels; a top row scrolled up by more than this counts as already turned to
            // the next page.
            int threshold = ScreenUtil.dp2px(60.0F);

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager instanceof LinearLayoutManager) {
                    // Example: a threshold of 180px (60dp at density 3) and a top row at y = -200
                    // give 200 > 180, so the next row is used; at y = -100 the top row is kept.
                    int firstCompleteVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    View view = layoutManager.findViewByPosition(firstCompleteVisibleItemPosition);
                    float absY = Math.abs(view.getY());
                    if ((int) absY > threshold) {
                        //向上翻页了
                        firstCompleteVisibleItemPosition++;
                    }
                    //自动播放这一页的视频
                    if (adapter != null && adapter.pageProvider != null) {
                        if (firstCompleteVisibleItemPosition != -1) {
                            RvBaseFeedItem findItem = adapter.pageProvider.findItem(firstCompleteVisibleItemPosition);
                            if (findItem instanceof FeedItemHolder) {
                                if (findItem instanceof PlayerHost) {
                                    PlayerHost itemHolder = ((PlayerHost) findItem);
                                    // Because && binds tighter than ||, the row is bound when its
                                    // video view exists and is not playing, or whenever
                                    // isPlayerReady is true.
                                    if (itemHolder.getVideoView() != null && !itemHolder.getVideoView().isPlaying() || itemHolder.isPlayerReady()) {
                                        itemHolder.bindItem((FeedItemHolder) findItem, true, false);
                                    }
                                }
                            }
                        }
                    }
                    // Pending reports are flushed at every idle state, whether or not a video was
                    // bound.
                    ReportFacade.flushAll();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (presenter != null) {
                    // A positive dy means the list moved toward later items.
                    presenter.checkLoadMore(recyclerView, currentItem, dy > 0);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        if (presenter == null) {
            return;
        }
        presenter.dislikeItem(currentItem);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns false when the press was used or the screen is not set up yet, so before initViews a
     * back press does nothing; true lets the activity go on.
     */
    public boolean handleBackPress() {
        if (videoList == null) {
            return false;
        }
        if (presenter == null) {
            return false;
        }
        int page = presenter.getPage();
        // The holder at the presenter's current page index is checked, and only a
        // RecommendVideoItem in full screen uses the press.
        RecyclerView.ViewHolder viewHolder = videoList.getRecyclerView().findViewHolderForAdapterPosition(page);
        if (viewHolder instanceof RecommendVideoItem) {
            QkVideoView videoView = ((RecommendVideoItem) viewHolder).videoView;
            if (videoView != null && videoView.isFullScreen()) {
                videoView.toggleFullScreen();
                return false;
            }
        }
        return true;
    }

    /**
     * Finishes the host activity and returns true; returns false when detached.
     */
    public boolean cancelRequests2() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        activity.finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Stops any presenter loading once the fragment is destroyed.
            presenter.cancelLoading();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            cancelRequests2();
        }
    }

    @Override
    public void notifyDataAdded(int itemCount) {
        if (videoList == null) {
            return;
        }
        if (presenter == null) {
            return;
        }
        // A page has arrived, so load-more is allowed again.
        loadingMore = false;
        videoList.setLoadMoreEnabled(true);
        videoList.setRefreshing(false);
        int listSize = presenter.getItems().size();
        // The list's current size and the new count are passed on as they are; a list of 6 after
        // adding 5 sends (6, 5).
        videoList.notifyItemsAdded(listSize, itemCount);
    }

    @Override
    public void showLoadMoreEnd() {
        if (videoList == null) {
            return;
        }
        videoList.showNoMoreData();
        // Blocks further load-more requests from the listener.
        loadingMore = true;
    }

    @Override
    public void showEmptyView(String msg) {
        if (videoList == null) {
            return;
        }
        // An empty result shows the same no-more-data footer, but loadingMore is not set here, so
        // later load-more events still reach the presenter.
        videoList.showNoMoreData();
    }

    public Activity isActive() {
        // Returns the host activity, or null when the fragment is detached.
        return getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
