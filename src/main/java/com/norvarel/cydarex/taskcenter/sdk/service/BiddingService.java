package com.norvarel.cydarex.taskcenter.sdk.service;

import android.support.annotation.Keep;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;
import com.norvarel.cydarex.timerbiz.model.local_.BiddingModel;

@Keep
@SdkClass
@QKServiceInterfaceDeclare
public interface BiddingService {
    /**
     * 竞价广告展示
     *
     * @param biddingModel
     * @param verticalVideo true 竖版视频 ，false 横版视频
     * @param listener
     */
    void startBiddingAd(BiddingModel biddingModel, boolean verticalVideo, BiddingListener listener);

    /**
     * 竞价广告展示
     *
     * @param biddingModel
     * @param verticalVideo true 竖版视频 ，false 横版视频
     * @param listener
     */
    void startBiddingAdWithDataCallback(BiddingModel biddingModel, boolean verticalVideo, BiddingListener listener);

    /**
     * 预加载
     *
     * @param biddingModel
     * @param verticalVideo true 竖版视频 ，false 横版视频
     * @param listener
     */
    void preLoadBiddingAd(BiddingModel biddingModel, boolean verticalVideo, BiddingListener listener);


    /**
     * 预加载
     *
     * @param ad
     * @param times
     * @param verticalVideo
     * @param listener
     */
    void preLoadBiddingAd(BiddingModel ad, int times, boolean verticalVideo, BiddingListener listener);

    /**
     * 跳转到激励视频页面
     *
     * @param biddingModel
     * @param ad
     * @param listener
     */
    void jumpCpcInciteActivity(BiddingModel biddingModel, CpcFeedAd ad, BiddingListener listener);
}
