package com.norvarel.cydarex.lib;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.NapiClient;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Runs a blocking request through the shared HTTP client.
 */
public class RequestExecutor {

    private static final RequestExecutor INSTANCE = new RequestExecutor();

    public static RequestExecutor getInstance() {
        return INSTANCE;
    }

    public HttpResponse request(Method method, String url, Map<String, String> headers,
                                List<NameValueUtils.NameValuePair> params, Configure configure) throws IOException {
        return NapiClient.getInstance().requestResponse(method, url, headers, params, configure);
    }
}
