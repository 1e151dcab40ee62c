/*
 * Describes the add-favorite request under StoragePaths.baseDir. getObj returns the raw response
 * string, because parse performs no conversion.
 */
package com.zenlarex.cydarex.content.api;

import com.norvarel.framework.http.old.ApiRequest;
import com.zenlarex.cydarex.core.StoragePaths;

//收藏
public class FavoriteApi implements ApiRequest {
    @Override
    public Object getObj(String str) {
        return parse(str);
    }

    @Override
    public String getUrl() {
        return StoragePaths.baseDir + "/content/favorite";
    }

    public String parse(String str) {
        return str;
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }
}
