/*
 * Performs a blocking GET through the user manager's HTTP service. It attaches headers built by
 * HttpHelper for the application instance. Any IOException from the request propagates to the
 * caller.
 */
package com.zenlarex.cydarex.utils.report;

import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.lib.UserManager;
import com.zenlarex.cydarex.content.app.ContentApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HttpRequestUtils {
    /**
     * Wrapped with Collections.synchronizedList, so each single list call is synchronized but
     * iteration needs external locking.
     */
    private static final List<String> tags = Collections.synchronizedList(new ArrayList<String>());

    public static HttpResponse executeGet(String url, Configure configure) throws IOException {
        Map<String, String> headers = HttpHelper.addTkHeaders(ContentApplication.get(), null);
        // The request runs on the calling thread.
        return UserManager.getHttpService().request(Method.Get, url, headers, null, configure);
    }
}
