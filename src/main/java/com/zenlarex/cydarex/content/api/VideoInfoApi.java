/*
 * Describes the video-info request on the configured API host, and getObj delegates to parse,
 * which builds a VideoInfoModel with JSONUtils.
 */
package com.zenlarex.cydarex.content.api;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.old.ApiRequest;
import com.zenlarex.cydarex.content.app.UrlConfig;
import com.zenlarex.cydarex.content.model.VideoInfoModel;

/**
 * 类名称：VideoInfoApi
 *
 */

public class VideoInfoApi implements ApiRequest {
    @Override
    public String getUrl() {
        return UrlConfig.apiHost + "/content/getVideoInfo";
    }

    public VideoInfoModel parse(String jsonStr) {
        return JSONUtils.toObj(jsonStr, VideoInfoModel.class);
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
