/*
 * Drives the recommended video feed. initRepository wires a RecommendRepository whose callback
 * feeds handleResponse, which appends newly received items to the shared items list and tells the
 * attached view how many rows were added. Paging comes from checkLoadMore, which watches
 * RecyclerView scroll position and asks the repository for the next page through loadMore. A
 * failed, null or empty response shows the empty view while the repository is on page 1, and the
 * load-more end marker on later pages. Loading, dislike and cancel calls do nothing until
 * initRepository has run, since each first checks for a null repository.
 */
package com.norvarel.cydarex.content.feed.recommend.presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.norvarel.framework.common.mvp.BasePresenter;
import com.norvarel.framework.common.mvp.IView;
import com.norvarel.cydarex.content.feed.recommend.callback.RecommendCallback;
import com.norvarel.cydarex.content.feed.recommend.contract.RecommendContract;
import com.norvarel.cydarex.content.feed.recommend.repository.RecommendRepository;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.model.NewsListModel;

import java.util.ArrayList;
import java.util.List;

public class RecommendPresenter extends BasePresenter
        implements RecommendContract.Presenter {

    private RecommendRepository repository;
    private List<NewsItemModel> items = new ArrayList<>();

    /**
     * Filled from the first response that carries a value and then kept, because later responses
     * only set it while it is still empty.
     */
    private String pvId = null;

    // 滚动加载更多
    int visibleChildCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * Adapter item count recorded when a load was last armed; the list must grow past it before
     * another load can be armed.
     */
    public int lastItemCount = 0;
    private boolean loadMoreReady = true;
    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void attachView(IView iView) {
        bindView((RecommendContract.RecommendContractView) iView);
    }

    public void bindView(RecommendContract.RecommendContractView view) {
        super.attachView(view);
    }

    @Override
    public void initRepository() {
        repository = new RecommendRepository(new RecommendCallback() {
            @Override
            public void onResult(boolean success, int code, NewsListModel newsListModel) {
                handleResponse(success, code, newsListModel);
            }
        });
    }

    /**
     * Responses that arrive after the view detaches are dropped. Whether to show the empty view or
     * the load-more end depends on the repository's page, not on this presenter's page field.
     */
    private void handleResponse(boolean success, int code, NewsListModel newsListModel) {
        if (!isViewAttached()) return;

        if (!isFirstPageSuccess(success, code)) {
            if (repository.getPage() == 1) {
                ((RecommendContract.RecommendContractView) getView()).showEmptyView("");
            } else {
                ((RecommendContract.RecommendContractView) getView()).showLoadMoreEnd();
            }
            return;
        }

        if (newsListModel == null) {
            if (repository.getPage() == 1) {
                ((RecommendContract.RecommendContractView) getView()).showEmptyView("");
            } else {
                ((RecommendContract.RecommendContractView) getView()).showLoadMoreEnd();
            }
            return;
        }

        if (TextUtils.isEmpty(pvId)) {
            pvId = newsListModel.getPvId();
        }

        List<NewsItemModel> oldData = newsListModel.getData();
        if (oldData.isEmpty()){
            if (repository.getPage() == 1) {
                ((RecommendContract.RecommendContractView) getView()).showEmptyView("");
            } else {
                ((RecommendContract.RecommendContractView) getView()).showLoadMoreEnd();
            }
            return;
        }
        // Drops items already shown, using NewsItemModel equality, so the view is told only about
        // new rows; for example, 10 received with 3 already present appends 7 and notifies 7. This
        // changes the response's own list.
        oldData.removeAll(items);
        items.addAll(oldData);
        ((RecommendContract.RecommendContractView) getView()).notifyDataAdded(oldData.size());
    }

    public String getPvId() {
        return pvId;
    }

    /**
     * Sends operation code 2 for the item at the repository's current page, without advancing that
     * page.
     */
    public void dislikeItem(NewsItemModel item) {
        if (null != repository) {
            repository.sendOperation(item, 2);
        }
    }

    public void loadMore(NewsItemModel item) {
        if (null != repository) {
            repository.loadNextPage(item);
        }
    }

    public void checkLoadMore(RecyclerView recyclerView, NewsItemModel item, boolean isLoadMore) {
        if (null == item) {
            return;
        }

        if (!isLoadMore) {
            return;
        }

        if (null == recyclerView) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (null == layoutManager) {
            return;
        }
        visibleChildCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (loadMoreReady && totalItemCount > lastItemCount) { //数据刷新出来，loadMoreReady就可以设置为false，然后可以执行加载
            loadMoreReady = false;
            lastItemCount = totalItemCount;
        }

        // Worked case: with 20 items, 5 attached children and first visible position 12, 20 - 5 <=
        // 12 + 3 holds and a load fires. loadMoreReady then returns to true, and because
        // lastItemCount is already 20, no further load fires until the adapter grows.
        if (!loadMoreReady && totalItemCount - visibleChildCount <= firstVisibleItem + 3) {
            loadMore(item);
            loadMoreReady = true;
        }
    }

    /**
     * Returns the live list that handleResponse appends to, not a copy.
     */
    public List<NewsItemModel> getItems() {
        return items;
    }

    public void cancelLoading(){
        if (repository != null){
            repository.cancelRequest();
        }
    }

    private boolean isFirstPageSuccess(boolean success, int code) {
        return success && code == 0;
    }
}
