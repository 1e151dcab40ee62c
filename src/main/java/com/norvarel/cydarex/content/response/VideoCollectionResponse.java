/*
 * Defines the request for a collection's video list under AppConfig's host; getObj passes the
 * response body to parseBody, which maps the JSON with JSONUtils onto the collection model
 * imported above.
 */
package com.norvarel.cydarex.content.response;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.old.ApiRequest;
import com.norvarel.cydarex.content.app.AppConfig;
import com.norvarel.cydarex.content.videodetail.failarmy.VideoFailarmyModel;

public class VideoCollectionResponse implements ApiRequest {
    @Override
    public Object getObj(String response) {
        return parseBody(response);
    }

    @Override
    public String getUrl() {
        return AppConfig.apiHost + "/content/collection/videoList";
    }

    public VideoFailarmyModel parseBody(String response) {
        return JSONUtils.fromJson(response, VideoFailarmyModel.class);
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }
}
