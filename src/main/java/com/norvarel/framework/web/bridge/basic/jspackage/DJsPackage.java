/*
 * Bridges JavaScript in a WebView to Java objects using a dsbridge-style protocol. The constructor
 * keeps a weak reference to the WebView, configures its settings and registers an internal "_dsb"
 * object. It exposes InnerJavascriptInterface as "_dsbridge_ori", or on old API levels serves the
 * same calls through the prompt hook. InnerJavascriptInterface.call first tries ApiHandlerManager,
 * then resolves "namespace.method" to an object in namedObjects, fallbackObjects or JsApiRegistry
 * and invokes a JavascriptApi-annotated method reflectively, answering with a JSON ResponseItem.
 * Async results and native-to-JS calls go back through executeScript, which runs on the main
 * thread; hasNativeMethod uses the same lookup to answer whether a method exists.
 */
package com.norvarel.framework.web.bridge.basic.jspackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.JsApiRegistry;
import com.norvarel.framework.web.bridge.basic.CloseListener;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;
import com.norvarel.framework.web.bridge.basic.ReturnValueCallback;
import com.norvarel.framework.web.bridge.basic.WebChromeClientWrapper;
import com.norvarel.framework.web.bridge.basic.jshandler.ApiHandlerManager;
import com.norvarel.framework.web.bridge.model.ResponseItem;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DJS 协议封装
 */
public abstract class DJsPackage implements IJsBridgeConfirm, IJsPackage {
    /**
     * When true, PrintDebugInfo also shows each bridge error as an alert inside the page, in
     * addition to logging it.
     */
    private static boolean debugEnabled = false;
    /**
     * Native-to-JS calls held until the page calls "_dsb.dsinit"; the list is set to null once
     * flushed.
     */
    private ArrayList<CallInfo> pendingCalls;
    /**
     * Bridge objects keyed by namespace, with "" for objects added without one; adding another
     * object under the same namespace replaces the earlier one.
     */
    private Map<String, Object> namedObjects = new HashMap<>();
    /**
     * Consulted only when namedObjects has no entry for the requested namespace.
     */
    private Map<String, Object> fallbackObjects = new HashMap<>();
    private int sequence = 0;
    /**
     * Volatile because it is written by "_dsb.disableJavascriptDialogBlock", which runs on the
     * WebView's JavaScript bridge thread, and read by the chrome client on the UI thread.
     */
    private volatile boolean dialogsEnabled = true;
    /**
     * With no listener, closePage goes straight to onBackPressed; otherwise the listener's onClose
     * return value decides.
     */
    private CloseListener closeListener = null;
    private String cachePath;
    /**
     * While true, executeScript silently drops every script instead of evaluating it.
     */
    private boolean scriptsPaused;
    private InnerJavascriptInterface jsInterface = new InnerJavascriptInterface();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ApiHandlerManager apiHandlerManager = new ApiHandlerManager();
    /**
     * Callbacks keyed by the "id" that "_dsb.returnValue" reports; an entry stays until a value
     * arrives with "complete" true.
     */
    private Map<Integer, ReturnValueCallback> pendingCallbacks = new HashMap<>();
    /**
     * With dialogs disabled, alerts and prompts are confirmed at once before delegating, so the
     * page's dialog call returns without waiting for the user.
     */
    private WebChromeClientWrapper chromeClient = new WebChromeClientWrapper() {
        @Override
        public boolean onJsAlert(final WebView view, String url, String message, final JsResult result) {
            if (!dialogsEnabled) {
                result.confirm();
            }
            super.onJsAlert(view, url, message, result);
            return true;
        }

        @Override
        public boolean onJsPrompt(final WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // On API 16 and below the interface object is not exposed, so calls arrive as prompts.
            // For a message "_dsbridge=ns.foo", "ns.foo" is the method and defaultValue carries
            // the argument JSON. The string that call returns becomes the prompt's result in JS.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                if (message.startsWith("_dsbridge=")) {
                    result.confirm(jsInterface.call(
                            message.substring("_dsbridge=".length()), defaultValue));
                    return true;
                }
            }
            if (!dialogsEnabled) {
                result.confirm();
            }
            super.onJsPrompt(view, url, message, defaultValue, result);
            return true;
        }
    };
    /**
     * Weak so the bridge does not keep the WebView alive; getWebView and getContext return null
     * once it is collected.
     */
    private final Reference<WebView> webViewRef;
    /**
     * Uses an empty message; this class passes code 1 for success and -1 for failure.
     */
    private String buildResponse(int code, Object data) {
        return buildResponseWithMsg(code, "", data);
    }

    /**
     * 构建WebView交互响应结果
     *
     * @param code 请求响应
     *
     * @param msg  应答信息
     *
     * @param data 随带数据
     *
     * @return 响应JSON
     */
    private String buildResponseWithMsg(int code, String msg, Object data) {

        // The ResponseItem is serialized through JSONUtils, so the JSON field names follow that
        // library's mapping of the code, msg and data fields.
        ResponseItem responseItem = new ResponseItem();
        responseItem.code = code;
        responseItem.msg = msg;
        responseItem.data = data;
        return JSONUtils.toJSONString(responseItem);
    }

    /**
     * configureWebView runs inside this constructor and calls addJavascriptObject, so subclass
     * overrides of that method run before the subclass constructor body.
     */
    public DJsPackage(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);
        configureWebView(webView);
    }

    @Override
    public final WebView getWebView() {
        return webViewRef.get();
    }

    public final Context getContext() {
        WebView webView = getWebView();
        if (webView == null) {
            return null;
        }
        return webView.getContext();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void configureWebView(WebView webView) {
        cachePath = webView.getContext()
                             .getFilesDir()
                             .getAbsolutePath() + "/webcache";
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance()
                    .setAcceptThirdPartyCookies(webView, true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCachePath(cachePath);
        webSettings.setUseWideViewPort(true);
        addInternalJavascriptObject();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webView.addJavascriptInterface(jsInterface, "_dsbridge_ori");
        } else {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " _dsbridge");
        }
    }

    /**
     * 拆分方法名
     *
     * @param name 待拆分方法
     *
     * @return 2元素数组，前者为类名，后者为方法名
     */
    private String[] splitMethodName(String name) {
        // Splits at the last dot, so "a.b.c" gives ["a.b", "c"], and "foo" gives ["", "foo"],
        // which matches objects added without a namespace.
        int pos = name.lastIndexOf('.');
        String ns = "";
        if (pos != -1) {
            ns = name.substring(0, pos);
            name = name.substring(pos + 1);
        }
        return new String[] {ns, name};
    }

    @Keep
    private void addInternalJavascriptObject() {
        // Registered under namespace "_dsb", so JS names such as "_dsb.closePage" resolve to these
        // methods through call.
        addJavascriptObject(new Object() {

            @JavascriptApi
            @Keep
            public boolean hasNativeMethod(Object args) throws JSONException {
                // A non-object argument makes the cast throw, which call turns into an error
                // response.
                return DJsPackage.this.hasNativeMethod((JSONObject) args);
            }

            @JavascriptApi
            @Keep
            public String closePage(Object empty) throws JSONException {
                // Back navigation must run on the main thread. This method returns null
                // immediately, so JS receives a success response before the page actually closes.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (closeListener == null || closeListener.onClose()) {
                            Context ctx = getContext();
                            if (ctx instanceof Activity) {
                                ((Activity) ctx).onBackPressed();
                            }
                        }
                    }
                });
                return null;
            }

            @JavascriptApi
            @Keep
            public void disableJavascriptDialogBlock(Object obj) throws JSONException {
                JSONObject args = (JSONObject) obj;
                // {"disable": true} turns dialogs off and false turns them back on; a missing key
                // throws, which call turns into an error response.
                dialogsEnabled = !args.getBoolean("disable");
            }

            @JavascriptApi
            @Keep
            public void dsinit(Object jsonObject) {
                // The page calls this once its bridge script is ready, which releases any queued
                // native-to-JS calls.
                flushPendingCalls();
            }

            @JavascriptApi
            @Keep
            public void returnValue(final Object args) {
                // Moves to the main thread before touching pendingCallbacks. For example,
                // {"id":3,"data":5,"complete":false} passes 5 to callback 3 and keeps it
                // registered; a later value with "complete" true removes it. A missing "data" is
                // delivered as null, and an unknown id is ignored.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = (JSONObject) args;
                        try {
                            int id = jsonObject.getInt("id");
                            boolean isCompleted = jsonObject.getBoolean("complete");
                            ReturnValueCallback callback = pendingCallbacks.get(id);
                            Object data = jsonObject.has("data") ? jsonObject.get("data") : null;
                            if (callback != null) {
                                callback.onValue(data);
                                if (isCompleted) {
                                    pendingCallbacks.remove(id);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }, "_dsb");
    }

    /**
     * Maps a namespace to the method names hasNativeMethod accepts for it when JsApiRegistry does
     * not list the full name; an empty map accepts none.
     */
    private static final Map<String, ArrayList<String>> permittedMethods = new HashMap<>();

    @Override
    public boolean hasNativeMethod(JSONObject args) throws JSONException {
        CoreLogger.debug("WebBridge", args.toString());
        String methodName = args.getString("name")
                                    .trim();
        String type = args.getString("type")
                               .trim();
        if (apiHandlerManager.hasMethod(methodName, type)) {
            onNativeCall(methodName, true);
            return true;
        }


        String[] nameStr = splitMethodName(methodName);
        Object obj = namedObjects.get(nameStr[0]);
        if (obj == null) {
            obj = fallbackObjects.get(nameStr[0]);
        }
        Object registered = JsApiRegistry.findApiObject(nameStr[0], nameStr[1]);
        // A registry handler borrows the bridge of the locally added handler for the same
        // namespace.
        if (obj instanceof AbstractApiHandler) {
            if (registered instanceof AbstractApiHandler) {
                AbstractApiHandler apiHandler = (AbstractApiHandler) obj;
                ((AbstractApiHandler) registered).setContext(apiHandler.getBridge());
            }
        }
        obj = registered != null ? registered : obj;
        if (obj != null) {
            Class cls = obj.getClass();
            boolean asyn = false;
            Method method = null;
            try {
                // The two-argument form (Object, CompletionHandler) marks an async method and is
                // tried first; getMethod only finds public methods.
                method = cls.getMethod(nameStr[1], new Class[]{Object.class, CompletionHandler.class});
                asyn = true;
            } catch (Exception e) {
                try {
                    method = cls.getMethod(nameStr[1], new Class[]{Object.class});
                } catch (Exception ex) {

                }
            }
            if (method != null) {
                // On API 17 and later a method without JavascriptApi is rejected; on older
                // versions any public method with a matching signature passes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    JavascriptApi annotation = method.getAnnotation(JavascriptApi.class);
                    if (annotation == null) {
                        onNativeCall(nameStr[1], false);
                        return false;
                    }
                }
                //校验调用类型是否匹配
                boolean hasMethod = "all".equals(type) || (asyn && "asyn".equals(type)) || (!asyn && "syn".equals(type));
                if (hasMethod) {
                    // Even with a matching signature, the full name must be listed in
                    // JsApiRegistry or permittedMethods for the answer to be true.
                    if (JsApiRegistry.isRegistered(methodName)) {
                        onNativeCall(nameStr[1], true);
                        return true;
                    }


                    if (isPermittedMethod(methodName)) {
                        onNativeCall(nameStr[1], true);
                        return true;
                    }
                    onNativeCall(nameStr[1], false);
                    return false;
                }
            }
        }
        onNativeCall(nameStr[1], false);
        return false;
    }

    /**
     * No-op hook that subclasses can override to observe each lookup result from hasNativeMethod.
     */
    protected void onNativeCall(String methodName, boolean success) {

    }

    /**
     * Despite the parameter name, this takes the full method name: "ns.foo" looks up the list for
     * "ns" and checks that it contains "foo".
     */
    private boolean isPermittedMethod(String namespace) {
        if (permittedMethods == null || permittedMethods.isEmpty()) {
            return false;
        }
        String[] splitName = splitMethodName(namespace);
        ArrayList<String> arrayList = permittedMethods.get(splitName[0]);
        if (arrayList != null && !arrayList.isEmpty()) {
            return arrayList.contains(splitName[1]);
        }
        return false;
    }

    /**
     * Must run on the main thread, which executeScript ensures. Uses evaluateJavascript from API
     * 24 (N) and a "javascript:" URL before that; a null or empty script and a collected WebView
     * are ignored.
     */
    private void evaluateScript(String script) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        WebView webView = getWebView();
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    /**
     * The paused flag is checked when the runnable runs, not when it is posted.
     */
    public void executeScript(final String script) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (scriptsPaused) {
                    return;
                }
                evaluateScript(script);
            }
        });
    }

    /**
     * Synchronized and reset to null afterwards, so each queued call is dispatched once.
     */
    private synchronized void flushPendingCalls() {
        if (pendingCalls != null) {
            for (CallInfo callInfo : pendingCalls) {
                dispatchCall(callInfo);
            }
            pendingCalls = null;
        }
    }

    private void dispatchCall(CallInfo callInfo) {
        // Produces JSON such as {"method":"foo","callbackId":2,"data":"[1,\"a\"]"}; data is the
        // argument array as a JSON string, not a nested array.
        executeScript(String.format("window._handleMessageFromNative(%s)", callInfo.toString()));
    }

    private boolean isJsonObject(String string) {
        try {
            new JSONObject(string);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private String errorResponse() {
        return buildResponse(-1, null);
    }

    private static class CallInfo {
        private String data;
        private int callbackId;
        private String method;

        /**
         * Null arguments become an empty array, so data is "[]".
         */
        CallInfo(String method, int id, Object[] args) {
            if (args == null) {
                args = new Object[0];
            }
            data = new JSONArray(Arrays.asList(args)).toString();
            callbackId = id;
            this.method = method;
        }

        @Override
        public String toString() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("method", method);
                jsonObject.put("callbackId", callbackId);
                jsonObject.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObject.toString();
        }
    }

    /**
     * JavaScript invokes call on a WebView background thread, not the UI thread, which is why
     * script output is routed through executeScript.
     */
    private class InnerJavascriptInterface {

        /**
         * Always logs the error. Only when debugEnabled is true is the message also quoted as a JS
         * string literal and shown in an alert.
         */
        private void PrintDebugInfo(String error) {
            CoreLogger.debug("WebBridge", error);
            if (debugEnabled) {
                executeScript(String.format("alert(%s)",
                        JSONObject.quote("DEBUG ERR MSG:\n" + error)));
            }
        }

        @JavascriptInterface
        @Keep
        public String call(String methodName, String argStr) {

            // 如果定义为AbstractApiHandler 方式, 直接调用即可
            if (apiHandlerManager.hasMethod(methodName, "all")) {
                // If the manager yields null, the call falls through to the reflective lookup
                // below.
                ResponseItem responseItem = apiHandlerManager.call(getBaseBridgeContext(), methodName, argStr);
                if (responseItem != null) {
                    return buildResponse(1, responseItem);
                }
            }

            CoreLogger.debug("WebBridge", methodName + ", " + argStr);
            String[] nameStr = splitMethodName(methodName.trim());
            String innerMethod = nameStr[1];
            Object jsb = namedObjects.get(nameStr[0]);
            if (jsb == null) {
                jsb = fallbackObjects.get(nameStr[0]);
            }

            // A registry handler receives the bridge of the locally added handler when there is
            // one, and otherwise the package's base bridge context.
            Object registered = JsApiRegistry.findApiObject(nameStr[0], innerMethod);
            if (jsb instanceof AbstractApiHandler) {
                if (registered instanceof AbstractApiHandler) {
                    AbstractApiHandler apiHandler = (AbstractApiHandler) jsb;
                    ((AbstractApiHandler) registered).setContext(apiHandler.getBridge());
                }
            } else if (registered instanceof AbstractApiHandler) {
                ((AbstractApiHandler) registered).setContext(getBaseBridgeContext());
            }
            // An object found in JsApiRegistry always takes precedence over one added through
            // addJavascriptObject.
            jsb = registered != null ? registered : jsb;

            if (jsb == null) {
                PrintDebugInfo(
                        "Js bridge  called, but can't find a corresponded " +
                                "JavascriptInterface object , please check your code!");
                return errorResponse();
            }

            Method method = null;
            String cb;
            Object arg = null;

            try {
                // argStr must be a JSON object, for example {"data":{"x":1},"_dscbstub":"cb1"}.
                // "data" becomes the argument, or null when absent, and "_dscbstub" names the
                // window function that receives async results.
                JSONObject jsonObject = new JSONObject(argStr);
                cb = jsonObject.has("_dscbstub") ? jsonObject.getString("_dscbstub") : null;
                if (jsonObject.has("data")) {
                    arg = jsonObject.get("data");
                }
            } catch (JSONException e) {
                PrintDebugInfo(String.format("The argument of \"%s\" must be a JSON object string!", innerMethod));
                e.printStackTrace();
                return errorResponse();
            }

            Class cls = jsb.getClass();
            boolean asyn = false;
            try {
                method = cls.getMethod(innerMethod, new Class[]{Object.class, CompletionHandler.class});
                asyn = true;
            } catch (Exception e) {
                try {
                    method = cls.getMethod(innerMethod, new Class[]{Object.class});
                } catch (Exception ex) {

                }
            }

            if (method == null) {
                PrintDebugInfo("Not find method \"" + innerMethod + "\" implementation! please check if the  signature or namespace of the method is right ");
                return errorResponse();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                JavascriptApi annotation = method.getAnnotation(JavascriptApi.class);
                if (annotation == null) {
                    PrintDebugInfo("Method " + innerMethod + " is not invoked, since  " +
                            "it is not declared with JavascriptInterface annotation! ");
                    return errorResponse();
                }
            }

            // Suppresses Java access checks, so public methods declared in non-public classes,
            // such as anonymous objects, can be invoked reflectively.
            method.setAccessible(true);
            try {
                if (asyn) {
                    final String cbCopy = cb;
                    // Without a "_dscbstub" in the arguments, every value the handler completes
                    // with is dropped.
                    method.invoke(jsb, arg, new CompletionHandler() {

                        @Override
                        public void complete() {
                            complete(null);
                        }

                        @Override
                        public void complete(Object retValue) {
                            complete(retValue, true);
                        }

                        @Override
                        public void complete(Object retValue, boolean complete) {
                            try {
                                if (cbCopy != null) {
                                    String format;
                                    // A String holding a JSON object is passed through unchanged,
                                    // and any other String is quoted: "abc" becomes "\"abc\"",
                                    // while "{\"a\":1}" stays an object. JSON array strings are
                                    // quoted too, because only objects pass isJsonObject. Values
                                    // of other types are serialized by JSONUtils.
                                    if (retValue instanceof String) {
                                        // 判断是否JSON, 如果是就直接返回, 否则以String格式输出
                                        format = isJsonObject(retValue.toString()) ? retValue.toString() : JSONObject.quote(retValue.toString());
                                    } else {
                                        format = JSONUtils.toJSONString(retValue);
                                    }
                                    // Produces, for example, window["cb1"](value); on completion
                                    // it also deletes window["cb1"], so that callback cannot fire
                                    // again.
                                    String callbackRef = "window[" + JSONObject.quote(cbCopy) + "]";
                                    String js = String.format("%s(%s);", callbackRef, format);
                                    if (complete) {
                                        js += "delete " + callbackRef;
                                    }
                                    executeScript(js);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void setProgressData(Object value) {
                            // Progress values keep the JS callback alive, because complete is
                            // false.
                            complete(value, false);
                        }

                    });

                } else {
                    Object ret = method.invoke(jsb, arg);
                    return buildResponse(1, ret);
                }
            } catch (Exception e) {
                e.printStackTrace();
                PrintDebugInfo(String.format("Call failed：The parameter of \"%s\" in Java is invalid.", innerMethod));
                return errorResponse();
            }
            return errorResponse();
        }
    }

    @Override
    public void addJavascriptObject(Object object) {
        addJavascriptObject(object, null);
    }

    @Override
    public void addJavascriptObject(Object object, String namespace) {
        // A null namespace maps to "", the namespace of unqualified names; a null object is
        // ignored.
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            namedObjects.put(namespace, object);
        }
    }

    /**
     * Runs inline when already on the main looper, which preserves ordering for main-thread
     * callers; otherwise the work is posted and runs after this method returns.
     */
    private void runOnMainThread(Runnable r) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

}
