package com.norvarel.cydarex.ui.recycler;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * A RecyclerView with pull-to-refresh, load-more at the end of the list, item clicks and an
 * empty / error / loading state view in front of it.
 */
public class AdvancedRecyclerView extends FrameLayout {

    public interface RefreshListener {
        void onRefresh();
    }

    public interface OnRefreshListener extends RefreshListener {
    }

    /** Called when the list is scrolled to its end. */
    public interface LoadMoreListener {
        default void onLoadMore() {
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final FrameLayout stateView;
    private final TextView emptyView;
    private final TextView errorView;
    private final ProgressBar loadingView;

    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;
    private RefreshState state = RefreshState.None;
    private boolean loadMoreEnabled = true;
    private boolean noMoreData;
    private boolean endVisible = true;

    public AdvancedRecyclerView(Context context) {
        this(context, null);
    }

    public AdvancedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvancedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        stateView = new FrameLayout(context);
        emptyView = newStateText(context, "暂无内容，点击重试");
        errorView = newStateText(context, "网络不给力，点击重试");
        loadingView = new ProgressBar(context);
        stateView.addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stateView.addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stateView.addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        stateView.setVisibility(GONE);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
        final GestureDetector tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (itemClickListener != null && tapDetector.onTouchEvent(e)) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    // Rows that handle their own clicks are left to them.
                    if (child != null && !child.hasOnClickListeners()) {
                        int position = rv.getChildAdapterPosition(child);
                        if (position != RecyclerView.NO_POSITION) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                }
                return false;
            }
        });
    }

    private static TextView newStateText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        return view;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RefreshState getState() {
        return state;
    }

    public View getViewEmpty() {
        return emptyView;
    }

    public View getStateView() {
        return stateView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            // New rows end a load-more and take the state view away.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    finishLoadMore();
                    hideStateIfData(adapter);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onChanged();
                }
            });
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (enabled) {
            noMoreData = false;
        }
    }

    /** Whether the end of the list is marked once there is no more data. */
    public void setEndVisible(boolean visible) {
        endVisible = visible;
    }

    // ---- refresh ----

    /** Shows or hides the refresh spinner; true starts a load, as a pull would, unless one runs. */
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
        if (refreshing) {
            if (!state.isOpening) {
                startRefresh();
            }
        } else if (state.isOpening) {
            state = RefreshState.None;
        }
    }

    /** Goes to the top and reloads, as a pull would. */
    public void refresh() {
        recyclerView.scrollToPosition(0);
        refreshLayout.setRefreshing(true);
        startRefresh();
    }

    public void onRefresh(View source) {
        startRefresh();
    }

    private void startRefresh() {
        state = RefreshState.Refreshing;
        noMoreData = false;
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    // ---- load more ----

    private void checkLoadMore() {
        if (!loadMoreEnabled || noMoreData || loadMoreListener == null || state.isOpening) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (adapter == null || !(lm instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (adapter.getItemCount() > 0 && last >= adapter.getItemCount() - 1) {
            state = RefreshState.Loading;
            loadMoreListener.onLoadMore();
        }
    }

    public void showFooterLoading() {
        state = RefreshState.Loading;
    }

    public void finishLoadMore() {
        if (state == RefreshState.Loading) {
            state = RefreshState.None;
        }
    }

    /** No more pages: load-more stops until the next refresh. */
    public void showNoMoreData() {
        finishLoadMore();
        noMoreData = true;
    }

    // ---- state views ----

    public void showEmpty() {
        showState(emptyView);
    }

    public void showNetworkError() {
        showState(errorView);
    }

    public void showLoading() {
        showState(loadingView);
    }

    private void showState(View which) {
        setRefreshing(false);
        finishLoadMore();
        emptyView.setVisibility(which == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(which == errorView ? VISIBLE : GONE);
        loadingView.setVisibility(which == loadingView ? VISIBLE : GONE);
        stateView.setVisibility(VISIBLE);
    }

    // ---- data changes (the state view goes away once there is data) ----

    public void notifyDataSetChanged() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            hideStateIfData(adapter);
        }
    }

    public void notifyItemChanged(int position) {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    public void notifyItemChanged(int position, Object payload) {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(position, payload);
        }
    }

    public void notifyItemRemoved(int position) {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemRemoved(position);
        }
    }

    public void notifyItemsAdded(int start, int count) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemRangeInserted(start, count);
            hideStateIfData(adapter);
        }
    }

    private void hideStateIfData(RecyclerView.Adapter adapter) {
        if (adapter.getItemCount() > 0) {
            stateView.setVisibility(GONE);
        }
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /** Scrolls so that the row at the index is at the top. */
    public void scrollToIndex(int index) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(index, 0);
        } else {
            recyclerView.scrollToPosition(index);
        }
    }
}
