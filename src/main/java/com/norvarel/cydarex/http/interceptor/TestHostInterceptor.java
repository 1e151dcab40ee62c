/*
 * Points matching requests at a test host, both as an OkHttp interceptor and as a framework
 * HttpRequest interceptor. Either path acts only while AppConfig.isSetTestHost() is true and
 * testHost is non-empty, and only on URLs that contain AppConfig.baseConfig from the app package;
 * other requests pass through unchanged. The OkHttp path swaps the host with HttpUrl.Builder,
 * while the other rewrites the URL string on the request itself.
 */
package com.norvarel.cydarex.http.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestInterceptor;
import com.norvarel.cydarex.basic.AppConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @desc: 将HOST替换成用户自定义的IP
 */
public class TestHostInterceptor implements HttpRequestInterceptor, Interceptor {

    /**
     * Host only, without scheme; it is null when the no-argument constructor is used, which leaves
     * both rewrites switched off.
     */
    private String testHost;

    public TestHostInterceptor() {

    }

    public TestHostInterceptor(String host) {
        if (host.startsWith("http://")) {
            host = host.substring("http://".length());
        }
        this.testHost = host;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            if (AppConfig.isSetTestHost() // 测试环境设置的IP和端口不为空
                    && !TextUtils.isEmpty(testHost)) {
                HttpUrl httpUrl = request.url();
                if (httpUrl.url().toString().contains(com.norvarel.cydarex.app.AppConfig.baseConfig)) {
                    // Only the host changes; the scheme, port, path and query of the original URL
                    // are kept.
                    httpUrl = httpUrl.newBuilder().host(testHost).build();
                    request = request.newBuilder().url(httpUrl).build();
                }
            }
            return chain.proceed(request);
        } catch (Exception e) {
            // The exception is rethrown only when NetworkUtil.isNetworkConnected(App.get()) is false. Otherwise the
            // request, possibly already rewritten, is proceeded with again.
            if (!NetworkUtil.isNetworkConnected(App.get())) {
                throw e;
            }
        }
        return chain.proceed(request);
    }


    @Override
    public HttpRequest intercept(HttpRequest request) {
        try {
            if (AppConfig.isSetTestHost() && !TextUtils.isEmpty(testHost)) {
                String originUrl = request.url();
                if (!TextUtils.isEmpty(originUrl) && originUrl.contains(com.norvarel.cydarex.app.AppConfig.baseConfig)) {
                    Uri uri = Uri.parse(originUrl);
                    if (uri == null) return request;
                    String originHost = uri.getHost();
                    if (!TextUtils.isEmpty(originHost)) {
                        // replaceFirst treats originHost as a regular expression, so its dots
                        // match any character; the first match is normally the host right after
                        // the scheme.
                        originUrl = originUrl.replaceFirst(originHost, testHost);
                        request.setUrl(originUrl);
                    }
                }
            }
        } catch (Exception e) {
            if (!NetworkUtil.isNetworkConnected(App.get())) {
                throw e;
            }
        }
        return request;
    }
}
