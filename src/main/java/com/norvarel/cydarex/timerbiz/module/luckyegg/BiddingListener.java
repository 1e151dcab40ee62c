/*
 * Callback base whose methods all do nothing, so callers override only the events they need. @Keep
 * keeps it from being removed by code shrinking.
 */
package com.norvarel.cydarex.timerbiz.module.luckyegg;

import android.support.annotation.Keep;

import com.norvarel.cydarex.ad.feeds.CpcFeedAd;

@Keep
public class BiddingListener {
    public void onADShow() {
    }

    public void onAdClose() {
    }

    public void onComplete() {
    }

    public void onCompleteAndClose() {
    }

    public void onReward() {
    }

    public void onFailed() {
    }


    public void onLoadDataSuccess(CpcFeedAd cpcFeedAd) {
    }

    public void onLoadDataFailed(String msg) {
    }
}
