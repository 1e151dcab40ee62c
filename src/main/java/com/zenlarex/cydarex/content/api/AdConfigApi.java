/*
 * Describes the ad-configuration request: the address is the configured API host plus
 * /app/adConfig, and getObj passes the response text to parse, which turns it into an
 * AdConfigModel with JSONUtils.
 */
package com.zenlarex.cydarex.content.api;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.old.ApiRequest;
import com.norvarel.cydarex.ad.feeds.AdConfigModel;
import com.zenlarex.cydarex.content.app.UrlConfig;

public class AdConfigApi implements ApiRequest {

    @Override
    public String getUrl() {
        return UrlConfig.apiHost + "/app/adConfig";
    }

    public AdConfigModel parse(String jsonStr) {
        return JSONUtils.toObj(jsonStr, AdConfigModel.class);
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }

    /**
     * Called with the raw response text; it returns the typed AdConfigModel from parse as a plain
     * Object.
     */
    @Override
    public Object getObj(String str) {
        return parse(str);
    }
}
