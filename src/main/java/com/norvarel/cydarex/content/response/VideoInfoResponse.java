/*
 * Defines the video info request under AppConfig's host; getObj delegates to parseBody, which maps
 * the response JSON with JSONUtils onto a VideoInfoModel and returns it as is.
 */
package com.norvarel.cydarex.content.response;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.old.ApiRequest;
import com.norvarel.cydarex.content.app.AppConfig;
import com.zenlarex.cydarex.content.model.VideoInfoModel;

public class VideoInfoResponse implements ApiRequest {

    @Override
    public Object getObj(String response) {
        return parseBody(response);
    }

    @Override
    public String getUrl() {
        return AppConfig.apiHost + "/content/getVideoInfo";
    }


    public VideoInfoModel parseBody(String response) {

        VideoInfoModel videoExample = JSONUtils.fromJson(response, VideoInfoModel.class);

        return videoExample;
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }
}
