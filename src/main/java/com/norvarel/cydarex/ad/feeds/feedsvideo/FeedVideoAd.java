/*
 * Singleton service that preloads one feed video ad and places it in a caller's layout. loadAd
 * asks AdService for an ad only while none is pending, and FeedAdConsumer stores the result on the
 * main thread; every call with an activity is counted in loadCount. showAd puts a single reused
 * FeedVideoAdView into the parent once loadCount exceeds showIndex, then clears both the pending
 * ad and the count. hideAd removes that view again and fires only onAdRemoved.
 */
package com.norvarel.cydarex.ad.feeds.feedsvideo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.cydarex.ad.adservice.AdService;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;

import io.reactivex.android.schedulers.AndroidSchedulers;

@QkServiceDeclare(api = FeedVideoService.class, singleton = true)
public class FeedVideoAd implements FeedVideoService {

    /**
     * Package-private so FeedAdConsumer can fill it; null means nothing is ready to show.
     */
    CpcFeedAd pendingAd;
    private FeedVideoAdView adView;
    private int loadCount = 0;


    @Override
    public void loadAd(Activity activity, boolean isParent, Bundle bundle) {
        if (activity == null) return;
        loadCount++;
        if (pendingAd == null) {
            ServiceLocator.getService(AdService.class)
                    .loadFeedAd(activity, "7067108", "feeds_video_ad", isParent, bundle)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(FeedAdConsumer.create(this), ErrorConsumer.instance());
        }

    }

    @Override
    public boolean showAd(RelativeLayout parentView, int showIndex, FeedVideoCallback callBack) {
        if (pendingAd == null) return false;
        if (parentView != null && parentView.getContext() != null) {
            if (adView == null) {
                adView = new FeedVideoAdView(parentView.getContext());
            }
            // Example: with showIndex 2, showing waits until a third loadAd call makes loadCount
            // 3.
            if (loadCount > showIndex) {
                // Detaching first lets the reused view move to a new parent without firing any
                // callbacks.
                adView.dismiss(false, false);
                parentView.addView(adView, parentView.getWidth(), parentView.getHeight());
                adView.setCallBack(callBack);
                adView.bindAd(pendingAd);
                pendingAd = null;
                loadCount = 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public void hideAd(RelativeLayout parentView) {
        if (parentView != null && parentView.getChildCount() > 0) {
            for (int i = 0; i < parentView.getChildCount(); i++) {
                // Any FeedVideoAdView child leads to removing the service's own adView with only
                // onAdRemoved fired.
                if (parentView.getChildAt(i) instanceof FeedVideoAdView) {
                    if (adView != null) {
                        adView.dismiss(false, true);
                    }
                }
            }
        }
    }
}
