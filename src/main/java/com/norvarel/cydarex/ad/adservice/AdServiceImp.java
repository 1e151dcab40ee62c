/*
 * Implements AdService as the singleton declared for it, wiring the ad SDK into the app.
 * injectJsInterface exposes the SDK's JavaScript object to a WebView, and initSdk configures the
 * Countly tracker and installs MmaTrackingAdapter into MMA. The load methods return cold
 * Observables: nothing is requested until subscription, and each subscription starts a separate
 * load through FeedAdSubscriber or RewardAdSubscriber.
 */
package com.norvarel.cydarex.ad.adservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.iclicash.advlib.__remote__.framework.Ch4omeFw.ICh4omeLike;
import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.trdparty.mma.MMA;
import com.iclicash.advlib.ui.front.ADBrowser;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.cydarex.ad.cpc.MmaTrackingAdapter;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;

import io.reactivex.Observable;

@QkServiceDeclare(api = AdService.class, singleton = true)
public class AdServiceImp implements AdService {

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void injectJsInterface(Context context, WebView webView) {
        // A null context or WebView makes the call a silent no-op.
        if (webView == null || context == null) {
            return;
        }
        try {
            // The bridge lets the SDK run JavaScript in this WebView through loadUrl.
            ICh4omeLike like = WebViewJsBridge.wrap(webView);
            Object object = ADBrowser.getADJavaScriptInterface(context, like);
            // The object is registered only when the SDK returns one; page scripts then reach it
            // under the name cpcAndroid.
            if (object != null) {
                webView.addJavascriptInterface(object, "cpcAndroid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initSdk(final Context context) {
        cn.com.mma.mobile.tracking.api.Countly.sharedInstance().init(context,
                "https://cdn.ads.example/nsdk/res/config/appcfg/mmasdkconfig03.xml");
        // Tracker logging follows the app's debug flag.
        cn.com.mma.mobile.tracking.api.Countly.sharedInstance().setLogState(App.isDebug());
        MMA.setInstance(new MmaTrackingAdapter());
    }

    @Override
    public Observable<CpcFeedAd> loadRewardVideoAd(Activity activity, String source, String adSlot,
                                          Bundle bundle, boolean autoClose,
                                          AdRequestParam.ADRewardVideoListener rewardListener) {
        // The caller's source goes into the subscriber's scene position. Each subscription runs
        // FeedAdSubscriber.subscribe and loads a new ad.
        return Observable.create(FeedAdSubscriber.create(this, adSlot, source, autoClose, rewardListener, activity,
                bundle));
    }

    public Observable<CpcFeedAd> loadAd(Activity activity, String source, String slot) {
        // Both convenience overloads end in loadRewardVideoAd with autoClose false and no reward
        // listener; this one also passes no extras.
        return loadAdWithExtras(activity, source, slot, null);
    }

    public Observable<CpcFeedAd> loadAdWithExtras(Activity activity, String source, String slot, Bundle bundle) {
        return loadRewardVideoAd(activity, source, slot, bundle, false, null);
    }

    @Override
    public Observable<CpcFeedAd> loadFeedAd(
            Activity activity, String source, String adSlot, boolean clickToClose,
            Bundle bundle) {
        // Forwards with autoClose false and no reward listener.
        return loadFeedAdWithListener(activity, source, adSlot, clickToClose, bundle, false, null);
    }

    public Observable<CpcFeedAd> loadFeedAdWithListener(Activity activity, String source, String adSlot, boolean clickToClose, Bundle bundle, boolean autoClose, AdRequestParam.ADRewardVideoListener adRewardVideoListener) {
        // Each subscription runs RewardAdSubscriber.subscribe, again with source placed in the
        // scene position.
        return Observable.create(RewardAdSubscriber.create(this, adSlot, source, autoClose, adRewardVideoListener, activity, bundle));
    }
}
