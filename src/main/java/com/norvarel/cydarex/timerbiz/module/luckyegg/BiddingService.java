/*
 * Declares a service for preloading and showing ads through a BiddingModel and reporting each
 * outcome to a BiddingListener.
 */
package com.norvarel.cydarex.timerbiz.module.luckyegg;

import android.support.annotation.Keep;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;
import com.norvarel.cydarex.timerbiz.model.local_.BiddingModel;

@QKServiceInterfaceDeclare
@SdkClass
@Keep
public interface BiddingService {

    /**
     * 仅做数据预加载
     *
     * @param biddingModel 加载广告业务
     * @param time         小于等于0则不做超时处理
     */
    void preLoadBiddingAd(BiddingModel biddingModel, int time, boolean isReward, BiddingListener biddingListener);

    /**
     * BiddingServiceImp forwards this overload to the four-argument form with time -1, so it has
     * no timeout.
     */
    void preLoadBiddingAd(BiddingModel biddingModel, boolean isReward, BiddingListener biddingListener);

    /**
     * @param biddingModel 激励视频业务
     */
    void startBiddingAd(BiddingModel biddingModel, boolean isReward, BiddingListener biddingListener);

    void startBiddingAdWithDataCallback(BiddingModel biddingModel, boolean isReward, BiddingListener biddingListener);

    void jumpCpcInciteActivity(BiddingModel biddingModel,CpcFeedAd cpcFeedAd, BiddingListener biddingListener) ;

}
