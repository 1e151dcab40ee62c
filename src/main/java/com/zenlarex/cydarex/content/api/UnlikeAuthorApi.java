/*
 * Describes the block-author request under StoragePaths.baseDir. getObj returns the raw response
 * string, because parse returns its argument unchanged.
 */
package com.zenlarex.cydarex.content.api;

import com.norvarel.framework.http.old.ApiRequest;
import com.zenlarex.cydarex.core.StoragePaths;

//屏蔽作者
public class UnlikeAuthorApi implements ApiRequest {
    @Override
    public Object getObj(String str) {
        return parse(str);
    }

    @Override
    public String getUrl() {
        return StoragePaths.baseDir + "/content/unlikeAuthor";
    }

    public String parse(String str) {
        return str;
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }
}
