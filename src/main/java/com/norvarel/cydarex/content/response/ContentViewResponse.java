/*
 * Defines the request for the content view endpoint under AppConfig's host; getObj returns the
 * response body unchanged as a string, with no JSON parsing.
 */
package com.norvarel.cydarex.content.response;

import com.norvarel.cydarex.content.app.AppConfig;

public class ContentViewResponse implements com.norvarel.framework.http.old.ApiRequest {
    @Override
    public Object getObj(String response) {
        return parseBody(response);
    }

    @Override
    public String getUrl() {
        return AppConfig.apiHost + "/content/view";
    }

    public String parseBody(String response) {
        return response;
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }
}
