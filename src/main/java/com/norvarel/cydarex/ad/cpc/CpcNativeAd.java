package com.norvarel.cydarex.ad.cpc;

import com.iclicash.advlib.core.IMultiAdObject;

/**
 * A CPC native (multi) ad request: video is set for ad type 4, adObject once the ad has loaded.
 */
public class CpcNativeAd {

    public boolean video;

    public IMultiAdObject adObject;
}
