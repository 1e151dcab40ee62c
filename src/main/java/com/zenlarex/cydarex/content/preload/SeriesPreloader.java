/*
 * Requests related-series data for a content id in the background and keeps each non-empty
 * response body as a raw string keyed by that id, until release empties the map.
 */
package com.zenlarex.cydarex.content.preload;

import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.lib.UserManager;
import com.zenlarex.cydarex.content.app.context.AppContextWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SeriesPreloader {

    private static final String TAG = "d";
    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;

    public static SeriesPreloader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final SeriesPreloader INSTANCE = new SeriesPreloader();
    }

    private SeriesPreloader() {

    }

    /**
     * 预加载到的合集数据，按正文 ID 缓存
     */
    private final Map<String, String> contentCache = new ConcurrentHashMap<>();

    /**
     * 预加载视频相关合集
     *
     * @param contentId 正文 ID
     */
    public void preloadSeries(String contentId) {
        if (DEBUG) {
            Log.d(TAG, "preloadSeriesVideo() contentId== " + contentId);
        }
        // An empty or null id makes no request, so no entry is ever stored under it.
        if (TextUtils.isEmpty(contentId)) {
            return;
        }

        NameValueUtils params = NameValueUtils.
                create().append("content_id", contentId).append("cid", 288).append("dv", 1);
        // The token is added only when the current user has a non-empty one; otherwise the request
        // goes out without it.
        String token = UserManager.getInstance().getUserInfo(AppContextWrapper.getWrapper()).getToken();
        if (!TextUtils.isEmpty(token)) {
            params.append("token", token);
        }
        // The listener captures contentId, so each response is stored under the id that requested
        // it, even when several requests overlap.
        RequestParams requestParams = RequestParams.Builder.get("/content/releated")
                .addParams(params.build())
                .setResponseToType(String.class)
                .setIsNewEncode(true)
                .setListener(
                        (success, resCode, body, data) -> onPreloadResponse(contentId, success, resCode, body, data)
                ).build();
        HttpHelper.request(AppContextWrapper.getWrapper(), requestParams);
    }

    private void onPreloadResponse(String contentId, boolean success, int resCode, String body, Object data) {
        if (DEBUG) {
            Log.d(TAG, "preloadSeriesVideo() isSuccess== " + success
                    + " resCode== " + resCode + " body== " + body);
        }

        // The success flag and result code are only logged; any non-empty body is stored, and a
        // later response for the same id replaces the earlier one.
        if (!TextUtils.isEmpty(contentId)
                && !TextUtils.isEmpty(body)) {
            contentCache.put(contentId, body);
        }
    }

    public void release() {
        if (DEBUG) {
            Log.d(TAG, "onDestroy() ");
        }

        if (!contentCache.isEmpty()) {
            contentCache.clear();
        }
    }
}
