/*
 * Defines the related-video request under ApiConfig's host, not AppConfig's as some sibling
 * requests use; getObj passes the body to parseBody, which turns the JSON into a NewsListModel
 * through JSONUtils.
 */
package com.norvarel.cydarex.content.response;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.old.ApiRequest;
import com.norvarel.cydarex.content.app.ApiConfig;
import com.norvarel.cydarex.content.model.NewsListModel;

public class RelatedVideoResponse implements ApiRequest {
    @Override
    public Object getObj(String response) {
        return parseBody(response);
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiHost + "/content/releatedVideo";
    }

    public NewsListModel parseBody(String response) {
        return JSONUtils.fromJson(response, NewsListModel.class);
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }
}
