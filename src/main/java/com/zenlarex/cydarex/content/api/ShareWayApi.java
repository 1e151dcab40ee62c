/*
 * Describes the share-way request under StoragePaths.baseDir, and getObj turns the response into a
 * ShareWayListModel with JSONUtils.
 */
package com.zenlarex.cydarex.content.api;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.old.ApiRequest;
import com.zenlarex.cydarex.content.model.ShareWayListModel;
import com.zenlarex.cydarex.core.StoragePaths;

public class ShareWayApi implements ApiRequest {
    @Override
    public Object getObj(String str) {
        return parse(str);
    }

    @Override
    public String getUrl() {
        return StoragePaths.baseDir + "/content/share/way";
    }

    public ShareWayListModel parse(String str) {
        return JSONUtils.toObj(str, ShareWayListModel.class);
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }
}
