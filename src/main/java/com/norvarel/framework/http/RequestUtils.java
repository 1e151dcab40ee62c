package com.norvarel.framework.http;

import android.support.annotation.Nullable;
import android.util.Base64;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.security.UrlHashUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;
import com.norvarel.framework.http.callback.RequestCallback;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.BaseResult;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpEngine;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequest2;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.handler.ResponseParser;
import com.norvarel.framework.http.support.BreakPointFile;
import com.sylelix.innosecure.InnoSecureUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Requests whose JSON answer is parsed into a model class and handed to a RequestCallback on
 * the main thread. An envelope (BaseResult) with a code other than 0 goes to onFailed.
 */
public class RequestUtils {

    public static class Builder {
        private final String url;
        private final Map<String, Object> params = new LinkedHashMap<>();
        private Map<String, String> headers;
        private boolean commonParams;
        private boolean form;
        private boolean sign;
        private boolean encrypt;
        private boolean breakPoint;
        private RequestCallback callback;

        public Builder(String url) {
            this.url = url;
        }

        public Builder params(Map<String, ?> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        /**
         * Also send the HttpSdk common params.
         */
        public Builder params(boolean commonParams) {
            this.commonParams = commonParams;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * POST as a form; otherwise a POST sends the params as a JSON body.
         */
        public Builder form(boolean form) {
            this.form = form;
            return this;
        }

        /**
         * Add a "sign" param (CloseUtil.getSign over all params).
         */
        public Builder sign(boolean sign) {
            this.sign = sign;
            return this;
        }

        /**
         * Send all params as one encrypted "qdata" param instead.
         */
        public Builder encrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        /**
         * download() goes on from a partial file left by an earlier attempt.
         */
        public Builder breakPoint(boolean breakPoint) {
            this.breakPoint = breakPoint;
            return this;
        }

        public Builder callback(RequestCallback callback) {
            this.callback = callback;
            return this;
        }

        public HttpRequest2 get(Class<?> clazz) {
            return send(Method.Get, clazz);
        }

        public HttpRequest2 post(Class<?> clazz) {
            return send(Method.Post, clazz);
        }

        /**
         * Saves the body to file; onSuccess gets the file, onProgress the progress.
         */
        public HttpRequest2 download(File file) {
            long point = 0;
            Map<String, String> requestHeaders = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
            if (breakPoint) {
                File partial = new File(file.getParent(), UrlHashUtil.hash(url));
                point = partial.exists() ? partial.length() : 0;
                requestHeaders.put("Range", "bytes=" + point + "-");
            }
            return HttpEngine.getInstance().enqueue(Method.Get, url, requestHeaders, pairs(), configure(false),
                    new Download(url, file, point, callback));
        }

        private HttpRequest2 send(Method method, Class<?> clazz) {
            List<NameValuePair> list = pairs();
            if (encrypt) {
                list = encode(list);
            }
            Parse handler = new Parse(clazz, callback);
            if (method == Method.Post && !form) {
                JSONObject json = new JSONObject();
                try {
                    for (NameValuePair pair : list) {
                        json.put(pair.getName(), pair.getValue());
                    }
                } catch (Exception e) {
                    throw new IllegalArgumentException(e);
                }
                return HttpEngine.getInstance().enqueue(Method.Post, url, headers, new ArrayList<NameValuePair>(),
                        configure(sign && !encrypt), handler, json.toString());
            }
            return HttpEngine.getInstance().enqueue(method, url, headers, list, configure(sign && !encrypt), handler);
        }

        private List<NameValuePair> pairs() {
            List<NameValuePair> list = new ArrayList<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                list.add(new NameValuePair(entry.getKey(), value == null ? "" : String.valueOf(value)));
            }
            return list;
        }

        /**
         * JSON of all params (with the common params when asked for), encrypted, Base64.
         */
        private List<NameValuePair> encode(List<NameValuePair> list) {
            JSONObject json = new JSONObject();
            try {
                for (NameValuePair pair : list) {
                    json.put(pair.getName(), pair.getValue());
                }
                if (commonParams) {
                    for (NameValuePair pair : com.norvarel.framework.http.napi.util.CloseUtil.getCommonParams()) {
                        if (!json.has(pair.getName())) {
                            json.put(pair.getName(), pair.getValue());
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            byte[] secure = InnoSecureUtils.secureSo(App.get(), json.toString(), App.get().getPackageName());
            List<NameValuePair> encoded = new ArrayList<>();
            encoded.add(new NameValuePair("qdata", secure == null ? "" : Base64.encodeToString(secure, Base64.NO_WRAP)));
            return encoded;
        }

        private Configure configure(final boolean needSign) {
            final boolean withCommon = commonParams && !encrypt;
            return new Configure.CommonConfigure() {
                @Override
                public boolean needSign() {
                    return needSign;
                }

                @Override
                public List<NameValuePair> basicParams() {
                    return withCommon ? super.basicParams() : null;
                }
            };
        }
    }

    private static class Parse extends HttpRequestHandler.DefaultHttpRequestHandler<Object> {
        private final Class<?> clazz;
        private final RequestCallback callback;

        Parse(Class<?> clazz, RequestCallback callback) {
            this.clazz = clazz;
            this.callback = callback;
        }

        @Override
        public Object dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
            int code = response.getCode();
            String body = ResponseParser.parseToString(response);
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            if (clazz == null || clazz == String.class) {
                return body;
            }
            Object model = JSONUtils.fromJson(body, clazz);
            if (model == null) {
                throw new IOException("cannot parse answer into " + clazz.getSimpleName());
            }
            return model;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(@Nullable HttpRequest request, int statusCode, Object data) {
            if (callback == null) {
                return;
            }
            if (data instanceof BaseResult && ((BaseResult) data).code != 0) {
                BaseResult result = (BaseResult) data;
                callback.onFailed(new APIStatus(result.code, result.message));
            } else {
                callback.onSuccess(data);
            }
        }

        @Override
        public void onFailed(@Nullable HttpRequest request, String message, Throwable throwable) {
            if (callback != null) {
                callback.onFailed(new APIStatus(-1, message));
            }
        }
    }

    private static class Download extends BreakPointFile implements HttpRequestHandler<File> {
        private final String url;
        private final RequestCallback callback;

        Download(String url, File file, long point, RequestCallback callback) {
            super(url, file.getParent(), file.getName(), point);
            this.url = url;
            this.callback = callback;
        }

        @Override
        public File dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
            return save(response.getResponse().getInputStream(), response.getContentLength(), response.getCode());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(@Nullable HttpRequest request, int statusCode, File file) {
            if (callback != null) {
                callback.onSuccess(file);
            }
        }

        @Override
        public void onFailed(@Nullable HttpRequest request, String message, Throwable throwable) {
            onError(null, throwable instanceof Exception ? (Exception) throwable : new RuntimeException(throwable), 0);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            if (callback != null) {
                callback.onFailed(new APIStatus(-1, e.getMessage() != null ? e.getMessage() : e.toString()));
            }
        }

        @Override
        public void onCancel(@Nullable HttpRequest request) {
        }

        @Override
        public void onUploadProgress(@Nullable HttpRequest request, long progress, long total) {
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            if (callback != null) {
                callback.onProgress(new ProgressUpdateEvent(url, (long) (progress * total), total));
            }
        }
    }
}
