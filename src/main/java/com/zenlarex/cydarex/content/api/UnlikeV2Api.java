/*
 * Describes the dislike request under StoragePaths.baseDir. Because parse is an identity function,
 * getObj returns the response text as received.
 */
package com.zenlarex.cydarex.content.api;

import com.norvarel.framework.http.old.ApiRequest;
import com.zenlarex.cydarex.core.StoragePaths;

//不喜欢
public class UnlikeV2Api implements ApiRequest {
    @Override
    public Object getObj(String str) {
        return parse(str);
    }

    @Override
    public String getUrl() {
        return StoragePaths.baseDir + "/content/unlikeV2";
    }

    public String parse(String str) {
        return str;
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }
}
