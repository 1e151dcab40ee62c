/*
 * Serves image requests from template pages to a WebView. For GET requests whose URL WebResManager
 * marks for native reading, it tries a local file first and then a plain HTTP fetch, and returns a
 * WebResourceResponse wrapping an open stream. Returning null from intercept leaves the request to
 * the WebView's own loading. The interceptor and its HTTP configuration are both lazy holder
 * singletons.
 */
package com.norvarel.cydarex.content.article.template.manager;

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
import com.norvarel.qkbase.web.view.wrap.WebResourceInterceptor;
import com.norvarel.cydarex.content.article.template.html.WebResManager;
import com.norvarel.cydarex.utils.http.HttpRequestHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * 拦截模板页的图片请求：先读本地文件，没有再走网络
 */
final class TemplateResourceInterceptor implements WebResourceInterceptor {

    private TemplateResourceInterceptor() {
    }

    public static TemplateResourceInterceptor getInstance() {
        return InterceptorHolder.INSTANCE;
    }

    @Override
    public @Nullable
    WebResourceResponse intercept(WebView webView, String url, String method) {
        // Any other method or URL falls through to null.
        if ("get".equalsIgnoreCase(method) && WebResManager.isReadNative(url)) {
            try {
                WebResourceResponse temp = loadLocalResponse(url);
                if (temp == null) {
                    temp = loadHttpResponse(url);
                    if (temp == null) {
                        return null;
                    }
                }
                return temp;
            } catch (Throwable e) {
                if (App.isDebug()) {
                    Log.e("TplWebResourceIntercept", "intercept: ", e);
                }
            }
        }
        return null;
    }

    private @Nullable
    WebResourceResponse loadLocalResponse(String url) throws Throwable {
        File temp = WebResManager.getLocalFile(url);
        if (temp == null) {
            return null;
        }
        // The MIME type comes from the file extension: "cover.png" splits into two parts and
        // yields "image/png", while "cover.tar.png" or a name without a dot is rejected and the
        // HTTP path is tried instead.
        String[] chips = temp.getName().split("\\.");
        if (chips.length != 2 || TextUtils.isEmpty(chips[1])) {
            return null;
        }

        if (App.isDebug()) {
            Log.i("TplWebResourceIntercept", "fromLocalResResponse: " + temp.getAbsolutePath());
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(temp);
            // the stream stays open; WebView reads it after this returns
            return new WebResourceResponse("image/" + chips[1], "UTF-8", fis);
        } catch (ThreadDeath t) {
            t.printStackTrace();
            FileUtil.closeQuietly(fis);
        } catch (Throwable t) {
            FileUtil.closeQuietly(fis);
            throw t;
        }
        return null;
    }

    private @Nullable
    WebResourceResponse loadHttpResponse(String url) throws IOException {
        HttpResponse response = HttpRequestHelper.get(url, HttpConfigure.getInstance());
        // A non-200 response is closed before returning null, so the connection is released and
        // the WebView loads the URL itself.
        if (response.getCode() != 200) {
            response.close();
            return null;
        }
        List<NameValueUtils.NameValuePair> headers = response.getHeaders();
        if (headers == null) {
            if (App.isDebug()) {
                Log.i("TplWebResourceIntercept", "fromHttpResResponse: headers==null url=" + url);
            }
            response.close();
            return null;
        }
        String type = null;
        // Only the first content-type header is examined; the loop breaks after it whether or not
        // an image type was found.
        for (NameValueUtils.NameValuePair pair : headers) {
            if (!"content-type".equalsIgnoreCase(pair.getName())) {
                continue;
            }
            // A value like "image/png; charset=binary" splits into "image/png" and "
            // charset=binary"; the first segment that starts with "image/" after lowercasing is
            // used, so type becomes "image/png". Segments are not trimmed, so a segment with a
            // leading space never matches.
            String[] types = pair.getValue().split(";");
            if (types.length == 0) {
                break;
            }
            for (String tempType : types) {
                tempType = tempType.toLowerCase();
                if (tempType.startsWith("image/")) {
                    type = tempType;
                }
                if (type != null) {
                    break;
                }
            }
            break;
        }
        // A missing or non-image content type is rejected, so only images are served through this
        // path.
        if (type == null) {
            response.close();
            if (App.isDebug()) {
                Log.i("TplWebResourceIntercept", "fromHttpResResponse: type is null and url is " + url);
            }
            return null;
        }
        if (App.isDebug()) {
            Log.i("TplWebResourceIntercept", "fromHttpResResponse: type=" + type);
        }
        // The body stream is handed to the WebView still open and is not closed here.
        return new WebResourceResponse(type, "UTF-8", response.getResponse().getInputStream());
    }


    private static class InterceptorHolder {
        private static TemplateResourceInterceptor INSTANCE = new TemplateResourceInterceptor();
    }

    /**
     * HTTP settings for the fallback fetch: no request signing, no basic parameters, 30000 for
     * each of the connect, read and write timeouts, and debug mocking turned off.
     */
    private static class HttpConfigure implements Configure {
        @Override
        public boolean needSign() {
            return false;
        }

        @Override
        public List<NameValueUtils.NameValuePair> basicParams() {
            return null;
        }

        @Override
        public int connectTimeout() {
            return 30000;
        }

        @Override
        public int readTimeout() {
            return 30000;
        }

        @Override
        public int writeTimeout() {
            return 30000;
        }

        @Override
        public boolean debugMode() {
            return false;
        }

        @Override
        public float debugMockFailed() {
            return 0f;
        }

        @Override
        public int debugMockDelay() {
            return 0;
        }

        private static class ConfigureHolder {
            private static HttpConfigure INSTANCE = new HttpConfigure();
        }

        public static HttpConfigure getInstance() {
            return ConfigureHolder.INSTANCE;
        }
    }

}
