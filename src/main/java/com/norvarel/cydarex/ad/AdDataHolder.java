package com.norvarel.cydarex.ad;

import android.os.Bundle;

import com.norvarel.cydarex.ad.feeds.AdFeedResult;

/**
 * A feed item that can carry an ad: it says whether it is an ad slot, gives the slot's request
 * parameters and holds the ad bound to it.
 */
public interface AdDataHolder {

    boolean isADType();

    AdFeedResult getAdModel();

    void bindAdModel(AdFeedResult model);

    Bundle getADParams();
}
