/*
 * Drives a video detail screen: it keeps a play queue of news items, resolves a playable URL for
 * the chosen item and hands it to the view through setData or dataError. playNews first reshapes
 * the queue around the chosen item and records its index. It then uses a cached quality URL if
 * there is one; otherwise it either asks the info API for a URL (source code 3) or builds a
 * CRC32-signed address or detail URL and fetches and parses it on the io scheduler. Queue edits
 * (recommend appends, fallback inserts, replacements, ad binding) share playList and
 * currentPlayPosition. release disposes the pending load and drops the view, which the result
 * paths check before using it.
 */
package com.zenlarex.cydarex.content.videodetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.airbnb.lottie.L;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.basic.AppConfig;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.mvp.base.BaseView;
import com.zenlarex.cydarex.content.api.VideoInfoApi;
import com.zenlarex.cydarex.content.app.ContentApplication;
import com.zenlarex.cydarex.content.feed.util.VideoQualityUtil;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.zenlarex.cydarex.content.utils.ResponseStringUtils;
import com.zenlarex.cydarex.content.videodetail.util.VideoDetailUrlBuilder;
import com.zenlarex.cydarex.utils.UserAccountUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

import org.json.JSONObject;

public class VideoDetailPresenter {

    /**
     * Host for source code 1; it goes into ADDRESS_URL and also into the signed string that
     * buildVideoUrl hashes.
     */
    private static final String addressHost = AppConfig.getQtgDomain();
    /**
     * Host for every other source code; it goes into DETAIL_URL and into the signed string.
     */
    private static final String detailHost = AppConfig.getQdpDomain();
    private static final boolean LOG_ENABLED = L.DBG;
    private final static String ADDRESS_URL = "https:" + addressHost + "/video/getAddressByFileId";
    private final static String DETAIL_URL = "https:" + detailHost + "/video/detail";
    /**
     * Set to null by release; callbacks test it so that late results are dropped after the screen
     * goes away.
     */
    private VideoDetailView view;
    /**
     * Subscription of the latest loadVideoModel call; a new subscription disposes the older one so
     * that only the newest load reaches the view.
     */
    private Disposable disposable;
    /**
     * Play queue: the item being played, recommendations appended after it and fallback items
     * inserted right behind it.
     */
    private List<NewsItemModel> playList;
    private NewsItemModel currentNews;
    /**
     * Index of currentNews as set by playNews; other edits do not move it, so after
     * clearRecommends it can point past the end.
     */
    private int currentPlayPosition;


    /**
     * Factory that builds the presenter and calls start, which does nothing here.
     */
    public static VideoDetailPresenter create(VideoDetailView view) {
        VideoDetailPresenter presenter = new VideoDetailPresenter(view);
        presenter.start();
        return presenter;
    }

    /**
     * Screen contract: setData receives the URL to play, the queue index and the parsed
     * VideoModel, or null when only a URL is known; dataError reports that no URL could be
     * resolved.
     */
    public interface VideoDetailView extends BaseView<VideoDetailPresenter> {
        void setData(String url, int playIndex, VideoModel media);
        void dataError();
    }

    private VideoDetailPresenter(VideoDetailView view) {
        this.view = view;
        playList = new ArrayList<>();
    }



    /**
     * 设置播放的新闻，会添加到播放队列
     */
    public void playNews(NewsItemModel newsItem) {
        // The item has to be stored before refreshPlayList, because refreshPlayList trims or
        // inserts around currentNews.
        currentNews = newsItem;
        refreshPlayList();
        // After the refresh the item is always in the list: an item that was already queued keeps
        // its index, and a new one lands at 0.
        currentPlayPosition = playList.indexOf(currentNews);
        String url = newsItem.getVideoVid();
        int videoQ = VideoDetailUrlBuilder.getVideoSourceCode(newsItem);

        // A quality URL already carried by the item is played directly, and no request is made.
        if (newsItem.videoInfo != null) {
            VideoModel videoModel = newsItem.videoInfo;
            String qualityFormat = VideoQualityUtil.getQualityFormat(videoModel.defaultFormat);

            VideoInfoModel videoInfoModel = videoModel.optQuality(qualityFormat);
            if (videoInfoModel != null && !TextUtils.isEmpty(videoInfoModel.url)) {
                view.setData(videoInfoModel.url, currentPlayPosition, newsItem.videoInfo);
                return;
            }
        }

        // Source code 3 shows the raw vid at once and then asks the info API for a resolved URL;
        // codes 1 and 2 go through the signed-URL load.
        if (videoQ == 3) {
            view.setData(url, currentPlayPosition, null);
            requestPlayUrl(url, newsItem.getId());
        } else {
            loadVideoModel(videoQ, url);
        }
    }

    /**
     * 添加推荐的新闻
     * 追加到播放队列的末尾
     */
    public void addRecommend(NewsItemModel recommendedNews) {
        if (LOG_ENABLED) Log.d("VideoDetailOpPresenter", "addRecommendData() title== " + recommendedNews.title);
        // recommendPosition is the index the item is appended at; for example, with 3 queued items
        // it becomes 3.
        recommendedNews.isRecommend = true;
        recommendedNews.recommendPosition = playList.size();
        playList.add(recommendedNews);
        if (LOG_ENABLED) {
            Log.d("VideoDetailOpPresenter", "addRecommendData() newsItemModel.recommendPosition== " + recommendedNews.recommendPosition + " size== " + playList.size());
            for (int i = 0; i < playList.size(); i ++) {
                Log.d("VideoDetailOpPresenter", "addRecommendData() title== " + playList.get(i).title);
            }
        }
    }

    /**
     * 失败兜底的视频处理
     * 一般插入到当前播放位置的后面
     */
    public void addFallbackNews(NewsItemModel recommendedNews) {
        if (LOG_ENABLED) Log.d("VideoDetailOpPresenter", "addFailarmyData() title " + recommendedNews.title);
        // The item is inserted right behind the current one. With position 1 and size 4 it goes to
        // index 2; with position 3 and size 4 it is appended at index 4.
        if (currentPlayPosition + 1 < playList.size()) {
            playList.add(currentPlayPosition + 1, recommendedNews);
        } else {
            playList.add(recommendedNews);
        }
        if (LOG_ENABLED) {
            Log.d("VideoDetailOpPresenter", "addFailarmyData() newsItemModel.recommendPosition== " + recommendedNews.recommendPosition + " currentPlayPosition== " + currentPlayPosition + " size== " + playList.size());
            for (int i = 0; i < playList.size(); i ++) {
                Log.d("VideoDetailOpPresenter", "updateData() title== " + playList.get(i).title);
            }
        }
    }

    /**
     * 清空播放队列
     */
    public void clearRecommends() {
        if (LOG_ENABLED) Log.d("VideoDetailOpPresenter", "clearRecommendData() ");
        // currentPlayPosition is left as it is, so getCurrentNews and getNextNews return null
        // until the queue fills again.
        playList.clear();
    }

    /**
     * Replaces the queued entry that indexOf (equals) matches with the given instance, keeping the
     * old entry's recommend flag and position; a null or unqueued item changes nothing.
     */
    public void updateNews(NewsItemModel newsItemModel) {
        if (LOG_ENABLED) Log.d("VideoDetailOpPresenter", "updateData() newsItemModel title== " + (newsItemModel == null ? null : newsItemModel.title));
        if (newsItemModel == null) return;
        if (LOG_ENABLED) {
            Log.d("VideoDetailOpPresenter", "updateData() currentPlayPosition== " + currentPlayPosition + " size== " + playList.size());
            for (int i = 0; i < playList.size(); i ++) {
                Log.d("VideoDetailOpPresenter", "updateData() title== " + playList.get(i).title);
            }
        }
        int index = playList.indexOf(newsItemModel);
        if (LOG_ENABLED) Log.d("VideoDetailOpPresenter", "updateData() index== " + index);
        if (index >= 0) {
            NewsItemModel prev = playList.remove(index);
            newsItemModel.isRecommend = prev.isRecommend;
            newsItemModel.recommendPosition = prev.recommendPosition;
            if (LOG_ENABLED) Log.d("VideoDetailOpPresenter", "updateData() newsItemModel.recommendPosition== " + newsItemModel.recommendPosition);
            playList.add(index, newsItemModel);
        }
    }

    /**
     * Copies the ad model of the given item onto its matching queued entry; the call is ignored
     * when there is no ad or no match.
     */
    public void bindAd(NewsItemModel newsItemModel) {
        if (newsItemModel == null || newsItemModel.getAdModel() == null) {
            return;
        }
        int index = playList.indexOf(newsItemModel);
        if (index >= 0) {
            NewsItemModel curModel = playList.get(index);
            if (curModel != null) {
                curModel.bindAdModel(newsItemModel.getAdModel());
            }
        }
    }

    public void start() {
    }

    public List<NewsItemModel> getPlayList() {
        return playList;
    }

    public NewsItemModel getCurrentNews() {
        // The bounds check returns null instead of throwing when the queue is shorter than the
        // stored position.
        return playList.size() > currentPlayPosition ? playList.get(currentPlayPosition) : null;
    }

    public NewsItemModel getNextNews() {
        if (LOG_ENABLED) {
            Log.d("VideoDetailOpPresenter", "getNextPlayData() currentPlayPosition== " + currentPlayPosition + " size== " + playList.size());
            for (int i = 0; i < playList.size(); i ++) {
                Log.d("VideoDetailOpPresenter", "getNextPlayData() title== " + playList.get(i).title);
            }
        }
        // Returns the entry after the current one, or null when the current item is the last.
        return playList.size() > currentPlayPosition + 1 ? playList.get(currentPlayPosition + 1) : null;
    }

    /**
     * 刷新播放队列
     * 主要逻辑是：
     *  播放开始、或切换新闻播放前调用
     *  如果需要播放的新闻存在播放队列
     *  移除该需播放的新闻后面的新闻（视频）
     *  如果需要播放的新闻不存在播放队列
     *  将需要播放的新闻插入到播放队列的队首
     */
    public void refreshPlayList() {
        // Example: with queue [A, B, C, D] and B chosen, the queue becomes [A, B]; with E chosen,
        // it becomes [E, A, B, C, D].
        if (playList.contains(currentNews)) {
            int newPlayIndex = playList.indexOf(currentNews);

            List<NewsItemModel> needRemoveNews = new ArrayList<>();
            for (int i = newPlayIndex + 1; i < playList.size(); i++){
                needRemoveNews.add(playList.get(i));
            }
            playList.removeAll(needRemoveNews);
        } else {
            playList.add(0, currentNews);
        }

        if (LOG_ENABLED) {
            Log.d("VideoDetailOpPresenter", "removeLastData() currentPlayPosition== " + currentPlayPosition + " size== " + playList.size());
            for (int i = 0; i < playList.size(); i ++) {
                Log.d("VideoDetailOpPresenter", "removeLastData() title== " + playList.get(i).title);
            }
        }

    }

    /**
     * Asks the info API for a play URL using the user token and the content id; the callback runs
     * on the UI thread.
     */
    private void requestPlayUrl(String url, String id) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        String token = UserManager.getInstance().getUser(context).getToken();
        List<NameValueUtils.NameValuePair> params = NameValueUtils.init()
                .append("token", token)
                .append("content_id", id)
                .build();
        RequestParams params1 = RequestParams.Builder.get(new VideoInfoApi()).addParams(params).setCallbackOnUI(true).setListener(new ResponseListener() {
            @Override
            public void onResponse(boolean isSuccessful, int responseCode, String response, Object reserved) {
                if (view == null || view.getContext() == null) {
                    return;
                }
                // A failed call or a nonzero code falls back to the raw vid. A successful call
                // whose reserved object is not a VideoInfoModel leaves the view with the URL it
                // already received.
                if (!isSuccessful || responseCode != 0) {
                    view.setData(url, currentPlayPosition, null);
                } else if (reserved instanceof VideoInfoModel) {
                    view.setData(((VideoInfoModel) reserved).url, currentPlayPosition, null);
                }
            }
        }).build();

        HttpHelper.request(context, params1);
    }

    private void notifyDataError() {
        if (view == null) {
            return;
        }
        view.dataError();
    }

    /**
     * Should be called when the screen closes; it stops the pending load and makes the later
     * callbacks return early.
     */
    public void release() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        view = null;
    }

    /**
     * The signed URL is built on the calling thread because the token needs the view's Context.
     * The request and the JSON parsing run on the io scheduler, and the result is delivered on the
     * main thread.
     */
    private void loadVideoModel(int videoQ, String url) {
        if (view == null || view.getContext() == null) {
            return;
        }
        String videoUrl = buildVideoUrl(videoQ, url, UserAccountUtils.getToken(view.getContext()));
        Observable.just(videoUrl)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return s != null;
                    }
                })
                .map(new Function<String, VideoModel>() {
                    @Override
                    public VideoModel apply(String url) throws Exception {
                        VideoModel videoModel = null;
                        if (view == null || view.getContext() == null) {
                            return null;
                        }
                        RequestParams request = RequestParams.Builder
                            .get(url)
                            .setResponseToClass(String.class)//设置响应类型
                            .setIsParseOriginJson(true)//是否解析原始json
                            .build();

                        String jsonStr = ResponseStringUtils.readResponseString(HttpHelper.requestResponse(ContentApplication.get(), request));
                        // The view is checked again after the blocking request because release may
                        // have run while it was in flight.
                        if (view == null || view.getContext() == null) {
                            return null;
                        }
                        if (TextUtils.isEmpty(jsonStr)) {
                            return null;
                        }

                        // Code 1 parses the data object itself as a VideoModel, and code 2 parses
                        // data.addresses. Any other code yields null, which RxJava's map turns
                        // into onError, so dataError is still called.
                        switch (videoQ) {
                            case 1:
                                JSONObject obj1 = new JSONObject(jsonStr);
                                JSONObject data1 = (JSONObject) obj1.get("data");
                                videoModel = JSONUtils.parseObject(data1.toString(), VideoModel.class);
                                break;
                            case 2:
                                JSONObject obj2 = new JSONObject(jsonStr);
                                JSONObject data2 = (JSONObject) obj2.get("data");
                                JSONObject addresses = (JSONObject) data2.get("addresses");
                                videoModel = JSONUtils.parseObject(addresses.toString(), VideoModel.class);
                                break;

                            default:
                                Logger.error("TAG", "default videoModel ==null");
                                break;
                        }
                        return videoModel;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposing the previous subscription keeps an older, slower load from
                        // overwriting the newest result.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                        disposable = d;
                    }

                    @Override
                    public void onNext(VideoModel videoModel) {
                        handleVideo(videoModel);
                    }

                    private void handleVideo(VideoModel videoModel) {
                        if (view == null || view.getContext() == null) {
                            return;
                        }

                        if (videoModel == null) {
                            Logger.error("视频出错");
                            notifyDataError();
                            return;
                        }

                        // Chooses the video's default quality; if that quality is missing or has
                        // an empty URL, the view gets dataError.
                        String qualityFormat = VideoQualityUtil.getQualityFormat(videoModel.defaultFormat);

                        VideoInfoModel videoInfoModel = videoModel.optQuality(qualityFormat);
                        if (videoInfoModel == null) {
                            notifyDataError();
                            return;
                        }
                        String videoUrl = videoInfoModel.url;
                        if (!TextUtils.isEmpty(videoUrl)) {
                            view.setData(videoUrl, currentPlayPosition, videoModel);
                        } else {
                            notifyDataError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyDataError();
                        Logger.error("TAG", "onError: "+e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private String buildVideoUrl(int videoQ, String url, String token) {
        // 取随机小数的小数部分作为随机参数，最多尝试10次
        String[] randomParts = new String[1];
        // The loop splits the text of a random double on the dot until it has two parts, with at
        // most 10 tries; the part after the dot becomes the r parameter.
        for (int i = 0; randomParts.length < 2 && i < 10; i++) {
            randomParts = String.valueOf(Math.random()).split("\\.");
        }
        String randomPara = randomParts[1];

        String videoApp = "";
        String videoUrl = "";
        String unsigned = "";
        // Shift count from 0 to 5, sent as o so that the server can undo the shift.
        long offset = Math.round(Math.random() * 5);

        // Code 1 signs against the address host with app id 200; every other code signs against
        // the detail host with a key and uses app id 201.
        if (videoQ == 1) {
            videoApp = "200";
            unsigned = String.format("http:%s/?file_id=%s&r=%s", addressHost, url, randomPara);
            videoUrl = ADDRESS_URL;
        } else {
            videoApp = "201";
            unsigned = String.format(Locale.getDefault(), "http:%s/?file_id=%s&r=%s&key=SIGN_KEY_PLACEHOLDER", detailHost, url, randomPara);
            videoUrl = DETAIL_URL;
        }
        // 签名：对拼接串做CRC32，再右移随机位数
        CRC32 crc32 = new CRC32();
        crc32.update(unsigned.getBytes());
        long sign = crc32.getValue();
        // Unsigned shift of the CRC32 value; for example, a CRC of 1000 with offset 3 gives s=125.
        long offsetSign = sign >>> (int)offset;
        return String.format(Locale.US, "%s?file_id=%s&token=%s&dtu=%s&r=%s&o=%d&s=%d", videoUrl, url, token, videoApp, randomPara, offset, offsetSign);
    }

}
