/*
 * Builds one shared OkHttpClient whose SignInterceptor rewrites each outgoing request with device,
 * identity and session parameters. The interceptor gathers common parameters, drops any with empty
 * values and sends each one as a header. GET requests also get them as query parameters, plus a
 * sign computed over the URL and common parameters together. Form POST bodies are merged with
 * them, sorted and replaced by a single encrypted qdata field. encryptString exposes the same
 * encrypt and Base64 steps to other callers.
 */
package com.zenlarex.cydarex.elder.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.innosdk.pb.InnoValue;
import com.sylelix.innosecure.InnoSecureUtils;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.util.CloseUtil;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.basic.AppConfig;
import com.norvarel.cydarex.guest.GuestTokenManager;
import com.norvarel.cydarex.report.DeviceIdHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 网络请求Client提供
 */
public class HttpClientProvider {

    private static volatile HttpClientProvider instance;

    private final OkHttpClient okHttpClient;

    /**
     * The context given to the first getInstance call is kept by the interceptor for the client's
     * lifetime; RetrofitClient passes the application context.
     */
    private HttpClientProvider(Context context) {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new SignInterceptor(context))
                .build();
    }

    /**
     * Double-checked lazy singleton on a volatile field; later calls ignore their context
     * argument.
     */
    public static HttpClientProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpClientProvider.class) {
                if (instance == null) {
                    instance = new HttpClientProvider(context);
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    private static String getTuid(Context context) {
        return InnoMain.loadTuid(context);
    }

    private static InnoValue getInnoValue(Context context) {
        return InnoMain.getInnoValue(context);
    }

    private static String getOaid() {
        return JFIdentifierManager.getInstance().getOaid();
    }

    /**
     * The pairs become one JSON object keyed by name, so a repeated name keeps only its last
     * value; a put that throws ends the loop, and the object built so far is still encrypted.
     */
    private static String encryptParams(Context context, List<NameValuePair> paramsList) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (NameValuePair nameValuePair : paramsList) {
                jsonObject.put(nameValuePair.getName(), nameValuePair.getValue());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        String paramsJsonString = jsonObject.toString();

        // 调用加密方法
        byte[] bytes = InnoSecureUtils.secureSo(App.get(), paramsJsonString, context.getPackageName());
        // On a null result the caller gets an empty string, which then becomes the qdata value.
        if (bytes == null) {
            Logger.error("inno secure failed");
            return "";
        }
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside a form field.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Applies the same encrypt-then-Base64 steps as encryptParams to a raw string, and returns an
     * empty string when encryption yields null.
     */
    public static String encryptString(Context context, String str) {
        // 调用加密方法
        byte[] bytes = InnoSecureUtils.secureSo(App.get(), str, context.getPackageName());
        if (bytes == null) {
            Logger.error("inno secure failed");
            return "";
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static class SignInterceptor implements Interceptor {

        private final Context appContext;

        private SignInterceptor(Context context) {
            this.appContext = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String method = request.method();
            Request.Builder builder = request.newBuilder();

            // CloseUtil supplies the base list; the calls below append to it and skip null or
            // empty values through addParam.
            List<NameValuePair> requestParams = CloseUtil.getCommonParams();

            // getInnoValue is called once per parameter, so tk and innoseed are each fetched
            // twice, once under an X- prefixed name and once under a lowercase name.
            addParam(requestParams, "X-Tk", HttpClientProvider.getInnoValue(appContext).getTk());
            addParam(requestParams, "X-InnoSeed", HttpClientProvider.getInnoValue(appContext).getInnoSeed());
            addParam(requestParams, "tk", HttpClientProvider.getInnoValue(appContext).getTk());
            addParam(requestParams, "innoseed", HttpClientProvider.getInnoValue(appContext).getInnoSeed());
            addParam(requestParams, "tuid", HttpClientProvider.getTuid(appContext));
            addParam(requestParams, "oaid", HttpClientProvider.getOaid());
            addParam(requestParams, "guid", PreferenceUtil.getParam(appContext, "key_app_guid", ""));
            addParam(requestParams, "env", AppConfig.isDebug() ? "cydarex_test" : "cydarex_prod");
            addParam(requestParams, "distinct_id", DeviceUtils.getDistinctId());
            addParam(requestParams, "device_code", DeviceUtils.getDeviceCode(appContext));
            addParam(requestParams, "traceId", DeviceIdHelper.getDeviceId(appContext));
            addParam(requestParams, "guest_token", GuestTokenManager.getInstance().fetchGuestToken(appContext));
            addParam(requestParams, "token", UserInfoManager.getToken());

            // Every collected parameter is sent as a header whatever the method, including
            // requests the branches below leave unchanged, such as PUT or a POST whose body is not
            // a form.
            for (int i = 0; i < requestParams.size(); i++) {
                NameValuePair nameValuePair = requestParams.get(i);
                addHeader(builder, nameValuePair.getName(), nameValuePair.getValue());
            }

            if ("get".equalsIgnoreCase(method)) {
                List<NameValuePair> urlParams = new ArrayList<>();
                HttpUrl httpUrl = request.url();
                Set<String> parameterNames = httpUrl.queryParameterNames();
                if (parameterNames != null) {
                    for (String key : parameterNames) {
                        urlParams.add(new NameValuePair(key, httpUrl.queryParameter(key)));

                    }
                }
                // The sign covers the URL query plus the common parameters, but only the common
                // ones are appended below, because the originals are already in the URL; example:
                // GET /feed?page=2 ends up with page=2, the common parameters and a sign computed
                // over all of them.
                List<NameValuePair> paramsListWithObfuscation = CloseUtil.mergeParams(urlParams, requestParams);

                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                for (int i = 0; i < requestParams.size(); i++) {
                    NameValuePair nameValuePair = requestParams.get(i);
                    urlBuilder.addQueryParameter(nameValuePair.getName(), nameValuePair.getValue());
                }
                builder.url(urlBuilder.addQueryParameter("sign", CloseUtil.getSign(paramsListWithObfuscation)).build());
            } else if ("post".equalsIgnoreCase(method)) {

                RequestBody body = request.body();
                if (body instanceof FormBody) {
                    List<NameValuePair> urlParams = new ArrayList<>();
                    FormBody formBody = (FormBody) body;
                    int formSize = formBody.size();
                    for (int i = 0; i < formSize; i++) {
                        urlParams.add(new NameValuePair(formBody.name(i), formBody.value(i)));
                    }
                    // A raw List from CloseUtil.mergeParams, which Collections.sort then puts in
                    // the elements' natural ordering before encryption.
                    List paramsListWithObfuscation = CloseUtil.mergeParams(urlParams, requestParams);

                    Collections.sort(paramsListWithObfuscation);
                    // The new body holds only qdata, and the original form fields travel inside
                    // the encrypted JSON; example: fields a=1 and b=2 become qdata set to the
                    // Base64 of the encrypted JSON of a, b and the common parameters.
                    FormBody.Builder bodyBuilder = new FormBody.Builder();

                    bodyBuilder.add("qdata", encryptParams(appContext, paramsListWithObfuscation));
                    builder.post(bodyBuilder.build());
                }


            }
            return chain.proceed(builder.build());
        }

        /**
         * Both helpers skip null or empty values, so a missing token or id simply leaves that name
         * out.
         */
        private static void addHeader(Request.Builder builder, String name, String value) {
            if (TextUtils.isEmpty(value)) {
                return;
            }
            builder.addHeader(name, value);
        }

        private static void addParam(List<NameValuePair> list, String name, String value) {
            if (TextUtils.isEmpty(value)) {
                return;
            }
            list.add(new NameValuePair(name, value));
        }
    }


}
