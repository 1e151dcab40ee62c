/*
 * Describes the one-key coin award request used by CoinRewardRequest. getObj parses the response
 * into a CommonResponseModel through JSONUtils, with the path built on StoragePaths.baseDir.
 */
package com.zenlarex.cydarex.content.api;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.old.ApiRequest;
import com.zenlarex.cydarex.content.model.CommonResponseModel;
import com.zenlarex.cydarex.core.StoragePaths;

public class CoinAwardApi implements ApiRequest {// 一键奖励
    @Override
    public Object getObj(String str) {
        return parse(str);
    }

    @Override
    public String getUrl() {
        return StoragePaths.baseDir + "/content/award/coin";
    }

    public CommonResponseModel parse(String str) {
        return JSONUtils.toObj(str, CommonResponseModel.class);
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }
}
