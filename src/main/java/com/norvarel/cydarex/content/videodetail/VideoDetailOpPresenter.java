/*
 * Keeps an ordered playlist of video items for a detail screen and turns each chosen item into a
 * playable address that is pushed to the view through setData. playItem first reshapes
 * recommendList around the item, records the item's index as currentPlayPosition, and then takes
 * one of three routes: a URL already held in the item's video info, a detail request by content id
 * for type 3, or a signed address request parsed on a background thread for other types. The add,
 * update, bind and getter methods all read and reshape the same recommendList and use the
 * currentPlayPosition saved by the last playItem. release disposes the pending stream and drops
 * the view, and the callbacks check for a null view before acting.
 */
package com.norvarel.cydarex.content.videodetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.basic.AppConfig;
import com.norvarel.cydarex.content.base.utils.VideoDefinitionUtil;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.http.HttpBodyReader;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.norvarel.cydarex.content.response.VideoInfoResponse;
import com.norvarel.cydarex.content.videodetail.utils.VideoDetailUtils;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.mvp.base.BaseView;
import com.norvarel.cydarex.utils.ActivityUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

import org.json.JSONObject;

public class VideoDetailOpPresenter {
    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;
    private static final String apiHost = AppConfig.getQtgDomain();
    private static final String detailHost = AppConfig.getQdpDomain();

    /**
     * Both endpoints append the configured domain string directly after "https:"; the same domains
     * also feed the checksummed string in buildSignedUrl.
     */
    private static final String addressUrl = "https:" + apiHost + "/video/getAddressByFileId";
    private static final String detailUrl = "https:" + detailHost + "/video/detail";

    private VideoDetailOpView view;

    /**
     * Subscription of the latest loadVideo stream; onSubscribe disposes any earlier one so an
     * older load can't deliver after a newer one starts, and release disposes it.
     */
    private Disposable disposable;
    private NewsItemModel currentItem;
    /**
     * Ordered playlist that currentPlayPosition indexes into; toggleCurrentItem, the add methods
     * and updateData all change it in place.
     */
    private List<NewsItemModel> recommendList;
    /**
     * Index of currentItem as of the last playItem; later inserts or removals don't move it, so
     * getCurrentItem, getNextItem and the position passed to setData use that saved value.
     */
    private int currentPlayPosition;

    /**
     * init has an empty body, so the presenter is usable as soon as the constructor returns.
     */
    public static VideoDetailOpPresenter create(VideoDetailOpView view) {
        VideoDetailOpPresenter presenter = new VideoDetailOpPresenter(view);
        presenter.init();
        return presenter;
    }

    private VideoDetailOpPresenter(VideoDetailOpView view) {
        this.view = view;
        recommendList = new ArrayList<>();
    }

    public void init() {

    }


    public interface VideoDetailOpView extends BaseView<VideoDetailOpPresenter> {
        /**
         * 视频加载失败
         */
        void dataError();

        /**
         * videoUrl is either a resolved stream URL or, on the type 3 path and its failure
         * fallback, the raw video id; videoModel is null on those paths.
         */
        void setData(String videoUrl, int position, VideoModel videoModel);
    }


    /**
     * 设置数据
     */
    public void playItem(NewsItemModel item) {
        // Must run before indexOf: toggleCurrentItem makes sure the item is in the list. Example:
        // list [A,B,C,D], play B gives [A,B] and position 1; play E gives [E,A,B,C,D] and position
        // 0.
        this.currentItem = item;
        toggleCurrentItem();


        currentPlayPosition = recommendList.indexOf(currentItem);

        String videoVid = item.getVideoVid();
        int type = VideoDetailUtils.getVideoType(item);

        // Shortcut: when the item already carries video info with a non-empty URL for its default
        // quality, that URL goes to the view with no network call; otherwise control falls through
        // to the type check.
        if (item.videoInfo != null) {
            VideoModel videoModel = item.videoInfo;
            VideoInfoModel targetQuality = videoModel.optQuality(VideoDefinitionUtil.getQualityFormat(videoModel.defaultFormat));
            String videoUrl;

            if (targetQuality != null && !TextUtils.isEmpty(targetQuality.url)) {
                videoUrl = targetQuality.url;
                view.setData(videoUrl, currentPlayPosition, item.videoInfo);
                return;
            }
        }

        // Type 3 sends the raw vid to the view at once, then requestDetail may call setData a
        // second time with the detail URL, or with the vid again on failure.
        if (type == 3) {
            view.setData(videoVid, currentPlayPosition, null);
            requestDetail(videoVid, item.getId());
        } else {
            // loadVideo parses only types 1 and 2; any other type produces no model and ends in
            // dataError.
            loadVideo(type, videoVid);
        }
    }

    public void addRecommend(NewsItemModel newsItemModel) {
        if (DEBUG) {
            Log.d("VideoDetailOpPresenter", "addRecommendData() title== " + newsItemModel.title);
        }
        // recommendPosition stores the list size at append time, e.g. the third item added to an
        // empty list gets 2; later inserts shift list indices but not this stored value.
        newsItemModel.isRecommend = true;
        newsItemModel.recommendPosition = recommendList.size();
        recommendList.add(newsItemModel);

        if (DEBUG) {
            Log.d("VideoDetailOpPresenter", "addRecommendData() newsItemModel.recommendPosition== " + newsItemModel.recommendPosition +
                    " size== " + recommendList.size());
            for (int i = 0; i < recommendList.size(); i++) {
                Log.d("VideoDetailOpPresenter", "addRecommendData() title== " + recommendList.get(i).title);
            }
        }
    }

    public void addNext(NewsItemModel newsItemModel) {
        if (DEBUG) {
            Log.d("VideoDetailOpPresenter", "addFailarmyData() title " + newsItemModel.title);
        }

        // Inserting at currentPlayPosition + 1 makes this item the one getNextItem returns; e.g.
        // position 1 in a list of 4 inserts at index 2. When the current item is last, the item is
        // appended.
        if (currentPlayPosition + 1 < recommendList.size()) {
            recommendList.add(currentPlayPosition + 1, newsItemModel);
        } else {
            recommendList.add(newsItemModel);
        }

        if (DEBUG) {
            Log.d("VideoDetailOpPresenter", "addFailarmyData() newsItemModel.recommendPosition== " + newsItemModel.recommendPosition +
                    " currentPlayPosition== " + currentPlayPosition + " size== " + recommendList.size());
            for (int i = 0; i < recommendList.size(); i++) {
                Log.d("VideoDetailOpPresenter", "updateData() title== " + recommendList.get(i).title);
            }
        }
    }


    public void clearRecommend() {
        if (DEBUG) {
            Log.d("VideoDetailOpPresenter", "clearRecommendData() ");
        }
        recommendList.clear();
    }

    /**
     * Replaces a list entry equal to the given item with the new object, carrying over the old
     * entry's isRecommend and recommendPosition; a null item or one not in the list changes
     * nothing.
     */
    public void updateData(final NewsItemModel newsItemModel) {
        if (DEBUG) {
            Log.d("VideoDetailOpPresenter", "updateData() newsItemModel title== " + (newsItemModel == null ? null : newsItemModel.title));
        }
        if (newsItemModel == null) {
            return;
        }

        if (DEBUG) {
            Log.d("VideoDetailOpPresenter", "updateData() currentPlayPosition== " + currentPlayPosition +
                    " size== " + recommendList.size());
            for (int i = 0; i < recommendList.size(); i++) {
                Log.d("VideoDetailOpPresenter", "updateData() title== " + recommendList.get(i).title);
            }
        }

        int index = recommendList.indexOf(newsItemModel);
        if (DEBUG) {
            Log.d("VideoDetailOpPresenter", "updateData() index== " + index);
        }
        if (index >= 0) {
            // Removing and re-adding at the same index keeps the list's order and size.
            NewsItemModel oldItem = recommendList.remove(index);
            newsItemModel.isRecommend = oldItem.isRecommend;
            newsItemModel.recommendPosition = oldItem.recommendPosition;
            if (DEBUG) {
                Log.d("VideoDetailOpPresenter", "updateData() newsItemModel.recommendPosition== " + newsItemModel.recommendPosition);
            }
            recommendList.add(index, newsItemModel);
        }
    }

    /**
     * Copies the ad model onto the entry already stored in the list instead of replacing it; null
     * items, items without an ad model and items not in the list are ignored.
     */
    public void bindAd(final NewsItemModel newsItemModel) {
        if (newsItemModel == null || newsItemModel.getAdModel() == null) {
            return;
        }
        int index = recommendList.indexOf(newsItemModel);
        if (index >= 0) {
            NewsItemModel oldItem = recommendList.get(index);
            if (oldItem != null) {
                oldItem.bindAdModel(newsItemModel.getAdModel());
            }
        }
    }

    /**
     * Returns the field itself, so changes made by callers change the presenter's playlist.
     */
    public List<NewsItemModel> getRecommendList() {
        return recommendList;
    }

    /**
     * Looks up by the saved position, not by currentItem, so the result follows any reshaping of
     * the list since playItem; null when the position is past the end.
     */
    public NewsItemModel getCurrentItem() {
        return recommendList.size() > currentPlayPosition ? recommendList.get(currentPlayPosition) : null;
    }

    public NewsItemModel getNextItem() {
        if (DEBUG) {
            Log.d("VideoDetailOpPresenter", "getNextPlayData() currentPlayPosition== " + currentPlayPosition +
                    " size== " + recommendList.size());
            for (int i = 0; i < recommendList.size(); i++) {
                Log.d("VideoDetailOpPresenter", "getNextPlayData() title== " + recommendList.get(i).title);
            }
        }
        // Null when no entry follows the saved position.
        return recommendList.size() > currentPlayPosition + 1 ? recommendList.get(currentPlayPosition + 1) : null;
    }


    /**
     * 切换item
     */
    public void toggleCurrentItem() {
        // An item already in the list keeps everything before it and loses everything after it; a
        // new item is put at the front with the rest kept behind it.
        if (recommendList.contains(currentItem)) {
            int currentPos = recommendList.indexOf(currentItem);
            List<NewsItemModel> remove = new ArrayList<>();
            for (int i = currentPos + 1; i < recommendList.size(); i++) {
                remove.add(recommendList.get(i));
            }
            recommendList.removeAll(remove);
        } else {
            recommendList.add(0, currentItem);
        }

        if (DEBUG) {
            Log.d("VideoDetailOpPresenter", "removeLastData() currentPlayPosition== " + currentPlayPosition +
                    " size== " + recommendList.size());
            for (int i = 0; i < recommendList.size(); i++) {
                Log.d("VideoDetailOpPresenter", "removeLastData() title== " + recommendList.get(i).title);
            }
        }
    }

    private void requestDetail(final String videoVid, String contentId) {
        // Without a context the request is skipped and the view only keeps the raw vid it was
        // already given.
        final Context context = view.getContext();
        if (context == null) return;

        List<NameValueUtils.NameValuePair> params = NameValueUtils.create()
                .append("token", UserManager.getInstance().getUser(context).getToken())
                .append("content_id", contentId)
                .build();

        RequestParams requestParams = RequestParams.Builder.get(new VideoInfoResponse())
                .addParams(params)
                .setCallbackOnUI(true)
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean isOk, int code, String errorMsg, Object data) {
                        // The response can arrive after release, so a missing view or context ends
                        // the callback without touching the view.
                        if (view == null || view.getContext() == null) {
                            return;
                        }
                        // on failure fall back to the plain video id
                        if (!isOk || code != 0) {
                            view.setData(videoVid, currentPlayPosition, null);
                        } else if (data instanceof VideoInfoModel) {
                            view.setData(((VideoInfoModel) data).url, currentPlayPosition, null);
                        }
                    }
                })
                .build();
        HttpHelper4Sdk.request(context, requestParams);
    }

    private void notifyDataError() {
        if (view == null) {
            return;
        }
        view.dataError();
    }

    public void release() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        view = null;
    }

    /**
     * 加载视频
     */
    private void loadVideo(final int type, String fileId) {
        // 1. 组装url
        final VideoDetailOpView view = this.view;
        // The view is captured once so the URL build uses the same instance that was checked.
        if (view == null || view.getContext() == null) return;

        // The signed URL is built on the calling thread; only the request and parsing run on the
        // io scheduler.
        final String url = buildSignedUrl(type, fileId, ActivityUtils.getToken(view.getContext()));
        // 2. 网络请求
        Observable.just(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String requestUrl) throws Exception {
                        return requestUrl != null;
                    }
                })
                .map(new Function<String, VideoModel>() {
                    @Override
                    public VideoModel apply(String requestUrl) throws Exception {
                        // Checked again on the io thread because release may have run since
                        // loadVideo was called.
                        final VideoDetailOpView currentView = VideoDetailOpPresenter.this.view;
                        if (currentView == null || VideoDetailOpPresenter.this.view.getContext() == null)
                            return null;

                        // Blocking request on the io thread that asks for the raw body as a
                        // String.
                        RequestParams requestParams = RequestParams.Builder.get(url)
                                .setResponseToClass(String.class)
                                .setIsParseOriginJson(true)
                                .build();
                        String resultJson = HttpBodyReader.readBodyString(HttpHelper4Sdk.requestResponse(FeedAppUtils.getAppContext(), requestParams));
                        VideoModel videoModel = null;
                        final VideoDetailOpView videoDetailOpView = VideoDetailOpPresenter.this.view;
                        // Checked a third time because the blocking request may have outlasted the
                        // view.
                        if (videoDetailOpView == null || VideoDetailOpPresenter.this.view.getContext() == null)
                            return null;
                        if (TextUtils.isEmpty(resultJson)) {
                            return null;
                        }
                        // Type 1 maps the "data" object to a VideoModel, type 2 maps
                        // "data"."addresses"; a missing key or a non-object value throws inside
                        // map, which reaches onError and ends in dataError.
                        switch (type) {
                            case 1:
                                JSONObject object = new JSONObject(resultJson);
                                JSONObject data = (JSONObject) object.get("data");
                                videoModel = JSONUtils.toObj(data.toString(), VideoModel.class);
                                break;
                            case 2:
                                JSONObject object1 = new JSONObject(resultJson);
                                JSONObject data1 = (JSONObject) object1.get("data");
                                JSONObject addresses = (JSONObject) data1.get("addresses");
                                videoModel = JSONUtils.toObj(addresses.toString(), VideoModel.class);
                                break;
                            default:
                                Logger.error("TAG", "default videoModel ==null");
                                break;
                        }
                        return videoModel;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoModel>() {
                    @Override
                    public void onError(Throwable e) {
                        notifyDataError();
                        Logger.error("TAG", "onError: " + e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                        disposable = d;
                    }

                    @Override
                    public void onNext(VideoModel videoModel) {
                        handleVideo(videoModel);
                    }

                    void handleVideo(VideoModel videoModel) {
                        final VideoDetailOpView view = VideoDetailOpPresenter.this.view;
                        if (view == null || VideoDetailOpPresenter.this.view.getContext() == null)
                            return;
                        if (videoModel == null) {
                            Logger.info("视频出错");
                            notifyDataError();
                            return;
                        }

                        // Only the quality matching the model's default format is tried; no such
                        // quality, or an empty URL on it, ends in dataError.
                        VideoInfoModel quality = videoModel.optQuality(VideoDefinitionUtil.getQualityFormat(videoModel.defaultFormat));
                        if (quality == null) {
                            notifyDataError();
                            return;
                        }

                        String realUrl = quality.url;
                        if (!TextUtils.isEmpty(realUrl)) {
                            view.setData(realUrl, currentPlayPosition, videoModel);
                        } else {
                            notifyDataError();
                        }
                    }
                });
    }

    /**
     * Builds the request URL for loadVideo: a random digit string and a random shift of 0 to 5 are
     * added, and a CRC32 of a type-specific origin string, shifted by that amount, is sent as s
     * next to the file id and token.
     */
    private String buildSignedUrl(int type, String fileId, String token) {
        String[] split = new String[1];
        int tryCount = 0;
        // split starts with length 1 so the loop runs at least once, and it stops after 10 tries
        // even if the text never splits in two.
        while (split.length < 2 && tryCount < 10) {
            // The random value's text is split at the decimal point; e.g. "0.4821" gives ["0",
            // "4821"], so r is "4821".
            split = String.valueOf(Math.random()).split("\\.");
            tryCount++;
        }
        String r = split[1];
        // Math.round of a value in [0, 5) gives an offset from 0 to 5, sent as o.
        final long offset = Math.round(Math.random() * 5);

        // 构建signedurl
        final String host;
        final int dtu;
        String originUrl;
        // 根据type使用不同接口
        if (type == 1) {
            dtu = 200;
            originUrl = String.format("http:%s/?file_id=%s&r=%s", apiHost, fileId, r);
            host = addressUrl;
        } else {
            dtu = 201;
            originUrl = String.format(Locale.getDefault(), "http:%s/?file_id=%s&r=%s&key=YOUR_SIGN_KEY", detailHost, fileId, r);
            host = detailUrl;
        }
        CRC32 crc32 = new CRC32();
        // getBytes uses the platform default charset, so the checksum depends on it for non-ASCII
        // file ids.
        crc32.update(originUrl.getBytes());
        long s = crc32.getValue();

        // Unsigned shift keeps the value non-negative; e.g. a CRC of 4096 with offset 2 gives
        // 1024.
        long shiftedS = s >>> (int) offset;

        // Locale.US keeps the %d numbers in ASCII digits whatever the device locale.
        return String.format(Locale.US, "%s?file_id=%s&token=%s&dtu=%s&r=%s&o=%d&s=%d", host, fileId, token, dtu, r, offset, shiftedS);
    }
}
