package com.norvarel.cydarex.ad.ads;

import android.content.Context;

import com.norvarel.cydarex.ad.ADExtraParamsModel;
import com.norvarel.framework.core.utils.DeviceUtils;

import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests one self-served ad for a slot from the ad tracking host and hands the JSON ad to the
 * callback. Starts as soon as it is built.
 */
public class AdsRequest {

    private static final String AD_URL = "http://l.adtrack.example/ad";

    public AdsRequest(Context context, final String slotId, final AdsRequestCallback callback, ADExtraParamsModel extraParams) {
        final HttpUrl.Builder url = HttpUrl.parse(AD_URL).newBuilder()
                .addQueryParameter("slotid", slotId)
                .addQueryParameter("p1", DeviceUtils.getDeviceCode(context));
        if (extraParams != null) {
            url.addQueryParameter("channel", extraParams.getChannel())
                    .addQueryParameter("firstpage", String.valueOf(extraParams.getFirstpage()))
                    .addQueryParameter("count", String.valueOf(extraParams.getRequestCount()));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url.build()).build()).execute();
                    if (!response.isSuccessful()) {
                        callback.onFailure("http " + response.code());
                        return;
                    }
                    callback.onSuccess(new JSONObject(response.body().string()));
                } catch (Exception e) {
                    callback.onFailure(String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }
}
