/*
 * Shows one ad card inside a news list and loads that ad only when it is needed. On bind, the card
 * gives the list position a slot number from a static per-screen table. It then reuses the ad
 * model already stored on the NewsItemModel, or asks FeedsADGetter for one and collapses the row
 * to 1 px while no model exists. AdLoadCallback stores a loaded ad on the item and asks the page
 * provider to update the holder, so the next bind finds the model and bindAdView renders it either
 * through the ADBanner view or into the plain frame. Touches on the row and banner events both
 * report clicks on the bound AdsFeedAd.
 */
package com.zenlarex.cydarex.content.feed.card;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ad.AdDataHolder;
import com.norvarel.cydarex.ad.cpc.CpcAdResult;
import com.norvarel.cydarex.ad.cpc.CpcNativeAd;
import com.norvarel.cydarex.ad.cpc.ExtInfoHolder;
import com.norvarel.cydarex.ad.feeds.AdFeedResult;
import com.norvarel.cydarex.ad.feeds.AdsFeedAd;
import com.norvarel.cydarex.ad.feeds.FeedsADGetter;
import com.norvarel.cydarex.ad.listener.AdTouchListener;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.base.service.template.IPageProvider;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.utils.ContentUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class AdCpcNewsHolder extends ItemHolder {
    /**
     * Slot-number tables keyed by the fragment, or by the activity when there is no fragment. The
     * weak keys let an entry disappear once its screen is garbage collected, so a new screen
     * starts numbering again from 1.
     */
    private static Map<Object, SparseIntArray> slotIndexCache = new WeakHashMap<>();

    /**
     * Item from the latest bind that passed the null check; bindAdView reads its title style,
     * page, index, orientation and channel.
     */
    private NewsItemModel newsItem;
    /**
     * Visible only when the ad carries a render bundle; adBannerFrame is visible only for native
     * ad objects, and each path hides the other view.
     */
    private ADBanner adBanner;
    private FrameLayout adBannerFrame;
    /**
     * One instance per holder, repointed at the current position and item on each bind that has a
     * model.
     */
    private ItemAdClickListener clickListener;

    public AdCpcNewsHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        super(parent, inflater.inflate(R.layout.item_news_ad_cpc_style_no_padding_ql, parent, false), viewType);
        adBanner = (ADBanner) getItemView().findViewById(R.id.inew_ad_banner);
        adBannerFrame = (FrameLayout) getItemView().findViewById(R.id.fl_ad_banner);
        // The state listener holds this holder through a weak reference, so the banner does not
        // keep a recycled card alive.
        adBanner.setStateListener(new AdBannerStateListener(this));
        clickListener = new ItemAdClickListener();
        getItemView().setOnClickListener(clickListener);
        // The same click listener is wrapped by AdTouchListener for touch events; onClick reports
        // the inherited downX, downY, upX and upY fields.
        getItemView().setOnTouchListener(new AdTouchListener(clickListener));

        ExtInfoHolder.getInstance().addKey("ui_type_change_height_margin");
    }

    @Override
    public void onItemCreated(IPageProvider provider) {
        super.onItemCreated(provider);

        // The left and right divider margins are both 15 dp, converted to pixels by ScreenUtil and
        // truncated to an int.
        int margin = 0;
        float padding = ScreenUtil.dp2px(15f);
        margin = (int) (padding);
        View view = getItemView().findViewById(R.id.view_bottom_dividing);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Layout params that do not support margins are left untouched.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
            params.leftMargin = margin;
            params.rightMargin = margin;
            view.setLayoutParams(params);
        }
    }

    @Override
    protected void onBindItem(NewsItemModel newsItem, int position) {
        // A null item returns early and leaves the previous binding in place.
        if (newsItem == null) return;
        this.newsItem = newsItem;
        // Slot numbers count distinct positions in the order they are first bound on this screen,
        // and get returns 0 for an unseen position. For example, if positions 5 and then 12 bind
        // first, they get 1 and 2, and rebinding 5 keeps 1.
        SparseIntArray indexArray = getSlotIndexArray();
        int slotIndex = indexArray.get(position, 0);
        if (slotIndex <= 0) {
            slotIndex = indexArray.size() + 1;
            indexArray.put(position, slotIndex);
        }
        // The cast requires any ad model stored on the item to be an AdsFeedAd.
        AdsFeedAd model = (AdsFeedAd) newsItem.getAdModel();
        // A request is made only while the item has no model; the returned model, or the one the
        // callback stores later, is kept on the item so later binds reuse it.
        if (model == null) {
            model = createAdModel(newsItem, slotIndex);
            newsItem.bindAdModel(model);
        }
        // The model is still null when createAdModel skipped the request or the request returned
        // nothing; the 1 px height hides the row until a later bindAdView sets WRAP_CONTENT again.
        if (model == null) {
            setItemHeight(1);
            return;
        }
        bindAdView(model);
        // The show report is sent on every bind that has a model, after the views have been
        // filled.
        model.reportShow((ViewGroup) getItemView());
        // Stores the adapter position, not the slot number, as the listener's index.
        clickListener.setClickIndex(position);
        clickListener.setAdData(newsItem);

        setAdVisible(true);
    }

    /**
     * When the view has no layout params yet, this creates full-width RecyclerView params with the
     * requested height; 1 collapses the row and WRAP_CONTENT restores it.
     */
    private void setItemHeight(int itemHeight) {
        ViewGroup itemView = (ViewGroup) getItemView();
        ViewGroup.LayoutParams lParams = itemView.getLayoutParams();
        if (lParams == null) {
            lParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        } else {
            lParams.height = itemHeight;
        }
        itemView.setLayoutParams(lParams);
    }


    @Override
    protected boolean shouldRebind() {
        return false;
    }

    /**
     * Uses the fragment's table and falls back to the activity's; it returns null only when both
     * are null.
     */
    private SparseIntArray getSlotIndexArray() {
        SparseIntArray slotIndex = getSlotIndexFor(getFragment());
        if (slotIndex != null) return slotIndex;
        return getSlotIndexFor(getActivity());
    }

    /**
     * Creates and stores an empty table the first time a key is seen, so later calls with that key
     * return the same instance.
     */
    private SparseIntArray getSlotIndexFor(Object key) {
        if (key == null) return null;
        SparseIntArray slotIndex = slotIndexCache.get(key);
        if (slotIndex == null) {
            slotIndex = new SparseIntArray();
            slotIndexCache.put(key, slotIndex);
        }
        return slotIndex;
    }

    /**
     * Starts an ad request and returns whatever FeedsADGetter hands back at once; the result may
     * arrive later through AdLoadCallback. It returns null without any request when there is no
     * activity or the activity is finishing.
     */
    private AdsFeedAd createAdModel(NewsItemModel newsModel, int slotIndex) {
        // TextUtils.isEmpty is also true for null, so a missing slot id becomes an empty string
        // before the report model parses the item.
        if (TextUtils.isEmpty(newsModel.getSlotId())) {
            newsModel.setSlotId("");
        }
        FeedsADGetter.FeedsADReportModel feedsADReportModel = new FeedsADGetter.FeedsADReportModel("feeds");
        feedsADReportModel.parseFrom(newsModel);
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        FeedsADGetter adGetter = FeedsADGetter.getInstance();
        String adId = newsModel.getSlotId();
        String sceneId = newsModel.getCid();
        FeedsADGetter.FeedsAdListener adListener = new AdLoadCallback(this, newsModel);
        // Items with isMultiSdk equal to 1 use the longer overload, with an extra bundle carrying
        // adType 3; any other value uses the plain overload.
        if (newsModel.isMultiSdk == 1) {
            Bundle extra = new Bundle();
            extra.putInt("adType", 3);
            return adGetter.loadAdOfType(getAdFrequency(newsModel), activity, adId, sceneId, slotIndex, feedsADReportModel, adListener, extra, true, null);
        } else {
            return adGetter.loadAdOfType(getAdFrequency(newsModel), activity, adId, sceneId, slotIndex, feedsADReportModel, adListener);
        }
    }

    private int getAdFrequency(NewsItemModel newsModel) {
        return newsModel.getAdFr();
    }

    private void bindAdView(AdsFeedAd model) {
        if (model == null) {
            return;
        }
        // Runs before the CPC check, so even a model that skips CPC rendering undoes an earlier 1
        // px collapse.
        setItemHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        if (!model.shouldUseCpc()) return;
        CpcAdResult cpcAdModel = model.getCpcModel();
        CpcNativeAd cpcNativeModel = model.getCpcRewardModel();
        Float textSize = getPageProvider().getTitleSize();
        // The title size falls back to 1.0 when the page provider returns null or NaN.
        float realTextSize = (textSize == null || textSize.isNaN()) ? 1.0f : textSize;
        // When both a CPC result with a bundle and a native object are present, the bundle path
        // takes priority.
        if (cpcAdModel != null && cpcAdModel.adBundle != null) {
            //告诉广告联盟sdk当前广告的渲染类型
            adBannerFrame.setVisibility(View.GONE);
            adBanner.setVisibility(View.VISIBLE);
            adBanner.setAdRequest(cpcAdModel.adRequest);
            if (cpcAdModel.adBundle.tbundle != null) {
                String adTitleStyle = newsItem.getAdTitleStyle();
                // host_style is the font-size level from ContentUtils plus the fixed constants
                // added here; all these keys must be written before UpdateView renders the bundle.
                cpcAdModel.adBundle.tbundle.putInt("host_style", ContentUtils.getFontSizeLevel(realTextSize) + 61440 + 3);
                cpcAdModel.adBundle.tbundle.putInt("coin_type", 1);
                cpcAdModel.adBundle.tbundle.putString("ad_title_style_hack", adTitleStyle);
                cpcAdModel.adBundle.tbundle.putFloat("host_textsize", realTextSize);
            }
            adBanner.UpdateView(cpcAdModel.adBundle);
        } else if (cpcNativeModel != null && cpcNativeModel.adObject != null) {
            //告诉广告联盟sdk当前广告的渲染类型
            if (cpcNativeModel.adObject.convert2ICliBundle() != null && cpcNativeModel.adObject.convert2ICliBundle().tbundle != null) {
                String adTitleStyle = newsItem.getAdTitleStyle();
                cpcNativeModel.adObject.convert2ICliBundle().tbundle.putInt("host_style", ContentUtils.getFontSizeLevel(realTextSize) + 61440 + 3);
                cpcNativeModel.adObject.convert2ICliBundle().tbundle.putInt("coin_type", 1);
                cpcNativeModel.adObject.convert2ICliBundle().tbundle.putString("ad_title_style_hack", adTitleStyle);
                cpcNativeModel.adObject.convert2ICliBundle().tbundle.putFloat("host_textsize", realTextSize);
                cpcNativeModel.adObject.convert2ICliBundle().tbundle.putInt("current_page", newsItem.getPage());
                cpcNativeModel.adObject.convert2ICliBundle().tbundle.putInt("current_index", newsItem.getIndex());
                cpcNativeModel.adObject.convert2ICliBundle().tbundle.putString("orientation", String.valueOf(newsItem.getOp()));
                cpcNativeModel.adObject.convert2ICliBundle().tbundle.putString("channel", String.valueOf(newsItem.getCid()));
            }
            adBanner.setVisibility(View.GONE);
            adBannerFrame.setVisibility(View.VISIBLE);

            // The native ad renders into the frame with a listener whose callbacks do nothing.
            model.bindView(adBannerFrame, new EmptyAdEventListener());
        }
    }

    /**
     * Keeps the holder only weakly, so a pending request does not hold a recycled card in memory,
     * but keeps the item it was created for strongly.
     */
    private static class AdLoadCallback implements FeedsADGetter.FeedsAdListener {
        Reference<ItemHolder> holderRef;
        private NewsItemModel newsItem;

        AdLoadCallback(ItemHolder holder, NewsItemModel newsItem) {
            this.holderRef = new WeakReference<>(holder);
            this.newsItem = newsItem;
        }

        @Override
        public void onAdLoaded(AdsFeedAd adObject) {
            // The model is stored on the item even when the holder is gone, so whichever holder
            // binds the item next reuses it instead of loading again.
            newsItem.bindAdModel(adObject);
            ItemHolder holder = holderRef.get();
            if (holder == null) return;
            // Asks the page provider to refresh this holder, which leads onBindItem to find the
            // stored model.
            holder.getPageProvider().update(holder, null);
        }

        @Override
        public void onAdFailed2(String s) {
            ItemHolder holder = holderRef.get();
            // The failure notice reaches the holder only if it is still alive and is an
            // AdCpcNewsHolder.
            if (holder instanceof AdCpcNewsHolder) {
                ((AdCpcNewsHolder) holder).setAdVisible(false);
            }
        }
    }

    /**
     * Any banner event but the close (action type 3) is reported as a touch click with zero
     * coordinates. Action type 3 removes the item at its bound position.
     */
    private static class AdBannerStateListener implements ICliUtils.BannerStateListener {

        private Reference<ItemHolder> holderRef;

        private AdBannerStateListener(ItemHolder holder) {
            this.holderRef = new WeakReference<ItemHolder>(holder);
        }

        @Override
        public void onADShown() {

        }

        @Override
        public void onADDeliveredResult(boolean success, String msg) {

        }

        @Override
        public void onADEventTriggered(int actionType, Bundle extraParams) {
            // Returns quietly when the holder was collected, when the item or its model is
            // missing, or when the model is not an AdsFeedAd.
            ItemHolder holder = holderRef.get();
            if (holder == null) return;
            NewsItemModel itemModel = (NewsItemModel) holder.getItemData();
            if (itemModel == null || itemModel.getAdModel() == null) return;
            AdFeedResult feedResult = itemModel.getAdModel();
            if (!(feedResult instanceof  AdsFeedAd)) return;
            if( actionType != 3 ) ((AdsFeedAd) feedResult).reportTouchClick(holder.getItemView(), 0, 0, 0, 0);
            if( actionType == 3 ) {
                // Deletes using the holder's bound position at the moment of the event.
                holder.getPageProvider().onDelete(holder, holder.getBoundPosition());
            }
        }
    }


    private void setAdVisible(boolean visible) {
    }

    /**
     * Passed to native rendering in bindAdView; click, failure and exposure callbacks are ignored.
     */
    private static class EmptyAdEventListener implements IMultiAdObject.ADEventListener {
        @Override
        public void onAdClick() {

        }

        @Override
        public void onAdFailed(String message) {

        }

        @Override
        public void onADExposed() {

        }
    }

    /**
     * Starts with no data and index 0; until a bind sets an item whose ad model exists, onClick
     * reports nothing.
     */
    private static class ItemAdClickListener extends com.norvarel.cydarex.ad.listener.AdClickListener {

        ItemAdClickListener() {
            super((AdDataHolder) null, 0);
        }

        void setClickIndex(int clickIndex) {
            // Writes the adapter position into the inherited slotIndex field.
            this.slotIndex = clickIndex;
        }

        void setAdData(AdDataHolder adData) {
            this.adHolder = adData;
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks until an item with an ad model has been set, and casts that model to
            // AdsFeedAd.
            if (adHolder == null || adHolder.getAdModel() == null) return;
            AdsFeedAd feedAd = (AdsFeedAd) adHolder.getAdModel();
            feedAd.reportTouchClick(v, downX, downY, upX, upY);
        }
    }
}
