/*
 * Service contract for feed video ads, exposed through the framework's service annotation;
 * FeedVideoAd implements it as a singleton with loadAd, showAd and hideAd.
 */
package com.norvarel.cydarex.ad.feeds.feedsvideo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare
public interface FeedVideoService {
    void loadAd(Activity activity, boolean isParent, Bundle customParams);

    void hideAd(RelativeLayout parentView);

    boolean showAd(RelativeLayout parentView, int showIndex, FeedVideoCallback callBack);
}
