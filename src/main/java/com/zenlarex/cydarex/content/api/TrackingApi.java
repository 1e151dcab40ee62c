/*
 * Describes a tracking request whose response parse maps to a CommonResponseModel.
 */
package com.zenlarex.cydarex.content.api;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.old.ApiRequest;
import com.zenlarex.cydarex.content.model.CommonResponseModel;

/**
 * 类名称：TrackingApi
 *
 */

public class TrackingApi implements ApiRequest {
    public CommonResponseModel parse(String jsonStr) {
        return JSONUtils.toObj(jsonStr, CommonResponseModel.class);
    }

    /**
     * The address is a fixed absolute string and does not depend on any configured host, unlike
     * every other request class here.
     */
    @Override
    public String getUrl() {
        return "http://log.tracking.example/a.gif";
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
