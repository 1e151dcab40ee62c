package com.norvarel.framework.http.basic;

import com.norvarel.framework.http.model.JFError;
import com.norvarel.framework.http.model.JFHttpResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Request config handed to HttpSdk: common params, timeouts and a hook for every response and
 * failure. Subclasses override what they need.
 */
public class DefaultHttpConfig {

    public HttpOptions getOptions() {
        return new HttpOptions();
    }

    /**
     * Params added to requests of Configure.CommonConfigure. Read for every request.
     */
    public Map<String, Object> getCommonParams() {
        return new HashMap<>();
    }

    /**
     * Called on the request thread for every transport failure.
     */
    public void onError(JFError e) {
    }

    /**
     * Called on the request thread for every response received, whatever its status.
     */
    public void onResponse(JFHttpResponse response) {
    }
}
