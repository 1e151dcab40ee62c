/*
 * Declares the framework service contract for ads: attaching the SDK's JavaScript interface to a
 * WebView, initialising tracking, and two loaders that return an Observable of CpcFeedAd. Callers
 * obtain it through ServiceLocator, as PhotoViewAdFragment does.
 */
package com.norvarel.cydarex.ad.adservice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.iclicash.advlib.core.AdRequestParam;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;

import io.reactivex.Observable;

@QKServiceInterfaceDeclare
public interface AdService {

    void injectJsInterface(Context context, WebView webView);

    void initSdk(Context context);

    Observable<CpcFeedAd> loadRewardVideoAd(Activity context, String source, String adSlot, Bundle
            bundle, boolean autoClose, AdRequestParam.ADRewardVideoListener rewardCallbackListener);

    Observable<CpcFeedAd> loadFeedAd(Activity context, String source, String adSlot, boolean
            autoClose, Bundle bundle);
}
