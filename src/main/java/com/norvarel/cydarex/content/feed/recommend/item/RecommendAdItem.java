/*
 * Shows one ad row in the recommend feed and drives the ad's own player inside it. onBindData
 * gives each adapter position a stable per-host ad index, reuses or requests the item's AdsFeedAd,
 * styles the banner and reports the show; with no ad the row collapses to 1px. A late ad reaches
 * AdLoadCallback, which stores it on the item and asks the page to update the row. A tap on the
 * cover (itemBg) starts playback and pins the row below the status bar plus 44dp. When the player
 * reports state 5, the row re-pins and hands play to the next row if that row is a PlayerHost.
 */
package com.norvarel.cydarex.content.feed.recommend.item;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iclicash.advlib.__remote__.framework.videoplayer.MediaStateChangeListener;
import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.ui.adapter.PlayerDeckAdapter;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ad.AdDataHolder;
import com.norvarel.cydarex.ad.cpc.CpcAdResult;
import com.norvarel.cydarex.ad.cpc.CpcNativeAd;
import com.norvarel.cydarex.ad.cpc.ExtInfoHolder;
import com.norvarel.cydarex.ad.feeds.AdFeedResult;
import com.norvarel.cydarex.ad.feeds.AdsFeedAd;
import com.norvarel.cydarex.ad.feeds.FeedsADGetter;
import com.norvarel.cydarex.ad.listener.AdTouchListener;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.base.service.template.RvBaseFeedItem;
import com.norvarel.cydarex.content.feed.recommend.observer.RecommendObservable;
import com.norvarel.cydarex.content.feed.recommend.observer.RecommendObserver;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.item.play.PlayerHost;
import com.norvarel.cydarex.content.feed.template.item.play.VideoPlayerManager;
import com.norvarel.cydarex.content.feed.utils.FeedUtils;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.utils.statusbar.StatusBarUtils;
import com.norvarel.cydarex.videoplayer.QkVideoView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class RecommendAdItem extends FeedItemHolder implements RecommendObserver, PlayerHost {

    private ADBanner adBanner;
    /**
     * Kept for the holder's lifetime; onBindData refreshes its position and holder so clicks
     * report against the currently bound ad item.
     */
    private ItemAdClickListener clickListener;

    private FrameLayout itemBg;
    /**
     * Created lazily by startPlayback and cleared in onDetached; null means nothing has played
     * since this holder was last detached.
     */
    private PlayerDeckAdapter player;
    /**
     * Kept so onDetached can remove the exact listener instance that startPlayback added.
     */
    private PlayStateListener playStateListener;

    /**
     * Adapter position captured at the last tap-to-play; -1 before any tap.
     */
    private int pinnedPosition = -1;

    // Ad index counters per position, kept weakly per fragment or activity
    private static Map<Object, SparseIntArray> positionCounters = new WeakHashMap<>();
    /**
     * Last non-null item bound; applyAdStyle reads title style, page, index, orientation and
     * channel from it.
     */
    private NewsItemModel newsItem;

    public RecommendAdItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        super(parent, inflater.inflate(R.layout.item_recommend_ad_normal, parent, false), viewType);

        itemBg = getItemView().findViewById(R.id.item_bg);
        adBanner = getItemView().findViewById(R.id.ad_banner);
        adBanner.setStateListener(new BannerEventListener(this));

        clickListener = new ItemAdClickListener();

        getItemView().setOnClickListener(clickListener);
        // The touch listener is built around the same clickListener whose onClick reports downX,
        // downY, upX and upY.
        getItemView().setOnTouchListener(new AdTouchListener(clickListener));

        ExtInfoHolder.getInstance().addKey("ui_type_change_height_margin");

        // Taps on the cover go through ClickThrottle to findActivity, which starts play and pins
        // the row.
        ClickThrottle
                .create(itemBg)
                .setThrottledClickListener(this::findActivity);
    }

    /**
     * Ignores the tapped view and delegates to scrollToPinAndPlay.
     */
    private void findActivity(View v){
        scrollToPinAndPlay();
    }

    /**
     * startPlayback runs first and hides the cover, then the row is pinned. The offset is the
     * status bar height plus 44dp in px; for example a 72px status bar on a 3x screen gives 72 +
     * 132 = 204px.
     */
    private void scrollToPinAndPlay() {
        startPlayback();

        pinnedPosition = getAdapterPosition();
        // Without a page provider the ad still plays, just without scrolling.
        if (getPageProvider() != null){
            int offset = StatusBarUtils.getStatusBarHeight(getActivity()) + ScreenUtil.dp2px(44F);
            getPageProvider().scrollToPinWithOffset(this, 0, offset, null);
        }
    }

    /**
     * As a RecommendObserver this resumes a paused player, hides the cover and re-registers; it
     * does nothing if no player exists or it is already playing.
     */
    @Override
    public void onUpdate() {
        if (player != null && !player.isPlaying()){
            player.resume();
            itemBg.setVisibility(View.GONE);
            RecommendObservable.getInstance().addListener(this);
        }
    }

    @Override
    protected void onBindData(NewsItemModel item, int position) {
        // A null item leaves the previous binding and newsItem untouched.
        if (item == null) return;

        newsItem = item;


        // Each position gets a 1-based index the first time it is seen: the number of positions
        // this host already has, plus one. For example, positions 3, 9 and 15 bound in that order
        // get 1, 2 and 3, and rebinding 9 keeps 2. That index is passed to requestAd.
        SparseIntArray myPositions = getPositionCounters();
        int count = myPositions.get(position, 0);
        // Stored values are always at least 1, so the default 0 marks a position not seen before.
        if (count <= 0){
            count = myPositions.size() + 1;
            myPositions.put(position, count);
        }

        // The ad lives on the item, so rebinding the same item reuses the loaded ad instead of
        // requesting another.
        AdsFeedAd adModel = (AdsFeedAd) item.getAdModel();
        if (adModel == null){
            // Whatever requestAd returns is bound, null included; a later ad arrives through
            // AdLoadCallback.
            adModel = requestAd(item, count);
            item.bindAdModel(adModel);
        }

        if (adModel == null){
            // No ad: collapse the item to 1px
            setItemHeight(1);
            return;
        }

        applyAdStyle(adModel);
        // Show is reported on every bind that has an ad, rebinds of the same position included.
        adModel.reportShow((ViewGroup) getItemView());

        clickListener.setAdPosition(position);
        clickListener.setAdHolder(item);

        // The cover stays visible unless this holder's player is actually playing.
        if (player == null || !player.isPlaying()){
            itemBg.setVisibility(View.VISIBLE);
        } else {
            itemBg.setVisibility(View.GONE);
        }

    }

    /**
     * Called with -2 (WRAP_CONTENT) for a shown ad and 1 to collapse the row; missing LayoutParams
     * are created with MATCH_PARENT (-1) width.
     */
    private void setItemHeight(int height){
        ViewGroup ins = ((ViewGroup) getItemView());
        ViewGroup.LayoutParams lp = ins.getLayoutParams();
        if (lp == null){
            lp = new RecyclerView.LayoutParams(-1, height);
        } else {
            lp.height = height;
        }

        ins.setLayoutParams(lp);
    }

    /**
     * Counters are keyed by the fragment when there is one, otherwise by the activity, so each
     * page numbers its ad positions separately; WeakHashMap drops an entry once its host is no
     * longer strongly reachable.
     */
    private SparseIntArray getPositionCounters(){
        SparseIntArray counter = getCountersFor(getFragment());
        if (counter != null)
            return counter;

        return getCountersFor(getActivity());
    }

    /**
     * Creates and stores an empty array on first use; returns null only for a null host.
     */
    private SparseIntArray getCountersFor(Object host){
        if (host == null) return null;

        SparseIntArray positions = positionCounters.get(host);
        if (positions == null){
            positions = new SparseIntArray();
            positionCounters.put(host, positions);
        }

        return positions;
    }

    /**
     * Turns a null or empty slot id into "", builds the "feeds" report model from the item, then
     * asks FeedsADGetter for an ad. It returns null without loading when the activity is missing
     * or finishing; otherwise it returns whatever the getter returns and leaves later results to
     * loadCallback.
     */
    private AdsFeedAd requestAd(NewsItemModel result, int count) {
        if (TextUtils.isEmpty(result.getSlotId())){
            result.setSlotId("");
        }

        final FeedsADGetter.FeedsADReportModel reportModel = new FeedsADGetter.FeedsADReportModel("feeds");
        reportModel.parseFrom(result);

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()){
            return null;
        }

        FeedsADGetter feedsAdGetter = FeedsADGetter.getInstance();

        // The callback holds this holder weakly but the item strongly, so a late ad is still
        // stored on the item after the row goes away.
        final AdLoadCallback loadCallback = new AdLoadCallback(this, result);
        String slotId = result.getSlotId();
        String cid = result.getCid();
        int frequency = getAdFrequency(result);

        AdsFeedAd loadedAd;
        // Only isMultiSdk == 1 passes a bundle to the typed loader. Every other value calls it
        // without one.
        if (result.isMultiSdk == 1){
            Bundle bundle = new Bundle();
            bundle.putInt("adType", 3);
            loadedAd = feedsAdGetter.loadAdOfType(
                    frequency,
                    activity,
                    slotId,
                    cid,
                    count,
                    reportModel,
                    loadCallback,
                    bundle,
                    true,
                    null);
        }else {
            loadedAd = feedsAdGetter.loadAdOfType(
                    frequency,
                    activity,
                    slotId,
                    cid,
                    count,
                    reportModel,
                    loadCallback);
        }

        return loadedAd;
    }

    private int getAdFrequency(NewsItemModel data){
        return data.getAdFr();
    }

    /**
     * Restores wrap-content height first, undoing a 1px collapse from an earlier bind of this
     * recycled holder. Non-CPC ads stop there. CPC ads get their template bundle tagged with text
     * size, title style and coin type before the banner is updated.
     */
    private void applyAdStyle(AdsFeedAd ad){
        if (ad == null) return;

        setItemHeight(-2);

        if (!ad.shouldUseCpc()) return;

        CpcAdResult cpc = ad.getCpcModel();
        CpcNativeAd cpcReward = ad.getCpcRewardModel();

        // A null or NaN title size falls back to a scale of 1.
        Float textSizeRatio = getPageProvider().getTitleSize();
        float textSize = 1F;
        if (textSizeRatio == null || textSizeRatio.isNaN()){
            textSize = 1F;
        } else {
            textSize = textSizeRatio;
        }


        // With no CPC bundle, the reward model's tbundle is styled instead and the banner shows
        // it. Only this path adds page, index, orientation and channel.
        if (cpc == null || cpc.adBundle == null) {

            if (cpcReward != null && cpcReward.adObject != null && cpcReward.adObject.convert2ICliBundle() != null && cpcReward.adObject.convert2ICliBundle().tbundle != null) {
                String adTitleStyle = newsItem.getAdTitleStyle();
                cpcReward.adObject.convert2ICliBundle().tbundle.putInt("host_style", 61440 + FeedUtils.getLevelForTextSize(textSize)+3);
                cpcReward.adObject.convert2ICliBundle().tbundle.putInt("coin_type", 1);
                cpcReward.adObject.convert2ICliBundle().tbundle.putString("ad_title_style_hack", adTitleStyle);
                cpcReward.adObject.convert2ICliBundle().tbundle.putFloat("host_textsize", textSize);
                cpcReward.adObject.convert2ICliBundle().tbundle.putInt("current_page",newsItem.getPage());
                cpcReward.adObject.convert2ICliBundle().tbundle.putInt("current_index",newsItem.getIndex());
                cpcReward.adObject.convert2ICliBundle().tbundle.putString("orientation",String.valueOf(newsItem.getOp()));
                cpcReward.adObject.convert2ICliBundle().tbundle.putString("channel",String.valueOf(newsItem.getCid()));
                // The string written is {"imgRadius":6}; if building it throws, the exception is
                // swallowed and host_custom_params stays unset.
                if (ContentSwitch.getInstance().isFeedCardUiOptEnabled()){
                    JSONObject config = new JSONObject();
                    try {
                        config.put("imgRadius", 6);
                        cpcReward.adObject.convert2ICliBundle().tbundle.putString("host_custom_params", config.toString());
                    } catch (Throwable e) {}
                }
                adBanner.UpdateView(cpcReward.adObject.convert2ICliBundle());
            }

            return;
        }

        // With a CPC bundle the banner gets the request and then the bundle; a null tbundle only
        // skips the styling, and the bundle is still shown.
        adBanner.setAdRequest(cpc.adRequest);


        if (cpc.adBundle.tbundle != null) {
            String adTitleStyle = newsItem.getAdTitleStyle();
            cpc.adBundle.tbundle.putInt("host_style", 61440 + FeedUtils.getLevelForTextSize(textSize)+3);
            cpc.adBundle.tbundle.putInt("coin_type", 1);
            cpc.adBundle.tbundle.putString("ad_title_style_hack", adTitleStyle);
            cpc.adBundle.tbundle.putFloat("host_textsize", textSize);
            if (ContentSwitch.getInstance().isFeedCardUiOptEnabled()){
                JSONObject config = new JSONObject();
                try {
                    config.put("imgRadius", 6);
                    cpc.adBundle.tbundle.putString("host_custom_params", config.toString());
                } catch (Throwable e) {}
            }
        }
        adBanner.UpdateView(cpc.adBundle);

    }

    /**
     * Reacts only to state 5: it re-pins this row at its own adapter position, passes a callback
     * that plays the following row, and shows the cover again straight away.
     */
    private class PlayStateListener implements MediaStateChangeListener {

        @Override
        public void onPlayintStateChanged(int state, long pos) {
            if (state == 5){
                int adapterPosition = getAdapterPosition();
                // next is fixed when the event arrives, so row 7 hands off to row 8 even if the
                // list shifts during the scroll.
                int next = adapterPosition + 1;

                getPageProvider().scrollToPinWithOffset(RecommendAdItem.this, adapterPosition,
                        StatusBarUtils.getStatusBarHeight(getActivity()) + ScreenUtil.dp2px(44.0F),
                        unit -> playItemAt(next, unit));

                itemBg.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Plays the next row only if it is both a PlayerHost and a FeedItemHolder; scrollOffset is
         * unused, and a null from findItem fails both checks and does nothing.
         */
        private void playItemAt(int next, int scrollOffset) {
            RvBaseFeedItem<NewsItemModel> item = getPageProvider().findItem(next);
            if (item instanceof PlayerHost){
                PlayerHost playerHost = (PlayerHost) item;
                if (item instanceof FeedItemHolder){
                    playerHost.bindItem((FeedItemHolder) item, true, false);
                }
            }
        }
    }

    @Override
    public void bindItem(FeedItemHolder item, boolean isPlaying, boolean isUserPause) {
        startPlayback();
    }

    @Override
    public void onRefresh() {
        stopPlayback();
    }

    @Override
    protected boolean shouldRebind() {
        return false;
    }
    
    @Override
    public QkVideoView getVideoView() {
        return null;
    }
    
    @Override
    public void onPlayerRelease() {

    }

    @Override
    public boolean isPlayerReady() {
        return true;
    }

    /**
     * Calls VideoPlayerManager.release() on every call, even when this ad is already playing, then
     * creates the player on first use.
     */
    public void startPlayback(){
        VideoPlayerManager.getInstance().release();
        if (player == null){
            player = new PlayerDeckAdapter(adBanner, true);
            playStateListener = new PlayStateListener();
            player.addMediaStateChangeListener(playStateListener);
        }

        // player cannot be null here; the isPlaying check means a second call leaves a running
        // player alone instead of calling play again.
        if (player !=null && !player.isPlaying()){
            player.play();

            itemBg.setVisibility(View.GONE);

            RecommendObservable.getInstance().addListener(this);
        }
    }

    /**
     * Unregisters from RecommendObservable only when the player was playing, but always shows the
     * cover.
     */
    public void stopPlayback(){
        if (player != null && player.isPlaying()){
            player.stop();
            RecommendObservable.getInstance().removeListener(this);
        }

        itemBg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDetached() {
        super.onDetached();

        if (player != null && playStateListener != null){
            stopPlayback();
            RecommendObservable.getInstance().removeListener(this);
            player.removeMediaStateChangeListener(playStateListener);

            playStateListener = null;
            player = null;
        }
    }

    /**
     * Holds the holder weakly so the banner does not keep a recycled row alive. Every event but
     * the close (3) reports a click with zero coordinates, and event 3 deletes the row at its
     * bound position.
     */
    private static class BannerEventListener implements ICliUtils.BannerStateListener {
        private Reference<FeedItemHolder> holderRef;

        private BannerEventListener(FeedItemHolder holder) {
            holderRef = new WeakReference<>(holder);
        }

        @Override
        public void onADEventTriggered(int i, Bundle bundle) {
            FeedItemHolder holder = holderRef.get();
            if (holder == null)
                return;

            NewsItemModel annItem = holder.getItemData();
            if (annItem == null || annItem.getAdModel() == null)
                return;

            AdFeedResult result = annItem.getAdModel();
            if (!(result instanceof AdsFeedAd))
                return;

            if (i != 3)
                ((AdsFeedAd) result).reportTouchClick(holder.getItemView(), 0, 0, 0, 0);

            if (i == 3){// remove the item from the feed
                // Deletes using the bound position rather than the adapter position.
                holder.getPageProvider().onDelete(holder, holder.getBoundPosition());
            }
        }

        @Override
        public void onADShown() {

        }

        @Override
        public void onADDeliveredResult(boolean b, String s) {

        }
    }

    /**
     * Starts with no holder and slot 0, so clicks are dropped until onBindData has bound an item
     * with an ad.
     */
    private static class ItemAdClickListener extends com.norvarel.cydarex.ad.listener.AdClickListener {
        ItemAdClickListener() {
            super((AdDataHolder) null, 0);
        }

        void setAdPosition(int adPosition){
            this.slotIndex = adPosition;
        }

        void setAdHolder(AdDataHolder holder){
            this.adHolder = holder;
        }

        /**
         * Reports against the holder's current ad model with the recorded touch coordinates,
         * unlike the banner path, which passes zeros.
         */
        @Override public void onClick(View view) {
            if (adHolder == null || adHolder.getAdModel() == null)
                return;

            ((AdsFeedAd)adHolder.getAdModel()).reportTouchClick(view, downX, downY, upX, upY);
        }
    }

    private static class AdLoadCallback implements FeedsADGetter.FeedsAdListener {
        Reference<FeedItemHolder> holderRef;
        private NewsItemModel model;

        AdLoadCallback(FeedItemHolder holder, NewsItemModel model){
            this.holderRef = new WeakReference<>(holder);
            this.model = model;
        }

        /**
         * The ad is stored on the item even when the holder is gone; only the page update needs
         * the holder.
         */
        @Override public void onAdLoaded(AdsFeedAd ad) {
            model.bindAdModel(ad);
            FeedItemHolder holder = holderRef.get();
            if (holder == null) return;

            holder.getPageProvider().update(holder, null);
        }

        @Override
        public void onAdFailed2(String s) {

        }
    }
}
