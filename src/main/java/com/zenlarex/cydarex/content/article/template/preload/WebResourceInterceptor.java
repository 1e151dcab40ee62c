/*
 * Serves WebView GET requests that WebResManager marks as native reads, first from a local file
 * and then by fetching the url itself. It wraps the bytes in a WebResourceResponse with an image
 * MIME type. Returning null at any stage, including after any exception, leaves the request to the
 * WebView's own loading. The interceptor and its NetConfig are singletons created lazily through
 * holder classes, and NetConfig gives the remote fetch fixed 30 second timeouts with no signing or
 * base parameters.
 */
package com.zenlarex.cydarex.content.article.template.preload;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.qkbase.web.view.wrap.ResourceInterceptor;
import com.zenlarex.cydarex.content.article.template.webres.WebResManager;
import com.zenlarex.cydarex.utils.report.HttpRequestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

final class WebResourceInterceptor implements ResourceInterceptor {

    private static final String TAG = "TplWebResourceIntercept";

    private WebResourceInterceptor() {

    }

    public static WebResourceInterceptor getInstance() {
        return InterceptorHolder.INSTANCE;
    }

    @Nullable
    @Override
    public WebResourceResponse intercept(WebView view, String url, String method) {
        // Only GET qualifies; a local miss falls back to remote, and only a miss on both returns
        // null.
        if ("get".equalsIgnoreCase(method)) {
            if (WebResManager.isReadNative(url)) {
                try {
                    WebResourceResponse response = loadLocal(url);
                    if (response == null) {
                        response = loadRemote(url);
                        if (response == null) {
                            return null;
                        }
                    }
                    return response;
                } catch (Throwable ignored) {
                    if (App.isDebug()) {
                        Log.e(TAG, "intercept: ", ignored);
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    private WebResourceResponse loadLocal(String url) throws Throwable {
        File file = WebResManager.getLocalFile(url);
        if (file == null) {
            return null;
        }

        String name = file.getName();
        // 以点好分割 应该返回两项
        String[] projects = name.split("\\.");
        // The extension becomes the MIME subtype: photo.png gives image/png, while a.b.png or a
        // name without a dot gives null.
        if (projects.length != 2) {
            return null;
        }

        String type = projects[1];
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        if (App.isDebug()) {
            Log.i(TAG, "fromLocalResResponse: " + file.getAbsolutePath());
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            WebResourceResponse res = new WebResourceResponse("image/" + type, "UTF-8", fis);
            // Ownership of the stream passes to the response; clearing fis stops the finally block
            // from closing it.
            fis = null;
            return res;
        } catch (ThreadDeath death) {
            death.printStackTrace();
        } finally {
            FileUtil.closeQuietly(fis);
        }
        return null;
    }

    @Nullable
    private WebResourceResponse loadRemote(String url) throws IOException {
        HttpResponse response = HttpRequestUtils.executeGet(url, NetConfig.getInstance());
        // Each early return closes the HTTP response first; on success its stream stays open,
        // owned by the returned WebResourceResponse.
        if (response.getCode() != 200) {
            response.close();
            return null;
        }

        List<NameValueUtils.NameValuePair> headers = response.getHeaders();
        if (headers == null) {
            if (App.isDebug()) {
                Log.i(TAG, "fromHttpResResponse: headers==null url=" + url);
            }
            response.close();
            return null;
        }

        String type = null;
        // only the first content-type header is examined
        for (NameValueUtils.NameValuePair pair : headers) {
            if (!"content-type".equalsIgnoreCase(pair.getName())) {
                continue;
            }
            String[] kvs = pair.getValue().split(";");
            if (kvs.length == 0) {
                break;
            }
            // Each ;-separated part is lowercased and checked in turn, so image/PNG; charset=x
            // gives image/png from its first part. A content-type with no image part leaves type
            // null, and the response is dropped.
            for(String kv : kvs) {
                String kvKey = kv.toLowerCase();
                if (kvKey.startsWith("image/")) {
                    type = kvKey;
                }
                if (type != null) {
                    break;
                }
            }
            break;
        }

        if (type == null) {
            response.close();
            if (App.isDebug()) {
                Log.i(TAG, "fromHttpResResponse: type is null and url is " + url);
            }
            return null;
        }
        if (App.isDebug()) {
            Log.i(TAG, "fromHttpResResponse: type=" + type);
        }
        return new WebResourceResponse(type, "UTF-8", response.getResponse().getInputStream());
    }

    /**
     * Request settings for loadRemote: no signing, no base params, 30 000 ms write, read and
     * connect timeouts, and debug mocking turned off.
     */
    private static class NetConfig implements Configure {

        public static NetConfig getInstance() {

            return NetConfigHolder.INSTANCE;
        }

        @Override
        public boolean needSign() {
            return false;
        }

        @Override
        public List<NameValueUtils.NameValuePair> basicParams() {
            return null;
        }

        @Override
        public int writeTimeout() {
            return 30_000;
        }

        @Override
        public int readTimeout() {
            return 30_000;
        }

        @Override
        public int connectTimeout() {
            return 30_000;
        }

        @Override
        public boolean debugMode() {
            return false;
        }

        @Override
        public float debugMockFailed() {
            return 0;
        }

        @Override
        public int debugMockDelay() {
            return 0;
        }


        private static class NetConfigHolder {
            private static NetConfig INSTANCE = new NetConfig();
        }
    }


    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class.
     */
    private static class InterceptorHolder {

        private static WebResourceInterceptor INSTANCE = new WebResourceInterceptor();
    }
}
