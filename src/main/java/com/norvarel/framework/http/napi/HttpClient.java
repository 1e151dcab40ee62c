package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The napi client as the SDK helpers see it. A null configure means Configure.CommonConfigure.
 */
public interface HttpClient {

    void addInterceptor(HttpRequestInterceptor interceptor);

    /**
     * Blocking; the body of a 2xx response, else IOException.
     */
    String getString(Method method, String url, Map<String, String> headers, List<NameValuePair> params) throws IOException;

    String getString(Method method, String url, Map<String, String> headers, List<NameValuePair> params, Configure configure) throws IOException;

    String getStringLazy(Method method, String url, Provider<Map<String, String>> headers, Provider<List<NameValuePair>> params) throws IOException;

    String getStringLazy(Method method, String url, Configure configure, Provider<Map<String, String>> headers, Provider<List<NameValuePair>> params) throws IOException;

    /**
     * Blocking; the response whatever its status. The caller closes it.
     */
    HttpResponse getResponse(Method method, String url, Map<String, String> headers, List<NameValuePair> params) throws IOException;

    HttpResponse getResponse(Method method, String url, Map<String, String> headers, List<NameValuePair> params, Configure configure) throws IOException;

    <T> HttpRequest2 request(Method method, String url, Map<String, String> headers, List<NameValuePair> params, Configure configure, HttpRequestHandler<T> handler);

    <T> HttpRequest2 requestLazy(Method method, String url, Configure configure, HttpRequestHandler<T> handler,
                                 Provider<Map<String, String>> headers, Provider<List<NameValuePair>> params);
}
