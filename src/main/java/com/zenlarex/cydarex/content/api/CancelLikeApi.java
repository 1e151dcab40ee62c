/*
 * Describes the cancel-like request, and getObj returns the response as a LikeClickResponseModel
 * parsed by JSONUtils.
 */
package com.zenlarex.cydarex.content.api;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.old.ApiRequest;
import com.norvarel.cydarex.app.AppConfig;
import com.zenlarex.cydarex.content.model.LikeClickResponseModel;

public class CancelLikeApi implements ApiRequest {
    @Override
    public Object getObj(String str) {
        return parse(str);
    }

    /**
     * The base here is AppConfig.baseConfig, not StoragePaths.baseDir, so this endpoint follows a
     * different configured host from the favorite requests.
     */
    @Override
    public String getUrl() {
        return AppConfig.baseConfig + "/content/cancellike";
    }

    public LikeClickResponseModel parse(String str) {
        return JSONUtils.toObj(str, LikeClickResponseModel.class);
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }
}
