/*
 * Describes the KuaiLaiKan list request on the configured API host. The HttpAnnotation request
 * code tags the class for the framework. Unlike the JSONUtils-based requests here, parse reads the
 * response with QkJsonReader into a NewsListModel.
 */
package com.zenlarex.cydarex.content.api;

import com.norvarel.framework.annotation.HttpAnnotation;
import com.norvarel.framework.http.old.ApiRequest;
import com.norvarel.cydarex.objectreader.object.QkJsonReader;
import com.zenlarex.cydarex.content.app.UrlConfig;
import com.zenlarex.cydarex.content.model.NewsListModel;

/**
 * 类名称：KuaiLaiKanListApi
 *
 */

@HttpAnnotation(requestCode = 100198)
public class KuaiLaiKanListApi implements ApiRequest {
    @Override
    public String getUrl() {
        return UrlConfig.apiHost + "/content/getListKuaiLaiKan";
    }

    public NewsListModel parse(String jsonStr) {
        return QkJsonReader.fromJson(jsonStr, NewsListModel.class);
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }

    /**
     * The result is the NewsListModel from parse, returned as Object for the ApiRequest contract.
     */
    @Override
    public Object getObj(String str) {
        return parse(str);
    }
}
