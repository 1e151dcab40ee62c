package com.norvarel.framework.http.interceptor;

import android.text.TextUtils;

import com.norvarel.framework.http.HttpSdk;

import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * OkHttp interceptor that sends the HttpSdk common params as request headers (empty values and
 * headers the request already has are left out).
 */
public class CommonInterceptor {

    public static Interceptor create() {
        return chain -> {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            for (Map.Entry<String, Object> entry : HttpSdk.getCommonParams().entrySet()) {
                String value = entry.getValue() == null ? null : String.valueOf(entry.getValue());
                if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(value) || request.header(entry.getKey()) != null) {
                    continue;
                }
                builder.header(entry.getKey(), value);
            }
            return chain.proceed(builder.build());
        };
    }
}
