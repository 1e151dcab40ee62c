package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Simple requests: GET with params, or POST of a raw body with the params in the query.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * postContent null means GET. Common params and sign as Configure.CommonConfigure.
     */
    public <T> HttpRequest2 request(String url, Map<String, String> params, String postContent, HttpRequestHandler<T> handler) {
        List<NameValuePair> list = new ArrayList<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                list.add(new NameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        HttpRequest request = new HttpRequest(postContent == null ? Method.Get : Method.Post, url, null, list, null);
        request.setContent(postContent);
        return HttpEngine.getInstance().enqueue(request, null, null, handler);
    }
}
