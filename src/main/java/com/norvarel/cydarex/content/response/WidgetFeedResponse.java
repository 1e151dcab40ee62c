/*
 * Defines the widget feed request under ApiConfig's host; getObj returns a NewsListModel that
 * parseBody reads with QkJsonReader, not with the JSONUtils helper the neighbouring requests use.
 */
package com.norvarel.cydarex.content.response;

import com.norvarel.framework.http.old.ApiRequest;
import com.norvarel.cydarex.content.app.ApiConfig;
import com.norvarel.cydarex.content.model.NewsListModel;
import com.norvarel.cydarex.objectreader.object.QkJsonReader;

public class WidgetFeedResponse implements ApiRequest {
    @Override
    public Object getObj(String response) {
        return parseBody(response);
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiHost + "/content/getWidgetFeed";
    }

    public NewsListModel parseBody(String response) {
        return QkJsonReader.fromJson(response, NewsListModel.class);
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }
}
