/*
 * When onAutoPlay fires, requests related videos for a feed card and inserts the first result
 * right after the card as a recommended item. The card is held weakly; the loader registers as its
 * lifecycle observer and unregisters on destroy. Visibility callbacks maintain a bit mask that
 * must be zero for a request to start. During full-screen playback it also shows a next-video tip
 * near the end. After onFallback cancels the request and drops the card reference, getFeedItem
 * returns null and all card-dependent work stops.
 */
package com.zenlarex.cydarex.content.feed.playback;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.location.LocationUtils;
import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.lib.UserManager;
import com.zenlarex.cydarex.content.api.VideoRecommendApi;
import com.zenlarex.cydarex.content.app.ContextUtils;
import com.zenlarex.cydarex.content.base.service.template.IPageProvider;
import com.zenlarex.cydarex.content.feed.card.FeedNavigator;
import com.zenlarex.cydarex.content.feed.player.PlayerControl;
import com.zenlarex.cydarex.content.feed.player.PlayerHost;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.VisibilityCallback;
import com.zenlarex.cydarex.content.feed.videos.VideoProgressHandler;
import com.zenlarex.cydarex.content.feed.videos.old.VideoOpTabController;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.NewsListModel;
import com.zenlarex.cydarex.content.utils.ContentUtils;
import com.zenlarex.cydarex.utils.UserAccountUtils;
import com.zenlarex.cydarex.videoplayer.core.BaseVideoController;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Auto play feature
 * Prepares the related video request for a card
 */
public class RelatedVideosLoader extends VideoProgressHandler implements VisibilityCallback {

    /**
     * A weak reference, so the loader does not keep the card alive; onFallback sets it to null.
     */
    private Reference<ItemHolder> itemRef;
    private PlayerControl itemListener;
    /**
     * Bit 0x02 is set while shown, 0x04 while not visible, and 0x08 while hidden from the user.
     * Any set bit makes requestRelatedVideos return without sending a request.
     */
    private int loadFlags;
    /**
     * Cleared the first time the end-of-video tip condition is met, so the tip is attempted at
     * most once per loader.
     */
    private boolean pendingCheck = true;
    /**
     * When true, the percent is computed here and compared with autoPlayPercent; when false,
     * progress goes to the inherited handler.
     */
    private boolean useCustomProgress;

    public RelatedVideosLoader(ItemHolder feedItem, PlayerControl itemListener) {
        this.itemListener = itemListener;
        itemRef = new WeakReference<>(feedItem);
        // Registers for the lifecycle callbacks; onPerformDestroy removes this registration.
        feedItem.addLifecycleObserver(this);
        useCustomProgress = false;
    }

    @Override
    public void onAutoPlay(boolean source) {
        requestRelatedVideos(source);
    }

    private ItemHolder getFeedItem() {
        return itemRef == null ? null : itemRef.get();
    }

    /**
     * 准备相关视频请求
     *
     * @param isReplay 是否为自动播放时的加载
     */
    private void requestRelatedVideos(final boolean isReplay) {

        ItemHolder feedItem = getFeedItem();
        if (feedItem == null) return;

        // No request is made once the activity is gone or while any visibility bit is set.
        if (FeedNavigator.isActivityGone(feedItem) || loadFlags != 0)
            return;

        final int fromPage;
        // fromPage is 1 for container channel 1010001 unless the label channel is 37, and 2
        // otherwise. It feeds the fp parameter and the Referer.
        if (feedItem.getContainerCid() == 1010001 && feedItem.getLabelCid() != 37) {
            fromPage = 1;
        } else {
            fromPage = 2;
        }

        final IPageProvider<NewsItemModel> p = feedItem.getPageProvider();
        NewsItemModel child = p.select(feedItem, 1);
        //判断是否是推荐卡片
        if (child != null && child.isRecommend && !TextUtils.equals(child.getType(), "ad")) {
            // 推荐卡片
        } else {
            // A request is made only when the next item is not already a non-ad recommended card.
            // An inserted related video therefore stops further requests for this card.
            fetchRelatedPage(fromPage, p.getCurPage(), isReplay);
        }
    }

    private void fetchRelatedPage(final int fromPage, int page, boolean isReplay) {
        ItemHolder feedItem = getFeedItem();
        // Nothing is requested without item data or a URL. The URL supplies both the query values
        // and the base of the Referer.
        final NewsItemModel model = feedItem != null ? feedItem.getItemData() : null;
        if (model == null || TextUtils.isEmpty(model.getUrl()))
            return;

        // The bound position at request time. The response is dropped if the card has been rebound
        // elsewhere by the time it arrives.
        final int position = feedItem.getBoundPosition();


        // Only key, pv_id, cid and deep are copied from the card URL. A missing one is sent as an
        // empty string, and a repeated one keeps its last value.
        List<NameValueUtils.NameValuePair> params = ContentUtils.parseQueryParams(model.getUrl());
        String pvId = "";
        String key = "";
        String cid = "";
        String deep = "";
        for (int i = 0; i < params.size(); i++) {
            NameValueUtils.NameValuePair nameValuePair = params.get(i);
            String name = nameValuePair.getName();
            if ("key".equals(name)) {
                key = nameValuePair.getValue();
            } else if ("pv_id".equals(name)) {
                pvId = nameValuePair.getValue();
            } else if ("cid".equals(name)) {
                cid = nameValuePair.getValue();
            } else if ("deep".equals(name)) {
                deep = nameValuePair.getValue();
            }
        }

        RequestParams.Builder paramsBuilder = RequestParams.Builder.get(new VideoRecommendApi())
                .addHeader("Referer", buildRefererUrl(feedItem.getViewContext(), fromPage, model.getUrl(), isReplay))
                .addParam("pv_id", pvId)
                .addParam("key", key)
                .addParam("deep", deep)
                .addParam("page", String.valueOf(page))
                .addParam("cid", cid)
                .addParam("is_muti", isReplay ? 1 : 0)
                .addParam("expose_source", isReplay ? "second_relation_recommend" : "relation_recommend");
        // fp is sent only for non-replay requests. Replays instead send is_muti 1 and the
        // second-level expose source.
        if (!isReplay) {
            paramsBuilder.addParam("fp", String.valueOf(fromPage));
        }

        // The user token is added only when it is non-empty.
        String token = UserManager.getInstance().getUserModel(feedItem.getViewContext()).getToken();
        if (!TextUtils.isEmpty(token))
            paramsBuilder.addParam("token", token);

        // The first related video is queued right after the card, where onCompletion plays it.
        HttpHelper.request(feedItem.getViewContext(), paramsBuilder.setListener((success, code, message, result) -> {
            ItemHolder holder = getFeedItem();
            // A failed or unexpected response, a released card or a changed position each discard
            // the result.
            if (!success || !(result instanceof NewsListModel) || holder == null || holder.getBoundPosition() != position)
                return;
            List<NewsItemModel> data = ((NewsListModel) result).getData();
            if (data == null || data.isEmpty())
                return;
            // Only the first returned video is used. Flagging it as recommended also makes later
            // requestRelatedVideos calls for this card skip.
            NewsItemModel next = data.get(0);
            next.isRecommend = true;
            holder.getPageProvider().insert(holder, 1, next);
        }).build());
    }

    // 构建 Referer 地址
    private String buildRefererUrl(Context ctx, int fp, String url, boolean isAutoPlay) {
        // geo[0] and geo[1] fill lat and lon, so getLocation must return at least two values.
        double[] geo = LocationUtils.getLocation(ctx);
        String referer;

        // isAutoPlay receives the isReplay flag. Both formats append the same device and app
        // fields to the card URL, and only the non-replay form ends with _fp_; for example,
        // fromPage 2 gives a trailing &_fp_=2.
        if (isAutoPlay) {
            referer = String.format(Locale.getDefault(), "%s&v=%s&lat=%s&lon=%s&network=%s&dc=%s&dtu=%s&uuid=%s&vn=%s",
                    url,
                    UserAccountUtils.getDefaultLimit(),
                    geo[0],
                    geo[1],
                    NetworkUtil.getNetworkType(ContextUtils.getAppContext()),
                    DeviceUtils.getDeviceCode(ContextUtils.getAppContext()),
                    AppVersionUtils.getDtu(ctx),
                    DeviceUtils.getUuid(ContextUtils.getAppContext()),
                    AppVersionUtils.getVersionName()
            );
        } else {
            referer = String.format(Locale.getDefault(), "%s&v=%s&lat=%s&lon=%s&network=%s&dc=%s&dtu=%s&uuid=%s&vn=%s&_fp_=%d",
                    url,
                    UserAccountUtils.getDefaultLimit(),
                    geo[0],
                    geo[1],
                    NetworkUtil.getNetworkType(ContextUtils.getAppContext()),
                    DeviceUtils.getDeviceCode(ContextUtils.getAppContext()),
                    AppVersionUtils.getDtu(ctx),
                    DeviceUtils.getUuid(ContextUtils.getAppContext()),
                    AppVersionUtils.getVersionName(),
                    fp
            );
        }
        return referer;
    }

    @Override
    public void onShow() {
        loadFlags |= 0x02;
    }

    @Override
    public void onHide() {
        loadFlags &= ~0x02;
    }

    @Override
    public void onFallback() {
        // Cancels any pending related-video request by its path and clears the weak reference, so
        // later callbacks find no card.
        HttpHelper.cancel("/content/getVideoRecommend");
        if (itemRef != null) {
            itemRef.clear();
            itemRef = null;
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, boolean fromLifecycle) {
        if (isVisible) {
            loadFlags &= ~0x04;
        } else {
            loadFlags |= 0x04;
        }
    }

    @Override
    public void onUserHintChanged(boolean visibleToUser) {
        if (visibleToUser) {
            loadFlags &= ~0x08;
        } else {
            loadFlags |= 0x08;
        }
    }

    private void checkAutoPlay(long progress) {
        // Fires at most once, when the percent first exceeds autoPlayPercent. For example, 30000
        // of 60000 ms gives 50.
        if (progress > autoPlayPercent && !autoPlayed) {
            autoPlayed = true;
            onAutoPlay(true);
        }
    }

    @Override
    public void updatePlayDuration(long current, long duration) {
        if (useCustomProgress) {
            // Integer percent of the duration, so duration must be nonzero here. For example,
            // 45000 of 60000 ms gives 75.
            long percent = current * 100  / duration;
            checkAutoPlay(percent);
        } else {
            super.updatePlayDuration(current, duration);
        }

        // 全屏播放即将结束时提示下一条
        if (pendingCheck && (duration - current < 5 * 1000) && this.itemListener.isFullScreen() ) {
            // The first full-screen progress update with under 5000 ms left uses up the check even
            // if no tip is shown. For example, 56000 of 60000 ms leaves 4000, which qualifies.
            pendingCheck = false;
            ItemHolder feedItem = getFeedItem();
            if (!(feedItem instanceof PlayerHost)) return;

            BaseVideoController baseVideoController = ((PlayerHost) feedItem).getController();
            if (!(baseVideoController instanceof VideoOpTabController)) return;
            VideoOpTabController videoOpTabController = (VideoOpTabController) baseVideoController;

            IPageProvider<NewsItemModel> provider = feedItem.getPageProvider();
            NewsItemModel nextChild = provider.select(feedItem, 1);

            // The tip applies only to a non-ad recommended next item. For a recommend_videos group
            // it names the video after the current one, and nothing is shown when the current
            // video is missing from the group or is its last entry.
            if (nextChild != null && nextChild.isRecommend && !TextUtils.equals(nextChild.getType(), "ad")) {
                if ("recommend_videos".equals(nextChild.getType())) {
                    List<NewsItemModel> recommendVideos = nextChild.getRecommendVideos();
                    if (recommendVideos == null) return;
                    int index = recommendVideos.indexOf(feedItem.getItemData());
                    if (index < 0) return;
                    index++;
                    if (index > recommendVideos.size() - 1) return;
                    nextChild = recommendVideos.get(index);
                }
                videoOpTabController.showNextTip(nextChild);
            }
        }
    }

    @Override
    public void onPerformDestroy(boolean forward) {
        super.onPerformDestroy(forward);

        ItemHolder feedItem = getFeedItem();
        if (feedItem != null) {
            // Removes the observer added in the constructor, provided the card is still reachable.
            feedItem.removeLifecycleObserver(this);
        }
    }

}
