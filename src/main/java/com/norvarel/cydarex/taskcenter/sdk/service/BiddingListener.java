/*
 * Callback base class for bidding ads in which every method has an empty body, so callers subclass
 * it and override only the events they need.
 */
package com.norvarel.cydarex.taskcenter.sdk.service;

import android.support.annotation.Keep;

import com.norvarel.cydarex.ad.feeds.CpcFeedAd;

@Keep
public class BiddingListener {
    public void onADShow() {

    }

    public void onAdClose() {

    }

    public void onReward() {

    }

    public void onComplete() {

    }

    public void onCompleteAndClose() {

    }

    public void onFailed() {

    }

    /**
     * 广告数据加载成功的回调
     *
     * @param ad
     */
    public void onLoadDataSuccess(CpcFeedAd ad) {
    }

    public void onLoadDataFailed(String msg) {

    }

}
