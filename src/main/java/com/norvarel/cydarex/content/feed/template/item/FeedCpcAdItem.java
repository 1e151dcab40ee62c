/*
 * Shows one CPC ad card in a RecyclerView feed. On bind, each adapter position gets a per-page
 * slot index, and the row reuses the ad already attached to the item model or starts a load
 * through FeedsADGetter; while no ad is available the row collapses to 1 pixel. When a load
 * succeeds, AdLoadCallback attaches the ad to the model and asks the page provider to update this
 * holder, so binding runs again. bindAdView then fills either the ADBanner or the plain container,
 * depending on which CPC payload the ad carries. Row clicks and banner events are reported through
 * the ad on the bound model.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.core.IMultiAdObject;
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
import com.norvarel.cydarex.ad.listener.AdClickListener;
import com.norvarel.cydarex.ad.listener.AdTouchListener;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.utils.FeedUtils;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.report.EventReport;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class FeedCpcAdItem extends FeedItemHolder {

    /**
     * Used when the ad carries a CpcAdResult bundle, which is handed to it through UpdateView;
     * otherwise it is set to GONE.
     */
    private ADBanner adBannerView;
    /**
     * Used when only a native ad object is present, which is rendered into it through
     * AdsFeedAd.bindView; otherwise it is set to GONE.
     */
    private FrameLayout adBannerContainer;
    /**
     * Model from the latest onBindData. bindAdView reads its title style, page, index, orientation
     * and channel, so it must be assigned before that call.
     */
    private NewsItemModel newsItem;
    /**
     * One instance is shared by the row's click listener and its touch listener. Its position and
     * model are re-pointed on every bind that has an ad.
     */
    private AdClickHandler clickHandler;
    /**
     * Read once when the holder is created. When it is true, bindAdView adds a host_custom_params
     * JSON to the ad bundle, and includes titleColor only if the configured color is non-empty.
     */
    private final boolean customStyleEnabled;
    private String customTitleColor;
    /**
     * Static, so slot numbering survives holder recycling and is shared by every ad holder. Weak
     * keys let an entry go once its fragment or activity is no longer strongly held. Each
     * SparseIntArray maps an adapter position to a 1-based slot index.
     */
    private static Map<Object, SparseIntArray> adIndexCache = new WeakHashMap<>();

    public FeedCpcAdItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        super(parent, inflater.inflate(R.layout.item_news_ad_cpc_style_no_padding, parent, false), viewType);

        adBannerView = getItemView().findViewById(R.id.inew_ad_banner);
        adBannerContainer = getItemView().findViewById(R.id.fl_ad_banner);
        // The listener keeps only a weak reference to this holder.
        adBannerView.setStateListener(new BannerStateHandler(this));

        clickHandler = new AdClickHandler();

        getItemView().setOnClickListener(clickHandler);
        // onClick reads the down/up coordinate fields that the handler inherits from
        // AdClickListener. The touch listener is given this same instance.
        getItemView().setOnTouchListener(new AdTouchListener(clickHandler));

        ExtInfoHolder.getInstance().addKey("ui_type_change_height_margin");

        customStyleEnabled = ContentSwitch.getInstance().isFeedCardUiOptEnabled();
        if (customStyleEnabled) {
            customTitleColor = ContentSwitch.getInstance().getFeedCardTitleColor();
        }
    }

    @Override
    public void onItemCreated(IPageProvider pageProvider) {
        super.onItemCreated(pageProvider);
        // Gives the bottom divider 15dp left and right margins. If the divider's params are not
        // MarginLayoutParams, they are left unchanged.
        int bottomPadding = ScreenUtil.dp2px(15.0F);
        View view = getItemView().findViewById(R.id.view_bottom_dividing);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = bottomPadding;
            mlp.rightMargin = bottomPadding;
            view.setLayoutParams(mlp);
        }
    }

    @Override
    protected void onBindData(NewsItemModel newsItemModel, int position) {
        if (newsItemModel == null) {
            return;
        }

        newsItem = newsItemModel;
        // The array returned here is live, so the put below is visible to every ad item on the
        // same page.
        SparseIntArray adIndexRecords = onUpdate();
        int slotIndex = adIndexRecords.get(position, 0);
        // A missing entry reads as 0, so the position is new and gets the next number after those
        // already stored. For example, if positions 3 and 9 hold 1 and 2, first binding position
        // 15 stores 3, and binding position 15 again returns 3.
        if (slotIndex <= 0) {
            slotIndex = adIndexRecords.size() + 1;
            adIndexRecords.put(position, slotIndex);
        }

        // A delayed-load item is collapsed to 1px, and no ad is requested for it.
        if (newsItemModel.isDelayLoadAd()) {
            setItemHeight(1);
            return;
        }

        // The ad lives on the model, so binding the same model again reuses it instead of loading.
        // loadAd's result, possibly null, is bound back to the model.
        AdsFeedAd feedAd = (AdsFeedAd) newsItemModel.getAdModel();
        if (feedAd == null) {
            feedAd = loadAd(newsItemModel, slotIndex);
            newsItemModel.bindAdModel(feedAd);
        }
        // Null when the activity is missing or finishing, or when the getter returns nothing. The
        // row stays at 1px until AdLoadCallback requests an update.
        if (feedAd == null) {
            setItemHeight(1);
            return;
        }
        bindAdView(feedAd);
        // The show report is taken against the item view before the click handler is pointed at
        // this position and model.
        feedAd.reportShow((ViewGroup) getItemView());
        clickHandler.setPosition(position);
        clickHandler.setAdHolder(newsItemModel);
        updateLayout(true);
    }

    private void updateLayout(boolean loaded) {
        getItemView().requestLayout();
    }

    /**
     * Creates RecyclerView params with MATCH_PARENT width when the view has none yet. Height 1
     * hides an ad row while keeping it in the adapter.
     */
    private void setItemHeight(int height) {
        ViewGroup view = (ViewGroup) getItemView();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /**
     * Keys the cache by the fragment first and falls back to the activity when there is no
     * fragment.
     */
    private SparseIntArray onUpdate() {
        SparseIntArray cache = getIndexCacheFor(getFragment());
        if (cache != null) {
            return cache;
        }
        return getIndexCacheFor(getActivity());
    }

    /**
     * Creates and registers an empty array on first lookup. It returns null only when the page is
     * null.
     */
    private SparseIntArray getIndexCacheFor(Object page) {
        if (page == null) {
            return null;
        }
        SparseIntArray cache = adIndexCache.get(page);
        if (cache == null) {
            cache = new SparseIntArray();
            adIndexCache.put(page, cache);
        }
        return cache;
    }

    private AdsFeedAd loadAd(NewsItemModel newsItemModel, int slotIndex) {
        // A null or empty slot id is set to the empty string before the report model parses the
        // item.
        if (TextUtils.isEmpty(newsItemModel.getSlotId())) {
            newsItemModel.setSlotId("");
        }

        FeedsADGetter.FeedsADReportModel report = new FeedsADGetter.FeedsADReportModel("feeds");
        report.parseFrom(newsItemModel);

        Activity activity = getActivity();
        // A load needs a live activity. A missing or finishing one returns null, which collapses
        // the row.
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        FeedsADGetter feedsADGetter = FeedsADGetter.getInstance();
        String slotId = newsItemModel.getSlotId();
        // The callback holds this holder weakly and the model strongly.
        AdLoadCallback adLoadCallback = new AdLoadCallback(this, newsItemModel);
        String slotKey = newsItemModel.getCid();
        Log.d("FeedAdLoad", " 开始加载广告 " + newsItemModel.getSlotId());
        // Multi-SDK items use the long overload, which carries adType 3 in an extra bundle. All
        // other items use the short overload.
        if (newsItemModel.isMultiSdk == 1) {
            Bundle extraBundle = new Bundle();
            extraBundle.putInt("adType", 3);
            return feedsADGetter.loadAdOfType(getAdFrame(newsItemModel), activity, slotId, slotKey, slotIndex, report, adLoadCallback, extraBundle, true, null);
        }
        else {
            return feedsADGetter.loadAdOfType(getAdFrame(newsItemModel), activity, slotId, slotKey, slotIndex, report, adLoadCallback);
        }
    }

    private int getAdFrame(NewsItemModel newsItemModel) {
        return newsItemModel.getAdFr();
    }

    /**
     * Restores WRAP_CONTENT height first, so a row collapsed earlier grows back even when the ad
     * is not CPC-backed. Without a CpcAdResult bundle, a native object is rendered into the
     * container; otherwise the banner gets the bundle. Both paths write the same host styling keys
     * into the tbundle before rendering.
     */
    private void bindAdView(AdsFeedAd adHolder) {
        if (adHolder == null) {
            return;
        }
        setItemHeight(RecyclerView.LayoutParams.WRAP_CONTENT);
        if (!adHolder.shouldUseCpc()) {
            return;
        }

        CpcAdResult cpcAdResult = adHolder.getCpcModel();
        CpcNativeAd cpcNativeAd = adHolder.getCpcRewardModel();
        // Falls back to 1.0 when the page's title size is missing or NaN. The value feeds both
        // host_textsize and the level inside host_style.
        Float tSizeMultiplier = getPageProvider().getTitleSize();
        if (tSizeMultiplier == null || tSizeMultiplier.isNaN()) {
            tSizeMultiplier = 1.0f;
        }
        if (cpcAdResult == null || cpcAdResult.adBundle == null) {
            if (cpcNativeAd != null && cpcNativeAd.adObject != null) {
                if (cpcNativeAd.adObject.convert2ICliBundle() != null && cpcNativeAd.adObject.convert2ICliBundle().tbundle != null) {
                    // The native path also writes page, index, orientation and channel, which the
                    // banner path does not.
                    String titleStyle = newsItem.getAdTitleStyle();
                    cpcNativeAd.adObject.convert2ICliBundle().tbundle.putInt("host_style", FeedUtils.getLevelForTextSize(tSizeMultiplier) + 61440 + 3);
                    cpcNativeAd.adObject.convert2ICliBundle().tbundle.putInt("coin_type", 1);
                    cpcNativeAd.adObject.convert2ICliBundle().tbundle.putString("ad_title_style_hack", titleStyle);
                    cpcNativeAd.adObject.convert2ICliBundle().tbundle.putFloat("host_textsize", tSizeMultiplier);
                    cpcNativeAd.adObject.convert2ICliBundle().tbundle.putInt("current_page", newsItem.getPage());
                    cpcNativeAd.adObject.convert2ICliBundle().tbundle.putInt("current_index", newsItem.getIndex());
                    cpcNativeAd.adObject.convert2ICliBundle().tbundle.putString("orientation", String.valueOf(newsItem.getOp()));
                    cpcNativeAd.adObject.convert2ICliBundle().tbundle.putString("channel",String.valueOf(newsItem.getCid()));
                    // When custom style is enabled, imgRadius 6 and the monospace typeface are
                    // always sent. A JSON exception only leaves host_custom_params unset.
                    if (customStyleEnabled) {
                        JSONObject jo = new JSONObject();
                        try {
                            if (!TextUtils.isEmpty(customTitleColor)) {
                                jo.put("titleColor", customTitleColor);
                            }
                            jo.put("imgRadius", 6);
                            jo.put("titleTypeface", "monospace");
                            cpcNativeAd.adObject.convert2ICliBundle().tbundle.putString("host_custom_params", jo.toString());
                        } catch (Throwable ignored) {
                        }
                    }
                }

                // The native ad is shown in the container and the banner is hidden. Its click and
                // exposure callbacks go to a listener that does nothing.
                adBannerView.setVisibility(View.GONE);
                adBannerContainer.setVisibility(View.VISIBLE);

                adHolder.bindView(adBannerContainer, new NoopAdEventListener());
            }
            // Reached also when neither payload exists; the row then stays empty at wrap-content
            // height.
            return;
        }

        adBannerContainer.setVisibility(View.GONE);
        adBannerView.setVisibility(View.VISIBLE);
        adBannerView.setAdRequest(cpcAdResult.adRequest);
        if (cpcAdResult.adBundle.tbundle != null) {
            String titleStyle = newsItem.getAdTitleStyle();
            // The host style is the text-size level from FeedUtils plus a fixed offset, the same
            // value as on the native path.
            cpcAdResult.adBundle.tbundle.putInt("host_style", FeedUtils.getLevelForTextSize(tSizeMultiplier) + 61440 + 3);
            cpcAdResult.adBundle.tbundle.putInt("coin_type", 1);
            cpcAdResult.adBundle.tbundle.putString("ad_title_style_hack", titleStyle);
            cpcAdResult.adBundle.tbundle.putFloat("host_textsize", tSizeMultiplier);
            if (customStyleEnabled) {
                JSONObject jo = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(customTitleColor)) {
                        jo.put("titleColor", customTitleColor);
                    }
                    jo.put("imgRadius", 6);
                    jo.put("titleTypeface", "monospace");
                    cpcAdResult.adBundle.tbundle.putString("host_custom_params", jo.toString());
                } catch (Throwable ignored) {
                }
            }
        }
        adBannerView.UpdateView(cpcAdResult.adBundle);
    }

    @Override
    protected boolean shouldRebind() {
        return false;
    }

    /**
     * Starts with no model and slot 0. setPosition stores the adapter position in the inherited
     * slotIndex field.
     */
    private static class AdClickHandler extends AdClickListener {

        AdClickHandler() {
            super((AdDataHolder) null, 0);
        }

        void setPosition(int position) {
            this.slotIndex = position;
        }

        void setAdHolder(AdDataHolder holder) {
            this.adHolder = holder;
        }

        /**
         * Does nothing until a model with an ad is bound. It then reports the click with the
         * stored down/up coordinates.
         */
        @Override
        public void onClick(View v) {
            if (adHolder != null && adHolder.getAdModel() != null) {
                ((AdsFeedAd) adHolder.getAdModel()).reportTouchClick(v, downX, downY, upX, upY);
            }

        }
    }

    /**
     * A banner event other than the close (type 3) reports a click with zero coordinates. Type 3
     * removes the item from the page.
     */
    private class BannerStateHandler implements ICliUtils.BannerStateListener {

        /**
         * Events that arrive after the holder has been collected are ignored.
         */
        private Reference<FeedItemHolder> itemReference;

        private BannerStateHandler(FeedItemHolder item) {
            itemReference = new WeakReference<>(item);
        }

        @Override
        public void onADShown() {
        }

        @Override
        public void onADEventTriggered(int type, Bundle data) {
            FeedItemHolder item = itemReference.get();
            if (item == null) {
                return;
            }
            // Uses the holder's model at event time, not the model it had when the listener was
            // created.
            NewsItemModel newsItem = item.getItemData();
            if (newsItem == null || newsItem.getAdModel() == null) {
                return;
            }

            AdFeedResult adFeedResult = newsItem.getAdModel();
            if (!(adFeedResult instanceof AdsFeedAd)) {
                return;
            }

            if (type != 3) {
                ((AdsFeedAd) adFeedResult).reportTouchClick(item.getItemView(), 0.0f, 0.0f, 0.0f, 0.0f);
            }

            if (type == 3) {
                // Deletes at the holder's bound position at the moment the event arrives.
                item.getPageProvider().onDelete(item, item.getBoundPosition());
            }
        }

        @Override
        public void onADDeliveredResult(boolean success, String msg) {
        }
    }

    /**
     * This is an inner class, so its logging reads the item view of the holder that started the
     * load. Updates and layout requests go through the weak reference instead.
     */
    private class AdLoadCallback implements FeedsADGetter.FeedsAdListener {

        Reference<FeedItemHolder> adReference;
        private NewsItemModel newsItem;

        AdLoadCallback(FeedItemHolder item, NewsItemModel newsItem) {
            adReference = new WeakReference<>(item);
            this.newsItem = newsItem;
        }

        @Override
        public void onAdLoaded(AdsFeedAd ad) {
            // Logging and reporting happen only when the item view carries a tag, whose string
            // form is sent as an event field.
            if (getItemView() != null && getItemView().getTag() != null) {
                Log.d("FeedAdLoad", "onLoaded " + newsItem.getSlotId() + ".." + getItemView().getTag().toString());
                EventReport.reportFullEvent(newsItem.cmd, 9, 303, getItemView().getTag().toString(), "ad_link_onLoaded", newsItem.getSlotId());
            }
            // The ad is bound to the model even when the holder is gone, so a later bind of this
            // model finds it and skips loading.
            newsItem.bindAdModel(ad);
            FeedItemHolder item = adReference.get();
            if (item == null) {
                return;
            }
            // update 自己
            item.getPageProvider().update(item, null);
        }

        @Override
        public void onAdFailed2(String str) {
            if (getItemView() != null && getItemView().getTag() != null) {
                Log.d("FeedAdLoad", "onLoadFailed " + newsItem.getSlotId() + ".." + getItemView().getTag().toString());
                EventReport.reportFullEvent(newsItem.cmd, 9, 303, getItemView().getTag().toString(), "ad_link_onLoadFailed", newsItem.getSlotId());
            }
            // After a failure the model gets no ad, and only a new layout pass is requested, so
            // the row keeps its collapsed height.
            FeedItemHolder holder = adReference.get();
            if (holder instanceof FeedCpcAdItem) {
                ((FeedCpcAdItem) holder).updateLayout(false);
            }
        }
    }

    /**
     * Passed to bindView on the native path; every callback is empty.
     */
    private static class NoopAdEventListener implements IMultiAdObject.ADEventListener {
        @Override
        public void onAdClick() {

        }

        @Override
        public void onADExposed() {
        }

        @Override
        public void onAdFailed(String message) {
        }
    }
}
