// Stand-in for the iclicash CPC ad SDK: binds an ad-state listener to a native ad.
package com.iclicash.advlib.core;

import android.os.Bundle;

public class CPCBindHelper {

    public static final int STATE_EXPOSED = 1;
    public static final int STATE_CLICKED = 2;
    /** The ad's task (e.g. the click the host rewards) is done. */
    public static final int STATE_TASK_DONE = 6;

    public interface AdStateListener {
        void onAdStateChanged(int state, Bundle data);
    }

    public static void bindAdStateListener(IMultiAdObject adObject, AdStateListener listener) {
        if (adObject instanceof StandinMultiAdObject) {
            ((StandinMultiAdObject) adObject).stateListener = listener;
        }
    }
}
