/*
 * Sends GET requests that carry the tk headers through the shared RequestExecutor instance.
 */
package com.norvarel.cydarex.utils.http;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.lib.RequestExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HttpRequestHelper {

    private static final List<String> pendingUrls = Collections.synchronizedList(new ArrayList<>());

    /**
     * 添加tk header字段后发起GET请求
     */
    public static HttpResponse get(String url, Configure configure) throws IOException {
        // Headers come from addTkHeaders on the application context. The GET then goes out with a
        // null body argument, and any IOException passes straight to the caller.
        Map<String, String> headers = HttpHelper4Sdk.addTkHeaders(App.get(), null);
        return RequestExecutor.getInstance().request(Method.Get, url, headers, null, configure);
    }
}
