/*
 * Passes the ad library's MMA click and exposure callbacks to the Countly tracking singleton,
 * forwarding the ad string and, where one is given, the view and the video exposure argument.
 */
package com.norvarel.cydarex.ad.cpc;

import android.view.View;

import com.iclicash.advlib.trdparty.mma.MMA;

public class MmaTrackingAdapter extends MMA {
    @Override
    public void doClick(String s) {
        cn.com.mma.mobile.tracking.api.Countly.sharedInstance().onClick(s);
    }

    @Override
    public void doExpose(String s) {
        // The overload without a view sends a null view and a fixed third argument of 1.
        cn.com.mma.mobile.tracking.api.Countly.sharedInstance().onExpose(s, null, 1);
    }

    @Override
    public void doExpose(String s, View view) {
        cn.com.mma.mobile.tracking.api.Countly.sharedInstance().onExpose(s, view);
    }

    @Override
    public void doVideoExpose(String s, View view, int i) {
        cn.com.mma.mobile.tracking.api.Countly.sharedInstance().onVideoExpose(s, view, i);
    }

    @Override
    public <T> T doCommand(String command, String[] params, String callback) {
        // No command is handled, so every call returns null.
        return null;
    }
}
