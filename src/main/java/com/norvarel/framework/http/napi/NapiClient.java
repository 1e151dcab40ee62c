package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;
import com.norvarel.framework.http.napi.handler.ResponseParser;
import com.norvarel.framework.http.napi.util.CloseUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The app's napi client over HttpEngine. A null configure means Configure.CommonConfigure.
 */
public class NapiClient implements HttpClient {

    private static final NapiClient INSTANCE = new NapiClient();

    private final HttpEngine engine = HttpEngine.getInstance();

    public static NapiClient getInstance() {
        return INSTANCE;
    }

    @Override
    public void addInterceptor(HttpRequestInterceptor interceptor) {
        engine.addInterceptor(interceptor);
    }

    // ---- blocking, body as String (2xx only)

    public String requestString(Method method, String url, Map<String, String> headers, List<NameValuePair> params) throws IOException {
        return requestString(method, url, headers, params, null);
    }

    public String requestString(Method method, String url, Map<String, String> headers, List<NameValuePair> params, Configure configure) throws IOException {
        return readString(requestResponse(method, url, headers, params, configure), url);
    }

    public String requestStringLazily(Method method, String url, ValueSupplier<Map<String, String>> headers, ValueSupplier<List<NameValuePair>> params) throws IOException {
        return requestStringLazily(method, url, null, headers, params);
    }

    public String requestStringLazily(Method method, String url, Configure configure, ValueSupplier<Map<String, String>> headers, ValueSupplier<List<NameValuePair>> params) throws IOException {
        return requestString(method, url, headers == null ? null : headers.get(), params == null ? null : params.get(), configure);
    }

    // ---- blocking, raw response (caller closes)

    public HttpResponse requestResponse(Method method, String url, Map<String, String> headers, List<NameValuePair> params) throws IOException {
        return requestResponse(method, url, headers, params, null);
    }

    public HttpResponse requestResponse(Method method, String url, Map<String, String> headers, List<NameValuePair> params, Configure configure) throws IOException {
        return engine.execute(method, url, headers, params, configure);
    }

    // ---- asynchronous

    public <T> HttpRequest2 requestAsync(Method method, String url, Map<String, String> headers, List<NameValuePair> params,
                                         Configure configure, HttpRequestHandler<T> handler) {
        return engine.enqueue(method, url, headers, params, configure, handler);
    }

    /**
     * The suppliers are read on the request thread, so building params costs the caller nothing.
     */
    public <T> HttpRequest2 requestAsyncLazily(Method method, String url, Configure configure, HttpRequestHandler<T> handler,
                                               ValueSupplier<Map<String, String>> headers, ValueSupplier<List<NameValuePair>> params) {
        return engine.enqueue(new HttpRequest(method, url, null, null, configure), headers, params, handler);
    }

    // ---- HttpClient

    @Override
    public String getString(Method method, String url, Map<String, String> headers, List<NameValuePair> params) throws IOException {
        return requestString(method, url, headers, params, null);
    }

    @Override
    public String getString(Method method, String url, Map<String, String> headers, List<NameValuePair> params, Configure configure) throws IOException {
        return requestString(method, url, headers, params, configure);
    }

    @Override
    public String getStringLazy(Method method, String url, Provider<Map<String, String>> headers, Provider<List<NameValuePair>> params) throws IOException {
        return getStringLazy(method, url, null, headers, params);
    }

    @Override
    public String getStringLazy(Method method, String url, Configure configure, Provider<Map<String, String>> headers, Provider<List<NameValuePair>> params) throws IOException {
        return requestString(method, url, headers == null ? null : headers.get(), params == null ? null : params.get(), configure);
    }

    @Override
    public HttpResponse getResponse(Method method, String url, Map<String, String> headers, List<NameValuePair> params) throws IOException {
        return requestResponse(method, url, headers, params, null);
    }

    @Override
    public HttpResponse getResponse(Method method, String url, Map<String, String> headers, List<NameValuePair> params, Configure configure) throws IOException {
        return requestResponse(method, url, headers, params, configure);
    }

    @Override
    public <T> HttpRequest2 request(Method method, String url, Map<String, String> headers, List<NameValuePair> params,
                                    Configure configure, HttpRequestHandler<T> handler) {
        return requestAsync(method, url, headers, params, configure, handler);
    }

    @Override
    public <T> HttpRequest2 requestLazy(Method method, String url, Configure configure, HttpRequestHandler<T> handler,
                                        final Provider<Map<String, String>> headers, final Provider<List<NameValuePair>> params) {
        return engine.enqueue(new HttpRequest(method, url, null, null, configure),
                headers == null ? null : new ValueSupplier<Map<String, String>>() {
                    @Override
                    public Map<String, String> get() {
                        return headers.get();
                    }
                },
                params == null ? null : new ValueSupplier<List<NameValuePair>>() {
                    @Override
                    public List<NameValuePair> get() {
                        return params.get();
                    }
                }, handler);
    }

    private static String readString(HttpResponse response, String url) throws IOException {
        int code = response.getCode();
        if (code < 200 || code >= 300) {
            CloseUtil.closeQuietly(response);
            throw new IOException("HTTP " + code + " " + url);
        }
        return ResponseParser.parseToString(response);
    }
}
