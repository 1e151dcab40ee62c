/*
 * Bottom-sheet dialog that lists the videos of one collection and keeps the playing item refreshed
 * and centered. onCreate builds a VideoFailarmyPresenter and registers the fragment as its view
 * and its next-video listener. onViewCreated starts the presenter, which then pushes data back
 * through showEmpty, showCollection, onItemsPrepended, onItemsAppended and onPlayPositionChanged.
 * Pulling down or up on the list asks the presenter for more items. Row taps go to both the host
 * callback and the presenter, and each dismissal reports the presenter's model JSON to the host
 * when a callback is set. onDestroyView releases the presenter and the adapter, after which calls
 * that need either of them are skipped.
 */
package com.zenlarex.cydarex.content.videodetail.failarmy;

import android.content.Context;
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

import com.norvarel.framework.core.utils.ScreenUtil;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.app.context.AppContextWrapper;
import com.zenlarex.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class VideoFailarmyListFragment extends BottomSheetDialogFragment
        implements FailarmyItemClickListener, FailarmyNextVideoListener, VideoFailarmyContract.View,
        com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener {
    private static final String logTag = VideoFailarmyListFragment.class.getSimpleName();
    /**
     * Logging below runs only when this library flag is true; being static final, it is fixed when
     * the class loads.
     */
    private static final boolean debugEnabled = com.airbnb.lottie.L.DBG;
    /**
     * Arguments key written by newInstance and read by adjustPeekHeight.
     */
    private static final String keyMaxPeekHeight = "key_max_peek_height";

    /**
     * Starts true, so isPanelShowing reports false until show() runs; onDismiss sets it back to
     * true.
     */
    private boolean dismissed = true;
    private FailarmyCallback callback;
    private VideoFailarmyContract.Presenter presenter;

    private String pendingId;
    private VideoFailarmyAdapter adapter;

    private TextView titleView;
    private TextView exceptionView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * The height goes into the arguments Bundle, which the framework restores when it recreates
     * the fragment, so adjustPeekHeight can still read it then.
     */
    public static VideoFailarmyListFragment newInstance(int maxPeekHeight) {
        VideoFailarmyListFragment fragment = new VideoFailarmyListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(keyMaxPeekHeight, maxPeekHeight);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallback(FailarmyCallback callback) {
        this.callback = callback;
    }

    /**
     * Delegates to the presenter; does nothing before onCreate or after onDestroyView, while
     * presenter is null.
     */
    public void playNextVideo() {
        if (debugEnabled) {
            Log.d(logTag, "autoPlayNextVideo() ");
        }
        if (presenter != null) {
            presenter.autoPlayNextVideo();
        }
    }

    public boolean isPanelShowing() {
        return !dismissed;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Set once show() returns; because a fragment transaction commit runs asynchronously, the
        // dialog may not exist yet at this point.
        dismissed = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.TransBottomSheetDialogStyle);
        // The fragment is both the presenter's view and its next-video listener, so presenter
        // output comes back through the View methods below and through onNextVideo.
        presenter = new VideoFailarmyPresenter();
        presenter.setView(this);
        presenter.setNextPlayListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_failarmy_list, container);
        // Deferred with post, because the freshly inflated view has no parent yet; the adjustment
        // needs the bottom-sheet container that later holds it.
        view.post(() -> adjustPeekHeight(view));
        initViews(view);
        return view;
    }

    /**
     * Sets both the sheet's height and its collapsed peek height to the same value, so the
     * collapsed sheet shows its full height. The value defaults to half the screen height and is
     * replaced by the newInstance argument: a screen height of 1920 gives 960, while
     * newInstance(1200) gives 1200.
     */
    private void adjustPeekHeight(View view) {
        View contentView = (View) view.getParent();
        if (contentView != null) {
            int defaultPeekHeight = ScreenUtil.getScreenHeight(AppContextWrapper.getWrapper()) / 2;
            if (getArguments() != null) {
                defaultPeekHeight = getArguments().getInt(keyMaxPeekHeight, defaultPeekHeight);
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                    contentView.getLayoutParams();
            // Height is set whenever params exist; peek height is set only when the parent sits in
            // a CoordinatorLayout with a BottomSheetBehavior, which is how a bottom sheet dialog
            // hosts its content.
            if (layoutParams != null) {
                layoutParams.height = defaultPeekHeight;
            }
            if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.Behavior layoutBehavior = ((CoordinatorLayout.LayoutParams) layoutParams)
                        .getBehavior();
                if (layoutBehavior instanceof BottomSheetBehavior) {
                    ((BottomSheetBehavior) layoutBehavior).setPeekHeight(defaultPeekHeight);
                }
            }
        }
    }

    private void initViews(View view) {
        exceptionView = (TextView) view.findViewById(R.id.failarmy_list_fragment_exception_view);
        titleView = (TextView) view.findViewById(R.id.failarmy_list_fragment_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.failarmy_list_fragment_content);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.failarmy_list_fragment_content_parent);
        // The empty header and footer are full width and 80dp tall, so a pull reveals blank space
        // and still fires onRefresh or onLoadMore.
        int emptyRefreshHeight = ScreenUtil.dp2px(80f);
        refreshLayout.setRefreshHeader((com.scwang.smartrefresh.layout.api.RefreshHeader) new EmptyRefreshView(getContext()),
                ViewGroup.LayoutParams.MATCH_PARENT, emptyRefreshHeight);
        refreshLayout.setRefreshFooter((com.scwang.smartrefresh.layout.api.RefreshFooter) new EmptyRefreshView(getContext()),
                ViewGroup.LayoutParams.MATCH_PARENT, emptyRefreshHeight);
        refreshLayout.setHeaderInsetStart(0f);
        refreshLayout.setFooterInsetStart(0f);
        // Keeps the refresh layout from dispatching nested scroll events to its ancestors, such as
        // the bottom sheet.
        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter = new VideoFailarmyAdapter();
        // Row clicks come back to this fragment through onItemClick.
        adapter.setClickInterceptor(this);
        recyclerView.setAdapter(adapter);
        // Centers the target on each smoothScrollToPosition, as used by showCollection and
        // onPlayPositionChanged.
        recyclerView.setLayoutManager(new CenterLinearLayoutManager(getContext()));
        ImageView closeView = (ImageView) view.findViewById(R.id.failarmy_list_fragment_close);
        closeView.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        if (debugEnabled) {
            Log.d(logTag, "initView() click to close fragment");
        }
        // The state-loss variant does not throw if the host's state is already saved; the dialog's
        // dismissal then reaches onDismiss and reportDismiss.
        dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started here rather than in onCreate, so the views made by initViews exist when the
        // presenter calls back; pendingId is passed as it stands, possibly null.
        if (presenter != null) {
            presenter.start(pendingId);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (debugEnabled) {
            Log.d(logTag, "onRefresh() ");
        }
        if (presenter != null) {
            // A pull at the top asks for more items through loadMoreForward; any results arrive
            // later through a View callback.
            presenter.loadMoreForward();
        }
        if (this.refreshLayout != null) {
            // The indicator is closed at once, with a 0 ms delay, without waiting for the load,
            // since the empty header has nothing to show.
            this.refreshLayout.finishRefresh(0);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (debugEnabled) {
            Log.d(logTag, "onLoadMore() ");
        }
        // Mirror of onRefresh for a pull at the bottom: it calls loadMoreBackward and closes the
        // footer at once.
        if (presenter != null) {
            presenter.loadMoreBackward();
        }
        if (this.refreshLayout != null) {
            this.refreshLayout.finishLoadMore(0);
        }
    }

    @Override
    public void showEmpty() {
        if (debugEnabled) {
            Log.d(logTag, "showEmptyView() ");
        }
        // With no context the fragment is detached and getResources() would throw, so the update
        // is dropped.
        if (getContext() == null) {
            return;
        }
        if (exceptionView != null) {
            Drawable noDataDrawable = getResources().getDrawable(R.mipmap.icon_empty_lm);
            int iconSize = ScreenUtil.dp2px(60f);
            // setCompoundDrawables needs explicit bounds. The icon is 60dp tall and 1.9796 times
            // as wide, so a height of 180px gives a width of (int) 356.3 = 356px.
            noDataDrawable.setBounds(0, 0, (int) (iconSize * 1.9796f), iconSize);
            exceptionView.setCompoundDrawables(null, noDataDrawable, null, null);
            exceptionView.setText("暂无数据，请稍后重试！");
            exceptionView.setVisibility(View.VISIBLE);
        }
        if (refreshLayout != null) {
            // The list is hidden completely, so pull gestures are unavailable until a later data
            // callback shows it again.
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCollection(int currentPosition, @NonNull String collectionName,
                               @NonNull List<NewsItemModel> newsItemModelList) {
        if (debugEnabled) {
            Log.d(logTag, "updateData() titleName== " + collectionName
                    + " newsItemModelList size== " + newsItemModelList.size());
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Replaces the whole list, unlike the prepend and append callbacks.
        if (adapter != null) {
            // refresh data
            adapter.updateNewsItemModelList(newsItemModelList);
        }
        if (titleView != null) {
            titleView.setText(collectionName);
        }
        if (exceptionView != null) {
            exceptionView.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
            // A negative position means no scroll; otherwise the centered scroll runs 100 ms
            // later, after this call has returned.
            if (currentPosition >= 0) {
                refreshLayout.postDelayed(() -> scrollToPosition(currentPosition), 100L);
            }
        }
    }

    private void scrollToPosition(int position) {
        // Null when the views were never created.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Hands the items to the adapter's forward insertion and reveals the list; unlike
     * showCollection, it leaves the title alone and does not scroll.
     */
    @Override
    public void onItemsPrepended(@NonNull List<NewsItemModel> newsItemModelList) {
        if (debugEnabled) {
            Log.d(logTag, "showMoreDataForward() newsItemModelList size== " + newsItemModelList.size());
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (adapter != null) {
            // refresh data
            adapter.addNewsItemModelListForward(newsItemModelList);
        }
        if (exceptionView != null) {
            exceptionView.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Counterpart of onItemsPrepended that uses the adapter's backward insertion; the title and
     * scroll position stay as they are.
     */
    @Override
    public void onItemsAppended(@NonNull List<NewsItemModel> newsItemModelList) {
        if (debugEnabled) {
            Log.d(logTag, "showMoreDataBackwards() newsItemModelList size== " + newsItemModelList.size());
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (adapter != null) {
            // refresh data
            adapter.addNewsItemModelListBackward(newsItemModelList);
        }
        if (exceptionView != null) {
            exceptionView.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public List<NewsItemModel> getDataList() {
        // Null before initViews or after onDestroyView; otherwise it is the list the adapter
        // holds.
        return adapter == null ? null : adapter.getNewsItemModelList();
    }

    @Override
    public void onPlayPositionChanged(int currentPosition, int previousPosition) {
        if (debugEnabled) {
            Log.d(logTag, "updatePlayState() currentPosition== "
                    + currentPosition + " previousPosition== " + previousPosition);
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // Rebinds the old and the new playing rows so each redraws its state, then centers the new
        // one. A negative value skips that side, so previous -1 and current 3 rebind and scroll
        // only row 3.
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

    @Override
    public boolean onItemClick(@Nullable RvBaseFeedItem<NewsItemModel> item, @Nullable NewsItemModel newsItemModel) {
        if (debugEnabled) {
            Log.d(logTag, "onFailarmyClick() newsItemModel title== " + (newsItemModel == null ? null :
                    newsItemModel.title));
        }
        // The host hears of the click first; the presenter then gets the item together with the
        // adapter's current list.
        if (callback != null) {
            callback.onFailarmyClick(newsItemModel);
        }
        if (presenter != null && adapter != null) {
            presenter.onFailarmyClick(item, newsItemModel, adapter.getNewsItemModelList());
            // reportDismiss also runs here, so the host gets the model JSON on each click that
            // reaches the presenter, although this method does not dismiss the sheet, and gets it
            // again when the sheet is later dismissed.
            reportDismiss();
        }
        return true;
    }

    @Override
    public void onNextVideo(@NonNull NewsItemModel nextItemModel) {
        if (debugEnabled) {
            Log.d(logTag, "setNextPlayData() title== " + nextItemModel.title);
        }
        // Passed on only when a host callback is set; otherwise the choice is dropped.
        if (callback != null) {
            callback.onFailarmyNextVideo(nextItemModel);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The flag is updated before reporting, so isPanelShowing is already false while the host
        // handles onFailarmyDismiss.
        dismissed = true;
        if (debugEnabled) {
            Log.d(logTag, "onDismiss() ");
        }
        reportDismiss();
    }

    private void reportDismiss() {
        // Stays an empty string when the presenter is gone, for example after onDestroyView.
        String model = "";
        if (presenter != null) {
            model = presenter.getFailarmyModelJson();
        }
        if (callback != null) {
            callback.onFailarmyDismiss(model);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (debugEnabled) {
            Log.d(logTag, "onDestroyView() ");
        }
        if (presenter != null) {
            // The presenter is released and nulled, so later refresh, load-more and playNextVideo
            // calls do nothing.
            presenter.onDestroy();
            presenter = null;
        }
        // The adapter is detached and dropped; after this, data callbacks skip list updates and
        // getDataList returns null.
        recyclerView.setAdapter(null);
        adapter = null;
    }
}
