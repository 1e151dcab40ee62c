/*
 * Resolves a playable video address for a feed item and reports it through a LoadCallback. load
 * reuses an address already on the item when there is one; otherwise index 3 goes to a
 * token-authenticated API call, and every other index fetches JSON from a built URL on an io
 * thread, parses it into a VideoModel and picks one quality by the stored preference. Both network
 * paths wrap the single result in a fresh VideoModel whose ld and hd share it. setCallback must
 * come before load, and release drops the callback and disposes any URL fetch still in flight.
 */
package com.zenlarex.cydarex.content.feed.videos.old;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.norvarel.cydarex.lib.UserManager;
import com.zenlarex.cydarex.content.api.VideoInfoApi;
import com.zenlarex.cydarex.content.app.ContentApplication;
import com.zenlarex.cydarex.content.feed.util.VideoUrlUtil;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.zenlarex.cydarex.content.utils.ResponseStringUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.util.List;

import org.json.JSONObject;

public class VideoInfoLoader implements VideoLoader {
    private VideoItem request;

    private LoadCallback listener;
    /**
     * Set only in onSubscribe of the URL pipeline; the API path leaves nothing here to cancel.
     */
    private Disposable disposable;
    /**
     * Held softly; both fetch paths return without any callback if it is already cleared when they
     * start.
     */
    private SoftReference<Context> contextRef;
    private VideoInfoModel videoInfo;
    private VideoModel videoModel;

    @Override
    public void load(SoftReference<Context> context, @NonNull VideoItem request) {
        this.contextRef = context;
        this.request = request;
        VideoInfoModel videoInfoModel = request.videoInfo;
        // Reuse happens only when the item carries both a non-empty url and a VideoModel. url,
        // size and bitrate are copied into a new VideoInfoModel, and the copy is what gets passed
        // on. onSuccess fires synchronously inside load, so a callback set afterwards never sees
        // this result.
        if (videoInfoModel != null && !TextUtils.isEmpty(videoInfoModel.url) && request.videoModel != null) {
            videoInfo = new VideoInfoModel();
            videoInfo.url = videoInfoModel.url;
            videoInfo.size = videoInfoModel.size;
            videoInfo.bitrate = videoInfoModel.bitrate;
            videoModel = request.videoModel;
            if (listener != null) {
                listener.onSuccess(videoInfo, videoModel);
            }
        } else {
            // Index 3 fetches by content id from the API. Any other index goes through the URL
            // pipeline, including 2, whose response nests its addresses.
            if (request.index == 3) {
                requestFromApi();
            } else {
                requestFromUrl();
            }
        }
    }

    private void requestFromUrl() {
        final Context context = contextRef.get();
        if (context == null) {
            return;
        }
        String user_token = UserManager.getInstance().getUserInfo(context).getToken();
        String url = VideoUrlUtil.buildVideoUrl(request.index, request.from, user_token);
        // Stages run in order on the io scheduler: fetch the body, take its "data" object, unwrap
        // addresses for index 2, map to VideoModel, then pick one quality. Any exception, a
        // missing "data" object or a null from pickQuality ends the chain in onError, because
        // RxJava 2 rejects null values, and the caller gets onFailure.
        Observable.just(url).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(u -> fetchContent(url, u)).map(VideoInfoLoader::parseData)
                .map(this::extractAddresses).map(VideoInfoLoader::parseVideoModel).map(this::toVideoInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        deliver((VideoInfoModel) o);
                    }

                    // Stores the chosen quality and offers it as both ld and hd of a new
                    // VideoModel, so consumers get the same stream whichever of those two they
                    // read.
                    void deliver(VideoInfoModel videoInfoModel) {
                        videoInfo = videoInfoModel;
                        VideoModel videoModel = new VideoModel();
                        videoModel.ld = videoInfo;
                        videoModel.hd = videoInfo;
                        if (listener != null) {
                            listener.onSuccess(videoInfo, videoModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static String fetchContent(String url, String u) throws Exception {
        return ResponseStringUtils.readResponseString(HttpHelper.requestResponse(ContentApplication.get(), RequestParams.Builder.get(url).build()));
    }

    private VideoInfoModel toVideoInfo(VideoModel model) throws Exception {
        return pickQuality(model);
    }

    private static VideoModel parseVideoModel(JSONObject json) throws Exception {
        return JSONUtils.toObj(json.toString(), VideoModel.class);
    }

    /**
     * A non-object "data" value throws ClassCastException and a missing one yields null; both end
     * the pipeline in onError.
     */
    private static JSONObject parseData(String s) throws Exception {
        JSONObject res = new JSONObject(s);
        return (JSONObject) res.opt("data");
    }

    /**
     * Runs on the io thread, so onAddressInfo is invoked off the main thread. For index 2 the ids
     * come from data and the optional member object, and the nested addresses object becomes the
     * input to parseVideoModel. Other indexes pass data through whole.
     */
    private JSONObject extractAddresses(JSONObject data) {
        if (request.index == 2) {
            if (listener != null) {
                String id = (String) data.opt("id");
                String clientIp = (String) data.opt("client_ip");
                JSONObject memberObj = data.optJSONObject("member");
                String memberId = memberObj != null ? (String) memberObj.opt("id") : null;
                listener.onAddressInfo(id, clientIp, memberId);
            }

            return (JSONObject) data.opt("addresses");
        }
        return data;
    }

    /**
     * The preference defaults to "hd" and is matched ignoring case. hd is chosen only for "hd", sd
     * for any value other than "ld", then ld, and hd and then sd is the last fallback.
     */
    private VideoInfoModel pickQuality(@NonNull VideoModel videoModel) {
        VideoInfoModel hd = videoModel.getHd();
        VideoInfoModel sd = videoModel.getSd();
        VideoInfoModel ld = videoModel.getLd();
        // In debug builds an item with no quality at all fails fast with an exception; otherwise
        // it yields null, which the pipeline turns into onFailure.
        if (hd == null && sd == null && ld == null) {
            if (App.debug) {
                throw new IllegalStateException("no data with quality");
            }
            return null;
        }

        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        String quality = (String) PreferenceUtil.getParam(context,
                "key_video_quality", "hd");
        // Example: preference "SD" with hd, sd and ld all present skips hd and returns sd.
        // Preference "ld" with only hd present skips hd and sd, finds no ld and falls back to hd.
        if (hd != null && "hd".equalsIgnoreCase(quality)) {
            return hd;
        }
        if (sd != null && !"ld".equalsIgnoreCase(quality)) {
            return sd;
        }
        if (ld != null) {
            return ld;
        }
        return hd != null ? hd : sd;
    }

    private void requestFromApi() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        String token = UserManager.getInstance().getUserInfo(context).getToken();
        List<NameValueUtils.NameValuePair> params = NameValueUtils.init().append("token", token).append("content_id",
                request.id).build();
        // setCallbackOnUI(true) below makes this run on the UI thread.
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onResponse(boolean success, int code, String msg, Object data) {
                // A context cleared by the time the response arrives drops it with no callback at
                // all.
                if (contextRef.get() == null) {
                    return;
                }
                // Success needs success true, code 0 and non-null data; data is cast directly to
                // VideoInfoModel.
                if (success && code == 0) {
                    videoInfo = (VideoInfoModel) data;
                    VideoModel videoModel = new VideoModel();
                    videoModel.ld = videoInfo;
                    videoModel.hd = videoInfo;
                    if (videoInfo == null) {
                        if (VideoInfoLoader.this.listener != null) {
                            VideoInfoLoader.this.listener.onFailure();
                        }
                    } else {
                        if (VideoInfoLoader.this.listener != null) {
                            VideoInfoLoader.this.listener.onSuccess(videoInfo, videoModel);
                        }
                    }
                } else {
                    if (VideoInfoLoader.this.listener != null) {
                        VideoInfoLoader.this.listener.onFailure();
                    }
                }
            }
        };
        RequestParams reqParams = RequestParams.Builder.get(new VideoInfoApi())
                .addParams(params).setCallbackOnUI(true).setListener(listener).build();
        HttpHelper.request(context, reqParams);
    }

    @Override
    public void setCallback(LoadCallback callback) {
        this.listener = callback;
    }

    @Override
    public void release() {
        // Cancels only the URL pipeline. A pending API request still completes, but with listener
        // cleared its response produces no callback. contextRef and videoModel are kept.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        listener = null;
        videoInfo = null;
        request = null;
    }

    /**
     * onSuccess or onFailure ends a load. onAddressInfo comes only for index 2, on the io thread,
     * before that outcome.
     */
    public interface LoadCallback {
        void onSuccess(@NonNull VideoInfoModel videoInfoModel, @NonNull VideoModel videoModel);

        void onFailure();

        void onAddressInfo(String id, String clientIp, String userId);
    }
}
