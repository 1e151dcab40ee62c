// Stand-in for the iclicash CPC ad SDK: listener types of the banner ad path.
package com.iclicash.advlib.core;

import android.os.Bundle;

public class ICliUtils {

    public interface AdContentListener {
        void onContentDelivered(ICliBundle bundle);
    }

    public interface BannerStateListener {
        /** Event 1 is a click on the ad. */
        void onADEventTriggered(int event, Bundle bundle);

        void onADDeliveredResult(boolean delivered, String message);

        void onADShown();
    }
}
