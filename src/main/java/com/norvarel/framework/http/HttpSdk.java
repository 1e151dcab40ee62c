package com.norvarel.framework.http;

import android.util.Log;

import com.norvarel.framework.http.basic.DefaultHttpConfig;
import com.norvarel.framework.http.basic.HttpOptions;
import com.norvarel.framework.http.context.HttpContext;
import com.norvarel.framework.http.model.JFError;
import com.norvarel.framework.http.model.JFHttpResponse;
import com.norvarel.framework.http.napi.HttpEngine;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * Process-wide settings of the napi stack, set once at start through builder()...init().
 */
public class HttpSdk {

    private static final String TAG = "HttpSdk";
    private static final HttpOptions DEFAULT_OPTIONS = new HttpOptions();

    private static volatile Builder config;
    private static volatile HttpOptions options = DEFAULT_OPTIONS;

    public static Builder builder() {
        return new Builder();
    }

    public static HttpOptions getOptions() {
        return options;
    }

    public static boolean isLogEnabled() {
        Builder c = config;
        return c != null && c.logEnabled;
    }

    /**
     * The request config's common params; empty before init.
     */
    public static Map<String, Object> getCommonParams() {
        Builder c = config;
        if (c == null || c.requestConfig == null) {
            return Collections.emptyMap();
        }
        Map<String, Object> params = c.requestConfig.getCommonParams();
        return params == null ? Collections.<String, Object>emptyMap() : params;
    }

    /**
     * Base client of the engine: the configured dns and timeouts.
     */
    public static OkHttpClient.Builder newClientBuilder() {
        HttpOptions o = options;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(o.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(o.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(o.writeTimeout, TimeUnit.MILLISECONDS);
        Builder c = config;
        if (c != null && c.dns != null) {
            builder.dns(c.dns);
        }
        return builder;
    }

    public static void notifyResponse(String url, int code, long costMillis) {
        Builder c = config;
        if (c != null && c.logEnabled) {
            Log.d(TAG, code + " " + url + " (" + costMillis + " ms)");
        }
        if (c != null && c.requestConfig != null) {
            c.requestConfig.onResponse(new JFHttpResponse(url, code, costMillis));
        }
    }

    public static void notifyError(String url, Throwable error) {
        Builder c = config;
        if (c != null && c.logEnabled) {
            Log.w(TAG, "failed " + url + ": " + error);
        }
        if (c != null && c.requestConfig != null) {
            c.requestConfig.onError(new JFError(url, error));
        }
    }

    public static class Builder {
        private boolean debug;
        private boolean logEnabled;
        private Dns dns;
        private HttpContext httpContext;
        private DefaultHttpConfig requestConfig;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setDns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public Builder setHttpContext(HttpContext httpContext) {
            this.httpContext = httpContext;
            return this;
        }

        public Builder setRequestConfig(DefaultHttpConfig requestConfig) {
            this.requestConfig = requestConfig;
            return this;
        }

        /**
         * Makes these settings current; the engine builds its next client with them.
         */
        public void init() {
            HttpOptions o = requestConfig == null ? null : requestConfig.getOptions();
            options = o == null ? DEFAULT_OPTIONS : o;
            config = this;
            HttpEngine.getInstance().resetClient();
            if (debug) {
                Log.d(TAG, "init " + (httpContext == null ? "" : httpContext.packageName));
            }
        }
    }
}
