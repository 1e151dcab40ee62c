/*
 * Handles the result of one HTTP request described by a RequestParams. dispatchResponse turns the
 * raw reply into a tuple of result code, body text, parse error message and parsed object, and
 * onSuccess receives that tuple; onFailed and onCancel cover the other outcomes. dispatchResponse
 * records URL, host, path and finish time in fields, and the callbacks reuse the URL to clear the
 * loading task keyed by it. Each callback returns early once the weakly held context is gone;
 * otherwise it cancels the shared loading dialog and calls the listener, posting to the UI thread
 * when the params ask for it.
 */
package com.norvarel.cydarex.http;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.ThreadManager;
import com.norvarel.framework.http.dns.DnsManager;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.handler.StringResponseHandler;
import com.norvarel.framework.http.old.Response;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.dialog.LoadingDialog;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.utils.http.ErrorResponse;
import com.norvarel.cydarex.utils.http.HttpReporter;
import com.norvarel.cydarex.utils.tuple.QuadTuple;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class NAPIResponseBackgroundHandler extends HttpRequestHandler.DefaultHttpRequestHandler<QuadTuple<Integer, String, String, Object>> implements HttpRequestHandler.Background {

    /**
     * Result code the listener gets when a request fails with exactly a SocketTimeoutException;
     * other failures get -1.
     */
    public static final int RES_CODE_TIMEOUT = -10086;
    private static LoadingDialog mDialog;
    /**
     * Failure count shared by every instance; only onFailed changes it, adding one per failure,
     * and from the fifth failure on each failure turns DNS handling on if it is off.
     */
    private static int errorCount = 0;
    /**
     * Held weakly so a pending request does not keep an Activity alive; once it is cleared,
     * onSuccess, onFailed and onCancel do nothing.
     */
    private WeakReference<Context> contextRef;
    private ResponseListener listener;
    private BodyResponseListener bodyResponseListener;
    private Response response;

    private int httpCode;
    private String host;
    /**
     * Both times come from elapsedRealtime, so their difference is a duration unaffected by
     * wall-clock changes; start is taken in the constructor, finish at the end of
     * dispatchResponse.
     */
    private long startTimeStamp = 0;
    private long finishTimeStamp = 0;
    /**
     * Body size: the Content-Length when the reply gives a non-negative one, else the character
     * count of the body text; stays 0 for an empty body.
     */
    private long length = 0;
    private String url = "";
    private String path = "";
    private boolean callbackOnUI;

    private HttpReporter report;

    /**
     * Without a reporter, dispatchResponse and onFailed skip reporting.
     */
    public NAPIResponseBackgroundHandler(Context req, RequestParams requestParams) {
        this.response = requestParams.getResponse();
        this.listener = requestParams.getListener();
        this.bodyResponseListener = requestParams.getBodyListener();
        this.contextRef = new WeakReference<>(req);
        this.startTimeStamp = getCurrTimeStamp();
        this.callbackOnUI = requestParams.isCallbackOnUI();
    }

    public NAPIResponseBackgroundHandler(Context req, RequestParams requestParams, HttpReporter report) {
        this.response = requestParams.getResponse();
        this.listener = requestParams.getListener();
        this.bodyResponseListener = requestParams.getBodyListener();
        this.contextRef = new WeakReference<>(req);
        this.startTimeStamp = getCurrTimeStamp();
        this.report = report;
        this.callbackOnUI = requestParams.isCallbackOnUI();
    }


    private long getCurrTimeStamp() {
        return SystemClock.elapsedRealtime();
    }

    private void trackSuccess() {
    }


    private void trackFailed(int httpCode, String errMsg) {
    }

    /**
     * Returns null when no context was given or it has been collected; a finishing Activity is
     * still returned, so callbacks still run for it.
     */
    private Context checkContext() {
        if (contextRef == null) {
            return null;
        }

        Context context = contextRef.get();

        if (context == null) {
            return null;
        }

        if (Activity.class.isInstance(context)) {
            if (ActivityUtils.isActivityFinishing((Activity) context)) {
                return context;
            }
        }
        return context;
    }

    @Override
    public QuadTuple<Integer, String, String, Object> dispatchResponse(@Nullable HttpRequest request, HttpResponse rawResponse) throws Throwable {

        try {
            System.currentTimeMillis();
            if (report != null) {
                report.report(request, rawResponse);
            }
            httpCode = rawResponse.getCode();
            // The body listener gets the text as received, before any code masking below.
            String source = StringResponseHandler.parseToString(rawResponse);
            if (bodyResponseListener != null) {
                bodyResponseListener.onResponse(source);
            }
            if (!TextUtils.isEmpty(source)) {
                // For example, a 120-character body with Content-Length -1 gives length 120; with
                // Content-Length 300 it gives 300.
                if (rawResponse.getContentLength() < 0) {
                    length = source.length();
                } else {
                    length = rawResponse.getContentLength();
                }
            }
            String errorMsg = "";
            // Starts as the HTTP status and is replaced by the body's integer "code" field when
            // present; this becomes the tuple's first element.
            int code = httpCode;
            Object ret = null;
            try {
                // An empty or non-JSON body throws here, leaving code as the HTTP status and ret
                // null, and the exception message becomes the tuple's error text.
                JSONObject json = new JSONObject(source);
                // Status 561 shows the body's desc text as a warning through MsgUtils, whatever
                // the listener is.
                if (httpCode == 561) {
                    String desc = json.optString("desc");
                    if (!TextUtils.isEmpty(desc)) {
                        MsgUtils.show(App.get(), desc, MsgUtils.Type.WARNING);
                    }
                }

                if (json.has("code")) {
                    code = json.getInt("code");
                    if (0 != code) {

                        // listeners that ignore errors get a masked error code in the body
                        if (NAPIResponseBackgroundHandler.IgnoreErrorResponseListener.class.isInstance(listener)) {
                            // Only the body text changes: a body code of 401 leaves tuple code 401
                            // while the body the listener sees holds -1000000.
                            json.remove("code");
                            json.put("code", -1000000);
                            source = json.toString();
                        }
                    }

                }
                GsonFix.fixedGsonUtil();

                System.currentTimeMillis();
                // Parsing goes through the request's Response, and its result decides success: a
                // null object reaches the listener as a failed response.
                ret = response.getObj(source);
            } catch (Exception ex) {
                // Stack traces print only for non-empty bodies, so an empty body fails quietly.
                if (!TextUtils.isEmpty(source)) {
                    ex.printStackTrace();
                }

                errorMsg = ex.getMessage();
            }


            return new QuadTuple<>(code, source, errorMsg, ret);
        } finally {
            // Runs even if reporting or reading the body throws, so the finish time and, when a
            // request is given, URL, host and path are still recorded.
            if (request != null) {
                url = request.url();
                if (url != null) {
                    Uri uri = Uri.parse(url);
                    this.host = uri.getHost();
                    this.path = uri.getPath();
                }
            }

            finishTimeStamp = getCurrTimeStamp();

        }

    }

    /**
     * The listener's success flag is just whether parsing gave an object, so a 200 reply whose
     * body failed to parse arrives as false together with its body text.
     */
    @Override
    public void onSuccess(@Nullable HttpRequest request, int statusCode, final QuadTuple<Integer, String, String, Object> tuple) {
        if (this.checkContext() == null) return;

        // Falls back to the request's URL when dispatchResponse recorded none.
        if (TextUtils.isEmpty(url) && request != null) {
            url = request.url();
        }
        HttpHelper4Sdk.removeLoadingTask(url);
        int resCode = tuple.first;
        String strBody = tuple.second;
        String msg = tuple.third;
        final Object responseData = tuple.fourth;

        HttpHelper4Sdk.cancelDialog();

        // With callbackOnUI the listener runs in a posted Runnable and may run after this method
        // returns; otherwise it runs on the calling thread.
        if (callbackOnUI) {
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResponse(responseData != null, resCode, strBody, responseData);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onResponse(responseData != null, resCode, strBody, responseData);
            }
        }

        if (responseData != null) {
            trackSuccess();
        } else {
            trackFailed(resCode, msg);
        }
    }

    @Override
    public void onFailed(@Nullable HttpRequest request, String errMsg, final Throwable e) {
        final Context context = checkContext();
        if (context == null) return;

        if (request != null) {
            Logger.log("response:" + request.url() + ":" + e.getMessage());
        }
        errorCount++;
        // Failures one to four leave DNS handling as it is; from the fifth, counted over all
        // handlers, each failure enables it when disabled.
        DnsManager dnsHelper = DnsManager.getInstance(context);
        if (errorCount >= 5) {
            if (!dnsHelper.isEnabled()) {
                dnsHelper.enable(context);
            }
        }
        if (TextUtils.isEmpty(url) && request != null) {
            url = request.url();
        }
        HttpHelper4Sdk.removeLoadingTask(url);

        int code = -1;
        // Compares the exact class, so a subclass of SocketTimeoutException still yields -1.
        if (SocketTimeoutException.class.equals(e.getClass())) {
            code = RES_CODE_TIMEOUT;
        }
        HttpHelper4Sdk.cancelDialog();


        final int finalCode = code;
        if (callbackOnUI) {
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The toast is skipped only for IgnoreErrorResponseListener; a null listener
                    // still gets it.
                    if (!(listener instanceof IgnoreErrorResponseListener)) {
                        QkToast.show(context, getWarningText(context, e));
                    }

                    if (listener != null) {
                        listener.onResponse(false, finalCode, null, null);
                    }
                }
            });
        } else {

            if (!(listener instanceof IgnoreErrorResponseListener)) {
                QkToast.show(context, getWarningText(context, e));
            }

            if (listener != null) {
                listener.onResponse(false, code, null, null);
            }

        }
        trackFailed(code, e.getMessage());

        // The reporter gets an ErrorResponse carrying the same code the listener saw.
        if (report != null) {
            report.report(request, new ErrorResponse(code, errMsg));
        }
    }

    /**
     * No connection, or a connected device with an exact SocketTimeoutException, gives the second
     * text; every other case, UnknownHostException included, keeps the first.
     */
    @NonNull
    private static String getWarningText(Context context, Throwable e) {
        String warningText = "服务器太忙，请稍后重试";
        if (!NetworkUtil.isNetworkConnected(context)) {
            warningText = "当前网络不给力，请检查网络";
        } else {
            if (SocketTimeoutException.class.equals(e.getClass())) {
                warningText = "当前网络不给力，请检查网络";
            }
            if (UnknownHostException.class.equals(e.getClass())) {
                warningText = "服务器太忙，请稍后重试";
            }
        }
        return warningText;
    }

    /**
     * Only clears the loading task; no listener call, dialog change or counting happens.
     */
    @Override
    public void onCancel(@Nullable HttpRequest req) {
        if (this.checkContext() == null) return;

        if (TextUtils.isEmpty(url) && req != null) {
            url = req.url();
        }
        HttpHelper4Sdk.removeLoadingTask(url);
    }

    /**
     * Marker type: listeners implementing it get masked error codes in the body text and no toast
     * on failure.
     */
    public interface IgnoreErrorResponseListener extends ResponseListener {

    }
}
