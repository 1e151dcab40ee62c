/*
 * Sends the app's HTTP requests through the shared client from UserManager.getHttpClient(), adding
 * token headers and a block of device and session parameters to each one. When a request asks for
 * new encoding, all parameters are packed into one encrypted, Base64 "qdata" field. Blocking calls
 * return the object that WrapResponse parses from the body; asynchronous calls return a
 * HttpRequest2 handle and may move their work onto ThreadPool when called on the main thread.
 * Static state is shared by every caller: URLs in flight (loadingTask, downloadTask), two weak
 * maps of handles used for cancelling, and one loading dialog. Encoding depends on the object that
 * init creates.
 */
package com.norvarel.cydarex.http;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonArray;
import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.innosdk.pb.InnoValue;
import com.sylelix.innosecure.InnoSecureMain;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.security.UrlHashUtil;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ThreadManager;
import com.norvarel.framework.http.dns.DnsConfig;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpClient;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequest2;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.Provider;
import com.norvarel.framework.http.napi.handler.FileResponse;
import com.norvarel.framework.http.napi.util.CloseUtil;
import com.norvarel.framework.http.okhttp.OkHttpUtils;
import com.norvarel.framework.http.old.BaseResponse;
import com.norvarel.framework.http.support.BreakPointFile;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.basic.AppConfig;
import com.norvarel.cydarex.bizswitch.SwitchManager;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.dialog.LoadingDialog;
import com.norvarel.cydarex.guest.GuestTokenManager;
import com.norvarel.cydarex.http.file.FileResponseListener;
import com.norvarel.cydarex.http.file.ProgressListener;
import com.norvarel.cydarex.http.interceptor.TestHostInterceptor;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.pop.PopDialogManager;
import com.norvarel.cydarex.report.DeviceIdHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Only static members and nested handler classes, so every caller shares the same in-flight lists,
 * handle maps and dialog.
 */
public class HttpHelper4Sdk {
    /**
     * Code passed to a FileDownloadResponse listener when the failure's class is exactly
     * SocketTimeoutException.
     */
    public static final int RES_CODE_TIMEOUT = -10086;
    /**
     * The single loading dialog; showDialog dismisses the previous one before replacing it, so at
     * most one is tracked at a time.
     */
    private static LoadingDialog mDialog;
    /**
     * Handles indexed by owner (a Context, or a URL String for resumable downloads) so
     * cancelHttpHolders can abort them; weak keys let an entry disappear once its owner is
     * collected.
     */
    private static WeakHashMap<Object, ArrayList<WeakReference<HttpRequest2>>> sHolderMap;
    /**
     * Handles indexed by request URL, filled by realRequest and realRequestOpt and emptied per URL
     * by cancel(Object).
     */
    private static WeakHashMap<String, ArrayList<WeakReference<HttpRequest2>>> sUrlHolderMap;
    /**
     * URLs of requests with checkLoading set that are in flight; while a URL is here, a second
     * request for it returns null without sending.
     */
    private static final List<String> loadingTask = Collections.synchronizedList(new ArrayList()); // 正在加载的任务
    /**
     * URLs being downloaded; both downloadFile overloads refuse a URL already listed, and the
     * download handlers remove it when they finish, fail or are cancelled.
     */
    public static final List<String> downloadTask = Collections.synchronizedList(new ArrayList()); // 正在下载的任务
    /**
     * Created once in init and read by buildNewEncode to encrypt the JSON parameters.
     */
    private static InnoSecureMain sSecureMain = null; // Inno加密Sdk
    /**
     * Set as the last step of init; napi checks it so the first request runs init lazily.
     */
    private static final AtomicBoolean INIT_FINISHED = new AtomicBoolean(false);
    /**
     * While false, request and requestOpt called on the main thread hand their work to ThreadPool;
     * onDelayExecute sets it and mainStart clears it.
     */
    private static AtomicBoolean isEnd;
    /**
     * Identifier passed as the second argument of the InnoSecureMain constructor in init.
     */
    private static final String INNO_SECURE_CID = "feed";// Inno加密识别ID
    private static final String INNO_SECURE_SEC_KEY = "YOUR_INNO_SECURE_KEY";
    
    static {
        // Both handle maps and the thread flag are created once when the class loads, before any
        // request can register a handle.
        sHolderMap = new WeakHashMap();
        sUrlHolderMap = new WeakHashMap();
        isEnd = new AtomicBoolean(false);
    }
    
    /**
     * Blocking request: returns null at once if the same URL is already loading, otherwise builds
     * headers and parameters, fetches the body with getString and returns the object
     * WrapResponse.getObj parses from it. The URL is dropped from loadingTask in a finally block,
     * so an IOException does not leave later requests for that URL blocked.
     */
    public static <T> T requestSync(Context context, RequestParams params) throws IOException {
        // The explicit URL wins; when params.getUrl() is null or "" the URL of the response object
        // is used for duplicate tracking.
        String t_url = TextUtils.isEmpty(params.getUrl()) ? params.getResponse().getUrl() : params.getUrl();
        if (params.checkLoading() && t_url != null && loadingTask.contains(t_url)) {
            Logger.warn("请求中...");
            return null;
        }
        if (params.isShowDialog()) {
            initDialog(context);
        }
        // 记录加载中的请求
        if (params.checkLoading() && t_url != null) {
            loadingTask.add(t_url);
        }
        // The application context is what gets passed to napi, while the caller's context is still
        // used for dialogs, tokens and device values.
        Context appCtx = context.getApplicationContext();
        List<NameValuePair> pairs = params.getParams();
        
        // addTkHeaders writes into the map it is given (or a new one when null) and returns it, so
        // caller-supplied headers keep their entries.
        Map<String, String> headers = addTkHeaders(context, params.getHeaders());
        // 基础参数 && 安全参数
        pairs.add(new NameValuePair("tk", getInnoValue(context).getTk()));
        pairs.add(new NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
        pairs.add(new NameValuePair("tuid", getInnoTuid(context)));
        pairs.add(new NameValuePair("oaid", getJFOaid()));
        String guid = PreferenceUtil.getValue(context, "key_app_guid", "");
        pairs.add(new NameValuePair("guid", guid));
        pairs.add(new NameValuePair("env", AppConfig.isDebug() ? "cydarex_test" : "cydarex_prod"));
        pairs.add(new NameValuePair("distinct_id", DeviceUtils.getDistinctId()));
        pairs.add(new NameValuePair("device_code", DeviceUtils.getDeviceCode(context)));
        pairs.add(new NameValuePair("traceId", DeviceIdHelper.getDeviceId(context)));
        pairs.add(new NameValuePair("guest_token", GuestTokenManager.getInstance().fetchGuestToken(context)));
    
        if (AppConfig.isPlugin()) {
            pairs.add(new NameValuePair("plugin", "1")); // 是否以插件方式打开
        }
        
        WrapResponse wrapResponse = new WrapResponse(params.getResponse());
        String json;
        try {
            // New encoding: basic parameters are added, the whole list becomes a JSON object that
            // is encrypted and Base64-encoded, and the list is then replaced by just qdata and a
            // plain x_app_name. For pairs [a=1, tk=X] the client sends
            // qdata=Base64(encrypt({"a":"1","tk":"X",...})) and x_app_name=News.feed.
            if (params.isNewEncode()) {
                pairs.addAll(CloseUtil.getBasicParams());
                String str = buildNewEncode(params, pairs, true);
                pairs = NameValueUtils.builder().add("qdata", str).add("x_app_name", "News.feed").build();
                Configure configure = new Configure.NewEncodeConfigure();
                json = napi(appCtx).getString(params.getMethod(), wrapResponse.getUrl(), headers, pairs, configure);
            } else {
                // Plain path: x_app_name is appended last to the same list, and everything is sent
                // unencrypted.
                pairs.add(new NameValuePair("x_app_name", "News.feed"));
                json = napi(appCtx).getString(params.getMethod(), wrapResponse.getUrl(), headers, pairs);
            }
        } finally {
            if (t_url != null) {
                loadingTask.remove(t_url);
            }
        }
        // Unchecked cast: the caller's declared T must match what getObj returns, or the
        // ClassCastException appears at the caller's assignment.
        return (T) wrapResponse.getObj(json);
    }
    
    /**
     * Same contract as requestSync, but headers and parameters are built inside Provider objects
     * that the client calls through getStringLazy. Token and device values are read when the
     * client invokes get(), not when this method starts.
     */
    public static <T> T requestSyncOpt(final Context context, final RequestParams requestParams) throws IOException {
        String t_url = TextUtils.isEmpty(requestParams.getUrl()) ? requestParams.getResponse().getUrl() : requestParams.getUrl();
        if (requestParams.checkLoading() && t_url != null && loadingTask.contains(t_url)) {
            Logger.warn("请求中...");
            return null;
        }
        if (requestParams.isShowDialog()) {
            initDialog(context);
        }
        
        // 记录加载中的请求
        if (requestParams.checkLoading() && t_url != null) {
            loadingTask.add(t_url);
        }
    
        Context appCtx = context.getApplicationContext();
        
        // Http 返回参数
        final WrapResponse wrapResponse = new WrapResponse(requestParams.getResponse());
        String json;
    
        // Header provider: takes the caller's headers and adds X-Tk and X-InnoSeed at the moment
        // the client asks for them.
        Provider<Map<String, String>> headersDecorator = new Provider<Map<String, String>>() {
            @Override
            public Map<String, String> get() {
                Map<String, String> headers = requestParams.getHeaders();
                return addTkHeaders(context, headers);
            }
        };
    
        // The encrypted branch uses the getStringLazy overload that takes a NewEncodeConfigure;
        // the plain branch uses the client's default configuration.
        if (requestParams.isNewEncode()) {
            // 请求参数
            Provider<List<NameValuePair>> nameValuePairDecorator = new Provider<List<NameValuePair>>() {
                @Override
                public List<NameValuePair> get() {
                    // Same parameters as requestSync, appended to the list from getParams, then
                    // encrypted into qdata exactly as in the eager version.
                    List<NameValuePair> pairs = requestParams.getParams();
                    // 基础参数 && 安全参数
                    pairs.add(new NameValuePair("tk", getInnoValue(context).getTk()));
                    pairs.add(new NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
                    pairs.add(new NameValuePair("tuid", getInnoTuid(context)));
                    pairs.add(new NameValuePair("oaid", getJFOaid()));
                    String guid = PreferenceUtil.getValue(context, "key_app_guid", "");
                    pairs.add(new NameValuePair("guid", guid));
                    pairs.add(new NameValuePair("env", AppConfig.isDebug() ? "cydarex_test" : "cydarex_prod"));
                    pairs.add(new NameValuePair("distinct_id", DeviceUtils.getDistinctId()));
                    pairs.add(new NameValuePair("device_code", DeviceUtils.getDeviceCode(context)));
                    pairs.add(new NameValuePair("traceId", DeviceIdHelper.getDeviceId(context)));
                    pairs.add(new NameValuePair("guest_token", GuestTokenManager.getInstance().fetchGuestToken(context)));
    
                    if (AppConfig.isPlugin()) {
                        pairs.add(new NameValuePair("plugin", "1")); // 是否以插件方式打开
                    }
                    
                    pairs.addAll(CloseUtil.getBasicParams());
                    String str = buildNewEncode(requestParams, pairs, true);
                    
                    return NameValueUtils.builder().add("qdata", str).add("x_app_name", "News.feed").build();
                }
            };
            // Each branch has its own finally, so the URL leaves loadingTask whether getStringLazy
            // returns or throws.
            try {
                json = napi(appCtx).getStringLazy(requestParams.getMethod(), wrapResponse.getUrl(),
                        new Configure.NewEncodeConfigure(), headersDecorator, nameValuePairDecorator);
            } finally {
                if (t_url != null) {
                    loadingTask.remove(t_url);
                }
            }
        } else {
            Provider<List<NameValuePair>> nameValuePairDecorator = new Provider<List<NameValuePair>>() {
                @Override
                public List<NameValuePair> get() {
                    // Plain parameters: x_app_name is appended at the end and the list itself is
                    // returned unencrypted.
                    List<NameValuePair> pairs = requestParams.getParams();
                    // 基础参数 && 安全参数
                    pairs.add(new NameValuePair("tk", getInnoValue(context).getTk()));
                    pairs.add(new NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
                    pairs.add(new NameValuePair("tuid", getInnoTuid(context)));
                    pairs.add(new NameValuePair("oaid", getJFOaid()));
                    String guid = PreferenceUtil.getValue(context, "key_app_guid", "");
                    pairs.add(new NameValuePair("guid", guid));
                    pairs.add(new NameValuePair("env", AppConfig.isDebug() ? "cydarex_test" : "cydarex_prod"));
                    pairs.add(new NameValuePair("distinct_id", DeviceUtils.getDistinctId()));
                    pairs.add(new NameValuePair("device_code", DeviceUtils.getDeviceCode(context)));
                    pairs.add(new NameValuePair("traceId", DeviceIdHelper.getDeviceId(context)));
                    pairs.add(new NameValuePair("guest_token", GuestTokenManager.getInstance().fetchGuestToken(context)));
    
                    if (AppConfig.isPlugin()) {
                        pairs.add(new NameValuePair("plugin", "1")); // 是否以插件方式打开
                    }
                    
                    pairs.add(new NameValuePair("x_app_name", "News.feed"));
                    return pairs;
                }
            };
            try {
                json = napi(appCtx).getStringLazy(requestParams.getMethod(), wrapResponse.getUrl(),
                        headersDecorator, nameValuePairDecorator);
            } finally {
                if (t_url != null) {
                    loadingTask.remove(t_url);
                }
            }
        }
        return (T) wrapResponse.getObj(json);
    }
    
    /**
     * Returns the raw HttpResponse with no duplicate check, no dialog, no X-Tk headers and no
     * device parameters; only basic parameters (encrypted path) or x_app_name are added. The URL
     * always comes from the response object, never from requestParams.getUrl().
     */
    public static HttpResponse requestResponse(Context context, RequestParams requestParams) throws IOException {
        List<NameValuePair> requestParam = requestParams.getParams();
        Map<String, String> headers = requestParams.getHeaders();
        BaseResponse baseResponse = requestParams.getResponse();
        HttpResponse response;
        if (requestParams.isNewEncode()) {
            requestParam.addAll(CloseUtil.getBasicParams());
            String s = buildNewEncode(requestParams, requestParam, true);
            requestParam = NameValueUtils.builder().add("qdata", s).add("x_app_name", "News.feed").build();
            Configure configure = new Configure.NewEncodeConfigure();
            response = napi(context).getResponse(requestParams.getMethod(), baseResponse.getUrl(), headers, requestParam, configure);
        } else {
            requestParam.add(new NameValuePair("x_app_name", "News.feed"));
            response = napi(context).getResponse(requestParams.getMethod(), baseResponse.getUrl(), headers, requestParam);
        }
        
        return response;
    }
    
    /**
     * Asynchronous request: a null context becomes App.get(), and a dialog is only attempted for a
     * non-application context. On the main thread with isEnd false it returns a HttpHolderWrapper
     * marked running and runs realRequest on ThreadPool, attaching the real handle through
     * setBase. Otherwise realRequest runs on the caller's thread. This method never takes the URL
     * back out of loadingTask; removeLoadingTask is the package-level hook for that.
     */
    public static HttpRequest2 request(Context context, RequestParams requestParams) {
        if (context == null) {
            context = App.get();
        }
        String t_url = TextUtils.isEmpty(requestParams.getUrl()) ? requestParams.getResponse().getUrl() : requestParams.getUrl();
        if (requestParams.checkLoading() && t_url != null && loadingTask.contains(t_url)) {
            Logger.warn("请求中...");
            return null;
        }
        
        if (requestParams.isShowDialog() && context != App.get()) {
            initDialog(context);
        }
        // 记录加载中的请求
        if (requestParams.checkLoading() && t_url != null) {
            loadingTask.add(t_url);
        }
        
        // 多线程判断
        if (needCreateThread()) {
            final HttpHolderWrapper wrapper = new HttpHolderWrapper();
            wrapper.setRunning(true);
            // The lambda needs an effectively final variable, and context is reassigned above when
            // it is null.
            final Context thisContext = context;
            ThreadPool.getInstance().execute(() -> wrapper.setBase(realRequest(thisContext, requestParams, thisContext.getApplicationContext())));
            return wrapper;
        }
        return realRequest(context, requestParams, context.getApplicationContext());
    }
    
    /**
     * Same flow as request, but the work is done by realRequestOpt, which builds headers and
     * parameters lazily.
     */
    public static HttpRequest2 requestOpt(Context context, RequestParams requestParams) {
        if (context == null) {
            context = App.get();
        }
        String t_url = TextUtils.isEmpty(requestParams.getUrl()) ? requestParams.getResponse().getUrl() : requestParams.getUrl();
        if (requestParams.checkLoading() && t_url != null && loadingTask.contains(t_url)) {
            Logger.warn("请求中...");
            return null;
        }
    
        if (requestParams.isShowDialog() && context != App.get()) {
            initDialog(context);
        }
        // 记录加载中的请求
        if (requestParams.checkLoading() && t_url != null) {
            loadingTask.add(t_url);
        }
        
        // 多线程判断
        if (needCreateThread()) {
            final HttpHolderWrapper wrapper = new HttpHolderWrapper();
            wrapper.setRunning(true);
            final Context thisContext = context;
            ThreadPool.getInstance().execute(() -> wrapper.setBase(realRequestOpt(thisContext, requestParams, thisContext.getApplicationContext())));
            return wrapper;
        }
        return realRequestOpt(context, requestParams, context.getApplicationContext());
    }
    
    /**
     * Eager asynchronous send: parameters and headers are built now, the response is wrapped, and
     * the handle is registered for cancelling before it is returned.
     */
    private static HttpRequest2 realRequest(Context context, RequestParams requestParams, Context appCtx) {
        List<NameValuePair> pairs = requestParams.getParams();
        Map<String, String> headers = addTkHeaders(context, requestParams.getHeaders());
        // 基础参数 && 安全参数
        pairs.add(new NameValuePair("tk", getInnoValue(context).getTk()));
        pairs.add(new NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
        pairs.add(new NameValuePair("tuid", getInnoTuid(context)));
        pairs.add(new NameValuePair("oaid", getJFOaid()));
        String guid = PreferenceUtil.getValue(context, "key_app_guid", "");
        pairs.add(new NameValuePair("guid", guid));
        pairs.add(new NameValuePair("env", AppConfig.isDebug() ? "cydarex_test" : "cydarex_prod"));
        pairs.add(new NameValuePair("distinct_id", DeviceUtils.getDistinctId()));
        pairs.add(new NameValuePair("device_code", DeviceUtils.getDeviceCode(context)));
        pairs.add(new NameValuePair("traceId", DeviceIdHelper.getDeviceId(context)));
        pairs.add(new NameValuePair("guest_token", GuestTokenManager.getInstance().fetchGuestToken(context)));
        if (AppConfig.isPlugin()) {
            pairs.add(new NameValuePair("plugin", "1")); // 是否以插件方式打开
        }
        
        // http响应
        WrapResponse wrapResponse = new WrapResponse(requestParams.getResponse());
        // The wrapper is stored back on requestParams before NAPIResponseBackgroundHandler is
        // constructed from requestParams.
        requestParams.setResponse(wrapResponse);
        
        HttpRequest2 request;
        if (requestParams.isNewEncode()) {
            pairs.addAll(CloseUtil.getBasicParams());
            String s = buildNewEncode(requestParams, pairs, true);
            Configure configure = requestParams.getConfigure();
            // Only the encrypted path falls back to NewEncodeConfigure when the caller set no
            // configure; the plain path passes a null configure through unchanged.
            configure = configure != null ? configure : new Configure.NewEncodeConfigure();
            List<NameValuePair> list = NameValueUtils.builder().add("qdata", s).add("x_app_name", "News.feed").build();
            // Logged on every call, but this list holds only the encrypted qdata and x_app_name.
            Log.e("HttpHelper", "11 realRequest:" + "   list:" + list);
            request = napi(appCtx).request(requestParams.getMethod(), wrapResponse.getUrl(), headers, list, configure, new NAPIResponseBackgroundHandler(context, requestParams));
        } else {
            Configure configure = requestParams.getConfigure();
            pairs.add(new NameValuePair("x_app_name", "News.feed"));
            // 参数中含有token，仅调试时输出
            if (App.isDebug()) {
                Log.e("HttpHelper", "22 realRequest:" + "   params:" + pairs);
            }
            request = napi(appCtx).request(requestParams.getMethod(), wrapResponse.getUrl(), headers, pairs, configure, new NAPIResponseBackgroundHandler(context, requestParams));
        }
        
        // 存储持有者，方便取消
        putUrlHolders(wrapResponse.getUrl(), new WeakReference<>(request));
        putHttpHolders(context, new WeakReference<>(request));
        return request;
    }
    
    private static HttpRequest2 realRequestOpt(Context context, RequestParams requestParams, Context appCtx) {
        // The list is fetched now, but the providers below append to it only when the client calls
        // get().
        List<NameValuePair> pairs = requestParams.getParams();
        
        Provider<Map<String, String>> headersDecorator = new Provider<Map<String, String>>() {
            @Override
            public Map<String, String> get() {
                Map<String, String> headers = requestParams.getHeaders();
                return addTkHeaders(context, headers);
            }
        };
        // http响应
        WrapResponse wrapResponse = new WrapResponse(requestParams.getResponse());
        // As in realRequest, the wrapper replaces the response before the background handler is
        // built from requestParams.
        requestParams.setResponse(wrapResponse);

        HttpRequest2 request;
        if (requestParams.isNewEncode()) {
            // 请求参数
            Provider<List<NameValuePair>> nameValuePairDecorator = new Provider<List<NameValuePair>>() {
                @Override
                public List<NameValuePair> get() {
                    // 基础参数 && 安全参数
                    pairs.add(new NameValuePair("tk", getInnoValue(context).getTk()));
                    pairs.add(new NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
                    pairs.add(new NameValuePair("tuid", getInnoTuid(context)));
                    pairs.add(new NameValuePair("oaid", getJFOaid()));
                    String guid = PreferenceUtil.getValue(context, "key_app_guid", "");
                    pairs.add(new NameValuePair("guid", guid));
                    pairs.add(new NameValuePair("env", AppConfig.isDebug() ? "cydarex_test" : "cydarex_prod"));
                    pairs.add(new NameValuePair("distinct_id", DeviceUtils.getDistinctId()));
                    pairs.add(new NameValuePair("device_code", DeviceUtils.getDeviceCode(context)));
                    pairs.add(new NameValuePair("traceId", DeviceIdHelper.getDeviceId(context)));
                    pairs.add(new NameValuePair("guest_token", GuestTokenManager.getInstance().fetchGuestToken(context)));
                    if (AppConfig.isPlugin()) {
                        pairs.add(new NameValuePair("plugin", "1")); // 是否以插件方式打开
                    }
                    
                    pairs.addAll(CloseUtil.getBasicParams());
                    String str = buildNewEncode(requestParams, pairs, true);
                    
                    return NameValueUtils.builder().add("qdata", str).add("x_app_name", "News.feed").build();
                }
            };
            // As in realRequest, the encrypted branch falls back to NewEncodeConfigure when none
            // is set, while the plain branch passes whatever getConfigure returns.
            Configure configure = requestParams.getConfigure();
            configure = configure != null ? configure : new Configure.NewEncodeConfigure();
            request = napi(appCtx).requestLazy(requestParams.getMethod(),
                    wrapResponse.getUrl(), configure, new NAPIResponseBackgroundHandler(context, requestParams),
                    headersDecorator, nameValuePairDecorator);

        } else {
            Provider<List<NameValuePair>> nameValuePairDecorator = new Provider<List<NameValuePair>>() {
                @Override
                public List<NameValuePair> get() {
                    // 基础参数 && 安全参数
                    pairs.add(new NameValuePair("tk", getInnoValue(context).getTk()));
                    pairs.add(new NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
                    pairs.add(new NameValuePair("tuid", getInnoTuid(context)));
                    pairs.add(new NameValuePair("oaid", getJFOaid()));
                    String guid = PreferenceUtil.getValue(context, "key_app_guid", "");
                    pairs.add(new NameValuePair("guid", guid));
                    pairs.add(new NameValuePair("env", AppConfig.isDebug() ? "cydarex_test" : "cydarex_prod"));
                    pairs.add(new NameValuePair("distinct_id", DeviceUtils.getDistinctId()));
                    pairs.add(new NameValuePair("device_code", DeviceUtils.getDeviceCode(context)));
                    pairs.add(new NameValuePair("traceId", DeviceIdHelper.getDeviceId(context)));
                    pairs.add(new NameValuePair("guest_token", GuestTokenManager.getInstance().fetchGuestToken(context)));
                    if (AppConfig.isPlugin()) {
                        pairs.add(new NameValuePair("plugin", "1")); // 是否以插件方式打开
                    }
                    pairs.add(new NameValuePair("x_app_name", "News.feed"));
                    return pairs;
                }
            };
            Configure configure = requestParams.getConfigure();
            request = napi(appCtx).requestLazy(requestParams.getMethod(),
                    wrapResponse.getUrl(), configure,
                    new NAPIResponseBackgroundHandler(context, requestParams),
                    headersDecorator, nameValuePairDecorator);
        }
        // 存储持有者，方便取消
        putUrlHolders(wrapResponse.getUrl(), new WeakReference<>(request));
        putHttpHolders(context, new WeakReference<>(request));
        return request;
    }
    
    /**
     * Inno SDK相关接口
     */
    private static String getInnoToken(Context context) {
        return InnoMain.loadInfo(context);
    }
    
    private static String getInnoTuid(Context context) {
        return InnoMain.loadTuid(context);
    }
    
    /**
     * InnoMain is queried again on each call; callers call it once for tk and once for the seed.
     */
    private static InnoValue getInnoValue(Context context) {
        return InnoMain.getInnoValue(context);
    }
    
    private static String getJFOaid() {
        return JFIdentifierManager.getInstance().getOaid();
    }
    
    private static final String SCX_ADD_TK_FOR_HEADER_SWITCH = "scx_add_tk_for_header_switch";
    
    /**
     * 初始化 Inno SDK.
     */
    public static synchronized void init(Context context) {
        if (INIT_FINISHED.get()) {
            return;
        }
        if (AppConfig.isSetTestHost()) // 设置了hosts
        {
            String hosts = PreferenceUtil.getValue(context, "key_test_host", "");
            if (!TextUtils.isEmpty(hosts)) {
                UserManager.getHttpClient().addInterceptor(new TestHostInterceptor(hosts));
            }
        }
        // 初始化sdk
        if (sSecureMain == null) {
            sSecureMain = new InnoSecureMain(App.get(), INNO_SECURE_CID, INNO_SECURE_SEC_KEY, "");
        }
        INIT_FINISHED.set(true);
    }
    
    
    /**
     * 是否开启 IPV6 DNS
     */
    private static boolean isOpenIPv6DNS() {
        // Needs API 21 or later and the "switch_ipv6" switch.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && SwitchManager.getInstance().isEnabled("switch_ipv6");
    }
    
    /**
     * Reads the host list from the "switch_ipv6" feature config. A missing feature or enable == 0
     * gives an empty list; any other enable value counts as on, unlike isFeatureEnable, which
     * requires exactly 1. Config {"ipv6_list":["a.com","b.com"]} yields ["a.com","b.com"], and a
     * missing or empty array yields an empty list.
     */
    private static List<String> getSupportIpv6HostList() {
        List<String> ipv6HostList = new ArrayList<>();
        FeaturesItemModel model = ServiceLocator.getService(SwitchQuery.class).getFeature("switch_ipv6");
        if (DnsConfig.debug) {
            Log.e("QttHttpDNS", "HttpHelper getSupportIpv6HostList model:" + ((model == null) ? "null" : JSONUtils.toJSON(model)));
        }
        if (model == null || model.enable == 0) {
            return ipv6HostList;
        }
        JsonArray array = model.getConfig().getAsJsonArray("ipv6_list");
        if (DnsConfig.debug) {
            Log.e("QttHttpDNS", "HttpHelper getSupportIpv6HostList  array:" + array);
        }
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                ipv6HostList.add(array.get(i).getAsString());
            }
        }
        return ipv6HostList;
    }
    
    /**
     * 获取网络请求客户端，未初始化时先初始化
     */
    private static HttpClient napi(Context context) {
        if (!INIT_FINISHED.get()) {
            init(context == null ? App.get() : context);
        }
        return UserManager.getHttpClient();
    }
    
    /**
     * Changes and returns the given map, overwriting any X-Tk or X-InnoSeed entry the caller put
     * there; a null map is replaced by a new HashMap.
     */
    public static Map<String, String> addTkHeaders(Context context, Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("X-Tk", getInnoValue(context).getTk());
        headers.put("X-InnoSeed", getInnoValue(context).getInnoSeed());
        return headers;
    }
    
    /**
     * 功能开关是否打开
     */
    public static boolean isFeatureEnable(String feature) {
        // On only when the feature exists and enable is exactly 1; a missing feature counts as
        // off.
        FeaturesItemModel model = ServiceLocator.getService(SwitchQuery.class).getFeature(feature);
        return model != null && model.enable == 1;
    }
    
    /**
     * 构建加密串
     *
     * @param list 加密数据
     * @return 返回加密字符串
     */
    private static String buildNewEncode(RequestParams requestParams, List<NameValuePair> list, boolean newEncode) {
        // JSONObject.put replaces earlier values, so when a name repeats the later pair wins; for
        // example, a caller's own "tk" is overwritten by the tk appended afterwards.
        JSONObject object = new JSONObject();
        try {
            for (NameValuePair nvp : list) {
                object.put(nvp.getName(), nvp.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        String s = object.toString();
        byte[] secure = sSecureMain.innoSecureEncodeV2(s);
        // On encryption failure the caller receives "" and sends it as qdata.
        if (secure == null) {
            Logger.error("inno secure failed");
            return "";
        }
        
        // NO_WRAP keeps the Base64 output on one line so it fits in a single parameter value.
        return Base64.encodeToString(secure, Base64.NO_WRAP);
    }
    
    /**
     * 显示对话框
     */
    private static void initDialog(final Context context) {
        // No dialog for a non-Activity context or when another package's activity is on top;
        // mDialog is then only cleared, without dismissing any dialog already shown.
        if (!(context instanceof Activity) || isBackground(context)) {
            mDialog = null;
        } else {
            // The dialog must be created and shown on the main thread, so calls from other threads
            // are posted there.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showDialog(context);
            } else {
                ThreadManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(context);
                    }
                });
            }
        }
    }
    
    /**
     * 请求中显示对话框
     */
    private static void showDialog(Context context) {
        // Dismisses the previous dialog first so an older one is not left open once the field is
        // overwritten.
        dismissDialog();
        mDialog = new LoadingDialog(context);
        PopDialogManager.show((Activity) context, mDialog);
    }
    
    /**
     * 页面暂停时关闭对话框
     */
    public static void onPause() {
        // Any exception from dismissing is printed and swallowed so a pausing page is not
        // affected.
        try {
            cancelDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void cancelDialog() {
        // Dismissal runs on the main thread; calls from other threads are posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissDialog();
        } else {
            ThreadManager.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
        }
    }
    
    private static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    
    /**
     * 获取当前应用是否处于后台
     */
    private static boolean isBackground(Context context) {
        // Compares the package of the top task's activity with this app's package. An empty task
        // list or any exception counts as foreground.
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
            if (!tasksInfo.isEmpty()) {
                if (!tasksInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 开启新线程
     *
     * @return true 是，false 否
     */
    private static boolean needCreateThread() {
        // True only on the main thread while isEnd is false.
        return !isEnd.get() && isMainThread();
    }
    
    /**
     * 是否是主线程
     *
     * @return true 是，false 否
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
    
    /**
     * 主线程启动
     */
    public static void mainStart() {
        // Clears isEnd, so main-thread asynchronous requests go back to running on ThreadPool.
        isEnd.set(false);
    }
    
    /**
     * 延后加载
     */
    public static void onDelayExecute() {
        // Sets isEnd, after which request and requestOpt run their work on the calling thread even
        // when that is the main thread.
        isEnd.set(true);
    }
    
    
    /**
     * Same class lock as cancel, so adding and aborting do not interleave. A null URL or reference
     * is ignored. Entries are removed only by cancel, so each URL's list grows with every request
     * until then.
     */
    private static synchronized void putUrlHolders(String url, WeakReference<HttpRequest2> weakReference) {
        if (url == null || weakReference == null) {
            return;
        }
        try {
            ArrayList<WeakReference<HttpRequest2>> list = sUrlHolderMap.get(url);
            if (list == null) {
                list = new ArrayList<>();
                sUrlHolderMap.put(url, list);
            }
            list.add(weakReference);
        } catch (Exception e) {
            if (App.isDebug()) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Appends the handle to the owner's list, creating the list on first use; a null owner or
     * reference is ignored.
     */
    private static synchronized void putHttpHolders(Object object, WeakReference<HttpRequest2> weakReference) {
        if (object == null) {
            return;
        }
        if (weakReference == null) {
            return;
        }
        try {
            ArrayList<WeakReference<HttpRequest2>> list = sHolderMap.get(object);
            if (list == null) {
                list = new ArrayList<>();
                sHolderMap.put(object, list);
            }
            list.add(weakReference);
        } catch (Exception e) {
            if (App.isDebug()) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 取消和context相关的所有请求
     */
    private static synchronized void cancelHttpHolders(Object object) {
        if (object == null) {
            return;
        }
        try {
            ArrayList<WeakReference<HttpRequest2>> list = sHolderMap.get(object);
            if (list == null || list.size() == 0) {
                return;
            }
            // Walks backwards so removing an element does not shift the indexes still to be
            // visited.
            for (int i = list.size() - 1; i >= 0; i--) {
                WeakReference<HttpRequest2> weakReference = list.get(i);
                if (weakReference != null) {
                    HttpRequest2 httpRequest = weakReference.get();
                    if (httpRequest != null) {
                        httpRequest.abort();
                        list.remove(weakReference);
                    }
                }
            }
            sHolderMap.remove(object);
        } catch (Exception e) {
            if (App.isDebug()) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 取消请求
     */
    public static void cancelAll(Context object) {
        // Aborts only handles registered under this exact context: realRequest, realRequestOpt and
        // the context overload of downloadFile register there.
        cancelHttpHolders(object);
    }
    
    /**
     * Accepts a BaseResponse (its URL is used) or a URL String; any other type, or an empty URL,
     * does nothing. OkHttp calls tagged with the URL are cancelled too, then every live handle
     * stored under the URL is aborted and the entry removed.
     */
    public static synchronized void cancel(Object object) {
        if (object == null) {
            return;
        }
        
        String url = null;
        if (object instanceof BaseResponse) {
            url = ((BaseResponse) object).getUrl();
        } else if (object instanceof String) {
            url = (String) object;
        }
        
        if (TextUtils.isEmpty(url)) {
            return;
        }
        OkHttpUtils.getInstance().cancelTag(url);
        ArrayList<WeakReference<HttpRequest2>> list = sUrlHolderMap.get(url);
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            WeakReference<HttpRequest2> weakReference = list.get(i);
            if (weakReference != null) {
                HttpRequest2 httpRequest = weakReference.get();
                if (httpRequest != null) {
                    httpRequest.abort();
                    list.remove(weakReference);
                }
            }
        }
        sUrlHolderMap.remove(url);
    }
    
    /**
     * 文件断点下载
     *
     * @param url              下载地址
     * @param resListener      回调监听
     * @param progressListener 进度监听
     * @param storeFile        存储文件
     */
    public static void downloadFile(String url, FileResponseListener resListener,
            ProgressListener progressListener, File storeFile) {
        // Resumable download. The partial data sits in storeFile's directory under the UrlHashUtil
        // hash of the url, and its size is the resume offset: 4096 bytes on disk gives "RANGE:
        // bytes=4096-", no file gives "bytes=0-". The request skips basic parameters and signing,
        // and the handle is indexed in sHolderMap under the URL string.
        if (downloadTask.contains(url)) {
            Logger.warn("下载中...");
            return;
        }
        
        File tmpFile = new File(storeFile.getParent(), UrlHashUtil.hash(url));
        long point = tmpFile.exists() ? tmpFile.length() : 0;
        Logger.error("TAG", "point == " + point);
        downloadTask.add(url);
        Map<String, String> rangeHeaders = new HashMap<>(8);
        rangeHeaders.put("RANGE", "bytes=" + point + "-");
        Map<String, String> headers = addTkHeaders(App.get(), rangeHeaders);
        HttpRequest2 httpRequest = napi(App.get())
                .request(Method.Get, url,
                        headers,
                        null,
                        new Configure.CommonConfigure() {
                            @Override
                            public List<NameValuePair> basicParams() {
                                return null;
                            }
        
                            @Override
                            public boolean needSign() {
                                return false;
                            }
                        }, new BreakPointDownload(url, resListener, progressListener, storeFile, point));
        putHttpHolders(url, new WeakReference<>(httpRequest));
    }
    
    /**
     * Connects the client's callbacks (onSuccess, onCancel, onFailed) to the onResponse and
     * onError methods, while BreakPointFile.save writes the body starting at the resume offset.
     */
    public static class BreakPointDownload extends BreakPointFile implements HttpRequestHandler<File> {
        /**
         * Set when the download is cancelled; the next onResponse reports code -100 instead of 0
         * and then resets it.
         */
        private boolean fileIsBreaking = false;
        private String url;
        private FileResponseListener resListener;
        private ProgressListener progressListener;
        /**
         * Cleared when a plain download is started as a fallback, so a later onResponse deletes
         * its file instead of reporting it.
         */
        private boolean isSupportBreakpoints = true;
        public BreakPointDownload(String url, FileResponseListener resListener, ProgressListener progressListener, File storeFile, long point) {
            super(url, storeFile.getParent(), storeFile.getName(), point);
            this.url = url;
            this.resListener = resListener;
            this.progressListener = progressListener;
        }
        
        @Override
        public void inProgress(float progress, long total, int id) {
            if (progressListener != null) {
                progressListener.onProgress(progress, total);
            }
        }
        
        @Override
        public void onError(Call call, Exception e, int id) {
            // Three cases: a null call with a NullPointerException starts a plain download; a null
            // call with the message "下载中断" marks the download as interrupted without notifying;
            // anything else removes the URL and reports failure with code -1.
            if (call == null && e instanceof NullPointerException) {
                try {
                    isSupportBreakpoints = false;
                    downloadTask.remove(url);
                    // The fallback uses the Context overload, so the file lands in the cache
                    // directory, not in storeFile, and the same resListener receives the final
                    // result.
                    HttpHelper4Sdk.downloadFile(App.get(), url, resListener, progressListener);
                    Logger.error("TAG", "不支持断点，执行普通下载");
                } catch (Exception error) {
                    error.printStackTrace();
                }
            } else if (call == null && "下载中断".equals(e.getMessage())) {
                fileIsBreaking = true;
                downloadTask.remove(url);
            } else {
                Logger.error("TAG", "onError");
                downloadTask.remove(url);
                resListener.onResponse(false, -1, url, null);
            }
        }
        
        @Override
        public void onResponse(File response, int id) {
            // After the fallback starts, this handler's own result is not passed on; the
            // fallback's FileDownloadResponse reports instead.
            if (!isSupportBreakpoints) {
                Logger.error("TAG", "不支持断点，删除文件：" + response.delete());
                return;
            }
            Logger.error("TAG", "fileIsBreak : " + fileIsBreaking);
            // After an interruption the URL was already removed in onError, so it is removed here
            // only for a normal completion.
            if (!fileIsBreaking) {
                downloadTask.remove(url);
            }
            // Code 0 means the download completed, -100 means it was interrupted; the flag is
            // reset afterwards for the next callback.
            resListener.onResponse(true, fileIsBreaking ? -100 : 0, url, response);
            fileIsBreaking = false;
        }
    
        @Override
        public File dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
            // save receives the body stream, the content length and the HTTP code, and the file it
            // returns reaches onSuccess.
            return save(response.getResponse().getInputStream(), response.getContentLength(), response.getCode());
        }
    
        /**
         * Client progress callbacks are not forwarded; the progress listener is fed only through
         * inProgress.
         */
        @Override
        public void onUploadProgress(@Nullable HttpRequest request, long current, long total) {
        
        }
    
        @Override
        public void onDownloadProgress(@Nullable HttpRequest request, long current, long total) {
        
        }
    
        @Override
        public void onSuccess(@Nullable HttpRequest request, int code, File data) {
            // id is always 0, as this handler does not tell multiple downloads apart.
            onResponse(data, 0);
        }
    
        @Override
        public void onCancel(@Nullable HttpRequest request) {
            // A cancel becomes the interrupted case of onError through its fixed message.
            onError(null, new RuntimeException("下载中断"), 0);
        }
    
        @Override
        public void onFailed(@Nullable HttpRequest request, String responseStr, Throwable throwable) {
            // The cause is wrapped, so onError sees a RuntimeException, not the original exception
            // type.
            onError(null, new RuntimeException(throwable), 0);
        }
    }
    
    /**
     * 文件下载  独立 与 HttpRequest
     *
     * @param context          上下文对象
     * @param url              下载地址
     * @param resListener      回调监听
     * @param progressListener 进度监听
     */
    public static void downloadFile(Context context, String url, FileResponseListener resListener,
            ProgressListener progressListener) {
        // Non-resumable download into the cache directory. A null context or empty URL is ignored,
        // and a URL already downloading is refused. The handle is indexed by context, so
        // cancelAll(context) aborts it.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (downloadTask.contains(url)) {
            Logger.warn("下载中...");
            return;
        }
        
        downloadTask.add(url);
        HttpRequest2 httpRequest = napi(App.get())
                .request(Method.Get, url,
                        null,
                        null,
                        new Configure.CommonConfigure() {
                            @Override
                            public List<NameValuePair> basicParams() {
                                return null;
                            }
        
                            @Override
                            public boolean needSign() {
                                return false;
                            }
                        },
                        new FileDownloadResponse(context, url, resListener, progressListener));
        // 添加context索引
        putHttpHolders(context, new WeakReference<>(httpRequest));
    }
    
    /**
     * Package-level hook that removes a URL from the duplicate-request list.
     */
    static void removeLoadingTask(String url) {
        loadingTask.remove(url);
    }
    
    /**
     * 文件下载  独立 与 HttpRequest
     */
    private static class FileDownloadResponse extends FileResponse {
        private String url;
        private FileResponseListener resListener;
        private ProgressListener progressListener;
        private int httpCode;
        
        /**
         * 构造函数
         *
         * @param context          上下文
         * @param url              下载地址
         * @param resListener      回调
         * @param progressListener 进度回调
         */
        private FileDownloadResponse(Context context, String url, FileResponseListener resListener,
                ProgressListener progressListener) {
            // The file goes in the cache directory under "_download_" followed by the UrlHashUtil
            // hash of the url, so each url has its own file.
            super(context.getCacheDir().getAbsolutePath(), "_download_" + UrlHashUtil.hash(url));
            this.url = url;
            this.resListener = resListener;
            this.progressListener = progressListener;
        }
        
        /**
         * Writes the download to the given file's directory and name, instead of the
         * cache-directory name the other constructor builds.
         */
        private FileDownloadResponse(File storeFile, String url, FileResponseListener resListener,
                ProgressListener progressListener) {
            super(storeFile.getParent(), storeFile.getName());
            this.url = url;
            this.resListener = resListener;
            this.progressListener = progressListener;
        }
    
        @Override
        public File dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
            // Captured before the body is written; if no response ever arrives, httpCode stays 0.
            httpCode = response.getCode();
            return super.dispatchResponse(request, response);
        }
    
        @Override
        public void onDownloadProgress(@Nullable HttpRequest request, long current, long total) {
            if (progressListener != null) {
                // The ratio is computed as a float: 512 of 2048 gives 0.25. A total of 0 yields
                // NaN or Infinity, not an exception.
                progressListener.onProgress((float) current / total, total);
            }
        }
        
        @Override
        public void onFailed(@Nullable HttpRequest request, String responseStr, Throwable throwable) {
            downloadTask.remove(url);
            // Only the exact SocketTimeoutException class maps to RES_CODE_TIMEOUT; its subclasses
            // keep the recorded status.
            if (SocketTimeoutException.class.equals(throwable.getClass())) {
                httpCode = RES_CODE_TIMEOUT;
            }
            // A recorded status such as 404 is passed through, and 0 (no response received) is
            // reported as -1.
            resListener.onResponse(false, httpCode == 0 ? -1 : httpCode, url, null);
        }
    
        @Override
        public void onSuccess(@Nullable HttpRequest request, int code, File data) {
            downloadTask.remove(url);
            // Reports the status captured in dispatchResponse, not the code argument of this
            // callback.
            resListener.onResponse(true, httpCode, url, data);
        }
    
        @Override
        public void onCancel(@Nullable HttpRequest request) {
            // A cancel frees the URL for new downloads but does not notify resListener.
            downloadTask.remove(url);
        }
    }
    
    /**
     * 异步GET请求地址，不带公共参数、不签名
     *
     * @param url 请求地址
     */
    public static boolean getStringAsync(String url, HttpRequestHandler handler) {
        // GET without basic parameters or signing, with results delivered only to handler. True
        // means the client accepted the request without throwing, not that the request succeeded.
        try {
            napi(App.get()).request(Method.Get, url,
                    null,
                    null,
                    new Configure.CommonConfigure() {
                        @Override
                        public List<NameValuePair> basicParams() {
                            return null;
                        }
    
                        @Override
                        public boolean needSign() {
                            return false;
                        }
                    },
                    handler);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 是否正在请求
     */
    public static boolean isLoading(String url) {
        // True only while a request with checkLoading for this exact URL is in flight.
        return loadingTask.contains(url);
    }
}
