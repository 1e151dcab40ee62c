/*
 * Runs one ad load per subscription for the Observable built by AdServiceImp.loadRewardVideoAd.
 * subscribe creates a report model and records the start. It then builds a CpcFeedAd whose
 * listener turns the SDK's load result into emitter events: one item followed by completion, or an
 * error carrying the SDK message. The reward listener and report model are attached before loadAd,
 * so both are in place when loading begins.
 */
package com.norvarel.cydarex.ad.adservice;

import android.app.Activity;
import android.os.Bundle;

import com.iclicash.advlib.core.AdRequestParam;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;
import com.norvarel.cydarex.ad.report.AdReportModel;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class FeedAdSubscriber implements ObservableOnSubscribe<CpcFeedAd> {
    private final AdServiceImp service;
    private final String adSlot;
    /**
     * Holds the caller's source argument; it becomes both the report slotId and the first argument
     * to CpcFeedAd.
     */
    private final String scene;
    /**
     * Filled from the autoClose argument and passed to CpcFeedAd as its last constructor argument.
     */
    private final boolean allowSkip;
    private final AdRequestParam.ADRewardVideoListener listener;
    private final Activity activity;
    private final Bundle bundle;

    private FeedAdSubscriber(
            AdServiceImp service,
            String adSlot,
            String scene,
            boolean allowSkip,
            AdRequestParam.ADRewardVideoListener listener,
            Activity activity,
            Bundle bundle) {
        this.service = service;
        this.adSlot = adSlot;
        this.scene = scene;
        this.allowSkip = allowSkip;
        this.listener = listener;
        this.activity = activity;
        this.bundle = bundle;
    }

    public static ObservableOnSubscribe<CpcFeedAd> create(
            AdServiceImp service,
            String adSlot,
            String scene,
            boolean allowSkip,
            AdRequestParam.ADRewardVideoListener listener,
            Activity activity,
            Bundle bundle) {
        return new FeedAdSubscriber(service, adSlot, scene, allowSkip, listener, activity, bundle);
    }

    @Override
    public void subscribe(ObservableEmitter<CpcFeedAd> emitter) throws Exception {
        // Each subscription gets a fresh report model, so re-subscribing reports again. report(1)
        // is sent before any load result, and report(2) only on the error path.
        final AdReportModel rm = new AdReportModel(adSlot);
        rm.slotId = scene;
        rm.source = "cpc";
        rm.report(1);

        CpcFeedAd feedAd = new CpcFeedAd(scene, new CpcFeedAd.FeedListener() {
            @Override
            public void onLoaded(CpcFeedAd ad) {
                // Emits exactly one ad and then completes, so the subscriber's item consumer runs
                // at most once per subscription.
                emitter.onNext(ad);
                emitter.onComplete();
            }

            @Override
            public void onError(String msg) {
                rm.report(2);
                // The SDK message is wrapped in a plain Exception. If the subscriber has already
                // disposed, Observable.create routes this error to the RxJavaPlugins global
                // handler instead.
                emitter.onError(new Exception(msg));
            }
        }, allowSkip);
        // The listener may be null, as loadAd and loadAdWithExtras pass it.
        feedAd.setRewardListener(listener);
        feedAd.setReportModel(rm);
        feedAd.loadAd(activity, bundle);
    }
}
