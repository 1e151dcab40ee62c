/*
 * Checks whether a feed item's video has both low and high definition URLs and, if not, fetches
 * them in the background before playback. getPlayableModel returns the model when it can play now,
 * and null after it starts a fallback. Source code 3 queries a detail endpoint with the user token
 * and content id; any other code fetches a URL built by VideoUrlBuilder on an IO thread. Either
 * path writes the URLs it finds into the shared model's videoInfo on the main thread, then runs
 * LoadFallbackTask. That task rebinds the item if both URLs are now present and releases its
 * player otherwise.
 */
package com.norvarel.cydarex.content.feed.template.item.play;

import android.app.Activity;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.WeakItemHolder;
import com.norvarel.cydarex.content.feed.videos.VideoUrlBuilder;
import com.norvarel.cydarex.content.http.HttpBodyReader;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.norvarel.cydarex.content.response.VideoInfoResponse;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.utils.ActivityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

import org.json.JSONObject;

class VideoInfoLoader {

    /**
     * A null model, or one without videoInfo, is returned as is for the caller to judge; only a
     * model with videoInfo but missing URLs triggers the fallback and yields null.
     */
    static NewsItemModel getPlayableModel(FeedItemHolder item) {
        NewsItemModel model = item == null ? null : item.getItemData();
        if (model == null || model.videoInfo == null) {
            return model;
        }
        if (hasBothUrls(model)) {
            return model;
        }
        fallbackLoad(item, model);
        return null;
    }

    /**
     * sd is not checked, and an empty URL counts as missing.
     */
    private static boolean hasBothUrls(NewsItemModel model) {
        return isUrlValid(model.videoInfo.ld)
            && isUrlValid(model.videoInfo.hd);
    }

    private static boolean isUrlValid(VideoInfoModel infoModel) {
        return infoModel != null && !TextUtils.isEmpty(infoModel.url);
    }

    private static void fallbackLoad(FeedItemHolder item, NewsItemModel model) {
        int sourceCode = VideoUrlBuilder.getVideoSourceCode(model);
        LoadFallbackTask task = new LoadFallbackTask(item, model);
        if (sourceCode == 3) {
            requestDetail(item, model, task);
            return;
        }
        loadVideoUrl(item, model, sourceCode, task);
    }

    private static void loadVideoUrl(FeedItemHolder item, NewsItemModel model, int sourceCode, LoadFallbackTask task) {
        String title = ActivityUtils.getTitle(item.getContext());
        final String url = VideoUrlBuilder.buildVideoUrl(sourceCode, model.getVideoVid(), title);
        // onNext applies the result, while both error and completion run the task, so the item is
        // rebound or released once the request ends.
        Observable.<VideoModel>create(emitter -> requestVideo(url, sourceCode, emitter))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(videoModel -> applyVideoModel(model, videoModel),
                err -> onLoadError(task, err),
                task::run);
    }

    private static void requestVideo(String url, int sourceCode, ObservableEmitter<VideoModel> emitter) throws Exception {
        RequestParams params = RequestParams.Builder.get(url)
            .setIsParseOriginJson(true)
            .build();
        String json = HttpBodyReader.readBodyString(HttpHelper4Sdk.requestResponse(App.get(), params));
        // An empty body completes without a value, so the task sees the old URLs and releases the
        // player unless it is already playing.
        if (TextUtils.isEmpty(json)) {
            emitter.onComplete();
            return;
        }
        VideoModel videoModel = null;
        // Code 1 reads the VideoModel from data and code 2 from data.addresses; any other code
        // logs and emits nothing, which leads to a release.
        switch (sourceCode) {
            case 1:
                videoModel = JSONUtils.toObject(((JSONObject) new JSONObject(json).get("data")).toString(), VideoModel.class);
                break;
            case 2:
                videoModel = JSONUtils.toObject(((JSONObject) ((JSONObject) new JSONObject(json).get("data")).get("addresses")).toString(), VideoModel.class);
                break;
            default:
                Logger.error("TAG", "default videoModel ==null");
                break;
        }
        if (videoModel != null) {
            emitter.onNext(videoModel);
        }
        emitter.onComplete();
    }

    private static void applyVideoModel(NewsItemModel model, VideoModel videoModel) throws Exception {
        if (videoModel == null) {
            Logger.log("视频出错");
            return;
        }
        VideoInfoModel hd = videoModel.getHd();
        VideoInfoModel sd = videoModel.getSd();
        VideoInfoModel ld = videoModel.getLd();
        // Each quality is overwritten only when the response gives a non-empty URL, so partial
        // results keep existing entries. For example, a response with only hd leaves ld unchanged,
        // and hasBothUrls stays false if ld was missing.
        if (hd == null && sd == null && ld == null) {
            return;
        }
        if (hd != null && !TextUtils.isEmpty(hd.url)) {
            model.videoInfo.hd = hd;
        }
        if (sd != null && !TextUtils.isEmpty(sd.url)) {
            model.videoInfo.sd = sd;
        }
        if (ld != null && !TextUtils.isEmpty(ld.url)) {
            model.videoInfo.ld = ld;
        }
    }

    private static void onLoadError(LoadFallbackTask task, Throwable throwable) throws Exception {
        task.run();
    }

    private static void requestDetail(FeedItemHolder item, NewsItemModel newsItem, LoadFallbackTask task) {
        Activity activity = item.getActivity();
        // Without an activity no request is made and the task never runs, so the item is neither
        // rebound nor released.
        if (activity == null) {
            return;
        }
        List<NameValueUtils.NameValuePair> params = NameValueUtils.init()
            .append("token", UserManager.getInstance().getUser(activity).getToken())
            .append("content_id", newsItem.getId())
            .build();

        HttpHelper4Sdk.request(activity, RequestParams.Builder.get(new VideoInfoResponse())
            .addParams(params)
            .setCallbackOnUI(true)
            .setListener(new ResponseListener() {
                @Override
                public void onResponse(boolean isStartRequest, int status, String message, Object data) {
                    // A valid single URL is stored as both ld and hd so that hasBothUrls succeeds;
                    // the task runs whatever the status.
                    if (isStartRequest && status == 0) {
                        VideoInfoModel infoModel = (VideoInfoModel) data;
                        if (infoModel == null || TextUtils.isEmpty(infoModel.url)) {
                            // ignore
                        } else {
                            newsItem.videoInfo.ld = infoModel;
                            newsItem.videoInfo.hd = infoModel;
                        }

                    }
                    task.run();
                }

            }).build());
    }

    /**
     * Holds the item weakly and remembers the exact model the load was started for, so late
     * results do not act on an item rebound to other data.
     */
    private static class LoadFallbackTask extends WeakItemHolder implements Runnable {

        private NewsItemModel model;

        LoadFallbackTask(FeedItemHolder item, NewsItemModel model) {
            super(item);
            this.model = model;
        }

        @Override
        public void run() {
            FeedItemHolder item = getItem();
            // The models are compared by identity, not by equality.
            if (item == null || item.getItemData() != model) {
                // item has been rebound to another model
                return;
            }
            if (item instanceof PlayerHost) {
                PlayerHost host = (PlayerHost)item;
                if (host.getVideoView().isPlaying()) {
                    return;
                }
                if (hasBothUrls(model)) {
                    // Rebinds with startPlay and hasCache both false; if URLs are still missing,
                    // the player is released instead.
                    host.bindItem(item, false, false);
                } else {
                    host.onPlayerRelease();
                }
            }
        }

    }

}
