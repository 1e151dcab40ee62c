/*
 * Describes one HTTP request: the Builder gathers URL, method, parameters, headers, listeners and
 * flags, and build() hands them to the private constructor, which copies each field once. When no
 * Response is set, the Builder's own RequestResponse turns body text into an object, choosing a
 * custom inflater, the raw string or a JSON parse into the configured type.
 * NAPIResponseBackgroundHandler reads the response, both listeners and callbackOnUI from the built
 * object.
 */
package com.norvarel.cydarex.http;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.old.Response;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.app.AppConfig;
import com.norvarel.cydarex.utils.http.HttpLifecycle;
import com.norvarel.cydarex.utils.http.response.ErrorToastPolicy;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final String mUrl;
    @NonNull
    private final Method mMethod;
    /**
     * The only field changeable after build, through setResponse; the handler reads it in its
     * constructor, so a later change does not reach an existing handler.
     */
    private Response mResponse;
    private boolean mCallbackOnUI = true;
    @NonNull
    private final List<NameValuePair> mParams;
    @NonNull
    private final Map<String, String> mHeaders;
    private final ResponseListener mListener;
    private final BodyResponseListener mBodyListener;

    private final boolean mIsShowDialog;
    private final boolean mIsNewEncode;
    private final HttpLifecycle mHttpHolderManager;
    private final Configure configure;
    private final boolean mCheckLoading;

    /**
     * The list and map are the builder's own objects, not copies, so adding params or headers to
     * the builder after build() changes this object too.
     */
    private RequestParams(Builder builder) {
        this.mUrl = builder.mUrl;
        this.mMethod = builder.mMethod;
        this.mResponse = builder.mResponse;
        this.mCallbackOnUI = builder.mCallbackOnUI;
        this.mParams = builder.mParams;
        this.mHeaders = builder.mHeaders;
        this.mListener = builder.mListener;
        this.mBodyListener = builder.mBodyListener;
        this.mIsShowDialog = builder.mIsShowDialog;
        this.mIsNewEncode = builder.mIsNewEncode;
        this.mHttpHolderManager = builder.mHttpHolderManager;
        this.configure = builder.configure;
        this.mCheckLoading = builder.mCheckLoading;
    }

    public String getUrl() {
        return mUrl;
    }

    public Method getMethod() {
        return mMethod;
    }

    public Response getResponse() {
        return mResponse;
    }

    public void setResponse(Response response) {
        this.mResponse = response;
    }

    public boolean isCallbackOnUI() {
        return mCallbackOnUI;
    }

    /**
     * Not null after build(), which fills in an empty list; may hold repeated keys, in the order
     * added.
     */
    @NonNull
    public List<NameValuePair> getParams() {
        return mParams;
    }

    /**
     * Not null after build(); one value per key.
     */
    @NonNull
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public ResponseListener getListener() {
        return mListener;
    }

    public boolean isShowDialog() {
        return mIsShowDialog;
    }

    public boolean isNewEncode() {
        return mIsNewEncode;
    }

    public HttpLifecycle getHttpHolderManager() {
        return mHttpHolderManager;
    }

    public BodyResponseListener getBodyListener() {
        return mBodyListener;
    }

    public Configure getConfigure() {
        return configure;
    }

    public boolean checkLoading() {
        return mCheckLoading;
    }

    /**
     * Created only through post, get or request, which resolve the URL; unset flags are false
     * except callbackOnUI, which is true.
     */
    public static class Builder {

        private final String mUrl;
        private final Method mMethod;
        /**
         * The default parser reads this builder's fields, so setResponseToClass,
         * setResponseToType, setObjectInflater, setIsParseOriginJson and setIgnoreErrorToast act
         * only while it stays in place; after setResponse, parsing follows the replacement alone.
         */
        private Response mResponse = new RequestResponse();
        private boolean mCallbackOnUI = true;
        private List<NameValuePair> mParams;
        private ObjectInflater objectInflater;
        /**
         * String.class means the body text is returned as is, with no JSON parse.
         */
        private Type mType = String.class;
        private boolean mIsParseOriginJson = false;
        private Map<String, String> mHeaders;
        private boolean ignoreErrorToast = false;
        private BodyResponseListener mBodyListener;
        private ResponseListener mListener;
        private HttpLifecycle mHttpHolderManager;
        private boolean mIsShowDialog;
        private boolean mIsNewEncode;
        private Configure configure;
        private boolean mCheckLoading = false;

        private Builder(@NonNull String url, @NonNull Method method) {
            this.mUrl = url;
            this.mMethod = method;
        }

        public static Builder post(@NonNull String url) {
            return request(url, Method.Post);
        }

        public static Builder get(@NonNull String url) {
            return request(url, Method.Get);
        }

        /**
         * A null response throws in debug builds; in release it falls back to a POST to
         * AppConfig.baseConfig with the default parser. Otherwise the URL comes from the response,
         * which is then installed.
         */
        public static Builder post(Response response) {
            if (response == null) {
                if (App.debug) {
                    throw new IllegalArgumentException("mResponse is null for request response:" + response);
                } else {
                    return post(AppConfig.baseConfig);
                }
            }
            return post(response.getUrl()).setResponse(response);
        }

        /**
         * Same null handling as the POST variant, producing a GET.
         */
        public static Builder get(Response response) {
            if (response == null) {
                if (App.debug) {
                    throw new IllegalArgumentException("mResponse is null for request mType:");
                } else {
                    return get(AppConfig.baseConfig);
                }
            }
            return get(response.getUrl()).setResponse(response);
        }

        public static Builder request(@NonNull String url, @NonNull Method method) {
            if (!URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
                url = AppConfig.baseConfig + url;
            }
            return new Builder(url, method);
        }

        public Builder setResponseToClass(@NonNull Class<?> clazz) {
            mType = clazz;
            return this;
        }

        public Builder setResponseToType(@NonNull Type type) {
            mType = type;
            return this;
        }

        public Builder setConfigure(Configure configure) {
            this.configure = configure;
            return this;
        }

        @Deprecated
        public Builder setIsResponseNotApiFormat(boolean isResponseNotApiFormat) {
            // Passing true stores true in mIsParseOriginJson.
            return this.setIsParseOriginJson(isResponseNotApiFormat);
        }

        public Builder setIsParseOriginJson(boolean responseIsParseOriginJson) {
            mIsParseOriginJson = responseIsParseOriginJson;
            return this;
        }

        /**
         * Parameters go into a list, so adding the same key twice sends both pairs in order.
         */
        public Builder addParam(String key, String value) {
            if (mParams == null) {
                mParams = new ArrayList<>();
            }
            this.mParams.add(new NameValuePair(key, value));
            return this;
        }

        /**
         * A null number is stored as a pair with a null value rather than skipped.
         */
        public Builder addParam(String key, Number value) {
            if (mParams == null) {
                mParams = new ArrayList<>();
            }
            this.mParams.add(new NameValuePair(key, value == null ? null : value.toString()));
            return this;
        }

        public Builder addParam(String key, boolean b) {
            if (mParams == null) {
                mParams = new ArrayList<>();
            }
            this.mParams.add(new NameValuePair(key, String.valueOf(b)));
            return this;
        }

        /**
         * A null or empty list changes nothing and does not create the list.
         */
        public Builder addParams(List<NameValuePair> params) {
            if (params == null || params.isEmpty()) {
                return this;
            }
            if (mParams == null) {
                mParams = new ArrayList<>();
            }
            this.mParams.addAll(params);
            return this;
        }

        /**
         * Headers live in a HashMap, so a repeated key keeps the last value and insertion order is
         * not kept.
         */
        public Builder addHeader(String key, String value) {
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            mHeaders.put(key, value);
            return this;
        }

        public Builder addHeader(Map<String, String> headers) {
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            mHeaders.putAll(headers);
            return this;
        }

        public Builder setIsShowDialog(boolean isShowDialog) {
            mIsShowDialog = isShowDialog;
            return this;
        }

        public Builder setIsNewEncode(boolean isNewEncode) {
            mIsNewEncode = isNewEncode;
            return this;
        }

        public Builder setListener(ResponseListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setResponse(@NonNull Response response) {
            mResponse = response;
            return this;
        }

        public Builder setObjectInflater(ObjectInflater objectInflater) {
            this.objectInflater = objectInflater;
            return this;
        }

        public Builder setHttpHolderManager(HttpLifecycle httpHolderManager) {
            mHttpHolderManager = httpHolderManager;
            return this;
        }

        public Builder setIgnoreErrorToast(boolean ignoreErrorToast) {
            this.ignoreErrorToast = ignoreErrorToast;
            return this;
        }

        public Builder setCallbackOnUI(boolean callbackOnUI) {
            mCallbackOnUI = callbackOnUI;
            return this;
        }

        public Builder setCheckLoading(boolean checkLoading) {
            this.mCheckLoading = checkLoading;
            return this;
        }

        /**
         * Fills in empty params and headers so the getters never return null; the builder stays
         * usable but shares these collections with the result.
         */
        public RequestParams build() {
            if (mParams == null) {
                mParams = new ArrayList<>();
            }
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            return new RequestParams(this);
        }

        public Builder setBodyListener(BodyResponseListener responseListener) {
            mBodyListener = responseListener;
            return this;
        }

        /**
         * Custom parser that takes priority over the type set on the builder; an exception from it
         * is logged and yields a null object.
         */
        public interface ObjectInflater {
            Object inflater(String json) throws Exception;
        }

        /**
         * Non-static, so every getObj call reads the builder's current settings rather than a
         * snapshot taken at build().
         */
        private class RequestResponse implements Response, ErrorToastPolicy {

            private static final String TAG = "RequestResponse";

            @Override
            public String getUrl() {
                return mUrl;
            }

            /**
             * Empty text gives null without parsing. Otherwise the inflater wins when set, then
             * String.class returns the text itself, else the JSON is parsed into the type; a null
             * parse result is returned and the handler reports it as failure.
             */
            @Override
            public Object getObj(String json) {
                if (TextUtils.isEmpty(json)) {
                    return null;
                }
                Object ret;
                if (objectInflater != null) {
                    try {
                        ret = objectInflater.inflater(json);
                    } catch (Exception ex) {
                        ret = null;
                        Logger.error(TAG, ex.toString());
                    }
                } else if (mType == String.class) {
                    ret = json;
                } else {
                    ret = JSONUtils.fromJson(json, mType);
                    if (ret == null) {
                        if (App.debug) {
                            // parse again only to surface the parse error in debug builds
                            try {
                                Logger.error(TAG, "request " + mUrl + " to mResponse error\n" + json);
                                JSONUtils.fromJson(json, mType);
                            } catch (Throwable ex) {
                                Logger.error(TAG, ex);
                            }
                        }
                    }
                }
                return ret;
            }

            /**
             * WrapResponse checks this flag to decide whether to skip its base unwrapping.
             */
            @Override
            public boolean isResponseNotApiFormat() {
                return mIsParseOriginJson;
            }

            /**
             * Set through setIgnoreErrorToast; defaults to false.
             */
            @Override
            public boolean ignoreErrorToast() {
                return ignoreErrorToast;
            }
        }
    }
}
