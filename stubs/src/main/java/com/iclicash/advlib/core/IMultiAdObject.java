// Stand-in for the iclicash CPC ad SDK: a loaded native ad.
package com.iclicash.advlib.core;

import android.app.Activity;
import android.view.ViewGroup;

public interface IMultiAdObject {

    interface ADEventListener {
        void onADExposed();

        void onAdClick();

        void onAdFailed(String message);
    }

    /** Shows the ad inside the container and reports exposure and clicks to the listener. */
    void bindView(ViewGroup container, ADEventListener listener);

    /** Plays the ad as a reward video (InciteADActivity), reporting to the request's reward listener. */
    void showRewardVideo(Activity activity);

    ICliBundle convert2ICliBundle();
}
