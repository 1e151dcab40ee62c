/*
 * Describes the reward-grant request used by RewardRequest. getObj returns the response string
 * unchanged, so RewardRequest casts the listener's data to String and parses it itself.
 */
package com.zenlarex.cydarex.content.api;

import com.norvarel.framework.http.old.ApiRequest;
import com.zenlarex.cydarex.core.StoragePaths;

public class RewardApi implements ApiRequest {// 奖励发放
    @Override
    public Object getObj(String str) {
        return parse(str);
    }

    @Override
    public String getUrl() {
        return StoragePaths.baseDir + "/content/award/breward";
    }

    public String parse(String str) {
        return str;
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }
}
