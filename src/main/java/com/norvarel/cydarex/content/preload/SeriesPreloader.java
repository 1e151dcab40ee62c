/*
 * Fetches related-series data for a short video in advance and keeps each raw response body by
 * content id in a singleton map. preloadSeriesVideo2 builds a GET request to /content/releated
 * with the content id, cid 288, dv 1 and the user token when there is one. HttpHelper4Sdk sends
 * it, and the listener stores the body when it arrives. onDestroy2 empties the map. The map is
 * concurrent because the response listener may run on a thread other than the caller's. This class
 * only writes to and clears the map.
 */
package com.norvarel.cydarex.content.preload;

import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.lib.UserManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类描述：短视频系列推荐预加载
 */

public class SeriesPreloader {

    private static final String TAG = SeriesPreloader.class.getSimpleName();
    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;
    private final Map<String, String> seriesCache = new ConcurrentHashMap<>();

    public static SeriesPreloader getInstance() {
        return SeriesPreloaderHolder.instance;
    }


    private SeriesPreloader() {
    }

    public void preloadSeriesVideo2(String contentId) {
        if (DEBUG) {
            Log.d(TAG, "preloadSeriesVideo() contentId== " + contentId);
        }
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        // The parameters are built first, so the token can be appended only when it is non-empty.
        NameValueUtils nameValue = NameValueUtils.init().append("content_id", contentId).append("cid", 288).append("dv", 1);
        String token = UserManager.getInstance().getUserInfo(FeedAppUtils.getAppContext()).getToken();
        if (!TextUtils.isEmpty(token)) {
            nameValue.append("token", token);
        }
        RequestParams requestParams = RequestParams.Builder.get("/content/releated")
                .addParams(nameValue.build())
                .setResponseToType(String.class)
                .setIsNewEncode(true)
                .setListener((isSuccess, resCode, body, extraData) -> {
                    if (DEBUG) {
                        Log.d(TAG, "preloadSeriesVideo() isSuccess== " + isSuccess + " resCode== " + resCode + " body== " + body);
                    }
                    // isSuccess is not checked: any non-empty body is stored, and a later response
                    // for the same id overwrites the earlier one.
                    if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(body)) {
                        return;
                    }
                    seriesCache.put(contentId, body);
                })
                .build();
        HttpHelper4Sdk.request(FeedAppUtils.getAppContext(), requestParams);
    }

    public void onDestroy2() {
        if (DEBUG) {
            Log.d(TAG, "onDestroy() ");
        }
        if (!seriesCache.isEmpty()) {
            seriesCache.clear();
        }
    }

    private static class SeriesPreloaderHolder {
        private final static SeriesPreloader instance = new SeriesPreloader();
    }
}
