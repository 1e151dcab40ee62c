/*
 * Resolves the stream for a VideoPlayInfo and reports the result through a VideoInfoCallback.
 * load() answers at once when the info already carries a URL and a model. Otherwise requestType 3
 * queries the content API by content id. Any other type fetches a built URL on an IO thread, runs
 * the reply through a chain of map steps that ends by choosing one quality, and delivers the
 * result on the main thread. setCallback must come before load, since every delivery needs a
 * callback to reach anyone.
 */
package com.norvarel.cydarex.content.feed.videos.old;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.content.feed.videos.VideoUrlBuilder;
import com.norvarel.cydarex.content.http.HttpBodyReader;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.norvarel.cydarex.content.response.VideoInfoResponse;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.norvarel.cydarex.lib.UserManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.util.List;

import org.json.JSONObject;

public class VideoInfoFetcher implements VideoLoader {

    /**
     * Held softly so no Context is kept alive. The request methods, the by-id response handler and
     * pickQuality all stop early once it has been cleared.
     */
    private SoftReference<Context> contextRef;
    private VideoPlayInfo playInfo;
    private VideoInfoCallback callback;

    private VideoInfoModel videoInfo;
    private VideoModel videoModel;
    private Disposable disposable;

    @Override
    public void load(SoftReference<Context> contextRef, @NonNull VideoPlayInfo videoPlayInfo) {

        this.contextRef = contextRef;
        this.playInfo = videoPlayInfo;

        // Short path with no network call: only url, size and bitrate are copied into a new
        // VideoInfoModel, and success is reported synchronously on the caller's thread.
        if (playInfo.videoInfo != null && !TextUtils.isEmpty(playInfo.videoInfo.url) && playInfo.videoModel != null) {
            videoInfo = new VideoInfoModel();
            videoInfo.url = playInfo.videoInfo.url;
            videoInfo.size = playInfo.videoInfo.size;
            videoInfo.bitrate = playInfo.videoInfo.bitrate;
            videoModel = playInfo.videoModel;
            if (callback != null) {
                callback.onSuccess(videoInfo, videoModel);
            }
            return;
        }

        // requestType 3 asks by content id. Every other value, including 2, builds a direct URL
        // from the video id.
        if (playInfo.requestType == 3) {
            requestVideoById();
        } else {
            requestVideoByUrl();
        }

    }


    private void requestVideoById() {

        Context context = contextRef.get();

        if (context == null) {
            return;
        }

        // The query is the current user's token plus the content id. The parsed reply arrives as
        // data and is cast to VideoInfoModel.
        List<NameValueUtils.NameValuePair> params = NameValueUtils.init()
                .append("token", UserManager.getInstance().getUser(context).getToken())
                .append("content_id", playInfo.contentId)
                .build();

        HttpHelper4Sdk.request(context, RequestParams.Builder.get(new VideoInfoResponse())
                .addParams(params)
                .setCallbackOnUI(true)
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean success, int code, String msg, Object data) {

                        // If the Context is gone, the response is dropped and neither onSuccess
                        // nor onFailed fires.
                        if (contextRef.get() == null) {
                            return;
                        }

                        // Success needs both the flag and code 0, and null data still counts as
                        // failure. The wrapping VideoModel gets the same info object in both ld
                        // and hd.
                        if (success && code == 0) {
                            videoInfo = (VideoInfoModel) data;
                            VideoModel videoModel = new VideoModel();
                            videoModel.ld = videoInfo;
                            videoModel.hd = videoInfo;
                            if (videoInfo == null) {
                                if (callback != null) {
                                    callback.onFailed();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSuccess(videoInfo, videoModel);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }
                    }
                })
                .build());
    }

    private void requestVideoByUrl() {

        Context context = contextRef.get();

        if (context == null) {
            return;
        }

        String url = VideoUrlBuilder.buildVideoUrl(playInfo.requestType, playInfo.videoId,
                UserManager.getInstance().getUser(context).getToken());

        // The fetch, data extraction, address narrowing, model parsing and quality choice all run
        // on the IO thread. RxJava 2 rejects a null from any map step, so a missing data object or
        // an empty quality choice ends in onError and onFailed, just as thrown exceptions do.
        Observable.just(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(body -> fetchResponse(url, body))
                .map(body -> parseData(body))
                .map(json -> extractAddresses(json))
                .map(json -> parseVideoModel(json))
                .map(videoModel -> toVideoInfo(videoModel))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        onVideoInfo((VideoInfoModel) o);
                    }

                    // As on the by-id path, the chosen info fills both ld and hd of a new
                    // VideoModel. The model parsed in the pipeline is dropped after pickQuality.
                    public void onVideoInfo(VideoInfoModel model) {
                        videoInfo = model;
                        VideoModel videoModel = new VideoModel();
                        videoModel.ld = videoInfo;
                        videoModel.hd = videoInfo;
                        if (callback != null) {
                            callback.onSuccess(videoInfo, videoModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
    }

    /**
     * Blocking GET of the built URL through the application Context that returns the body text.
     * Any failure throws into onError.
     */
    private static String fetchResponse(String url, String body) throws Exception {
        return HttpBodyReader.readBodyString(
                HttpHelper4Sdk.requestResponse(
                        App.get(),
                        RequestParams.Builder.get(url).build()
                ));
    }

    private static JSONObject parseData(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        // Returns null when there is no data key. A data value that is not an object throws
        // ClassCastException, which also reaches onError.
        return (JSONObject) json.opt("data");
    }

    private static VideoModel parseVideoModel(JSONObject json) throws Exception {
        return JSONUtils.fromJson(json.toString(), VideoModel.class);
    }

    private VideoInfoModel toVideoInfo(VideoModel videoModel) throws Exception {
        return pickQuality(videoModel);
    }

    private JSONObject extractAddresses(JSONObject jsonObject) {

        // 仅在 requestType 为 2 时取出 data 根节点以外的信息
        if (playInfo.requestType == 2) {
            // onServerInfo fires on the IO thread before any success callback, and only while a
            // callback is set. A missing member object gives a null memberId, and a value that is
            // not a string throws ClassCastException.
            if (callback != null) {
                String id = (String) jsonObject.opt("id");
                String clientIp = (String) jsonObject.opt("client_ip");
                JSONObject member = jsonObject.optJSONObject("member");
                String memberId = member == null ? null : (String) member.opt("id");
                callback.onServerInfo(id, clientIp, memberId);
            }
            // For type 2 the quality fields are read from data.addresses, because this object is
            // what parseVideoModel maps.
            return (JSONObject) jsonObject.opt("addresses");
        }
        return jsonObject;
    }

    /**
     * Choice by preference: "hd" takes hd if present; anything but "ld" takes sd next; ld comes
     * after that. If none of these matches, hd and then sd is used.
     */
    private VideoInfoModel pickQuality(VideoModel videoModel) {

        VideoInfoModel hdModel = videoModel.getHd();
        VideoInfoModel sdModel = videoModel.getSd();
        VideoInfoModel ldModel = videoModel.getLd();

        // none of their model are valid
        if (hdModel == null && sdModel == null && ldModel == null) {
            // Debug builds throw here and release builds return null. Both end the stream in
            // onError.
            if (App.debug) {
                throw new IllegalStateException("no data with quality");
            }
            return null;
        }

        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        // The stored preference defaults to hd and is matched ignoring case. With preference sd
        // and all three present, the result is sd. With ld and only hd and sd present, the final
        // fallback gives hd. With hd and only ld present, the result is ld.
        String defaultQuality = (String) PreferenceUtil.getParam(context, "key_video_quality", (Object) "hd");

        if (hdModel != null && "hd".equalsIgnoreCase(defaultQuality)) {
            return hdModel;
        } else if (sdModel != null && !"ld".equalsIgnoreCase(defaultQuality)) {
            return sdModel;
        } else if (ldModel != null) {
            return ldModel;
        }

        return hdModel != null ? hdModel : sdModel;
    }

    @Override
    public void setCallback(VideoInfoCallback callback) {
        this.callback = callback;
    }

    public interface VideoInfoCallback {

        void onSuccess(@NonNull VideoInfoModel selectedVideo, @NonNull VideoModel totalVideoModel);

        void onFailed();

        /**
         * 仅在 requestType 为 2 时回调
         */
        void onServerInfo(String id, String clientIp, String memberId);

    }

}
