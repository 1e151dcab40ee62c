/*
 * Describes the complaint-submission request under StoragePaths.baseDir. Since parse is an
 * identity function, callers of getObj receive the untouched response string.
 */
package com.zenlarex.cydarex.content.api;

import com.norvarel.framework.http.old.ApiRequest;
import com.zenlarex.cydarex.core.StoragePaths;

public class ComplainApi implements ApiRequest {
    @Override
    public Object getObj(String str) {
        return parse(str);
    }

    @Override
    public String getUrl() {
        return StoragePaths.baseDir + "/complain/submit";
    }

    public String parse(String str) {
        return str;
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }
}
