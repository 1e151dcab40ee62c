/*
 * Shows one of two ad renderings inside this layout: an SDK banner for CPC ads, or a plain frame
 * that receives the reward model's ad object. bindAd checks the CpcFeedAd, shows the matching
 * child and hides the other, reports an impression, binds the ad into that child, and sets a
 * listener that reports clicks back through the same feed ad. Both children are created once in
 * the constructors and exposed to callers through public fields and getters.
 */
package com.norvarel.cydarex.timerbiz.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;

public class InciteAdView extends LinearLayout {

    public FrameLayout mFlBiddingAD;
    public ADBanner mAdBanner;

    public InciteAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public InciteAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Adds the banner first and the frame second, both full width and wrapping their height.
     * Neither is hidden here, so both stay visible until bindAd picks one.
     */
    private void initViews(Context context) {
        mAdBanner = new ADBanner(context);
        this.addView(mAdBanner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 竞价广告
        mFlBiddingAD = new FrameLayout(context);
        this.addView(mFlBiddingAD, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ADBanner getAdBanner() {
        return mAdBanner;
    }

    public FrameLayout getmFlBiddingAD() {
        return mFlBiddingAD;
    }

    /**
     * A null ad, or one whose CPC model has no bundle and whose reward model has no ad object,
     * returns without touching visibility, so any earlier binding stays on screen.
     */
    public void bindAd(CpcFeedAd feedAd) {
        if (feedAd == null) {
            return;
        }
        // The CPC check runs first, so an ad that has both a bundle and a reward object is shown
        // as a banner.
        if (feedAd.getCpcModel() != null && feedAd.getCpcModel().adBundle != null){
            mAdBanner.setVisibility(View.VISIBLE);
            mFlBiddingAD.setVisibility(View.GONE);
            // 上报曝光
            feedAd.reportShow(this);
            // 绑定
            feedAd.bindBanner(mAdBanner);
            // 点击事件在 onADEventTriggered 中上报
            mAdBanner.setStateListener(new ICliUtils.BannerStateListener() {
                @Override
                public void onADShown() {

                }

                @Override
                public void onADEventTriggered(int i, Bundle bundle) {
                    // Every event the banner triggers is reported as a click, whatever its code.
                    // The shown and delivered callbacks do nothing because the impression was
                    // already reported before binding.
                    feedAd.reportClick(InciteAdView.this);
                }

                @Override
                public void onADDeliveredResult(boolean b, String s) {

                }
            });
        }else if(feedAd.getRewardModel() != null && feedAd.getRewardModel().adObject != null){
            // This path shows the frame and reports the impression before bindView. Only the click
            // callback reports anything; the exposure and failure callbacks are empty.
            mFlBiddingAD.setVisibility(View.VISIBLE);
            mAdBanner.setVisibility(View.GONE);
            // 上报曝光
            feedAd.reportShow(this);
            // 上报点击
            feedAd.bindView(mFlBiddingAD, new IMultiAdObject.ADEventListener() {
                @Override
                public void onADExposed() {

                }

                @Override
                public void onAdFailed(String s) {

                }

                @Override
                public void onAdClick() {
                    feedAd.reportClick(InciteAdView.this);
                }
            });
        }
    }
}
