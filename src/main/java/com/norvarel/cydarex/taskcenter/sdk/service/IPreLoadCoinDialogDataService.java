/*
 * Declares a service that loads ads ahead of use and hands them out later. The two preLoad methods
 * start loading graphic or video ads. The two get methods return a CpcFeedAd by page name, and the
 * video one also takes a BiddingListener.
 */
package com.norvarel.cydarex.taskcenter.sdk.service;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;
import com.norvarel.cydarex.timerbiz.model.local_.BiddingModel;

@Keep
@SdkClass
@QKServiceInterfaceDeclare
public interface IPreLoadCoinDialogDataService {
    void preLoadGraphicAd(String pageName, Bundle intent, boolean verticalVideo);

    /**
     * 视频阅读预加载
     *
     * @param biddingModel
     * @param times
     * @param verticalVideo
     */
    void preLoadVideoAd(BiddingModel biddingModel, int times, boolean verticalVideo);

    CpcFeedAd getVideoAd(String pageName, BiddingListener biddingListener);


    CpcFeedAd getGraphicAd(String pageName);

}
