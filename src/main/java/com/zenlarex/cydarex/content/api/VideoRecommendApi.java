/*
 * Describes the video-recommendation request on the configured API host. getObj delegates to
 * parse, which reads a NewsListModel with JSONUtils.
 */
package com.zenlarex.cydarex.content.api;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.old.ApiRequest;
import com.zenlarex.cydarex.content.app.UrlConfig;
import com.zenlarex.cydarex.content.model.NewsListModel;

/**
 * 类名称：VideoRecommendApi
 *
 */

public class VideoRecommendApi implements ApiRequest {
    @Override
    public String getUrl() {
        return UrlConfig.apiHost + "/content/getVideoRecommend";
    }

    /**
     * Uses JSONUtils for the same NewsListModel that KuaiLaiKanListApi reads with QkJsonReader.
     */
    public NewsListModel parse(String jsonStr) {
        return JSONUtils.toObj(jsonStr, NewsListModel.class);
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }

    @Override
    public Object getObj(String str) {
        return parse(str);
    }
}
