/*
 * Presents a paged video collection: it restores the collection from a JSON string off the UI
 * thread, turns its entries into NewsItemModel rows, and hands them to the view with the playing
 * row marked. Clicks and auto-play move the playing mark, keep mCurPlayPosition and the stored
 * model's curPosition in step, and pass the following row to the playback controller. Forward and
 * backward loads fetch earlier or later pages over HTTP, build rows in the background and splice
 * them into both the view and the stored model, so getFailarmyModelJson can serialize the current
 * state. onDestroy drops the view, controller and model, after which late callbacks skip every
 * view update.
 */
package com.norvarel.cydarex.content.videodetail.failarmy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.qu.open.single.task.Task;
import com.norvarel.cydarex.content.base.service.template.RvBaseFeedItem;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.response.VideoCollectionResponse;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.norvarel.cydarex.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class FailarmyPresenterImpl implements FailarmyContract.FailarmyPresenter {
    /**
     * Gates every debug log in this class; the value comes from a shared library flag, not from
     * this class.
     */
    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;

    /**
     * Receives data and play-state updates; null before setView and after onDestroy, and each use
     * checks for that.
     */
    private FailarmyContract.FailarmyView mFailarmyView;

    /**
     * Receives the next row to play from updateNextPlayData; null after onDestroy.
     */
    private FailarmyPlaybackController mPlayerCallback;

    /**
     * Model parsed in start and kept as the serializable state; its entry list and page and
     * position fields are updated as pages load and playback moves.
     */
    private VideoFailarmyModel mFailarmyModel;

    /**
     * Sent with every page request and stamped on each row built by buildNewsItems, including rows
     * from later pages.
     */
    private int mCollectionId;

    /**
     * Last page number; backward loads stop once mNextPage exceeds it.
     */
    private int mTotalPage;

    /**
     * Page requested by the next forward load; a value below 1 means there is no earlier page.
     */
    private int mPreviousPage;

    /**
     * Page requested by the next backward load.
     */
    private int mNextPage;

    /**
     * Index of the playing row in the view's list, with -1 meaning none; it must shift whenever
     * rows are inserted at the head.
     */
    private int mCurPlayPosition = -1;

    /**
     * Blocks overlapping backward loads: set before the request, cleared once the response is
     * handled or rejected.
     */
    private boolean isLoadingMoreData;

    /**
     * Same guard as isLoadingMoreData, for forward loads.
     */
    private boolean isLoadingMoreDataForward;

    // 防止重复通知下一个播放数据
    private boolean mSuccessUpdateNextData;

    @Override
    public void setView(FailarmyContract.FailarmyView view) { this.mFailarmyView = view;}

    @Override
    public void setPlayListener(FailarmyPlaybackController listener) { this.mPlayerCallback = listener; }

    @Override
    public void start(@Nullable String failarmyModelJson) {
        if (DEBUG) Log.d("VideoFailarmyPresenter", "start() ");

        // Set to true so updateNextPlayData does nothing until onFailarmyClick or
        // autoPlayNextVideo clears it; a backward load right after start therefore pushes no next
        // row.
        mSuccessUpdateNextData = true;
        // Parsing runs on a background executor, and its return value reaches onDataLoaded on the
        // UI thread as the task result.
        Task.call(() -> parseFailarmyModel(failarmyModelJson), Task.BACKGROUND_EXECUTOR)
                .continueWith(this::onDataLoaded, Task.UI_THREAD_EXECUTOR);
    }

    // 在后台解析数据
    private VideoFailarmyModel parseFailarmyModel(String failarmyModelJson) throws Exception {
        // Null or empty JSON yields null, which onDataLoaded shows as the empty view.
        if (TextUtils.isEmpty(failarmyModelJson)) {
            return null;
        }
        VideoFailarmyModel failarmyModel = JSONUtils.fromJson(failarmyModelJson, VideoFailarmyModel.class);
        // A model without entries also yields null, so the view never receives an empty row list.
        if (failarmyModel == null || failarmyModel.failarmyModelList == null || failarmyModel.failarmyModelList.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(failarmyModel.collectionName)) {
            // Fallback title, applied only when the JSON carries none.
            failarmyModel.collectionName = "合集视频";
        }
        // Stored before anything else so later page loads and getFailarmyModelJson work on this
        // same instance.
        mFailarmyModel = failarmyModel;
        // 赋值变量
        mCollectionId = failarmyModel.collectionId;
        mTotalPage = failarmyModel.totalPage;
        mPreviousPage = failarmyModel.prevPage;
        mNextPage = failarmyModel.nextPage;

        // Restores the playing index from the JSON; getFailarmyModelJson writes it back, so a
        // round trip keeps the same row playing.
        mCurPlayPosition = failarmyModel.curPosition;

        if (DEBUG) Log.d("VideoFailarmyPresenter", "start() mCollectionId== " + mCollectionId + " mTotalPage== " + mTotalPage + " mPreviousPage== " + mPreviousPage + " mNextPage== " + mNextPage);

        // Replaces newsItemModelList with one row per entry, in the same order; mCollectionId must
        // already be set above, since every row takes it.
        buildNewsItems(failarmyModel, failarmyModel.failarmyModelList);

        // 把正在播放的item标记为-正在播放中
        List<NewsItemModel> newsItemModelList = failarmyModel.newsItemModelList;
        // A negative or out-of-range position, such as -1, or 5 with 5 rows, marks nothing.
        if (mCurPlayPosition >= 0 && mCurPlayPosition < failarmyModel.newsItemModelList.size()) {
            NewsItemModel newsItemModel = newsItemModelList.get(mCurPlayPosition);

            newsItemModel.isPlaying = true;
        }

        return failarmyModel;
    }

    // 切回主线程刷新UI
    private Object onDataLoaded(Task t) throws Exception {
        // With the view gone, the parsed result is dropped without any UI call.
        if (mFailarmyView == null) {
            return null;
        }
        VideoFailarmyModel failarmyModel = (VideoFailarmyModel) t.getResult();
        // Also covers a null result from parseFailarmyModel.
        if (failarmyModel == null || failarmyModel.newsItemModelList == null || failarmyModel.newsItemModelList.isEmpty()) {
            mFailarmyView.showEmptyView();

        } else {
            // Passes the model's curPosition, the same value just copied into mCurPlayPosition
            // during parsing.
            mFailarmyView.updateData(failarmyModel.curPosition, failarmyModel.collectionName, failarmyModel.newsItemModelList);
        }
        return null;
    }

    @Override
    public void onFailarmyClick(@Nullable RvBaseFeedItem<NewsItemModel> feedItem, @Nullable NewsItemModel newsItemModel, @NonNull List<NewsItemModel> newsItemModelList) {
        if (DEBUG) Log.d("VideoFailarmyPresenter", "onFailarmyClick() newsItemModel=null? " + (newsItemModel == null) + " feedItem=null? " + (feedItem == null) + " getContentType== " + (newsItemModel == null ? null : newsItemModel.getContentType()));

        // Clicks without an item, or with a content type other than 3, change nothing, not even
        // the next-data flag.
        if (feedItem == null || newsItemModel == null || newsItemModel.getContentType() != 3) {
            return;
        }

        if (DEBUG) Log.d("VideoFailarmyPresenter", "onFailarmyClick() mCurPlayPosition== " + mCurPlayPosition + " getBoundPosition== " + feedItem.getBoundPosition() + " dataList size== " + newsItemModelList.size());

        // Cleared so the updateNextPlayData call at the end hands the controller the row after the
        // newly clicked one.
        mSuccessUpdateNextData = false;

        // The previous row is unmarked and flagged read; the range check guards a list that may
        // have changed since the index was set.
        if (mCurPlayPosition >= 0 && mCurPlayPosition < newsItemModelList.size()) {
            NewsItemModel oldNewsItemModel = newsItemModelList.get(mCurPlayPosition);
            if (DEBUG) Log.d("VideoFailarmyPresenter", "onFailarmyClick() oldNewsItemModel=null? " + (oldNewsItemModel == null));

            if (oldNewsItemModel != null) {
                oldNewsItemModel.isPlaying = false;
                oldNewsItemModel.setRead(true);
            }
        }

        newsItemModel.isPlaying = true;
        // Position comes from indexOf, the first entry equal to the clicked model, not from the
        // item's bound position; if none matches it is -1 and no row counts as playing.
        int curPosition = newsItemModelList.indexOf(newsItemModel);
        if (mFailarmyView != null) {
            // Called before mCurPlayPosition is overwritten, so the view gets both the new and the
            // old index to redraw.
            mFailarmyView.updatePlayState(curPosition, mCurPlayPosition);
        }
        mCurPlayPosition = curPosition;
        // Mirrors the index into the stored model so the serialized JSON points at the clicked
        // row.
        if (mFailarmyModel != null) {
            mFailarmyModel.curPosition = mCurPlayPosition;
        }

        updateNextPlayData();
    }

    @Override
    public void autoPlayNextVideo() {
        if (DEBUG) Log.d("VideoFailarmyPresenter", "autoPlayNextVideo() mCurPlayPosition== " + mCurPlayPosition);

        if (mFailarmyView == null) return;

        List<NewsItemModel> newsItemModelList = mFailarmyView.getItemList();

        // No-op for an empty list or when the current row is last, e.g. position 4 of 5 rows; with
        // -1 the first row plays next.
        if (newsItemModelList == null || newsItemModelList.isEmpty()) return;
        if (mCurPlayPosition + 1 >= newsItemModelList.size()) return;

        // Cleared for the same reason as in onFailarmyClick.
        mSuccessUpdateNextData = false;

        if (DEBUG) Log.d("VideoFailarmyPresenter", "autoPlayNextVideo() newsItemModelList size== " + newsItemModelList.size());

        if (mCurPlayPosition + 1 < newsItemModelList.size()) {
            NewsItemModel newsItemModel = newsItemModelList.get(mCurPlayPosition + 1);
            if (DEBUG) Log.d("VideoFailarmyPresenter", "autoPlayNextVideo() newsItemModel=null? " + (newsItemModel == null));

            // Here the new row is flagged read, whereas onFailarmyClick flags the row it leaves.
            if (newsItemModel != null) {
                newsItemModel.isPlaying = true;
                newsItemModel.setRead(true);
            }
        }

        // With -1 there is no previous row, so this step is skipped.
        if (mCurPlayPosition >= 0 && mCurPlayPosition < newsItemModelList.size()) {
            NewsItemModel oldNewsItemModel = newsItemModelList.get(mCurPlayPosition);
            if (DEBUG) Log.d("VideoFailarmyPresenter", "autoPlayNextVideo() oldNewsItemModel=null? " + (oldNewsItemModel == null));

            if (oldNewsItemModel != null) {
                oldNewsItemModel.isPlaying = false;
            }
        }

        // Same order as in onFailarmyClick: new and old index go to the view before
        // mCurPlayPosition advances.
        mFailarmyView.updatePlayState(mCurPlayPosition + 1, mCurPlayPosition);
        mCurPlayPosition = mCurPlayPosition + 1;
        // Same sync as in onFailarmyClick, so the serialized model points at the newly playing
        // item.
        if (mFailarmyModel != null) {
            mFailarmyModel.curPosition = mCurPlayPosition;
        }

        updateNextPlayData();
    }

    @Override
    public void loadMoreDataForward() {
        if (DEBUG) Log.d("VideoFailarmyPresenter", "loadMoreDataForward() isLoadingMoreData== " + isLoadingMoreDataForward + " mPreviousPage== " + mPreviousPage);

        // Returns when a forward load is in flight, the device is offline, or no earlier page
        // remains.
        if (isLoadingMoreDataForward) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(FeedAppUtils.getAppContext())) { // 没有网络-返回
            return;
        }
        if (mPreviousPage < 1) { // 没有数据-返回
            return;
        }
        // Set before the request; cleared in onResponse on rejection or in applyForwardResult.
        isLoadingMoreDataForward = true;
        // 增加参数
        NameValueUtils nameValueUtils = NameValueUtils.init()
                .append("collection_id", mCollectionId)
                .append("page", mPreviousPage);
        // The token is added only when non-empty, so otherwise the request carries just collection
        // id and page.
        String token = ActivityUtils.getToken(FeedAppUtils.getAppContext());
        if (!TextUtils.isEmpty(token)) {
            nameValueUtils.append("token", token);
        }
        // The response is parsed by VideoCollectionResponse and its listener is called on the UI
        // thread; the parsed data is later cast to VideoFailarmyModel.
        com.norvarel.cydarex.http.RequestParams requestParams = com.norvarel.cydarex.http.RequestParams.Builder
                .get(new VideoCollectionResponse())
                .setCallbackOnUI(true)
                .addParams(nameValueUtils.build())
                .setListener(new ResponseListener() {

                    @Override
                    public void onResponse(boolean isSuccess, int statusCode, String msg, Object data) {
                        if (DEBUG) Log.d("VideoFailarmyPresenter", "loadMoreDataForward() isSuccess== " + isSuccess + " resCode== " + statusCode);

                        // Only a success flag with status 0 and a live view lead to processing.
                        if (mFailarmyView != null && isSuccess && statusCode == 0) {
                            Task.call(() -> buildForwardModel(data), Task.BACKGROUND_EXECUTOR)
                                    .continueWith(this::applyForwardResult, Task.UI_THREAD_EXECUTOR);
                        } else {
                            // Released here when nothing is processed, even for a response arriving
                            // after onDestroy; otherwise applyForwardResult releases it.
                            isLoadingMoreDataForward = false;
                        }
                    }

                    // 在后台处理返回数据
                    private VideoFailarmyModel buildForwardModel(Object data) throws Exception {
                        // An empty page yields null, and applyForwardResult then only clears the
                        // loading flag.
                        VideoFailarmyModel failarmyModel = (VideoFailarmyModel) data;
                        if (failarmyModel == null || failarmyModel.failarmyModelList == null || failarmyModel.failarmyModelList.isEmpty()) {
                            return null;
                        }
                        // Rows take mCollectionId, not the id in the response.
                        buildNewsItems(failarmyModel, failarmyModel.failarmyModelList);
                        return failarmyModel;
                    }

                    // 切回主线程刷新UI
                    private Object applyForwardResult(Task t) throws Exception {
                        // Cleared first so every processed response, even an empty one, frees the
                        // next forward load.
                        isLoadingMoreDataForward = false;
                        VideoFailarmyModel failarmyModel = (VideoFailarmyModel) t.getResult();
                        if (failarmyModel == null || failarmyModel.newsItemModelList == null || failarmyModel.newsItemModelList.isEmpty()) {
                            return null;
                        }
                        // Page numbers start at 1. Loading page 3 leaves 2 as the next forward
                        // page. Loading page 1 leaves 0, which the check in loadMoreDataForward
                        // treats as no earlier page.
                        mPreviousPage = failarmyModel.curPage - 1;
                        // 更新实体类
                        if (mFailarmyModel != null) {
                            // Keeps the stored model's page pointer in step for serialization.
                            mFailarmyModel.prevPage = mPreviousPage;
                            if (mFailarmyModel.failarmyModelList != null) {
                                // Head insertion keeps the stored list in the same order as the
                                // view's list, so the JSON from getFailarmyModelJson restores the
                                // same sequence.
                                mFailarmyModel.failarmyModelList.addAll(0, failarmyModel.failarmyModelList);
                            }
                        }
                        if (mFailarmyView != null) {
                            // The view prepends these rows to its list.
                            mFailarmyView.showMoreForward(failarmyModel.newsItemModelList);
                        }
                        if (DEBUG) Log.d("VideoFailarmyPresenter", "loadMoreDataForward() mCurPlayPosition== " + mCurPlayPosition + " failarmyModel.newsItemModelList.size== " + failarmyModel.newsItemModelList.size());

                        // For example, playing index 2 with 10 rows prepended becomes 12; -1 stays
                        // -1, so no row is marked by mistake.
                        if (mCurPlayPosition >= 0) {
                            // addData到头部,索引要右移一下
                            mCurPlayPosition = mCurPlayPosition + failarmyModel.newsItemModelList.size();
                        }
                        if (mFailarmyModel != null) {
                            // Keeps the stored model's position in step after the shift.
                            mFailarmyModel.curPosition = mCurPlayPosition;
                        }

                        return null;
                    }
                })
                .build();

        HttpHelper4Sdk.request(FeedAppUtils.getAppContext(), requestParams);
    }

    @Override
    public void loadMoreDataBackward() {
        if (DEBUG) Log.d("VideoFailarmyPresenter", "loadMoreDataBackward() isLoadingMoreData== " + isLoadingMoreData + " mNextPage== " + mNextPage + " mTotalPage== " + mTotalPage);

        // Returns when a backward load is in flight, the device is offline, or mNextPage exceeds
        // mTotalPage, e.g. page 4 of 3.
        if (isLoadingMoreData) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(FeedAppUtils.getAppContext())) { // 没有网络-返回
            return;
        }
        if (mNextPage > mTotalPage) { // 没有数据-返回
            return;
        }
        // Set before the request; cleared in onResponse on rejection or in applyBackwardResult.
        isLoadingMoreData = true;
        // 增加参数
        NameValueUtils nameValueUtils = NameValueUtils.init()
                .append("collection_id", mCollectionId)
                .append("page", mNextPage);
        String token = ActivityUtils.getToken(FeedAppUtils.getAppContext());
        if (!TextUtils.isEmpty(token)) {
            nameValueUtils.append("token", token);
        }
        com.norvarel.cydarex.http.RequestParams requestParams = com.norvarel.cydarex.http.RequestParams.Builder
                .get(new VideoCollectionResponse())
                .setCallbackOnUI(true)
                .addParams(nameValueUtils.build())
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean isSuccess, int statusCode, String msg, Object data) {
                        if (DEBUG) Log.d("VideoFailarmyPresenter", "loadMoreDataBackward() isSuccess== " + isSuccess + " resCode== " + statusCode);

                        // Same acceptance rule as the forward load.
                        if (mFailarmyView != null && isSuccess && statusCode == 0) {
                            Task.call(() -> buildBackwardModel(data), Task.BACKGROUND_EXECUTOR)
                                    .continueWith(this::applyBackwardResult, Task.UI_THREAD_EXECUTOR);
                        } else {
                            isLoadingMoreData = false;
                        }
                    }

                    // 在后台处理返回数据
                    private VideoFailarmyModel buildBackwardModel(Object data) throws Exception {
                        // An empty page yields null, and applyBackwardResult then only clears the
                        // loading flag.
                        VideoFailarmyModel failarmyModel = (VideoFailarmyModel) data;
                        if (failarmyModel == null || failarmyModel.failarmyModelList == null || failarmyModel.failarmyModelList.isEmpty()) {
                            return null;
                        }
                        buildNewsItems(failarmyModel, failarmyModel.failarmyModelList);

                        return failarmyModel;
                    }

                    // 切回主线程刷新UI
                    private Object applyBackwardResult(Task t) throws Exception {
                        // Cleared first so every processed response frees the next backward load.
                        isLoadingMoreData = false;
                        VideoFailarmyModel failarmyModel = (VideoFailarmyModel) t.getResult();
                        if (failarmyModel == null || failarmyModel.newsItemModelList == null || failarmyModel.newsItemModelList.isEmpty()) {
                            return null;
                        }
                        // For example, loading page 3 sets 4; once this passes mTotalPage, further
                        // backward loads stop.
                        mNextPage = failarmyModel.curPage + 1;
                        // 更新实体类
                        if (mFailarmyModel != null) {
                            mFailarmyModel.nextPage = mNextPage;
                            if (mFailarmyModel.failarmyModelList != null) {
                                // Appended at the tail, matching the view appending the same rows,
                                // so the stored order matches the view's.
                                mFailarmyModel.failarmyModelList.addAll(failarmyModel.failarmyModelList);
                            }
                        }
                        if (mFailarmyView != null) {
                            mFailarmyView.showMoreBackwards(failarmyModel.newsItemModelList);
                        }
                        // If the last row was playing when the flag was cleared, nothing was sent
                        // then; the appended rows now give it a successor to send.
                        updateNextPlayData();

                        return null;
                    }
                })
                .build();

        HttpHelper4Sdk.request(FeedAppUtils.getAppContext(), requestParams);
    }

    /**
     * Sends at most one next row per play change: the flag turns true only when a row is actually
     * sent, so it stays false while no successor exists.
     */
    private void updateNextPlayData() {
        if (DEBUG) Log.d("VideoFailarmyPresenter", "updateNextPlayData() mCurPlayPosition== " + mCurPlayPosition + " mSuccessUpdateNextData== " + mSuccessUpdateNextData);

        if (mSuccessUpdateNextData) {
            return;
        }
        if (mFailarmyView == null) return;

        List<NewsItemModel> newsItemModelList = mFailarmyView.getItemList();
        // 当前播放位置不是列表最后一个
        if (newsItemModelList != null && newsItemModelList.size() > mCurPlayPosition + 1) {
            NewsItemModel newsItemModel = newsItemModelList.get(mCurPlayPosition + 1);
            // The flag is set only when both a controller and a row exist, so a missing controller
            // leaves the send pending.
            if (mPlayerCallback != null && newsItemModel != null) {
                mSuccessUpdateNextData = true;
                mPlayerCallback.setNextPlayData(newsItemModel);
            }
        }
    }

    // 把合集条目转换为NewsItemModel列表
    private void buildNewsItems(@NonNull VideoFailarmyModel failarmyModel, @NonNull List<VideoFailarmyModel.FailarmyItemModel> failarmyItemModelList) {
        // A new list on each call, so the given model's row list is replaced, not extended.
        List<NewsItemModel> newsItemModelList = new ArrayList<>();
        for (VideoFailarmyModel.FailarmyItemModel failarmyItemModel : failarmyItemModelList) {
            NewsItemModel newsItemModel = new NewsItemModel();
            // The numeric entry id becomes the row's string id.
            newsItemModel.id = String.valueOf(failarmyItemModel.id);
            newsItemModel.fp = 70;

            newsItemModel.setCollectionId(mCollectionId);
            newsItemModel.setContentType(failarmyItemModel.contentType);
            // Source text is the play count followed by a fixed suffix.
            newsItemModel.setSource(failarmyItemModel.readCount + "次播放");
            newsItemModel.setShowTime(failarmyItemModel.showTime);

            newsItemModel.setTitle(failarmyItemModel.title);
            newsItemModel.setCover(failarmyItemModel.cover);
            newsItemModel.setVideoTime(failarmyItemModel.duration);

            newsItemModelList.add(newsItemModel);

        }
        failarmyModel.newsItemModelList = newsItemModelList;
    }

    @Override
    public String getFailarmyModelJson() {
        if (DEBUG) Log.d("VideoFailarmyPresenter", "getFailarmyModelJson() ");

        // Empty string when there is no model: before parsing finishes, after a null parse, or
        // after onDestroy.
        String failarmyModelJson = "";

        if (mFailarmyModel != null) {
            // Serializes the stored model with its position, page pointers and merged entry list,
            // so passing the result to start restores that state.
            failarmyModelJson = JSONUtils.toJson(mFailarmyModel);
        }
        if (DEBUG) Log.d("VideoFailarmyPresenter", "getFailarmyModelJson() json== " + failarmyModelJson);

        return failarmyModelJson;
    }

    @Override
    public void onDestroy() {
        if (DEBUG) Log.d("VideoFailarmyPresenter", "onDestroy() ");

        // With the view and callback cleared, pending responses return early instead of touching
        // the view, and updateNextPlayData does nothing.
        mFailarmyView = null;
        mPlayerCallback = null;

        // Lists are cleared and detached only when non-empty; then the model itself is dropped, so
        // getFailarmyModelJson returns an empty string from here on.
        if (mFailarmyModel != null) {
            if (mFailarmyModel.newsItemModelList != null && !mFailarmyModel.newsItemModelList.isEmpty()) {
                mFailarmyModel.newsItemModelList.clear();
                mFailarmyModel.newsItemModelList = null;
            }
            if (mFailarmyModel.failarmyModelList != null && !mFailarmyModel.failarmyModelList.isEmpty()) {
                mFailarmyModel.failarmyModelList.clear();
                mFailarmyModel.failarmyModelList = null;
            }
            mFailarmyModel = null;
        }
    }
}
