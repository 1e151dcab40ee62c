/*
 * Shows a collection of videos in a bottom-sheet dialog, where a pull down fetches earlier items
 * and a pull up fetches later ones. onCreate builds a FailarmyPresenterImpl and registers this
 * fragment as its view and play listener. onViewCreated starts it with sourceId, and the presenter
 * then drives the list through updateData, showMoreForward, showMoreBackwards, showEmptyView and
 * updatePlayState. Item clicks come back from the adapter's provider into onItemClick, which
 * forwards them to the FailarmyCallback and the presenter. The presenter's model JSON goes to the
 * callback on dismissal and on each item click. onDestroyView tears down the presenter and
 * adapter, after which the presenter-dependent methods do nothing.
 */
package com.norvarel.cydarex.content.videodetail.failarmy;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * 视频详情丢人方阵列表
 *
 * @see VideoFailarmyAdapter
 */
public class VideoFailarmyListFragment extends BottomSheetDialogFragment
        implements FailarmyClickListener, FailarmyPlaybackController, FailarmyContract.FailarmyView,
        com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener {

    private static final String TAG = VideoFailarmyListFragment.class.getSimpleName();
    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;

    private String sourceId;
    private TextView titleView;
    private TextView emptyView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private VideoFailarmyAdapter adapter;
    private FailarmyCallback listener;

    /**
     * True until show() runs and again after onDismiss, so isShowing reports false for a fragment
     * that was created but never shown.
     */
    private boolean dismissed = true;

    private FailarmyContract.FailarmyPresenter presenter;

    /**
     * Params: maxPeekHeight
     */
    public static VideoFailarmyListFragment newInstance(int maxPeekHeight) {
        // Stored in the arguments so it survives recreation. adjustSheetHeight reads it back under
        // the same key and applies it as a pixel height.
        Bundle args = new Bundle();
        args.putInt("key_max_peek_height", maxPeekHeight);

        VideoFailarmyListFragment fragment = new VideoFailarmyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(FailarmyCallback listener) {
        this.listener = listener;
    }

    public void autoPlayNextVideo() {
        if (DEBUG) {
            Log.d(TAG, "autoPlayNextVideo() ");
        }
        // The presenter is null before onCreate and after onDestroyView, so the call is then
        // dropped.
        if (presenter != null) {
            presenter.autoPlayNextVideo();
        }
    }

    public boolean isShowing() {
        return !dismissed;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        dismissed = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is created, for the theme to take effect.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.TransBottomSheetDialogStyle);
        presenter = new FailarmyPresenterImpl();
        // The presenter reports list data through the FailarmyView methods and playback through
        // this fragment as play listener.
        presenter.setView(this);
        presenter.setPlayListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The sheet height is set in a posted task, after this method returns, because the sheet
        // container changed there is reached only through the view's parent.
        View rootView = inflater.inflate(R.layout.fragment_video_failarmy_list, container);

        //设置高度
        rootView.post(() -> adjustSheetHeight(rootView));

        //init views
        initViews(rootView);

        return rootView;
    }

    /**
     * Sizes the sheet, defaulting to half the screen height. On a 1920 px tall screen with no
     * argument, both the container height and the BottomSheetBehavior peek height become 960. Does
     * nothing while the view has no parent.
     */
    private void adjustSheetHeight(View rootView) {
        View parent = (View) rootView.getParent();
        if (parent != null) {
            int defHeight = ScreenUtil.getScreenHeight(getContext()) / 2;
            if (getArguments() != null) {
                defHeight = getArguments().getInt("key_max_peek_height", defHeight);
            }

            // Setting the container height caps how far the sheet expands. The peek height set
            // below makes it open at that same height.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
            if (params != null) {
                params.height = defHeight;
            }

            if (params instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
                if (behavior instanceof BottomSheetBehavior) {
                    ((BottomSheetBehavior) behavior).setPeekHeight(defHeight);
                }
            }
        }
    }

    private void initViews(View rootView) {
        emptyView = rootView.findViewById(R.id.failarmy_list_fragment_exception_view);
        titleView = rootView.findViewById(R.id.failarmy_list_fragment_title);
        recyclerView = rootView.findViewById(R.id.failarmy_list_fragment_content);
        refreshLayout = rootView.findViewById(R.id.failarmy_list_fragment_content_parent);
        EmptyRefreshView headerRefreshView = new EmptyRefreshView(getContext());
        EmptyRefreshView footerRefreshView = new EmptyRefreshView(getContext());
        // The empty header and footer get an 80 dp height, which sets how far the pull travels; -1
        // as width is match parent.
        int height = ScreenUtil.dp2px(80.0f);
        // The casts show which role each EmptyRefreshView (both RefreshHeader and RefreshFooter)
        // takes.
        refreshLayout.setRefreshHeader((com.scwang.smartrefresh.layout.api.RefreshHeader) headerRefreshView, -1, height);
        refreshLayout.setRefreshFooter((com.scwang.smartrefresh.layout.api.RefreshFooter) footerRefreshView, -1, height);
        refreshLayout.setHeaderInsetStart(0.0f);
        refreshLayout.setFooterInsetStart(0.0f);
        refreshLayout.setNestedScrollingEnabled(false);
        // A pull down calls onRefresh and a pull up calls onLoadMore.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter = new VideoFailarmyAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // With this manager, later smoothScrollToPosition calls center the target row.
        recyclerView.setLayoutManager(new CenterLinearLayoutManager(getContext()));

        ImageView closeView = rootView.findViewById(R.id.failarmy_list_fragment_close);
        closeView.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        if (DEBUG) {
            Log.d(TAG, "initView() click to close fragment");
        }
        // dismissAllowingStateLoss lets the close button work even after state has been saved;
        // onDismiss still runs and notifies the callback.
        dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            // The presenter answers through updateData, showEmptyView and the other FailarmyView
            // methods below.
            presenter.start(sourceId);
        }
    }

    /**
     * Fetches the items before the first row, which arrive through showMoreForward and are
     * prepended. finishRefresh(0) closes the header at once instead of waiting for that result.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (DEBUG) {
            Log.d(TAG, "onRefresh() ");
        }
        if (presenter != null) {
            presenter.loadMoreDataForward();
        }
        if (this.refreshLayout != null) {
            this.refreshLayout.finishRefresh(0);
        }
    }

    // Load-more callback of the refresh layout
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (DEBUG) {
            Log.d(TAG, "onLoadMore() ");
        }
        // Fetches the items after the last row, which arrive through showMoreBackwards and are
        // appended. finishLoadMore(0) closes the footer at once.
        if (presenter != null) {
            presenter.loadMoreDataBackward();
        }
        if (this.refreshLayout != null) {
            this.refreshLayout.finishLoadMore(0);
        }
    }

    @Override
    public void showEmptyView() {
        if (DEBUG) {
            Log.d(TAG, "showEmptyView() ");
        }
        // Presenter callbacks can arrive after the fragment is detached; without a context
        // getResources would fail, so the update is dropped.
        if (getContext() == null) {
            return;
        }
        if (emptyView != null) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_empty_lm);
            int height = ScreenUtil.dp2px(60.0f);
            // setCompoundDrawables needs explicit bounds. The width keeps the 1.9796 ratio, so a
            // height of 180 px gives (int)(180 × 1.9796) = 356 px.
            int width = (int) (height * 1.9796F);
            drawable.setBounds(0, 0, width, height);
            emptyView.setCompoundDrawables(null, drawable, null, null);
            emptyView.setText("暂无数据，请稍后重试！");
            emptyView.setVisibility(View.VISIBLE);
        }
        if (refreshLayout != null) {
            // The list is hidden so only the message shows; the data methods below make it visible
            // again.
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateData(int scrollPosition, @NonNull String collectionName, @NonNull List<NewsItemModel> newsItemModelList) {
        if (DEBUG) {
            Log.d(TAG, "updateData() titleName== " + collectionName
                    + " newsItemModelList size== " + newsItemModelList.size());
        }
        if (getContext() == null) {
            return;
        }
        if (adapter != null) {
            // Replaces the whole list, whereas the forward and backward methods insert.
            adapter.updateItems(newsItemModelList);
        }
        if (titleView != null) {
            titleView.setText(collectionName);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
            // A negative scrollPosition means no scroll. The 100 ms delay gives the RecyclerView
            // time to lay out the new items before the centered smooth scroll starts.
            if (scrollPosition >= 0) {
                refreshLayout.postDelayed(() -> scrollToPosition(scrollPosition), 100L);
            }
        }
    }

    private void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void showMoreForward(@NonNull List<NewsItemModel> newsItemModelList) {
        if (DEBUG) {
            Log.d(TAG, "showMoreDataForward() newsItemModelList size== " + newsItemModelList.size());
        }
        if (getContext() == null) {
            return;
        }
        if (adapter != null) {
            // Rows are prepended at index 0, so the rows already shown shift down by the number
            // added.
            adapter.addItemsForward(newsItemModelList);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMoreBackwards(@NonNull List<NewsItemModel> newsItemModelList) {
        if (DEBUG) {
            Log.d(TAG, "showMoreDataBackwards() newsItemModelList size== " + newsItemModelList.size());
        }
        if (getContext() == null) {
            return;
        }
        if (adapter != null) {
            adapter.addItemsBackward(newsItemModelList);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public List<NewsItemModel> getItemList() {
        // Returns the adapter's live list, or null once onDestroyView has cleared the adapter.
        return adapter == null ? null : adapter.getItemList();
    }

    /**
     * Rebinds the old and new playing rows so their playing state redraws, then scrolls so the new
     * row is centered. A negative index skips that row: (4, -1) on first play refreshes only row
     * 4.
     */
    @Override
    public void updatePlayState(int currentPosition, int previousPosition) {
        if (DEBUG) {
            Log.d(TAG, "updatePlayState() currentPosition== " + currentPosition + " previousPosition== " + previousPosition);
        }
        if (getContext() == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (previousPosition >= 0) {
            adapter.notifyItemChanged(previousPosition);
        }
        if (currentPosition >= 0) {
            adapter.notifyItemChanged(currentPosition);
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(currentPosition);
            }
        }
    }

    /**
     * Always consumes the click. The FailarmyCallback hears of it first, then the presenter gets
     * the holder, the model and the full list. notifyDismiss then passes the current model JSON to
     * the callback.
     */
    @Override
    public boolean onItemClick(@Nullable RvBaseFeedItem<NewsItemModel> holder,
                               @Nullable NewsItemModel newsItemModel) {
        //点击播放
        if (DEBUG) {
            Log.d(TAG, "onFailarmyClick() newsItemModel title== "
                    + (newsItemModel == null ? null : newsItemModel.title));
        }
        if (listener != null) {
            listener.onFailarmyClick(newsItemModel);
        }
        if (presenter != null && adapter != null) {
            presenter.onFailarmyClick(holder, newsItemModel, adapter.getItemList());
            notifyDismiss();
        }
        return true;
    }

    /**
     * Called by the presenter with the item to play next, which is passed straight to the
     * callback.
     */
    @Override
    public void setNextPlayData(@NonNull NewsItemModel newsItemModel) {
        if (DEBUG) {
            Log.d(TAG, "setNextPlayData() title== " + newsItemModel.title);
        }
        if (listener != null) {
            listener.onFailarmyNextVideo(newsItemModel);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared before notifying, so isShowing already returns false while the callback runs.
        dismissed = true;
        if (DEBUG) {
            Log.d(TAG, "onDismiss() ");
        }
        notifyDismiss();
    }

    /**
     * Sends the presenter's model JSON to the callback, or an empty string once the presenter has
     * been destroyed.
     */
    private void notifyDismiss() {
        String allData = "";
        if (presenter != null) {
            allData = presenter.getFailarmyModelJson();
        }
        if (listener != null) {
            listener.onFailarmyDismiss(allData);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (DEBUG) {
            Log.d(TAG, "onDestroyView() ");
        }
        if (presenter != null) {
            // Nulling the presenter turns later refresh, load-more and auto-play calls into
            // no-ops. Detaching the adapter drops the RecyclerView's reference to it.
            presenter.onDestroy();
            presenter = null;
        }
        recyclerView.setAdapter(null);
        adapter = null;
    }
}
