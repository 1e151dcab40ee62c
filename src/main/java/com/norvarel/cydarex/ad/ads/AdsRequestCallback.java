package com.norvarel.cydarex.ad.ads;

import org.json.JSONObject;

/**
 * Result of an AdsRequest; called on the request's worker thread.
 */
public interface AdsRequestCallback {

    void onSuccess(JSONObject json);

    void onFailure(String error);
}
