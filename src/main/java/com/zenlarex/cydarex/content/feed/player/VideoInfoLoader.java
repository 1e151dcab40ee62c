/*
 * Makes sure an item's video has both low and high quality URLs before playback. resolveVideo
 * returns the item data when no fetch is needed. Otherwise it starts an asynchronous load and
 * returns null, and the caller then skips playing. Type 3 videos use the video info API through
 * HttpHelper; other types build a URL and fetch a VideoModel on an RxJava io thread, with results
 * delivered on the main thread. Both paths write URLs into the item's videoInfo and end in
 * RetryTask, which rebinds the player only if the same item is still shown and not playing.
 */
package com.zenlarex.cydarex.content.feed.player;

import android.app.Activity;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.norvarel.cydarex.lib.UserManager;
import com.zenlarex.cydarex.content.api.VideoInfoApi;
import com.zenlarex.cydarex.content.app.ContentApplication;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemReference;
import com.zenlarex.cydarex.content.feed.util.VideoUrlUtil;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.zenlarex.cydarex.content.utils.ResponseStringUtils;
import com.zenlarex.cydarex.utils.UserAccountUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

import org.json.JSONObject;

/**
 * 视频信息拉取工具类
 */
class VideoInfoLoader {
    /**
     * 解析指定 Holder 中的视频信息
     */
    static NewsItemModel resolveVideo(ItemHolder holder) {
        // Items without data or without videoInfo are returned unchanged, and playback then uses
        // whatever uri the view already has. Only an item that has videoInfo but lacks an ld or hd
        // URL triggers a load.
        NewsItemModel newsItem = holder == null ? null : holder.getItemData();
        if (newsItem == null || newsItem.videoInfo == null || hasVideoUrls(newsItem)) {
            return newsItem;
        }

        loadVideo(holder, newsItem);
        return null;
    }

    /**
     * Both ld and hd must be present with a non-empty url; sd is not checked.
     */
    private static boolean hasVideoUrls(NewsItemModel newsItem) {
        return isValidVideo(newsItem.videoInfo.ld)
                && isValidVideo(newsItem.videoInfo.hd);
    }

    private static boolean isValidVideo(VideoInfoModel videoInfo) {
        return videoInfo != null && !TextUtils.isEmpty(videoInfo.url);
    }

    private static void loadVideo(ItemHolder holder, NewsItemModel newsItem) {
        int videoType = VideoUrlUtil.getVideoType(newsItem);

        // A single retry task serves every outcome of the load. On the Rx path it runs on error
        // and on completion, and completion arrives after the value, so it runs after the URLs are
        // applied.
        RetryTask retry = new RetryTask(holder, newsItem);
        if (videoType == 3) {
            fetchVideoInfo(holder, newsItem, retry);
        } else {
            subscribeVideoModel(holder, newsItem, videoType, retry);
        }
    }

    private static void subscribeVideoModel(
            ItemHolder holder, NewsItemModel newsItem, int videoType, RetryTask retry) {
        String token = UserAccountUtils.getToken(holder.getViewContext());
        // The token comes from the holder's view context and is built into the request URL for
        // this video type.
        String videoUrl = VideoUrlUtil.buildVideoUrl(videoType, newsItem.getVideoVid(), token);

        // fetchVideoModel blocks on the io scheduler. applyVideoModel and the retry both run on
        // the main thread, and completion arrives after any value, so the retry sees the updated
        // URLs.
        Observable.<VideoModel>create(emitter -> fetchVideoModel(videoUrl, videoType, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(video -> applyVideoModel(newsItem, video), error -> onLoadError(retry, error), retry::run);
    }

    private static void fetchVideoModel(String videoUrl, int videoType, ObservableEmitter<VideoModel> emitter) throws Exception {
        RequestParams params = RequestParams.Builder.get(videoUrl).setIsParseOriginJson(true).build();
        String response = ResponseStringUtils.readResponseString(
                HttpHelper.requestResponse(ContentApplication.get(), params));
        // An empty body completes with no value, and the retry still runs. It then finds the URLs
        // missing and calls markPlayed.
        if (TextUtils.isEmpty(response)) {
            emitter.onComplete();
            return;
        }

        VideoModel videoModel = null;
        // Type 1 reads the model from the "data" object and type 2 from "data.addresses"; other
        // types log and emit nothing. A parse exception thrown here reaches the subscriber as an
        // error and so goes to onLoadError.
        switch (videoType) {
            case 1: {
                JSONObject jsonObject = new JSONObject(response);
                videoModel = JSONUtils.fromJson(((JSONObject) jsonObject.get("data")).toString(), VideoModel.class);
                break;
            }
            case 2: {
                JSONObject jsonObject = new JSONObject(response);
                videoModel = JSONUtils.fromJson(
                        ((JSONObject) ((JSONObject) jsonObject.get("data"))
                                .get("addresses"))
                                .toString(), VideoModel.class);
                break;
            }
            default: {
                Logger.error("TAG", "default videoModel ==null");
                break;
            }
        }

        if (videoModel != null) {
            emitter.onNext(videoModel);
        }
        emitter.onComplete();
    }

    private static void applyVideoModel(NewsItemModel newsItem, VideoModel videoModel) throws Exception {
        if (videoModel == null) {
            Logger.error("视频出错");
            return;
        }

        VideoInfoModel timeVideoModelHD = videoModel.getHd();
        VideoInfoModel timeVideoModelSD = videoModel.getSd();
        VideoInfoModel timeVideoModelLD = videoModel.getLd();

        // Only non-empty URLs overwrite the item's fields, so with a partial response the other
        // qualities keep their previous values.
        if (timeVideoModelHD == null && timeVideoModelSD == null && timeVideoModelLD == null) {
            return;
        }

        if (timeVideoModelHD != null && !TextUtils.isEmpty(timeVideoModelHD.url)) {
            newsItem.videoInfo.hd = timeVideoModelHD;
        }

        if (timeVideoModelSD != null && !TextUtils.isEmpty(timeVideoModelSD.url)) {
            newsItem.videoInfo.sd = timeVideoModelSD;
        }

        if (timeVideoModelLD != null && !TextUtils.isEmpty(timeVideoModelLD.url)) {
            newsItem.videoInfo.ld = timeVideoModelLD;
        }
    }

    /**
     * Errors take the same path as completion: the retry chooses between rebinding and markPlayed,
     * depending on whether the URLs are now present.
     */
    private static void onLoadError(RetryTask retry, Throwable error) throws Exception {
        retry.run();
    }

    private static void fetchVideoInfo(ItemHolder holder, NewsItemModel newsItem, RetryTask retry) {
        Activity activity = holder.getActivity();
        if (activity == null) {
            return;
        }

        // The token is read from the user stored for this activity and is sent together with the
        // item id.
        List<NameValueUtils.NameValuePair> videoParams = NameValueUtils.init()
                .append("token", UserManager.getInstance().getUser(activity).getToken())
                .append("content_id", newsItem.getId())
                .build();

        HttpHelper.request(
                activity,
                RequestParams.Builder.get(new VideoInfoApi())
                        .addParams(videoParams)
                        .setCallbackOnUI(true)
                        .setListener(new ResponseListener() {
                            @Override
                            public void onResponse(boolean isHttpOk, int statusCode, String errMsg, Object obj) {
                                // Success requires both an HTTP success and status 0. The single
                                // returned URL fills both ld and hd, so hasVideoUrls then passes
                                // and applyDefinitions maps both labels to the same source.
                                if (isHttpOk && statusCode == 0) {
                                    VideoInfoModel videoInfo = (VideoInfoModel) obj;
                                    if (videoInfo != null && !TextUtils.isEmpty(videoInfo.url)) {
                                        newsItem.videoInfo.ld = videoInfo;
                                        newsItem.videoInfo.hd = videoInfo;
                                    }
                                }

                                retry.run(); // 即使没有获取成功，此处也要重新启动播放
                            }
                        })
                        .build()
        );
    }

    /**
     * 视频加载完成后尝试重新执行播放的 Runnable
     */
    private static class RetryTask extends ItemReference implements Runnable {
        /**
         * The exact model instance that the load started for; run compares it by reference with
         * the holder's current data.
         */
        private NewsItemModel newsItem;

        RetryTask(ItemHolder item, NewsItemModel newsItem) {
            super(item);
            this.newsItem = newsItem;
        }

        @Override
        public void run() {
            ItemHolder holder = getItem();
            // The holder may have been rebound to another item while the request was running. In
            // that case nothing is played, though the URLs were still written into this model.
            if (holder == null || holder.getItemData() != newsItem) {
                return;
            }

            if (holder instanceof PlayerHost) {
                PlayerHost playerHost = (PlayerHost) holder;
                // A video that started playing in the meantime is left alone.
                if (playerHost.getVideoView().isPlaying()) {
                    return;
                }

                // With both URLs present, the player is bound again so a new play attempt can pass
                // resolveVideo. Otherwise markPlayed is called instead of playing.
                if (hasVideoUrls(newsItem)) {
                    playerHost.bindPlayer(holder, false, false);
                } else {
                    playerHost.markPlayed();
                }
            }
        }
    }
}
