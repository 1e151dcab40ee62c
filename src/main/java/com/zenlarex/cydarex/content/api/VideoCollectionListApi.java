/*
 * Describes the video-collection list request under StoragePaths.baseDir. getObj maps the response
 * with JSONUtils into a VideoFailarmyModel.
 */
package com.zenlarex.cydarex.content.api;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.old.ApiRequest;
import com.zenlarex.cydarex.content.videodetail.failarmy.VideoFailarmyModel;
import com.zenlarex.cydarex.core.StoragePaths;

public class VideoCollectionListApi implements ApiRequest {
    @Override
    public Object getObj(String str) {
        return parse(str);
    }

    @Override
    public String getUrl() {
        return StoragePaths.baseDir + "/content/collection/videoList";
    }

    /**
     * Parses into the VideoFailarmyModel type from the videodetail package, not a model from
     * content.model.
     */
    public VideoFailarmyModel parse(String str) {
        return JSONUtils.toObj(str, VideoFailarmyModel.class);
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }
}
