package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;

import java.util.List;
import java.util.Map;

/**
 * One napi request before it is sent. Interceptors may change its url.
 */
public class HttpRequest {
    private final Method method;
    private volatile String url;
    private Map<String, String> headers;
    private List<NameValuePair> params;
    private final Configure configure;
    private String content;

    public HttpRequest(Method method, String url, Map<String, String> headers, List<NameValuePair> params, Configure configure) {
        this.method = method == null ? Method.Get : method;
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.configure = configure;
    }

    public String url() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Method method() {
        return method;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public List<NameValuePair> params() {
        return params;
    }

    public Configure configure() {
        return configure;
    }

    /**
     * Raw POST body; when set, the params go into the query.
     */
    String content() {
        return content;
    }

    void setContent(String content) {
        this.content = content;
    }

    void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    void setParams(List<NameValuePair> params) {
        this.params = params;
    }
}
