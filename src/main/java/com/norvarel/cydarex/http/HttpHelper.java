/*
 * Sends the app's HTTP calls through the shared NapiClient from UserManager, adds a fixed set of
 * common fields to each, and drives a loading dialog and two file-download modes. Each send picks
 * a url, refuses a duplicate when checkLoading is set, may show the dialog, then appends the
 * common fields, either at once or inside ValueSupplier lambdas in the Opt variants. It may then
 * pack every field into one qdata field built by InnoSecureUtils.secureSo, and sends through napi,
 * which runs init first. Async requests are kept as weak references in a url map and a context
 * map, so cancel and cancelAll can abort them; those maps are only touched under the class lock.
 */
package com.norvarel.cydarex.http;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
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
import com.sylelix.innosecure.InnoSecureUtils;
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
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequest2;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.NapiClient;
import com.norvarel.framework.http.napi.ValueSupplier;
import com.norvarel.framework.http.napi.handler.FileResponseHandler;
import com.norvarel.framework.http.napi.util.CloseUtil;
import com.norvarel.framework.http.okhttp.OkHttpUtils;
import com.norvarel.framework.http.old.ResponseCallback;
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
 * Holds only static state and static methods, so the dialog, task lists and holder maps are shared
 * by every caller in the process.
 */
public class HttpHelper {
    /**
     * Passed to FileResponseListener as the code when a plain download fails with exactly a
     * SocketTimeoutException.
     */
    public static final int RES_CODE_TIMEOUT = -10086;
    private static final String SCX_ADD_TK_FOR_HEADER_SWITCH = "scx_add_tk_for_header_switch";
    /**
     * At most one loading dialog is referenced at a time: showDialog dismisses the old one before
     * storing the new one, and dismissDialog clears the field after dismissing.
     */
    private static LoadingDialog mDialog;
    //记录发出的Http请求，用于取消
    private static WeakHashMap<Object, ArrayList<WeakReference<HttpRequest2>>> sHolderMap = new WeakHashMap<>();
    /**
     * Url-keyed counterpart of sHolderMap, read by cancel(Object). Keys are weak, so an entry can
     * vanish once nothing else strongly holds that key String; lookup uses equals, so any String
     * with the same text finds the list.
     */
    private static WeakHashMap<String, ArrayList<WeakReference<HttpRequest2>>> sUrlHolderMap = new WeakHashMap<>();

    /**
     * Urls of in-flight requests whose RequestParams set checkLoading; another request for a url
     * still listed returns null instead of sending. The sync methods remove their url in a finally
     * block, and removeLoadingTask lets other classes in this package remove one.
     */
    private static final List<String> loadingTask = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Urls of running downloads, used to refuse a second download of the same url. Each download
     * handler removes the url when it succeeds, fails or is cancelled, and BreakPointDownload also
     * removes it before restarting as a plain download.
     */
    public static final List<String> downloadTask = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Set once init has completed, so napi only calls init until then; init re-checks it under the
     * class lock, so two threads racing here install the test interceptor once.
     */
    private static final AtomicBoolean INIT_FINISHED = new AtomicBoolean(false);

    /**
     * When true, request and requestOpt run realRequest on the calling thread even from the main
     * thread; onDelayExecute sets it and mainStart clears it.
     */
    private static AtomicBoolean isEnd = new AtomicBoolean(false);

    /**
     * 同步数据
     *
     * @param context
     * @param requestParams
     * @param <T>
     * @return
     * @throws IOException
     */
    public static <T extends Object> T requestSync(final Context context, final RequestParams requestParams) throws IOException {
        // Url used for duplicate tracking: the explicit RequestParams url, or the callback's url
        // when that one is null or empty. The send below targets the wrapper's getUrl instead.
        String url = TextUtils.isEmpty(requestParams.getUrl()) ? requestParams.getResponse().getUrl() : requestParams.getUrl();

        // Returns null rather than sending a second request for a url already in flight, so
        // callers must accept a null result.
        if (requestParams.checkLoading() && null != url && loadingTask.contains(url)) {
            Logger.warn("请求中...");
            return null;
        }
        if (requestParams.isShowDialog()) {
            // initDialog shows a dialog only for a foreground Activity; any other context just
            // drops the stored dialog reference.
            initDialog(context);
        }
        if (requestParams.checkLoading() && null != url) {
            loadingTask.add(url);
        }
        final Context appContext = context.getApplicationContext();
        final List<NameValuePair> params = requestParams.getParams();
        // addTkHeaders writes X-Tk and X-InnoSeed into the map getHeaders returns, or into a new
        // map when that is null.
        final Map<String, String> headers = addTkHeaders(context, requestParams.getHeaders());

        // Common fields go onto the list from getParams. In new-encode mode buildNewEncode turns
        // them into JSON keys where a later pair replaces an earlier one of the same name, so
        // these appended values win over caller pairs with the same names.
        params.add(new NameValuePair("tk", getInnoValue(context).getTk()));
        params.add(new NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
        params.add(new NameValuePair("tuid", getInnoTuid(context)));
        params.add(new NameValuePair("oaid", getJFOaid()));
        // The empty-string default is what gets sent when key_app_guid was never stored.
        String value = PreferenceUtil.getValue(context, "key_app_guid", "");
        params.add(new NameValuePair("guid", value));

        params.add(new NameValuePair("env", AppConfig.isDebug() ? "cydarex_test" : "cydarex_prod"));
        params.add(new NameValuePair("distinct_id", DeviceUtils.getDistinctId()));
        params.add(new NameValuePair("device_code", DeviceUtils.getDeviceCode(context)));
        params.add(new NameValuePair("traceId", DeviceIdHelper.getDeviceId(context)));
        params.add(new NameValuePair("guest_token", GuestTokenManager.getInstance().fetchGuestToken(context)));

        if (AppConfig.isPlugin()) {
            params.add(new NameValuePair("plugin", "1"));
        }

        // WrapResponse wraps the caller's ResponseCallback; its getUrl picks the target and its
        // getObj turns the raw body into the returned object.
        final ResponseCallback response = new WrapResponse(requestParams.getResponse());
        final String res;
        try {
            // New-encode mode sends a single field, qdata: the CloseUtil common params are added,
            // then buildNewEncode turns all pairs into one Base64 string. If secureSo returns
            // null, qdata is an empty string and the request still goes out.
            if (requestParams.isNewEncode()) {
                params.addAll(CloseUtil.getCommonParams());
                String qdata = buildNewEncode(params, true);
                final List<NameValuePair> nameValuePairs = NameValueUtils.init().append("qdata", qdata).build();
                res = napi(appContext).requestString(requestParams.getMethod(), response.getUrl(), headers, nameValuePairs, new Configure.NewEncodeConfigure());
            } else {
                res = napi(appContext).requestString(requestParams.getMethod(), response.getUrl(), headers, params);
            }
        } finally {
            if (null != url) {
                loadingTask.remove(url);
            }
        }
        // Unchecked cast: T is whatever the wrapped callback's getObj produces, and a mismatch
        // only fails at the caller's assignment.
        return (T) response.getObj(res);
    }

    /**
     * Same flow as requestSync, but headers and fields come from suppliers handed to
     * requestStringLazily, so the tk, seed and device values are read when the client calls get
     * rather than at this call.
     */
    public static <T extends Object> T requestSyncOpt(final Context context, final RequestParams requestParams) throws IOException {
        String url = TextUtils.isEmpty(requestParams.getUrl()) ? requestParams.getResponse().getUrl() : requestParams.getUrl();

        if (requestParams.checkLoading() && null != url && loadingTask.contains(url)) {
            Logger.warn("请求中...");
            return null;
        }
        if (requestParams.isShowDialog()) {
            initDialog(context);
        }
        if (requestParams.checkLoading() && null != url) {
            loadingTask.add(url);
        }
        final Context appContext = context.getApplicationContext();
        final ResponseCallback response = new WrapResponse(requestParams.getResponse());
        final String res;
        // Each get call writes the X-Tk and X-InnoSeed headers again into the map from getHeaders.
        ValueSupplier<Map<String, String>> headerSuper = () -> addTkHeaders(context, requestParams.getHeaders());

        if (requestParams.isNewEncode()) {
            // Each run reads getParams, appends the common fields and CloseUtil's params, and
            // returns a one-pair list holding the qdata string.
            ValueSupplier<List<NameValuePair>> paramSup = () -> {
                List<NameValuePair> params = requestParams.getParams();
                params.add(new NameValuePair("tk", getInnoValue(context).getTk()));
                params.add(new NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
                params.add(new NameValuePair("tuid", getInnoTuid(context)));
                params.add(new NameValuePair("oaid", getJFOaid()));
                String value = PreferenceUtil.getValue(context, "key_app_guid", "");
                params.add(new NameValuePair("guid", value));

                params.add(new NameValuePair("env", AppConfig.isDebug() ? "cydarex_test" : "cydarex_prod"));
                params.add(new NameValuePair("distinct_id", DeviceUtils.getDistinctId()));
                params.add(new NameValuePair("device_code", DeviceUtils.getDeviceCode(context)));
                params.add(new NameValuePair("traceId", DeviceIdHelper.getDeviceId(context)));
                params.add(new NameValuePair("guest_token", GuestTokenManager.getInstance().fetchGuestToken(context)));
                if (AppConfig.isPlugin()) {
                    params.add(new NameValuePair("plugin", "1"));
                }

                params.addAll(CloseUtil.getCommonParams());
                String qdata = buildNewEncode(params, true);
                return NameValueUtils.init().append("qdata", qdata).build();
            };
            // The finally block frees the url whether requestStringLazily returns or throws.
            try {
                res = napi(appContext).requestStringLazily(requestParams.getMethod(), response.getUrl(), new Configure.NewEncodeConfigure(), headerSuper, paramSup);
            } finally {
                if (null != url) {
                    loadingTask.remove(url);
                }
            }
        } else {
            // Plain-mode supplier: the same common fields, returned as separate pairs with no
            // CloseUtil params and no qdata packing.
            ValueSupplier<List<NameValuePair>> paramSupper = () -> {
                List<NameValuePair> params = requestParams.getParams();
                params.add(new NameValuePair("tk", getInnoValue(context).getTk()));
                params.add(new NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
                params.add(new NameValuePair("tuid", getInnoTuid(context)));
                params.add(new NameValuePair("oaid", getJFOaid()));
                String value = PreferenceUtil.getValue(context, "key_app_guid", "");
                params.add(new NameValuePair("guid", value));

                params.add(new NameValuePair("env", AppConfig.isDebug() ? "cydarex_test" : "cydarex_prod"));
                params.add(new NameValuePair("distinct_id", DeviceUtils.getDistinctId()));
                params.add(new NameValuePair("device_code", DeviceUtils.getDeviceCode(context)));
                params.add(new NameValuePair("traceId", DeviceIdHelper.getDeviceId(context)));
                params.add(new NameValuePair("guest_token", GuestTokenManager.getInstance().fetchGuestToken(context)));
                if (AppConfig.isPlugin()) {
                    params.add(new NameValuePair("plugin", "1"));
                }

                return params;
            };
            try {
                res = napi(appContext).requestStringLazily(requestParams.getMethod(), response.getUrl(), headerSuper, paramSupper);
            } finally {
                if (null != url) {
                    loadingTask.remove(url);
                }
            }
        }
        return (T) response.getObj(res);
    }

    /**
     * 同步数据,不转换数据
     *
     * @param context
     * @param requestParams
     * @return
     * @throws IOException
     */
    public static HttpResponse requestResponse(final Context context, final RequestParams requestParams) throws IOException {
        // No duplicate check, dialog, X-Tk headers or common fields here; only the new-encode
        // branch adds CloseUtil's params before packing. The raw HttpResponse is returned without
        // getObj conversion, and the wrapper is used only for its url.
        final List<NameValuePair> params = requestParams.getParams();
        final Map<String, String> headers = requestParams.getHeaders();
        final ResponseCallback response = new WrapResponse(requestParams.getResponse());

        HttpResponse httpResponse;
        if (requestParams.isNewEncode()) {
            params.addAll(CloseUtil.getCommonParams());
            String qdata = buildNewEncode(params, true);
            final List<NameValuePair> nameValuePairs = NameValueUtils.init().append("qdata", qdata).build();
            // The caller's context, not the application context, goes to napi, where it is only
            // used if init has not run yet.
            httpResponse = napi(context).requestResponse(requestParams.getMethod(), response.getUrl(), headers, nameValuePairs, new Configure.NewEncodeConfigure());
        } else {
            httpResponse = napi(context).requestResponse(requestParams.getMethod(), response.getUrl(), headers, params);
        }
        return httpResponse;
    }

    /**
     * 异步数据
     *
     * @param context
     * @param requestParams
     * @return
     */
    public static HttpRequest2 request(Context context, final RequestParams requestParams) {
        // A null context falls back to App.get(), and the check below then skips the dialog
        // because the context is the application itself.
        context = context == null ? App.get() : context;
        String url = TextUtils.isEmpty(requestParams.getUrl()) ? requestParams.getResponse().getUrl() : requestParams.getUrl();

        if (requestParams.checkLoading() && null != url && loadingTask.contains(url)) {
            Logger.warn("请求中...");
            return null;
        }
        // No dialog is shown for the application context, even when isShowDialog is set.
        if (requestParams.isShowDialog() && context != App.get()) {
            initDialog(context);
        }
        if (requestParams.checkLoading() && null != url) {
            loadingTask.add(url);
        }


        // On the main thread, unless onDelayExecute has run, field building and sending move to
        // ThreadPool and the caller gets an HttpHolderWrapper at once, marked running, whose base
        // is set when the background work finishes. Otherwise the real HttpRequest2 is built and
        // returned on this thread.
        if (needCreateThread()) {
            HttpHolderWrapper result = new HttpHolderWrapper();
            result.setRunning(true);
            final Context requestContext = context;
            ThreadPool.getInstance().execute(() -> {
                requestInBackground(requestContext, requestParams, result);
            });
            return result;
        } else {
            return realRequest(context, requestParams, context.getApplicationContext());
        }
    }

    /**
     * Runs on a pool thread and hands the real request to the wrapper that request already
     * returned to its caller.
     */
    static void requestInBackground(Context context,final RequestParams requestParams,HttpHolderWrapper result){
        HttpRequest2 realRequest = realRequest(context, requestParams, context.getApplicationContext());
        result.setBase(realRequest);
    }

    /**
     * Opt variant of request: same duplicate check, dialog rule and threading, but realRequestOpt
     * defers header and field building to suppliers.
     */
    public static HttpRequest2 requestOpt(Context context, final RequestParams requestParams) {
        context = context == null ? App.get() : context;
        String url = TextUtils.isEmpty(requestParams.getUrl()) ? requestParams.getResponse().getUrl() : requestParams.getUrl();

        if (requestParams.checkLoading() && null != url && loadingTask.contains(url)) {
            Logger.warn("请求中...");
            return null;
        }
        if (requestParams.isShowDialog() && context != App.get()) {
            initDialog(context);
        }
        if (requestParams.checkLoading() && null != url) {
            loadingTask.add(url);
        }

        if (needCreateThread()) {
            HttpHolderWrapper result = new HttpHolderWrapper();
            result.setRunning(true);
            final Context requestContext = context;
            ThreadPool.getInstance().execute(() -> {
                requestOptInBackground(requestContext, requestParams, result);
            });
            return result;
        } else {
            return realRequestOpt(context, requestParams, context.getApplicationContext());
        }
    }

    /**
     * Pool-thread counterpart of requestInBackground for the Opt path.
     */
    static void requestOptInBackground(Context context,final RequestParams requestParams,HttpHolderWrapper result){
        HttpRequest2 realRequest = realRequestOpt(context, requestParams, context.getApplicationContext());
        result.setBase(realRequest);
    }

    /**
     * 真的请求要发送了
     *
     * @param context
     * @param requestParams
     * @return
     */
    private static HttpRequest2 realRequest(Context context, final RequestParams requestParams, Context appContext) {
        // Appends the common fields right away, so the values sent are those read at this call.
        final List<NameValuePair> params = requestParams.getParams();
        final Map<String, String> headers = addTkHeaders(context, requestParams.getHeaders());

        params.add(new NameValuePair("tk", getInnoValue(context).getTk()));
        params.add(new NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
        params.add(new NameValuePair("tuid", getInnoTuid(context)));
        params.add(new NameValuePair("oaid", getJFOaid()));
        String value = PreferenceUtil.getValue(context, "key_app_guid", "");
        params.add(new NameValuePair("guid", value));

        params.add(new NameValuePair("env", AppConfig.isDebug() ? "cydarex_test" : "cydarex_prod"));
        params.add(new NameValuePair("distinct_id", DeviceUtils.getDistinctId()));
        params.add(new NameValuePair("device_code", DeviceUtils.getDeviceCode(context)));
        params.add(new NameValuePair("traceId", DeviceIdHelper.getDeviceId(context)));
        params.add(new NameValuePair("guest_token", GuestTokenManager.getInstance().fetchGuestToken(context)));
        if (AppConfig.isPlugin()) {
            params.add(new NameValuePair("plugin", "1"));
        }

        // The wrapper replaces the callback inside requestParams, so
        // NAPIResponseBackgroundHandler, which receives requestParams, sees the wrapper rather
        // than the original callback.
        ResponseCallback response = new WrapResponse(requestParams.getResponse());
        requestParams.setResponse(response);

        //加密请求
        HttpRequest2 httpRequest2;
        // New-encode mode uses the caller's Configure when set, else a NewEncodeConfigure; plain
        // mode passes getConfigure() as it is, which may be null.
        if (requestParams.isNewEncode()) {
            params.addAll(CloseUtil.getCommonParams());
            String qdata = buildNewEncode(params, true);
            final List<NameValuePair> nameValuePairs = NameValueUtils.init().append("qdata", qdata).build();
            Configure configure = requestParams.getConfigure() == null ? new Configure.NewEncodeConfigure() : requestParams.getConfigure();
            httpRequest2 = napi(appContext).requestAsync(requestParams.getMethod(), response.getUrl(), headers, nameValuePairs, configure, new NAPIResponseBackgroundHandler(context, requestParams));

        } else {
            Configure configure = requestParams.getConfigure();
            httpRequest2 = napi(appContext).requestAsync(requestParams.getMethod(), response.getUrl(), headers, params, configure, new NAPIResponseBackgroundHandler(context, requestParams));
        }

        //记录请求，用于按url或context取消
        putUrlHolders(response.getUrl(), new WeakReference<>(httpRequest2));

        // Registered under the context cancelAll later receives; a null context was replaced by
        // App.get() earlier, so such requests are filed under the application object.
        putHttpHolders(context, new WeakReference<>(httpRequest2));
        return httpRequest2;
    }

    /**
     * Builds the same request as realRequest, but the client receives suppliers, so header and
     * field values are read whenever the client calls get.
     */
    private static HttpRequest2 realRequestOpt(Context context, final RequestParams requestParams, Context appContext) {
        final List<NameValuePair> params = requestParams.getParams();

        // In debug builds, logs the full header map, including X-Tk, at error level every time it is invoked.
        ValueSupplier<Map<String, String>> headerSuper = new ValueSupplier<Map<String, String>>() {
            @Override
            public Map<String, String> get() {
                Map<String, String> headers = requestParams.getHeaders();
                Map<String, String> map = addTkHeaders(context, headers);
                if (App.isDebug()) {
                    Log.e("OkRequest", "realRequestOpt.headers:" + map);
                }
                return map;
            }
        };

        ResponseCallback response = new WrapResponse(requestParams.getResponse());
        requestParams.setResponse(response);
        //加密请求
        HttpRequest2 httpRequest2;
        if (requestParams.isNewEncode()) {
            // Appends to params, the list captured once above, so a second get would append every
            // common field again before packing.
            ValueSupplier<List<NameValuePair>> paramsSuper = new ValueSupplier<List<NameValuePair>>() {
                @Override
                public List<NameValuePair> get() {
                    params.add(new NameValuePair("tk", getInnoValue(context).getTk()));
                    params.add(new NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
                    params.add(new NameValuePair("tuid", getInnoTuid(context)));
                    params.add(new NameValuePair("oaid", getJFOaid()));
                    String value = PreferenceUtil.getValue(context, "key_app_guid", "");
                    params.add(new NameValuePair("guid", value));

                    params.add(new NameValuePair("env", AppConfig.isDebug() ? "cydarex_test" : "cydarex_prod"));
                    params.add(new NameValuePair("distinct_id", DeviceUtils.getDistinctId()));
                    params.add(new NameValuePair("device_code", DeviceUtils.getDeviceCode(context)));
                    params.add(new NameValuePair("traceId", DeviceIdHelper.getDeviceId(context)));
                    params.add(new NameValuePair("guest_token", GuestTokenManager.getInstance().fetchGuestToken(context)));
                    if (AppConfig.isPlugin()) {
                        params.add(new NameValuePair("plugin", "1"));
                    }

                    params.addAll(CloseUtil.getCommonParams());
                    String qdata = buildNewEncode(params, true);
                    Log.e("OkRequest", "realRequestOpt.params:" + NameValueUtils.init().append("qdata", qdata).build());
                    return NameValueUtils.init().append("qdata", qdata).build();
                }
            };


            Configure configure = requestParams.getConfigure() == null ? new Configure.NewEncodeConfigure() : requestParams.getConfigure();
            httpRequest2 = napi(appContext).requestAsyncLazily(requestParams.getMethod(), response.getUrl(), configure,
                    new NAPIResponseBackgroundHandler(context, requestParams), headerSuper, paramsSuper);
        } else {
            // Plain-mode supplier: same fields, returned as separate pairs without CloseUtil
            // params or qdata packing.
            ValueSupplier<List<NameValuePair>> paramsSuper = new ValueSupplier<List<NameValuePair>>() {
                @Override
                public List<NameValuePair> get() {
                    params.add(new NameValuePair("tk", getInnoValue(context).getTk()));
                    params.add(new NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
                    params.add(new NameValuePair("tuid", getInnoTuid(context)));
                    params.add(new NameValuePair("oaid", getJFOaid()));
                    String value = PreferenceUtil.getValue(context, "key_app_guid", "");
                    params.add(new NameValuePair("guid", value));

                    params.add(new NameValuePair("env", AppConfig.isDebug() ? "cydarex_test" : "cydarex_prod"));
                    params.add(new NameValuePair("distinct_id", DeviceUtils.getDistinctId()));
                    params.add(new NameValuePair("device_code", DeviceUtils.getDeviceCode(context)));
                    params.add(new NameValuePair("traceId", DeviceIdHelper.getDeviceId(context)));
                    params.add(new NameValuePair("guest_token", GuestTokenManager.getInstance().fetchGuestToken(context)));
                    if (AppConfig.isPlugin()) {
                        params.add(new NameValuePair("plugin", "1"));
                    }
                    return params;
                }
            };

            Configure configure = requestParams.getConfigure();
            httpRequest2 = napi(appContext).requestAsyncLazily(requestParams.getMethod(), response.getUrl(), configure,
                    new NAPIResponseBackgroundHandler(context, requestParams), headerSuper, paramsSuper);
        }

        //记录请求，用于按url或context取消
        putUrlHolders(response.getUrl(), new WeakReference<>(httpRequest2));

        putHttpHolders(context, new WeakReference<>(httpRequest2));
        return httpRequest2;
    }



    private static String getInnoToken(Context context) {
        return InnoMain.loadInfo(context);
    }

    private static String getInnoTuid(Context context) {
        return InnoMain.loadTuid(context);
    }

    /**
     * Each call asks InnoMain again; the callers above call it twice per request, once for the tk
     * and once for the seed.
     */
    private static InnoValue getInnoValue(Context context) {
        return InnoMain.getInnoValue(context);
    }


    private static String getJFOaid() {
        return JFIdentifierManager.getInstance().getOaid();
    }

    /**
     * Once it completes, later calls return at once, and the check sits under the class lock. Its
     * only work is adding a TestHostInterceptor to the shared client when AppConfig allows a test
     * host and the key_test_host preference is non-empty.
     */
    public static synchronized void init(Context context) {
        if (INIT_FINISHED.get()) {
            return;
        }
        if (AppConfig.isSetTestHost()) {
            String testHost = PreferenceUtil.getValue(context, "key_test_host", "");
            if (!TextUtils.isEmpty(testHost)) {
                UserManager.getHttpClient().addInterceptor(new TestHostInterceptor(testHost));
            }
        }

        INIT_FINISHED.set(true);
    }

    private static boolean isOpenIPv6DNS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                SwitchManager.getInstance().isFeatureEnabled("switch_ipv6");
    }

    private static List<String> getSupportIpv6HostList() {
        List<String> hostList = new ArrayList<>();
        FeaturesItemModel feature = ServiceLocator.getService(SwitchQuery.class).getFeature("switch_ipv6");
        if (DnsConfig.debug) {
            Log.e("QttHttpDNS", "HttpHelper getSupportIpv6HostList model:" + (feature == null ? "null" : JSONUtils.toJson(feature)));
        }
        if (feature != null && feature.enable != 0) {
            JsonArray jsonArray = feature.getConfig().getAsJsonArray("ipv6_list");
            if (DnsConfig.debug) {
                Log.e("QttHttpDNS", "HttpHelper getSupportIpv6HostList  array:" + jsonArray);
            }
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    hostList.add(jsonArray.get(i).getAsString());
                }
            }
        }

        return hostList;
    }

    /**
     * Every send goes through here, so the first request runs init with its context, or App.get()
     * when that is null, before the shared client is returned.
     */
    private static NapiClient napi(final Context context) {
        if (!INIT_FINISHED.get()) {
            init(context == null ? App.get() : context);
        }
        return UserManager.getHttpClient();
    }

    /**
     * Mutates and returns the map passed in, creating a HashMap only when it is null; existing
     * X-Tk or X-InnoSeed entries are overwritten. Example: the RANGE map from downloadFile comes
     * back holding RANGE, X-Tk and X-InnoSeed.
     */
    public static Map<String, String> addTkHeaders(Context context, Map<String, String> headersParam) {
        Map<String, String> headers = headersParam;
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("X-Tk", getInnoValue(context).getTk());
        headers.put("X-InnoSeed", getInnoValue(context).getInnoSeed());
        return headers;
    }

    /**
     * Only an enable value of exactly 1 counts; a missing feature, or enable set to 2, gives
     * false.
     */
    public static boolean isFeatureEnable(String key) {
        FeaturesItemModel feature = ServiceLocator.getService(SwitchQuery.class).getFeature(key);
        return (feature != null && feature.enable == 1);
    }

    /**
     * Builds a JSON object from the pairs, passes its text to InnoSecureUtils.secureSo, and
     * returns the bytes as Base64 with no line breaks. Names become JSON keys, so the last pair
     * with a name wins: pairs a=x then a=y give {"a":"y"}.
     */
    private static String buildNewEncode(List<NameValuePair> params, boolean encrypt) {
        JSONObject jsonObject = new JSONObject();
        String json;
        try {
            for (NameValuePair pair : params) {
                jsonObject.put(pair.getName(), pair.getValue());
            }
        } catch (Exception e) {
            // An exception from put ends the loop, and the JSON keeps only the pairs added before
            // it.
            e.printStackTrace();
        }
        json = jsonObject.toString();
        // Always runs with App.get(), not the caller's context.
        byte[] res = InnoSecureUtils.secureSo(App.get(), json, "com.norvarel.cydarex");
        // A null result becomes an empty string, so callers send qdata as "" instead of failing.
        if (res == null) {
            Logger.error("inno secure failed");
            return "";
        } else {
            return Base64.encodeToString(res, Base64.NO_WRAP);
        }
    }

    //初始化dialog
    private static void initDialog(final Context context) {
        // Only an Activity can host the dialog; for any other context the stored dialog is dropped
        // without being dismissed.
        if (context instanceof Activity) {
            // When another app's activity is on top, no dialog is shown and the reference is
            // cleared.
            if (isBackground(context)) {
                mDialog = null;
                return;
            }
            // The dialog must be created on the main thread, so other threads post showDialog
            // there and it appears later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showDialog(context);
            } else {
                //在其它线程，就发到主线程中展示
                ThreadManager.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(context);
                    }
                });
            }
        } else {
            //destroy dialog
            mDialog = null;
        }
    }

    /**
     * Dismisses any earlier dialog first, so only the newest stays referenced. The cast relies on
     * initDialog having checked that context is an Activity.
     */
    private static void showDialog(Context context) {
        dismissDialog();
        mDialog = new LoadingDialog(context);
        PopDialogManager.show((Activity) context, mDialog);
    }

    /**
     * Activity onPause 取消正在执行的dialog
     */
    public static void onPause() {
        // Errors while dismissing are printed and swallowed, so onPause never throws from here.
        try {
            cancelDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消dialog
     */
    public static void cancelDialog() {
        // Off the main thread the dismissal is posted, so the dialog is still showing when this
        // method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissDialog();
        } else {
            //异步执行
            ThreadManager.postToMain(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * 关闭并释放dialog
     */
    private static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    //判断当前App是否在后台
    private static boolean isBackground(Context context) {
        // getRunningTasks(1) returns at most the top task, whose top activity's package is
        // compared with this app's. Any exception is printed and the app then counts as in the
        // foreground.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            if (!runningTaskInfos.isEmpty()) {
                ComponentName topActivity = runningTaskInfos.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    //只有在主线程且未结束时才会创建子线程
    private static boolean needCreateThread() {
        return !isEnd.get() && isMainThread();
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Restores moving main-thread requests onto ThreadPool.
     */
    public static void mainStart() {
        isEnd.set(false);
    }

    /**
     * From now on request and requestOpt build and send on the calling thread, the main thread
     * included.
     */
    public static void onDelayExecute() {
        isEnd.set(true);
    }

    /**
     * Null arguments are ignored. Requests for the same url share one list, and cancel aborts all
     * of them together.
     */
    private static synchronized void putUrlHolders(String url, WeakReference<HttpRequest2> request) {
        if (url == null || request == null) {
            return;
        }

        try {
            ArrayList<WeakReference<HttpRequest2>> list = sUrlHolderMap.get(url);
            if (list == null) {
                list = new ArrayList<>();
                sUrlHolderMap.put(url, list);
            }
            list.add(request);
        } catch (Exception e) {
            if (App.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keys can be any object: a Context from realRequest or the plain downloadFile, or a url
     * String from the resumable downloadFile.
     */
    private static synchronized void putHttpHolders(Object context, WeakReference<HttpRequest2> request) {
        if (context == null || request == null) {
            return;
        }
        try {
            ArrayList<WeakReference<HttpRequest2>> list = sHolderMap.get(context);
            if (list == null) {
                list = new ArrayList<>();
                sHolderMap.put(context, list);
            }
            list.add(request);
        } catch (Exception e) {
            if (App.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the list backwards so removing an entry does not shift indices still to visit;
     * references already cleared are skipped, and the whole key is dropped afterwards. Errors are
     * swallowed and printed only in debug builds.
     */
    private static synchronized void cancelHttpHolders(Object tag) {
        if (tag == null) {
            return;
        }
        try {
            ArrayList<WeakReference<HttpRequest2>> list = sHolderMap.get(tag);
            if (list == null || list.size() == 0) {
                return;
            }

            for (int i = list.size() - 1; i >= 0; i--) {
                WeakReference<HttpRequest2> weak = list.get(i);
                if (weak != null) {
                    HttpRequest2 httpRequest = weak.get();
                    if (httpRequest != null) {
                        httpRequest.abort();
                        list.remove(weak);
                    }
                }
            }

            sHolderMap.remove(tag);
        } catch (Exception e) {
            if (App.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Aborts every request registered under this context and forgets the context's list.
     */
    public static void cancelAll(Context context) {
        cancelHttpHolders(context);
    }

    /**
     * Accepts a ResponseCallback, whose getUrl is used, or a url String; any other type, or an
     * empty url, does nothing. It cancels OkHttpUtils calls for the url, then aborts every
     * recorded napi request for it, newest first, and drops the url's list.
     */
    public static synchronized void cancel(Object request) {
        if (request == null) {
            return;
        }

        String url = null;
        if (request instanceof ResponseCallback) {
            url = ((ResponseCallback) request).getUrl();
        } else if (request instanceof String) {
            url = (String) request;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        OkHttpUtils.getInstance().cancel(url);

        ArrayList<WeakReference<HttpRequest2>> list = sUrlHolderMap.get(url);
        if (list == null || list.size() == 0) {
            return;
        }

        for (int i = list.size() - 1; i >= 0; i--) {
            WeakReference<HttpRequest2> weak = list.get(i);
            if (weak != null) {
                HttpRequest2 httpRequest = weak.get();
                if (httpRequest != null) {
                    httpRequest.abort();
                    list.remove(weak);
                }
            }
        }

        sUrlHolderMap.remove(url);
    }


    //下载文件
    public static void downloadFile(final String url, FileResponseListener resListener, ProgressListener progressListener, File file) {
        // A url that is already downloading gets only a warning; the listener receives no
        // callback.
        if (downloadTask.contains(url)) {
            Logger.warn("下载中...");
            return;
        }

        //断点下载时使用
        File over = new File(file.getParent(), UrlHashUtil.hash(url));
        // Resume offset is the size of a sibling file named by the url's hash. Example: a
        // 4096-byte partial file gives the header bytes=4096-, and no file gives bytes=0-.
        long point = 0;
        if (over.exists()) {
            point = over.length();
        }
        Logger.error("TAG", "point == " + point);

        // The url is marked busy only after the duplicate check, and each BreakPointDownload
        // outcome removes it again.
        downloadTask.add(url);

        Map<String,String> rangeHeader = new HashMap<>(8);
        rangeHeader.put("RANGE", "bytes=" + point + "-");
        // Range header plus X-Tk and X-InnoSeed; the CommonConfigure override adds no basic params
        // and asks for no signing.
        Map<String, String> headers = addTkHeaders(App.get(), rangeHeader);

        HttpRequest2 handle = napi(App.get()).requestAsync(Method.Get, url, headers, null, new Configure.CommonConfigure() {
            @Override
            public List<NameValuePair> basicParams() {
                return null;
            }

            @Override
            public boolean needSign() {
                return false;
            }
        }, new BreakPointDownload(url, resListener, progressListener, file, point));

        // Registered in the context-keyed holder map under the url String.
        putHttpHolders(url, new WeakReference<>(handle));
    }

    /**
     * A null context or empty url is ignored. The file goes into the cache dir, named "_download_"
     * plus the UrlHashUtil hash of the url.
     */
    public static void downloadFile(final Context context, final String url,
                                    final FileResponseListener resListener,
                                    final ProgressListener progressListener) {

        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (downloadTask.contains(url)) {
            Logger.warn("下载中...");
            return;
        }
        // No X-Tk headers and no Range header are sent, so the whole resource is requested.
        downloadTask.add(url);
        HttpRequest2 handle = napi(App.get()).requestAsync(Method.Get, url, null, null, new Configure.CommonConfigure() {
            @Override
            public List<NameValuePair> basicParams() {
                return null;
            }

            @Override
            public boolean needSign() {
                return false;
            }
        }, new FileDownloadResponse(context, url, resListener, progressListener));

        // Registered under the caller's context, so cancelAll(context) aborts it.
        putHttpHolders(context, new WeakReference<>(handle));
    }

    /**
     * Lets other classes in this package free a url in loadingTask.
     */
    static void removeLoadingTask(String url) {
        loadingTask.remove(url);
    }

    /**
     * Returns true once the GET is handed to the client and false only when that call throws; the
     * body reaches handler. The request is not recorded in either holder map.
     */
    public static boolean getStringAsync(String url, HttpRequestHandler handler) {
        try {
            napi(App.get()).requestAsync(Method.Get, url, null, null, new Configure.CommonConfigure() {
                @Override
                public List<NameValuePair> basicParams() {
                    return null;
                }

                @Override
                public boolean needSign() {
                    return false;
                }
            }, handler);

            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * True only for urls sent with checkLoading set and not yet removed.
     */
    public static boolean isLoading(String url) {
        return loadingTask.contains(url);
    }


    /**
     * Saves a plain download through FileResponseHandler and reports it to FileResponseListener,
     * freeing the url in downloadTask on success, failure and cancel.
     */
    private static class FileDownloadResponse extends FileResponseHandler {
        private String url;
        private FileResponseListener resListener;
        private ProgressListener progressListener;
        /**
         * Status of the response seen by dispatchResponse; stays 0 when no response arrives.
         */
        private int httpCode;

        private FileDownloadResponse(Context context, String url, FileResponseListener resListener, ProgressListener progressListener) {
            super(context.getCacheDir().getAbsolutePath(), "_download_" + UrlHashUtil.hash(url));
            this.url = url;
            this.resListener = resListener;
            this.progressListener = progressListener;
        }

        private FileDownloadResponse(File file, String url, FileResponseListener resListener, ProgressListener progressListener) {
            super(file.getParent(), file.getName());
            this.url = url;
            this.resListener = resListener;
            this.progressListener = progressListener;
        }

        @Override
        public File dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
            // Recorded before the base class writes the file, so onSuccess and onFailed can report
            // the real status.
            this.httpCode = response.getCode();
            return super.dispatchResponse(request, response);
        }

        @Override
        public void onSuccess(@Nullable HttpRequest request, int statusCode, File file) {
            downloadTask.remove(url);
            resListener.onResponse(true, httpCode, url, file);
        }

        @Override
        public void onFailed(@Nullable HttpRequest request, String message, Throwable throwable) {
            downloadTask.remove(url);
            // Only the exact class matches, so a subclass keeps the recorded code. A failure
            // before any response leaves httpCode 0, reported as -1; a timeout is reported as
            // RES_CODE_TIMEOUT.
            if (SocketTimeoutException.class.equals(throwable.getClass())) {
                httpCode = RES_CODE_TIMEOUT;
            }
            resListener.onResponse(false, httpCode == 0 ? -1 : httpCode, url, null);
        }

        @Override
        public void onCancel(@Nullable HttpRequest request) {
            downloadTask.remove(url);
        }

        @Override
        public void onDownloadProgress(@Nullable HttpRequest request, long progress, long total) {
            if (progressListener != null) {
                // Passes the fraction done with the total size; 512 of 2048 bytes gives 0.25.
                progressListener.onProgress((float) progress / total, total);
            }
        }
    }

    /**
     * Resumable download: BreakPointFile writes from the start offset, and the napi callbacks are
     * routed into onResponse and onError, which tell apart a cancel, a fallback to a plain
     * download and a failure.
     */
    public static class BreakPointDownload extends BreakPointFile implements HttpRequestHandler<File> {
        private String url;
        private FileResponseListener resListener;
        private ProgressListener progressListener;
        /**
         * Set by a cancel so the next onResponse reports code -100; cleared again after reporting.
         */
        private boolean fileIsBreaking = false;

        public BreakPointDownload(String url, FileResponseListener resListener, ProgressListener progressListener, File file, long point) {
            super(url, file.getParent(), file.getName(), point);
            this.url = url;
            this.resListener = resListener;
            this.progressListener = progressListener;
        }

        /**
         * 从断点位置开始保存响应内容
         */
        @Override
        public File dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
            // Hands the body stream, length and status to BreakPointFile.save, which returns the
            // written file.
            return save(response.getResponse().getInputStream(), response.getContentLength(), response.getCode());
        }

        @Override
        public void onSuccess(@Nullable HttpRequest request, int statusCode, File file) {
            onResponse(file, 0);
        }

        /**
         * Wrapping in RuntimeException means e is never a NullPointerException here and its
         * message is not the cancel marker, so onError takes the failure branch and reports -1.
         */
        @Override
        public void onFailed(@Nullable HttpRequest request, String url, Throwable throwable) {
            onError(null, new RuntimeException(throwable), 0);
        }

        @Override
        public void onCancel(@Nullable HttpRequest request) {
            // The fixed message marks a cancel; onError recognises it and reports no failure.
            onError(null, new RuntimeException("下载中断"), 0);
        }

        /**
         * Left empty; only inProgress forwards progress to the listener.
         */
        @Override
        public void onUploadProgress(@Nullable HttpRequest request, long progress, long total) {
        }

        @Override
        public void onDownloadProgress(@Nullable HttpRequest request, long progress, long total) {
        }

        /**
         * Cleared when ranges are judged unsupported, which makes onResponse delete the partial
         * file instead of reporting it.
         */
        private boolean isSupportBreakpoints = true;

        @Override
        public void inProgress(float progress, long total, int id) {
            if (progressListener != null) {
                progressListener.onProgress(progress, total);
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A NullPointerException with no Call is taken as ranges being unsupported. The url is
            // freed first so the duplicate check in the plain downloadFile passes; the whole file
            // is then fetched into the cache dir, not into the requested file.
            if (call == null && (e instanceof NullPointerException)) {
                //不支持断点，再次启动普通下载
                try {
                    isSupportBreakpoints = false;
                    downloadTask.remove(url);
                    downloadFile(App.get(), url, resListener, progressListener);
                    Logger.error("TAG", "不支持断点，执行普通下载");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return;
            }

            // A cancel frees the url silently and leaves fileIsBreaking set for onResponse; any
            // other error reports failure with code -1.
            if (call == null && "下载中断".equals(e.getMessage())) {
                //下载中断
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
            // After the fallback, the partial file is deleted and the listener is not called here;
            // the plain download reports on its own.
            if (!isSupportBreakpoints) {
                boolean delete = response.delete();
                Logger.error("TAG", "不支持断点，删除文件：" + delete);
                return;
            }
            Logger.error("TAG", "fileIsBreak : " + fileIsBreaking);
            // After an interruption onError has already freed the url, and a new download of it
            // may hold it now.
            if (!fileIsBreaking) {
                downloadTask.remove(url);
            }

            //是否下载成功的标记code
            int code = 0;
            // Reported as success either way: code 0 for a finished download, -100 when a cancel
            // came first, after which the flag is cleared.
            if (fileIsBreaking) {
                //文件下载中断
                code = -100;
            }
            resListener.onResponse(true, code, url, response);

            fileIsBreaking = false;
        }

    }



}
