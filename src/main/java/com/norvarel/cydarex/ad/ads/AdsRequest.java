package com.norvarel.cydarex.ad.ads;

import android.content.Context;

import com.norvarel.cydarex.ad.ADExtraParamsModel;

/**
 * Requests one self-served ad for a slot and hands the result to the callback on a worker thread.
 * Starts as soon as it is built. The code names no address that serves these ads (the ad hosts it
 * gives are the MMA config and the click-tracking ping), so every request ends in onFailure and
 * the caller treats it like an empty response.
 */
public class AdsRequest {

    public AdsRequest(Context context, final String slotId, final AdsRequestCallback callback, ADExtraParamsModel extraParams) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("no ad server for slot " + slotId);
            }
        }).start();
    }
}
