/*
 * Builds the feed request for one item, sends it through HttpHelper4Sdk, and hands the result as a
 * NewsListModel to the callback given at construction. All requests share one page counter:
 * loadNextPage advances it before sending, while sendOperation sends at the current value. One
 * RelatedVideoResponse is created on first use and reused, and cancelRequest cancels by its URL.
 */
package com.norvarel.cydarex.content.feed.recommend.repository;

import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.cydarex.content.feed.recommend.callback.RecommendCallback;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.model.NewsListModel;
import com.norvarel.cydarex.content.response.RelatedVideoResponse;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.norvarel.cydarex.lib.UserManager;

public class RecommendRepository {
    private RecommendCallback callback;
    private RelatedVideoResponse listRequest;
    /**
     * Starts at 1 and only increases; nothing here resets it.
     */
    private int page = 1;

    public RecommendRepository(RecommendCallback callback) {
        this.callback = callback;
    }

    public int getPage() {
        return page;
    }

    public void loadNextPage(NewsItemModel contentModel) {
        page++;
        sendOperation(contentModel, 2);
    }

    public void sendOperation(NewsItemModel contentModel, int op) {
        // A null item sends nothing, so the callback never fires for that call.
        if (null == contentModel) {
            return;
        }

        NameValueUtils nameValueUtils = NameValueUtils.create()
                .append("content_id", contentModel.getId())
                .append("fp", 72)
                .append("cid", 63)
                .append("ct", "video_feed")
                .append("distinct_id", DeviceUtils.getDistinctId())
                .append("versionName", AppVersionUtils.getVersionName())
                .append("page", page)
                .append("op", op);

        String token = UserManager.getInstance().getUser(App.get()).getToken();
        // The token parameter is added only when the current user has a non-empty token.
        if (!TextUtils.isEmpty(token)) {
            nameValueUtils.append("token", token);
        }

        if (listRequest == null) {
            listRequest = new RelatedVideoResponse();
        }

        RequestParams params = RequestParams.Builder.get(listRequest).addParams(nameValueUtils.build()).setListener(new ResponseListener() {
            @Override
            public void onResponse(boolean flag, int code, String msg, Object o) {
                if (callback != null) {
                    // The response object is cast to NewsListModel; the presenter handles a null
                    // result like an empty page.
                    callback.onResult(flag, code, (NewsListModel) o);
                }
            }
        }).build();

        HttpHelper4Sdk.request(App.get(), params);
    }

    public void cancelRequest() {
        // Does nothing before the first request, because listRequest is only created in
        // sendOperation.
        if (listRequest != null) {
            HttpHelper4Sdk.cancel(listRequest.getUrl());
        }
    }
}
