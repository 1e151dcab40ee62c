// Stand-in for the iclicash CPC ad SDK: a banner ad request; delivers a local ad bundle on the main Looper.
package com.iclicash.advlib.core;

import android.os.Bundle;

import java.util.List;

public class AdRequest {

    private final ICliUtils.AdContentListener listener;
    private int shows;
    private int clicks;

    AdRequest(ICliUtils.AdContentListener listener) {
        this.listener = listener;
    }

    public void InvokeADV(String slotId, int adType, int width, int height, Bundle extra) {
        deliver(slotId, extra);
    }

    public void InvokeADV(List<String> slotIds) {
        deliver(slotIds == null || slotIds.isEmpty() ? null : slotIds.get(0), null);
    }

    private void deliver(String slotId, Bundle extra) {
        final ICliBundle bundle = new ICliBundle();
        if (slotId == null || slotId.length() == 0) {
            bundle.DataType = 2;
            bundle.lastError = "no slot id";
        } else {
            bundle.DataType = 1;
            bundle.DataContent = 1;
            bundle.tbundle = StandinAds.adBundle(slotId, extra);
        }
        if (listener != null) {
            StandinAds.post(new Runnable() {
                @Override
                public void run() {
                    listener.onContentDelivered(bundle);
                }
            });
        }
    }

    public void onShowedReport() {
        shows++;
    }

    public void onClickedReport() {
        clicks++;
    }
}
