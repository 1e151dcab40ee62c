/*
 * Shows one ad row in the recommend feed and also acts as a video player host. onBindItem numbers
 * each adapter position per fragment or activity, asks FeedsADGetter for an ad when the item has
 * none, then either collapses the row to one pixel or writes style values into the banner bundle.
 * Playback runs through a lazily built PlayerDeckAdapter; reaching state 5 pins the row and hands
 * playback to the next item. Banner events and ad-load results hold the holder weakly and act on
 * the page through getPageProvider.
 */
package com.zenlarex.cydarex.content.feed.recommend.holder;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iclicash.advlib.__remote__.framework.videoplayer.MediaStateChangeListener;
import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.ui.adapter.PlayerDeckAdapter;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ad.AdDataHolder;
import com.norvarel.cydarex.ad.cpc.CpcAdResult;
import com.norvarel.cydarex.ad.cpc.CpcNativeAd;
import com.norvarel.cydarex.ad.cpc.ExtInfoHolder;
import com.norvarel.cydarex.ad.feeds.AdFeedResult;
import com.norvarel.cydarex.ad.feeds.AdsFeedAd;
import com.norvarel.cydarex.ad.feeds.FeedsADGetter;
import com.norvarel.cydarex.utils.statusbar.StatusBarUtils;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.player.PlayerHost;
import com.zenlarex.cydarex.content.feed.player.PlayerManager;
import com.zenlarex.cydarex.content.feed.recommend.observable.RecommendObservable;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.observable.ClickThrottler;
import com.zenlarex.cydarex.content.utils.ContentUtils;
import com.zenlarex.cydarex.videoplayer.QkVideoView;
import com.zenlarex.cydarex.videoplayer.core.BaseVideoController;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class AdItemHolder extends ItemHolder implements PlayerHost {
    /**
     * Ordinals for adapter positions, keyed by fragment or else activity and shared by all holders
     * on that page; weak keys let an entry go once its fragment or activity is collected.
     */
    private static Map<Object, SparseIntArray> positionCounters = new WeakHashMap<>();
    private ADBanner adBanner;
    private PlayerDeckAdapter videoAdapter;
    private NewsItemModel newsItem;
    private AdClickListener clickListener;
    /**
     * Set to the adapter position each time a click starts playback.
     */
    private int lastPosition2 = -1;
    /**
     * Overlay over the banner: hidden while the ad video plays, shown otherwise, and its throttled
     * click starts playback.
     */
    private FrameLayout itemBackground;
    private PlayStateListener playStateListener;

    public AdItemHolder(LayoutInflater inflater, ViewGroup parent, int page) {
        super(parent, inflater.inflate(R.layout.item_recommend_ad_normal, parent, false), page);
        adBanner = (ADBanner) getItemView().findViewById(R.id.ad_banner);
        adBanner.setStateListener(new AdBannerStateListener(this));
        itemBackground = (FrameLayout) getItemView().findViewById(R.id.item_bg);

        clickListener = new AdClickListener();
        getItemView().setOnClickListener(clickListener);
        // The touch listener wraps the same click listener, whose recorded down and up coordinates
        // onClick passes to reportTouchClick.
        getItemView().setOnTouchListener(new com.norvarel.cydarex.ad.listener.AdTouchListener(clickListener));
        ExtInfoHolder.getInstance().addKey("ui_type_change_height_margin");
        ClickThrottler.of(itemBackground).setThrottledClickListener(this::onThrottledClick);
    }

    private void onThrottledClick(View view) {
        scrollToAdAndPlay();
    }

    /**
     * Plays first, then pins this row with an offset of status bar height plus 44dp, for example
     * 24px + 88px at density 2 gives 112px; without a page provider it plays but does not scroll.
     */
    private void scrollToAdAndPlay() {
        playAdVideo();
        lastPosition2 = getAdapterPosition();
        if (getPageProvider() == null) return;
        final int extraPadding = StatusBarUtils.getStatusBarHeight(getActivity()) + ScreenUtil.dpToPx(44f);

        getPageProvider().scrollToPinWithOffset(AdItemHolder.this, 0, extraPadding, null);
    }

    @Override
    protected boolean shouldRebind() {
        return false;
    }

    @Override
    protected void onBindItem(NewsItemModel item, int adapterPosition) {
        if (item == null) return;
        newsItem = item;
        // Each position not seen before gets the next ordinal, counting from 1: with positions 3
        // and 9 already numbered (size 2), position 15 gets 3, and position 9 keeps its 2 on later
        // binds.
        final SparseIntArray counterArray = getCounterArray();
        int globalPosition = counterArray.get(adapterPosition, 0);
        if (globalPosition <= 0) {
            globalPosition = counterArray.size() + 1;
            counterArray.put(adapterPosition, globalPosition);
        }

        // An ad already bound to the item is reused, so rebinding the same item makes no new
        // request.
        AdsFeedAd adModel = (AdsFeedAd) item.getAdModel();
        if (adModel == null) {
            // The return value is bound even when null; AdLoadCallback later binds the loaded ad
            // and asks the page to update this row.
            adModel = requestAd(item, globalPosition);
            item.bindAdModel(adModel);
        }


        if (adModel == null) {
            // Without an ad the row shrinks to 1px instead of being removed; bindAdModel restores
            // WRAP_CONTENT once an ad arrives.
            setItemHeight(1);
            return;
        }

        bindAdModel(adModel);
        adModel.reportShow((ViewGroup) getItemView());
        clickListener.setCurrentPosition(adapterPosition);
        clickListener.setAdView(item);
        // Keeps the overlay in step with playback: it is hidden only while an existing adapter is
        // playing.
        if (videoAdapter != null && videoAdapter.isPlaying()) {
            itemBackground.setVisibility(View.GONE);
        } else {
            itemBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes RecyclerView.LayoutParams with parent width when the row has none; otherwise only the
     * height changes.
     */
    private void setItemHeight(int height) {
        final ViewGroup container = (ViewGroup) getItemView();
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        container.setLayoutParams(lp);
    }

    /**
     * The fragment is the key when present, else the activity; the result is null only when both
     * are null.
     */
    private SparseIntArray getCounterArray() {
        final Object fragment = getFragment();
        SparseIntArray result = getCounterFor(fragment);
        if (result != null) return result;
        return getCounterFor(getActivity());
    }

    private SparseIntArray getCounterFor(Object key) {
        if (key == null) return null;
        SparseIntArray result = positionCounters.get(key);
        if (result == null) {
            result = new SparseIntArray();
            positionCounters.put(key, result);
        }
        return result;
    }

    private AdsFeedAd requestAd(NewsItemModel item, int globalPosition) {
        // A null slot id becomes an empty string before the report model and the loader read it.
        if (TextUtils.isEmpty(item.getSlotId())) item.setSlotId("");
        final FeedsADGetter.FeedsADReportModel reportModel = new FeedsADGetter.FeedsADReportModel("feeds");
        reportModel.parseFrom(item);
        Activity activity = getActivity();
        // No request is made once the activity is gone or finishing; onBindItem then collapses the
        // row.
        if (activity == null || activity.isFinishing()) return null;
        final FeedsADGetter getter = FeedsADGetter.getInstance();
        final int adFr = getAdFrequency(item);
        // Items with isMultiSdk == 1 use the longer overload with a bundle holding adType 3; all
        // others use the short form.
        if (item.isMultiSdk == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("adType", 3);
            return getter.loadAdOfType(adFr, activity, item.getSlotId(), item.getCid(), globalPosition, reportModel,
                    new AdLoadCallback(this, item), bundle, true, null);
        }
        return getter.loadAdOfType(adFr, activity, item.getSlotId(), item.getCid(), globalPosition, reportModel,
                new AdLoadCallback(this, item));
    }

    private int getAdFrequency(NewsItemModel item) {
        return item.getAdFr();
    }

    private void bindAdModel(AdsFeedAd model) {
        if (model == null) return;
        setItemHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Non-CPC ads only get their height restored; the banner is not updated.
        if (!model.shouldUseCpc()) return;
        CpcAdResult cpcModel = model.getCpcModel();
        CpcNativeAd cpcRewardModel = model.getCpcRewardModel();
        Float sizeTemp = getPageProvider().getTitleSize();
        // A null or NaN title size falls back to 1.0f.
        float size = (sizeTemp == null || sizeTemp.isNaN()) ? 1.0f : sizeTemp;

        // The regular CPC result wins; the reward model is used only when that result or its
        // bundle is missing.
        if (cpcModel != null && cpcModel.adBundle != null) {
            adBanner.setAdRequest(cpcModel.adRequest);
            if (cpcModel.adBundle.tbundle != null) {
                String premise = newsItem.getAdTitleStyle();
                // host_style is the font-size level plus 0xF000 plus 3, so level 2 gives 0xF005.
                int type = ContentUtils.getFontSizeLevel(size) + 0xF000 + 3;
                cpcModel.adBundle.tbundle.putInt("host_style", type);
                cpcModel.adBundle.tbundle.putInt("coin_type", 1);
                cpcModel.adBundle.tbundle.putString("ad_title_style_hack", premise);
                cpcModel.adBundle.tbundle.putFloat("host_textsize", size);
            }
            adBanner.UpdateView(cpcModel.adBundle);
        } else if (cpcRewardModel != null && cpcRewardModel.adObject != null && cpcRewardModel.adObject.convert2ICliBundle() != null && cpcRewardModel.adObject.convert2ICliBundle().tbundle != null) {
            String premise = newsItem.getAdTitleStyle();
            int type = ContentUtils.getFontSizeLevel(size) + 0xF000 + 3;
            cpcRewardModel.adObject.convert2ICliBundle().tbundle.putInt("host_style", type);
            cpcRewardModel.adObject.convert2ICliBundle().tbundle.putInt("coin_type", 1);
            cpcRewardModel.adObject.convert2ICliBundle().tbundle.putString("ad_title_style_hack", premise);
            cpcRewardModel.adObject.convert2ICliBundle().tbundle.putFloat("host_textsize", size);
            cpcRewardModel.adObject.convert2ICliBundle().tbundle.putInt("current_page", newsItem.getPage());
            cpcRewardModel.adObject.convert2ICliBundle().tbundle.putInt("current_index", newsItem.getIndex());
            cpcRewardModel.adObject.convert2ICliBundle().tbundle.putString("orientation", String.valueOf(newsItem.getOp()));
            cpcRewardModel.adObject.convert2ICliBundle().tbundle.putString("channel", String.valueOf(newsItem.getCid()));
            adBanner.UpdateView(cpcRewardModel.adObject.convert2ICliBundle());
        }
    }


    @Override
    public void bindPlayer(ItemHolder player, boolean force, boolean reload) {
        playAdVideo();
    }

    public void playAdVideo() {
        // Stops PlayerManager first; the adapter and its state listener are built once and reused
        // until onHidden drops them.
        PlayerManager.getInstance().stop();
        if (videoAdapter == null) {
            videoAdapter = new PlayerDeckAdapter(adBanner, true);
            playStateListener = new PlayStateListener();
            videoAdapter.addMediaStateChangeListener(playStateListener);
        }
        // When already playing nothing happens; otherwise it plays, hides the overlay and
        // registers this holder with RecommendObservable once.
        if (videoAdapter != null && !videoAdapter.isPlaying()) {
            videoAdapter.play();
            itemBackground.setVisibility(View.GONE);
            RecommendObservable.getInstance().addIfAbsent(this);
        }
    }

    /**
     * Reports itself finished and never active; the remaining player methods do nothing or return
     * null, so an ad row offers no video view, container or controller.
     */
    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public boolean isPlayerActive() {
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public void prepare() {

    }

    @Override
    public void setMuted(boolean muted) {

    }

    @Override
    public void markPlayed() {

    }

    @Override
    public QkVideoView getVideoView() {
        return null;
    }


    @Override
    public void pausePlayback() {

    }

    @Override
    public RelativeLayout getContainer() {
        return null;
    }

    @Override
    public BaseVideoController getController() {
        return null;
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        // Stops, detaches and drops the adapter on hide, so the next play builds a fresh one.
        if (videoAdapter != null && playStateListener != null) {
            if (videoAdapter.isPlaying()) {
                videoAdapter.stop();
            }
            videoAdapter.removeMediaStateChangeListener(playStateListener);
            playStateListener = null;
            videoAdapter = null;
        }
    }

    /**
     * Holds the row weakly so the banner does not keep it alive; events arriving after it is
     * collected are dropped.
     */
    private static class AdBannerStateListener implements ICliUtils.BannerStateListener {
        private Reference<ItemHolder> itemRef;

        private AdBannerStateListener(ItemHolder item) {
            itemRef = new WeakReference<>(item);
        }

        @Override
        public void onADEventTriggered(int type, Bundle bundle) {
            final ItemHolder item = itemRef.get();
            if (item == null) return;

            final NewsItemModel newsItemModel = item.getItemData();
            if (newsItemModel == null || newsItemModel.getAdModel() == null) {
                return;
            }
            AdFeedResult adResult = newsItemModel.getAdModel();
            if (!(adResult instanceof AdsFeedAd)) {
                return;
            }
            // Type 3 removes the row through onDelete at its bound position; any other type is
            // reported as a click with zero coordinates.
            if (type != 3) {
                ((AdsFeedAd) adResult).reportTouchClick(item.getItemView(), 0, 0, 0, 0);
            }
            if (type == 3) {
                item.getPageProvider().onDelete(item, item.getBoundPosition());
            }
        }

        @Override
        public void onADDeliveredResult(boolean param, String msg) {

        }

        @Override
        public void onADShown() {

        }
    }

    /**
     * Starts with no ad holder and slot 0; onBindItem sets both once an ad is bound, and a click
     * with no holder or ad model is ignored.
     */
    private static class AdClickListener extends com.norvarel.cydarex.ad.listener.AdClickListener {

        AdClickListener() {
            super((AdDataHolder) null, 0);
        }

        void setCurrentPosition(int position) {
            this.slotIndex = position;

        }

        void setAdView(AdDataHolder holder) {
            this.adHolder = holder;
        }

        @Override
        public void onClick(View v) {
            if (adHolder == null || adHolder.getAdModel() == null) {
                return;
            }
            ((AdsFeedAd) adHolder.getAdModel()).reportTouchClick(v, downX, downY, upX, upY);
        }


    }

    /**
     * Keeps the news item strongly and the row weakly: the ad is bound to the item even if the row
     * is gone, and the page is asked to refresh only while the row still exists.
     */
    private static class AdLoadCallback implements FeedsADGetter.FeedsAdListener {

        Reference<ItemHolder> itemRef;
        private NewsItemModel newsItem;

        AdLoadCallback(ItemHolder item, NewsItemModel newsItem) {
            itemRef = new WeakReference<>(item);
            this.newsItem = newsItem;
        }

        @Override
        public void onAdLoaded(AdsFeedAd ad) {// 广告加载成功，绑定至adapter
            newsItem.bindAdModel(ad);
            final ItemHolder item = itemRef.get();
            if (item == null) return;
            item.getPageProvider().update(item, null);
        }

        @Override
        public void onAdFailed2(String msg) {
        }

    }

    private class PlayStateListener implements MediaStateChangeListener {
        @Override
        public void onPlayintStateChanged(int state, long time) {
            // On state 5 the row is pinned at its adapter position and the overlay returns; after
            // the scroll, the next item, position + 1, is asked to play, so a row at 4 hands off
            // to 5.
            if (state == 5) {
                final int adapterPosition = getAdapterPosition();
                final int pos = adapterPosition + 1;
                final PlayStateListener listener = this;
                final int extraPadding = StatusBarUtils.getStatusBarHeight(getActivity()) + ScreenUtil.dpToPx(44f);
                getPageProvider().scrollToPinWithOffset(AdItemHolder.this, adapterPosition, extraPadding, pos1 -> listener.notifyItemPlayed(pos, pos1));

                itemBackground.setVisibility(View.VISIBLE);
            }
        }

        private void notifyItemPlayed(int pos, int paddingTop) {
            // Only an item that is both a PlayerHost and an ItemHolder is told to bind, with force
            // true and reload false.
            final RvBaseFeedItem<NewsItemModel> item = getPageProvider().findItem(pos);

            if (item instanceof PlayerHost) {
                final PlayerHost host = (PlayerHost) item;

                if (item instanceof ItemHolder) {
                    host.bindPlayer((ItemHolder) item, true, false);
                }
            }

        }
    }
}
