/*
 * Drives the collection video page. start parses a JSON model on a background thread, converts its
 * entries to NewsItemModel rows and shows them on the UI thread. Clicks and finished playback then
 * move a single playing position through the rows. Paging requests fetch the page before or after
 * the loaded range and prepend or append rows, keeping prevPage, nextPage and the stored model in
 * step so getFailarmyModelJson can serialize the current state. After each position change the
 * next row is handed once to the next-play listener, gated by nextPlayDataRequested.
 */
package com.zenlarex.cydarex.content.videodetail.failarmy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.qu.open.single.task.Task;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.zenlarex.cydarex.content.api.VideoCollectionListApi;
import com.zenlarex.cydarex.content.app.context.AppContextWrapper;
import com.zenlarex.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.utils.UserAccountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 合集视频专辑页面
 */
public class VideoFailarmyPresenter implements VideoFailarmyContract.Presenter {
    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;

    private VideoFailarmyContract.View view;
    private FailarmyNextVideoListener nextPlayListener;
    /**
     * Model parsed in start. Paging adds entries to its failarmyModelList and position changes
     * update its curPosition, so it reflects what getFailarmyModelJson writes out.
     */
    private VideoFailarmyModel failarmyModel;
    /**
     * Index of the playing row in the view's list, or -1 when none is playing.
     */
    private int curPlayPosition = -1;
    private int collectionId;
    private int totalPage;
    /**
     * Page to fetch when loading after the loaded range; loading stops once it exceeds totalPage.
     */
    private int nextPage;
    /**
     * Page to fetch when loading before the loaded range; loading stops once it drops below 1.
     */
    private int prevPage;
    /**
     * Set while a forward page request is in flight, so repeated calls are ignored until the
     * response is handled.
     */
    private boolean isLoadingPrevious;
    private boolean isLoadingNext;
    /**
     * True once the listener has been told about the row after the current one, or before any
     * position change. updateNextPlayData does nothing while it is set.
     */
    private boolean nextPlayDataRequested;


    @Override
    public void setView(VideoFailarmyContract.View view) {
        this.view = view;
    }

    @Override
    public void setNextPlayListener(FailarmyNextVideoListener listener) {
        nextPlayListener = listener;
    }

    @Override
    public void start(@Nullable String failarmyModelJson) {
        if (DEBUG) {
            Log.d("VideoFailarmyPresenter", "start() ");
        }
        // Set before parsing so the listener is not called for the initial position; only a click
        // or auto-advance clears it.
        nextPlayDataRequested = true;
        // Parsing runs on the background executor and its result is handed to showResult on the UI
        // thread, where the view is touched.
        Task.call(() -> parseFailarmyModel(failarmyModelJson), Task.BACKGROUND_EXECUTOR)
                .continueWith(task -> showResult(task), Task.UI_THREAD_EXECUTOR);
    }

    //异步解析VideoFailarmyModel
    private VideoFailarmyModel parseFailarmyModel(String failarmyModelJson) throws Exception {
        if (TextUtils.isEmpty(failarmyModelJson)) {
            return null;
        }
        VideoFailarmyModel model = JSONUtils.fromJson(failarmyModelJson, VideoFailarmyModel.class);
        // A model with no entries is treated like missing JSON and leads to showEmpty.
        if (model == null || model.failarmyModelList == null || model.failarmyModelList.isEmpty()) {
            return null;
        }

        if (TextUtils.isEmpty(model.collectionName)) {
            // Gives the page a default title when the JSON has none.
            model.collectionName = "合集视频";
        }

        failarmyModel = model;
        // collectionId must be assigned before convertToNewsItems, because every converted row is
        // stamped with it.
        collectionId = model.collectionId;
        totalPage = model.totalPage;
        prevPage = model.prevPage;
        nextPage = model.nextPage;
        curPlayPosition = model.curPosition;
        if (DEBUG) {
            Log.d("VideoFailarmyPresenter", "start() mCollectionId== " + collectionId + " mTotalPage== " + totalPage + " mPreviousPage== " + prevPage + " mNextPage== " + nextPage);
        }

        convertToNewsItems(model, model.failarmyModelList);
        // The saved position is marked as playing only when it indexes an existing row. For
        // example, curPosition 2 with 5 rows marks row 2, while -1 or 5 marks nothing.
        if (curPlayPosition >= 0 && curPlayPosition < model.newsItemModelList.size()) {
            model.newsItemModelList.get(curPlayPosition).isPlaying = true;
        }
        return model;
    }

    //在UI线程更新视图
    private Object showResult(Task task) throws Exception {
        // A view dropped by onDestroy before parsing finished means nothing is shown.
        if (view == null) {
            return null;
        }

        VideoFailarmyModel failarmyModel = (VideoFailarmyModel) task.getResult();
        if (failarmyModel == null
                || failarmyModel.newsItemModelList == null || failarmyModel.newsItemModelList.isEmpty()) {
            view.showEmpty();
            return null;
        }

        // Passes the position from the model so the view can scroll to and highlight the playing
        // row.
        view.showCollection(failarmyModel.curPosition, failarmyModel.collectionName, failarmyModel.newsItemModelList);
        return null;
    }


    @Override
    public void onFailarmyClick(
            @Nullable RvBaseFeedItem<NewsItemModel> rvBaseFeedItem,
            @Nullable NewsItemModel newsItemModel,
            @NonNull List<NewsItemModel> dataList) {
        if (DEBUG) {
            Log.d("VideoFailarmyPresenter", "onFailarmyClick() newsItemModel=null? " + (newsItemModel == null)
                    + " feedItem=null? " + (rvBaseFeedItem == null) + " getContentType== " + (newsItemModel == null ? null : newsItemModel.getContentType()));
        }
        // Both the holder and a video row are required; other content types leave the playing
        // position unchanged.
        if (rvBaseFeedItem == null) {
            return;
        }
        if (newsItemModel == null || newsItemModel.getContentType() != NewsItemModel.CONTENT_TYPE_VIDEO) {
            return;
        }


        if (DEBUG) {
            Log.d("VideoFailarmyPresenter", "onFailarmyClick() mCurPlayPosition== " + curPlayPosition + " getBoundPosition== " + rvBaseFeedItem.getBoundPosition() + " dataList size== " + dataList.size());
        }

        // Cleared so that updateNextPlayData at the end passes the row after the new position to
        // the listener.
        nextPlayDataRequested = false;

        // The previously playing row is stopped and marked read. The bounds check skips this when
        // nothing was playing (-1) or the list has shrunk.
        if (curPlayPosition >= 0 && curPlayPosition < dataList.size()) {
            NewsItemModel oldNewsItemModel = dataList.get(curPlayPosition);
            if (DEBUG) {
                Log.d("VideoFailarmyPresenter", "onFailarmyClick() oldNewsItemModel=null? " + (oldNewsItemModel == null));
            }
            if (oldNewsItemModel != null) {
                oldNewsItemModel.isPlaying = false;
                oldNewsItemModel.setRead(true);
            }
        }

        newsItemModel.isPlaying = true;
        // The index is looked up in the list that was passed in; a row not found there gives -1,
        // which becomes the new position.
        int newPos = dataList.indexOf(newsItemModel);
        if (view != null) {
            // The view is notified before curPlayPosition is overwritten so it still receives the
            // previous index.
            view.onPlayPositionChanged(newPos, curPlayPosition);
        }
        curPlayPosition = newPos;
        if (failarmyModel != null) {
            // Keeps the stored model in step so a later getFailarmyModelJson restores this
            // position.
            failarmyModel.curPosition = curPlayPosition;
        }

        updateNextPlayData();
    }


    //处理播放完成的逻辑
    @Override
    public void autoPlayNextVideo() {
        if (DEBUG) {
            Log.d("VideoFailarmyPresenter", "autoPlayNextVideo() mCurPlayPosition== " + curPlayPosition);
        }
        if (view == null) {
            return;
        }
        List<NewsItemModel> newsItemModelList = view.getDataList();
        if (newsItemModelList == null || newsItemModelList.isEmpty()) {
            return;
        }
        // With no row after the current one, playback stops here and the position is unchanged.
        if (curPlayPosition + 1 >= newsItemModelList.size()) {
            return;
        }

        // Cleared so updateNextPlayData can hand the row after the new position to the listener.
        nextPlayDataRequested = false;
        if (DEBUG) {
            Log.d("VideoFailarmyPresenter", "autoPlayNextVideo() newsItemModelList size== " + newsItemModelList.size());
        }
        // The next row is marked playing and read before the old row is stopped. For example, with
        // curPlayPosition 2 and 5 rows, row 3 starts, row 2 stops, the view gets (3, 2), and the
        // position becomes 3.
        if (curPlayPosition + 1 < newsItemModelList.size()) {
            NewsItemModel newsItemModel = newsItemModelList.get(curPlayPosition + 1);
            if (DEBUG) {
                Log.d("VideoFailarmyPresenter", "autoPlayNextVideo() newsItemModel=null? " + (newsItemModel == null));
            }
            if (newsItemModel != null) {
                newsItemModel.isPlaying = true;
                newsItemModel.setRead(true);
            }
        }

        // Skipped when nothing was playing (-1), in which case row 0 simply starts.
        if (curPlayPosition >= 0 && curPlayPosition < newsItemModelList.size()) {
            NewsItemModel newsItemModel = newsItemModelList.get(curPlayPosition);
            if (DEBUG) {
                Log.d("VideoFailarmyPresenter", "autoPlayNextVideo() oldNewsItemModel=null? " + (newsItemModel == null));
            }
            if (newsItemModel != null) {
                newsItemModel.isPlaying = false;
            }
        }

        view.onPlayPositionChanged(curPlayPosition + 1, curPlayPosition);
        curPlayPosition = curPlayPosition + 1;
        if (failarmyModel != null) {
            failarmyModel.curPosition = curPlayPosition;
        }

        updateNextPlayData();
    }

    @Override
    public void loadMoreForward() {
        if (DEBUG) {
            Log.d("VideoFailarmyPresenter", "loadMoreDataForward() isLoadingMoreData== " + isLoadingPrevious
                    + " mPreviousPage== " + prevPage);
        }
        // Ignored while a forward request is pending, when offline, or when no earlier page
        // remains.
        if (isLoadingPrevious || !NetworkUtil.isConnected(AppContextWrapper.getWrapper()) || prevPage < 1) {
            return;
        }

        // Set before the request and cleared either in onResponse on failure or in applyResult.
        isLoadingPrevious = true;
        // Requests one page of the collection; the token is added only when the user has one.
        NameValueUtils params = NameValueUtils.init()
                .append("collection_id", collectionId)
                .append("page", prevPage);
        String token = UserAccountUtils.getToken(AppContextWrapper.getWrapper());
        if (!TextUtils.isEmpty(token)) {
            params.append("token", token);
        }

        RequestParams request = RequestParams.Builder.get(new VideoCollectionListApi())
                .setCallbackOnUI(true)
                .addParams(params.build())
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean isSuccess, int resCode, String msg, Object data) {
                        if (DEBUG) {
                            Log.d("VideoFailarmyPresenter", "loadMoreDataForward() isSuccess== " + isSuccess + " resCode== " + resCode);
                        }
                        // Parsing runs on the background executor and applying runs on the UI
                        // thread, like start.
                        if (view != null && isSuccess && resCode == 0) {
                            Task.call(() -> parseResponse(data), Task.BACKGROUND_EXECUTOR)
                                    .continueWith(task -> applyResult(task), Task.UI_THREAD_EXECUTOR);
                        } else {
                            // Cleared here when nothing is processed, so a failed or nonzero result
                            // simply ends the load; otherwise applyResult clears it.
                            isLoadingPrevious = false;
                        }
                    }

                    // The response is expected to already be a VideoFailarmyModel. Its rows are
                    // stamped with the collectionId from start, not one read from this response.
                    private VideoFailarmyModel parseResponse(Object data) throws Exception {
                        VideoFailarmyModel failarmyModel = (VideoFailarmyModel) data;
                        if (failarmyModel == null || failarmyModel.failarmyModelList == null || failarmyModel.failarmyModelList.isEmpty()) {
                            return null;
                        }
                        convertToNewsItems(failarmyModel, failarmyModel.failarmyModelList);
                        return failarmyModel;
                    }


                    private Object applyResult(Task task) throws Exception {
                        // Cleared first so an empty page still allows later requests.
                        isLoadingPrevious = false;
                        VideoFailarmyModel failarmyModel = (VideoFailarmyModel) task.getResult();
                        if (failarmyModel == null || failarmyModel.newsItemModelList == null || failarmyModel.newsItemModelList.isEmpty()) {
                            return null;
                        }
                        // The page just loaded becomes the new lower edge. For example, curPage 3
                        // leaves prevPage 2, and curPage 1 leaves 0, which blocks further forward
                        // loads.
                        prevPage = failarmyModel.curPage - 1;
                        if (VideoFailarmyPresenter.this.failarmyModel != null) {
                            VideoFailarmyPresenter.this.failarmyModel.prevPage = prevPage;
                            if (VideoFailarmyPresenter.this.failarmyModel.failarmyModelList != null) {
                                // Entries go in at the front so the serialized model keeps
                                // collection order.
                                VideoFailarmyPresenter.this.failarmyModel.failarmyModelList.addAll(0, failarmyModel.failarmyModelList);
                            }
                        }

                        if (view != null) {
                            view.onItemsPrepended(failarmyModel.newsItemModelList);
                        }
                        if (DEBUG) {
                            Log.d("VideoFailarmyPresenter", "loadMoreDataForward() mCurPlayPosition== " + curPlayPosition + " failarmyModel.newsItemModelList.size== " + failarmyModel.newsItemModelList.size());
                        }
                        if (curPlayPosition >= 0) {
                            // Prepending shifts the playing row down by the number of new rows.
                            // For example, position 4 with 10 rows prepended becomes 14; -1 stays
                            // -1.
                            curPlayPosition = curPlayPosition + failarmyModel.newsItemModelList.size();
                        }
                        if (VideoFailarmyPresenter.this.failarmyModel != null) {
                            VideoFailarmyPresenter.this.failarmyModel.curPosition = curPlayPosition;
                        }

                        return null;
                    }
                })
                .build();

        HttpHelper.request(AppContextWrapper.getWrapper(), request);
    }

    @Override
    public void loadMoreBackward() {
        if (DEBUG) {
            Log.d("VideoFailarmyPresenter", "loadMoreDataBackward() isLoadingMoreData== " + isLoadingNext
                    + " mNextPage== " + nextPage + " mTotalPage== " + totalPage);
        }
        // Ignored while a backward request is pending, when offline, or once nextPage is past
        // totalPage. For example, totalPage 5 and nextPage 6 stops loading.
        if (isLoadingNext || !NetworkUtil.isConnected(AppContextWrapper.getWrapper()) || nextPage > totalPage) {
            return;
        }

        // Cleared either in onResponse on failure or in applyResult.
        isLoadingNext = true;
        NameValueUtils params = NameValueUtils.init()
                .append("collection_id", collectionId)
                .append("page", nextPage);
        String token = UserAccountUtils.getToken(AppContextWrapper.getWrapper());
        if (!TextUtils.isEmpty(token)) {
            params.append("token", token);
        }

        RequestParams request = RequestParams.Builder.get(new VideoCollectionListApi())
                .setCallbackOnUI(true)
                .addParams(params.build())
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean isSuccess, int resCode, String msg, Object data) {
                        if (DEBUG) {
                            Log.d("VideoFailarmyPresenter", "loadMoreDataBackward() isSuccess== " + isSuccess + " resCode== " + resCode);
                        }
                        if (view != null && isSuccess && resCode == 0) {
                            Task.call(() -> parseResponse(data), Task.BACKGROUND_EXECUTOR)
                                    .continueWith(task -> applyResult(task), Task.UI_THREAD_EXECUTOR);
                        } else {
                            isLoadingNext = false;
                        }
                    }

                    private VideoFailarmyModel parseResponse(Object data) throws Exception {
                        VideoFailarmyModel failarmyModel = (VideoFailarmyModel) data;
                        if (failarmyModel == null || failarmyModel.failarmyModelList == null || failarmyModel.failarmyModelList.isEmpty()) {
                            return null;
                        }
                        convertToNewsItems(failarmyModel, failarmyModel.failarmyModelList);
                        return failarmyModel;
                    }

                    private Object applyResult(Task task) throws Exception {
                        isLoadingNext = false;
                        VideoFailarmyModel failarmyModel = (VideoFailarmyModel) task.getResult();
                        if (failarmyModel == null || failarmyModel.newsItemModelList == null || failarmyModel.newsItemModelList.isEmpty()) {
                            return null;
                        }
                        // The page just loaded becomes the new upper edge. For example, curPage 4
                        // sets nextPage to 5.
                        nextPage = failarmyModel.curPage + 1;
                        if (VideoFailarmyPresenter.this.failarmyModel != null) {
                            VideoFailarmyPresenter.this.failarmyModel.nextPage = nextPage;
                            if (VideoFailarmyPresenter.this.failarmyModel.failarmyModelList != null) {
                                // Entries are appended so the serialized model keeps collection
                                // order.
                                VideoFailarmyPresenter.this.failarmyModel.failarmyModelList.addAll(failarmyModel.failarmyModelList);
                            }
                        }
                        if (view != null) {
                            view.onItemsAppended(failarmyModel.newsItemModelList);
                        }
                        // Called again because the appended rows may supply a next row when the
                        // playing row was last. It only has an effect if the listener was not yet
                        // told.
                        updateNextPlayData();
                        return null;
                    }
                })
                .build();

        HttpHelper.request(AppContextWrapper.getWrapper(), request);
    }

    private void updateNextPlayData() {
        if (DEBUG) {
            Log.d("VideoFailarmyPresenter", "updateNextPlayData() mCurPlayPosition== " + curPlayPosition + " mSuccessUpdateNextData== " + nextPlayDataRequested);
        }
        // The listener gets at most one row per position change.
        if (nextPlayDataRequested) {
            return;
        }
        if (view == null) {
            return;
        }
        List<NewsItemModel> newsItemModelList = view.getDataList();
        // Requires a row after the current one. For example, with 5 rows and curPlayPosition 4,
        // size 5 is not greater than 5, so nothing is sent.
        if (newsItemModelList == null || newsItemModelList.size() <= curPlayPosition + 1) {
            return;
        }
        NewsItemModel newsItemModel = newsItemModelList.get(curPlayPosition + 1);
        if (nextPlayListener != null && newsItemModel != null) {
            // The flag is set before the callback so a nested call cannot send the same row twice.
            nextPlayDataRequested = true;
            nextPlayListener.onNextVideo(newsItemModel);
        }
    }

    /**
     * Builds a fresh row list from the raw entries and stores it on the model, replacing any
     * earlier rows. Each row gets the id as text, the presenter's collectionId, and a source label
     * made of the read count with a plays suffix.
     */
    private void convertToNewsItems(@NonNull VideoFailarmyModel model, @NonNull List<VideoFailarmyModel.FailarmyItemModel> failarmyItemModelList) {
        List<NewsItemModel> list = new ArrayList<>();
        for (VideoFailarmyModel.FailarmyItemModel item : failarmyItemModelList) {
            NewsItemModel newsItemModel = new NewsItemModel();
            newsItemModel.id = String.valueOf(item.id);
            newsItemModel.fp = 70;
            newsItemModel.setCollectionId(collectionId);
            newsItemModel.setContentType(item.contentType);
            newsItemModel.setSource(item.readCount + "次播放");
            newsItemModel.setShowTime(item.showTime);
            newsItemModel.setTitle(item.title);
            newsItemModel.setCover(item.cover);
            newsItemModel.setVideoTime(item.duration);

            list.add(newsItemModel);
        }
        model.newsItemModelList = list;
    }

    @Override
    public String getFailarmyModelJson() {
        if (DEBUG) {
            Log.d("VideoFailarmyPresenter", "getFailarmyModelJson() ");
        }
        // Returns an empty string when start has produced no model or after onDestroy.
        String json = "";
        if (failarmyModel != null) {
            json = JSONUtils.toJson(failarmyModel);
        }
        if (DEBUG) {
            Log.d("VideoFailarmyPresenter", "getFailarmyModelJson() json== " + json);
        }
        return json;
    }

    @Override
    public void onDestroy() {
        if (DEBUG) {
            Log.d("VideoFailarmyPresenter", "onDestroy() ");
        }
        // Dropping the view makes pending UI callbacks skip their view calls.
        view = null;
        nextPlayListener = null;
        if (failarmyModel != null) {
            // Lists are emptied and released only when they hold entries; the model reference is
            // dropped either way.
            if (failarmyModel.newsItemModelList != null && !failarmyModel.newsItemModelList.isEmpty()) {
                failarmyModel.newsItemModelList.clear();
                failarmyModel.newsItemModelList = null;
            }

            if (failarmyModel.failarmyModelList != null && !failarmyModel.failarmyModelList.isEmpty()) {
                failarmyModel.failarmyModelList.clear();
                failarmyModel.failarmyModelList = null;
            }
            failarmyModel = null;
        }
    }
}
