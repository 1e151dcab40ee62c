/*
 * Shows one feed ad in one of two child slots: a banner view or a plain container. Both are
 * created in code and stacked in this layout. bindAd checks which model the ad carries, makes the
 * matching slot visible and hides the other. It reports a show before binding and a click from
 * that slot's own listener, so both events are reported against this view.
 */
package com.zenlarex.cydarex.timerbiz.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;

public class InciteAdView extends LinearLayout {

    public ADBanner adBanner;
    public FrameLayout biddingAdContainer;

    public InciteAdView(Context context) {
        super(context);
        initViews(context);
    }

    public InciteAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public InciteAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Every constructor must call this because both slots are built here rather than inflated;
     * each is added match-parent wide and wrap-content high.
     */
    private void initViews(Context context) {

        adBanner = new ADBanner(context);
        this.addView(adBanner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        biddingAdContainer = new FrameLayout(context);
        this.addView(biddingAdContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    public ADBanner getAdBanner() {
        return adBanner;
    }

    public FrameLayout getmFlBiddingAD() {
        return biddingAdContainer;
    }


    /**
     * A null ad is ignored. So is an ad with neither model populated, and in both cases the slot
     * visibility from the previous bind is left as it was.
     */
    public void bindAd(CpcFeedAd ad) {

        if (ad==null) {
            return;
        }

        // The CPC banner branch is tested first, so an ad carrying both models is always shown as
        // a banner.
        if (ad.getCpcModel() != null && ad.getCpcModel().adBundle != null) {
            adBanner.setVisibility(VISIBLE);
            biddingAdContainer.setVisibility(GONE);
            ad.reportShow(this);
            ad.bindBanner(adBanner);
            // Only the event callback does anything, reporting a click; the impression was already
            // sent by reportShow before binding.
            adBanner.setStateListener(new ICliUtils.BannerStateListener() {
                @Override
                public void onADShown() {
                }

                @Override
                public void onADDeliveredResult(boolean b, String s) {

                }

                @Override
                public void onADEventTriggered(int i, Bundle bundle) {
                    ad.reportClick(InciteAdView.this);
                }
            });
        } else if (ad.getRewardModel() != null && ad.getRewardModel().adObject != null) {
            biddingAdContainer.setVisibility(VISIBLE);
            adBanner.setVisibility(GONE);

            ad.reportShow(this);
            // The listener goes to bindView along with the container, and a click on the rendered
            // ad is reported against this whole view rather than the container.
            ad.bindView(biddingAdContainer, new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdClick() {
                    ad.reportClick(InciteAdView.this);
                }

                @Override
                public void onAdFailed(String s) {

                }

                @Override
                public void onADExposed() {

                }
            });
        }
    }
}
