/*
 * Turns a WebView into a two-way JavaScript-to-Java bridge. The constructor configures settings
 * and exposes InnerJavascriptInterface, or on API 16 and below routes "_dsbridge="-prefixed
 * prompts to it. Each call resolves "namespace.method" to the object stored by injectObject,
 * replaced by any BridgeRegistry handler. It then finds a public (Object) or (Object,
 * CompletionHandler) method by reflection, checks the JavascriptApi annotation and the allow
 * lists, and answers with a JSON ResponseItem. Asynchronous results and native-to-page calls reach
 * the page later as scripts run on the main thread.
 */
package com.norvarel.framework.x5.bridge.base.jspackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.BridgeRegistry;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;
import com.norvarel.framework.web.bridge.basic.OnCloseListener;
import com.norvarel.framework.web.bridge.basic.ReturnValueCallback;
import com.norvarel.framework.web.bridge.basic.jshandler.ApiHandlerManager;
import com.norvarel.framework.web.bridge.model.ResponseItem;
import com.norvarel.framework.x5.base.WebChromeClientWrapper;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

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

public abstract class DJsPackage implements IJsBridgeConfirm, JsBridgeHost {

    /**
     * Maps a namespace to the bare method names allowed under it. isAllowedMethod consults it
     * after BridgeRegistry.isApiAllowed. It is static, so every instance shares it.
     */
    private static final Map<String, ArrayList<String>> allowedMethods = new HashMap<>();
    /**
     * Maps a namespace to its object: "" for objects injected without a namespace, and "_dsb" for
     * the internal object. Injecting again under the same namespace replaces the earlier entry.
     */
    private Map<String, Object> injectedObjects = new HashMap<>();
    /**
     * Consulted only when injectedObjects has no entry for the namespace.
     */
    private Map<String, Object> fallbackObjects = new HashMap<>();
    private int sequence = 0;
    private boolean released;
    /**
     * When false, the chrome client confirms alerts and prompts itself before passing them on. The
     * page sets it through _dsb.disableJavascriptDialogBlock, which can arrive off the main
     * thread, hence volatile.
     */
    private volatile boolean javascriptDialogsEnabled = true;
    /**
     * When true, PrintDebugInfo also shows each bridge error to the page as an alert.
     */
    private static boolean debugMode = false;
    private OnCloseListener closeListener = null;
    private InnerJavascriptInterface jsInterface = new InnerJavascriptInterface();
    /**
     * Bound to the main looper so runOnMainThread can post work coming from the JavaScript
     * interface thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Checked first by both hasNativeMethod and call; a method it knows bypasses the reflective
     * lookup.
     */
    private ApiHandlerManager apiHandlerManager = new ApiHandlerManager();
    /**
     * Maps a callback id to the callback that receives values the page reports through
     * _dsb.returnValue. An entry is removed once a report is marked complete.
     */
    private Map<Integer, ReturnValueCallback> callbacks = new HashMap<>();

    /**
     * 存放待处理事件
     */
    private ArrayList<CallInfo> pendingCalls;
    /**
     * A weak reference, so this package does not keep the WebView alive. Once the view is
     * collected, getWebView and getContext return null and evaluateScript does nothing.
     */
    private final Reference<WebView> webViewRef;

    private WebChromeClientWrapper chromeClient = new WebChromeClientWrapper() {

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {

            // Only a prompt on API 16 or lower whose message starts with "_dsbridge=" is a bridge
            // call; anything else is an ordinary dialog. Example: on API 16,
            // "_dsbridge=app.getInfo" calls jsInterface.call("app.getInfo", defaultValue), with
            // defaultValue carrying the JSON argument string. The JSON reply becomes the prompt's
            // result.
            if (Build.VERSION.SDK_INT > 16 || !message.startsWith("_dsbridge=")) {
                if (!javascriptDialogsEnabled) {
                    result.confirm();
                }
                super.onJsPrompt(view, url, message, defaultValue, result);
                return true;
            } else {
                result.confirm(
                        // skip prefix
                        jsInterface.call(message.substring("_dsbridge=".length()), defaultValue)
                );
                return true;
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // With dialogs disabled the alert is confirmed here, the wrapper's handling still
            // runs, and the event is reported as handled.
            if (!javascriptDialogsEnabled) {
                result.confirm();
            }
            super.onJsAlert(view, url, message, result);
            return true;
        }
    };

    public DJsPackage(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);

        // initWebView injects "_dsb" through the overridable injectObject, so a subclass override
        // runs before the subclass constructor body.
        initWebView(webView);
    }

    @Override
    public final WebView getWebView() {
        return webViewRef.get();
    }

    public final Context getContext() {
        WebView webView = getWebView();
        return webView == null ? null : webView.getContext();
    }

    /**
     * True only when resp parses as a JSON object. Arrays, numbers and plain text give false, so
     * the async callback quotes such strings as JS string literals.
     */
    private boolean isJson(String resp) {
        try {
            new JSONObject(resp);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Code -1 with an empty message and null data marks every failed call; successful calls use
     * code 1.
     */
    private String errorResponse() {
        return buildResponse(-1, null);
    }

    private String buildResponse(int code, Object data) {
        return buildResponse(code, "", data);
    }

    private String buildResponse(int code, String msg, Object data) {
        ResponseItem response = new ResponseItem();
        response.code = code;
        response.msg = msg;
        response.data = data;
        return JSONUtils.toJson(response);
    }

    private String cacheDir;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView(WebView webView) {
        // A path under the app's private files directory, passed to setAppCachePath below.
        cacheDir = webView.getContext().getFilesDir().getAbsolutePath() + "/webcache";

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);

        // 为了使Android 5.0及以上版本的webview能够加载http与https混合的网页
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setAllowFileAccess(false);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCachePath(cacheDir);
        settings.setUseWideViewPort(true);

        addInternalJavascriptObject();

        // On API 17 and up, jsInterface is exposed to page script under the global name
        // "_dsbridge_ori". Older versions append " _dsbridge" to the user agent, and calls come in
        // through onJsPrompt instead.
        if (Build.VERSION.SDK_INT > 16) {
            webView.addJavascriptInterface(jsInterface, "_dsbridge_ori");
        } else {
            settings.setUserAgentString(settings.getUserAgentString() + " _dsbridge");
        }
    }

    /**
     * Splits at the last dot. Example: "ui.dialog.show" gives ["ui.dialog", "show"], and "show"
     * gives ["", "show"], the namespace used by injectObject without a namespace.
     */
    private String[] splitName(String name) {
        int index = name.lastIndexOf('.');
        String namespace = "";
        if (index != -1) {
            namespace = name.substring(0, index);
            name = name.substring(index + 1);
        }
        return new String[]{namespace, name};
    }

    @Keep
    private void addInternalJavascriptObject() {
        // Each method here carries JavascriptApi so it passes the annotation check, and call
        // exempts the "_dsb" namespace from the allow lists.
        this.injectObject(new Object() {

            @JavascriptApi
            @Keep
            public boolean hasNativeMethod(Object params) throws JSONException {

                // The page must pass a JSON object with "name" and "type". Any other argument
                // throws here, and call turns that into an error response.
                return DJsPackage.this.hasNativeMethod((JSONObject) params);
            }

            @JavascriptApi
            @Keep
            public String closePage(Object params) throws JSONException {
                // A set closeListener can veto by returning false; otherwise an Activity context
                // receives onBackPressed on the main thread. The method returns null at once, so
                // the page gets code 1 before the close happens.
                runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        if (closeListener == null || closeListener.onClose()) {
                            Context context = getContext();
                            if (context instanceof Activity) ((Activity) context).onBackPressed();
                        }
                    }
                });
                return null;
            }

            @JavascriptApi
            @Keep
            public void disableJavascriptDialogBlock(Object params) throws JSONException {

                JSONObject object = (JSONObject) params;
                // Example: {"disable": true} sets javascriptDialogsEnabled to false, so later
                // alerts and prompts are confirmed by the chrome client. A missing "disable" key
                // throws JSONException.
                javascriptDialogsEnabled = !object.getBoolean("disable");
            }

            @JavascriptApi
            @Keep
            public void dsinit(Object params) {
                // The page signals that it is ready, and any queued native-to-page calls are sent
                // and the queue cleared.
                flushPendingCalls();
            }

            @JavascriptApi
            @Keep
            public void returnValue(final Object params) {
                // Example: {"id": 3, "complete": false, "data": 40} passes 40 to callback 3 and
                // keeps it registered; a later report with "complete": true passes its data and
                // removes it. An unknown id is ignored, and a missing "id" or "complete" is only
                // printed.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = (JSONObject) params;
                        try {
                            int id = jsonObject.getInt("id");
                            boolean isCompleted = jsonObject.getBoolean("complete");

                            ReturnValueCallback callback = DJsPackage.this.callbacks.get(id);
                            Object data = null;
                            if (jsonObject.has("data")) data = jsonObject.get("data");
                            if (callback != null) {
                                callback.onValue(data);
                                if (isCompleted) DJsPackage.this.callbacks.remove(id);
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
     * Answers whether "namespace.method" can be called in the requested style: "syn" needs the
     * (Object) form, "asyn" the (Object, CompletionHandler) form, and "all" accepts either.
     * Example: "syn" for a method declared only with a CompletionHandler gives false. Every answer
     * is also reported to onMethodCalled.
     */
    @Override
    public boolean hasNativeMethod(JSONObject jsonObject) throws JSONException {
        CoreLogger.debug("JsBridge", jsonObject.toString());
        // "name" and "type" are required; a missing key throws JSONException to the caller.
        String methodName = jsonObject.getString("name").trim();
        String type = jsonObject.getString("type").trim();

        if (apiHandlerManager.hasMethod(methodName, type)) {
            onMethodCalled(methodName, true);
            return true;
        }

        boolean exists = false, hasReturnValue = false;
        String[] names = splitName(methodName);
        Object object = injectedObjects.get(names[0]);
        if (object == null) {
            object = fallbackObjects.get(names[0]);
        }
        // A handler registered in BridgeRegistry replaces the injected object. When both are
        // AbstractApiHandler, the registered one first takes the value of the injected one's
        // getBridge as its context.
        Object registered = BridgeRegistry.findHandler(names[0], methodName);
        if (object instanceof AbstractApiHandler && registered instanceof AbstractApiHandler) {
            AbstractApiHandler apiHandler = (AbstractApiHandler) object;
            ((AbstractApiHandler) registered).setContext(apiHandler.getBridge());
        }
        if (registered != null) {
            object = registered;
        }

        Method method = null;
        if (object != null) {
            Class cls = object.getClass();
            try {
                // The two-argument form is tried first, so when both overloads exist the method
                // counts as asynchronous.
                method = cls.getMethod(names[1], Object.class, CompletionHandler.class);
                hasReturnValue = true;
            } catch (Exception ignored) {
            }

            if (method == null) {
                try {
                    method = cls.getMethod(names[1], Object.class);
                } catch (Exception ignored) {
                }
            }
            if (method != null) {
                // On API 17 and up, a method without JavascriptApi is rejected before the type is
                // even compared.
                if (Build.VERSION.SDK_INT >= 17) {
                    JavascriptApi annotation = method.getAnnotation(JavascriptApi.class);
                    if (annotation == null) {
                        onMethodCalled(names[1], false);
                        return false;
                    }
                }
                if ("all".equals(type) ||
                        (hasReturnValue && "asyn".equals(type)) ||
                        (!hasReturnValue && "syn".equals(type))) {
                    exists = true;
                }
            }
        }

        // A matching method must still be allowed, first by BridgeRegistry.isApiAllowed and then
        // by allowedMethods; failing both gives false.
        if (exists) {
            if (BridgeRegistry.isApiAllowed(methodName)) {
                onMethodCalled(names[1], true);
                return true;
            } else if (isAllowedMethod(methodName)) {
                onMethodCalled(names[1], true);
                return true;
            } else {
                onMethodCalled(names[1], false);
            }
        } else {
            onMethodCalled(names[1], false);
        }
        return false;
    }

    /**
     * A null or empty script and a collected WebView are ignored. API 24 and up use
     * evaluateJavascript with no result callback; older versions load a javascript: URL.
     */
    private void evaluateScript(final String script) {
        if (TextUtils.isEmpty(script)) {
            return;
        }

        WebView webView = getWebView();
        if (webView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 24) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    /**
     * The released flag is read on the main thread when the runnable runs, not when it is queued.
     */
    public void executeScript(final String script) {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (released) {
                    return;
                }

                evaluateScript(script);
            }
        });
    }

    /**
     * Synchronized so the queue is sent and cleared as one step. A null queue means nothing is
     * waiting.
     */
    private synchronized void flushPendingCalls() {
        if (pendingCalls != null) {
            for (CallInfo call : pendingCalls) {
                dispatchCall(call);
            }
            pendingCalls = null;
        }
    }

    private void dispatchCall(CallInfo call) {
        // Example: method "onShare", callbackId 2 and args {"a"} give
        // window._handleMessageFromNative({"method":"onShare","callbackId":2,"data":"[\"a\"]"}),
        // where data is itself a JSON array string.
        executeScript(String.format("window._handleMessageFromNative(%s)", call.toString()));
    }

    @Override
    public void injectObject(Object object) {
        injectObject(object, null);
    }

    /**
     * 注入对象到webview中
     *
     * @param object    对象
     * @param namespace 命令空间
     */
    @Override
    public void injectObject(Object object, String namespace) {
        // A null namespace maps to "", the namespace splitName gives a dotless name. A null object
        // is ignored, so any existing entry stays.
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            injectedObjects.put(namespace, object);
        }
    }

    /**
     * One native-to-page call. Its arguments are frozen into a JSON array string when it is built,
     * and null args become "[]".
     */
    private static class CallInfo {

        private String data;
        private int callbackId;
        private String method;

        CallInfo(String method, int callbackId, Object[] args) {
            if (args == null) {
                args = new Object[0];
            }
            this.data = new JSONArray(Arrays.asList(args)).toString();
            this.callbackId = callbackId;
            this.method = method;
        }

        @Override
        public String toString() {
            JSONObject jo = new JSONObject();
            try {
                jo.put("method", method);
                jo.put("callbackId", callbackId);
                jo.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jo.toString();
        }
    }

    /**
     * True only when allowedMethods holds a non-empty list for the namespace and that list
     * contains the bare name. Example: "ui.show" passes when the list under "ui" contains "show".
     */
    private boolean isAllowedMethod(String methodName) {
        if (allowedMethods == null || allowedMethods.isEmpty()) {
            return false;
        }

        String[] names = splitName(methodName);
        ArrayList<String> methodList = allowedMethods.get(names[0]);
        if (methodList == null || methodList.isEmpty()) {
            return false;
        }

        return methodList.contains(names[1]);
    }

    /**
     * A hook that receives each hasNativeMethod answer with the name checked; it does nothing by
     * default.
     */
    protected void onMethodCalled(String methodName, boolean allowed) {

    }

    /**
     * The object exposed to the page, with call as its one entry point; call answers with a JSON
     * response string.
     */
    private class InnerJavascriptInterface {

        /**
         * Logs the error. In debug mode it also alerts it in the page, escaping single quotes so
         * the text fits inside the quoted alert argument.
         */
        private void PrintDebugInfo(String error) {
            CoreLogger.debug("JsBridge", error);
            if (debugMode) {
                executeScript(String.format("alert('%s')", "DEBUG ERR MSG:\\n" + error.replaceAll("\\'", "\\\\'")));
            }
        }

        @Keep
        @JavascriptInterface
        public String call(String methodName, String args) {
            // Handlers known to apiHandlerManager are served first and wrapped with code 1. A null
            // ResponseItem falls through to the reflective path.
            if (apiHandlerManager.hasMethod(methodName, "all")) {
                ResponseItem responseItem = apiHandlerManager.call(DJsPackage.this.getBaseBridgeContext(), methodName, args);
                if (responseItem != null) {
                    return buildResponse(1, responseItem);
                }
            }

            CoreLogger.debug("JsBridge", methodName + ", " + args);
            String[] nameStr;
            Object jsb = null;
            Method method = null;
            String error = "Js bridge  called, but can't find a corresponded " +
                    "JavascriptInterface object , please check your code!";
            String fullName = methodName.trim();
            nameStr = splitName(fullName);
            methodName = nameStr[1];
            jsb = injectedObjects.get(nameStr[0]);
            if (jsb == null) {
                jsb = fallbackObjects.get(nameStr[0]);
            }

            // Resolves the target the same way as hasNativeMethod, including the context
            // hand-over.
            Object registered = BridgeRegistry.findHandler(nameStr[0], methodName);
            if (jsb instanceof AbstractApiHandler && registered instanceof AbstractApiHandler) {
                AbstractApiHandler apiHandler = (AbstractApiHandler) jsb;
                ((AbstractApiHandler) registered).setContext(apiHandler.getBridge());
            }
            if (registered != null) {
                jsb = registered;
            }

            if (jsb == null) {
                PrintDebugInfo(error);
                return errorResponse();
            }

            // args must be a JSON object string: "_dscbstub" names the page callback for async
            // calls, and "data" is the argument. Example: {"data":{"id":7},"_dscbstub":"dscb1"}
            // passes {"id":7} and answers through window["dscb1"]. Without "data" the argument is
            // null.
            String callbackId = null;
            Object arg = null;
            try {
                JSONObject jsonObject = (new JSONObject(args));
                if (jsonObject.has("_dscbstub")) {
                    callbackId = jsonObject.getString("_dscbstub");
                }

                if (jsonObject.has("data")) {
                    arg = jsonObject.get("data");
                }

            } catch (JSONException e) {
                PrintDebugInfo(String.format("The argument of \"%s\" must be a JSON object string!", methodName));
                e.printStackTrace();

                return errorResponse();
            }

            Class cls = jsb.getClass();
            boolean asyn = false;
            try {
                method = cls.getMethod(methodName,
                        Object.class,
                        CompletionHandler.class);
                asyn = true;
            } catch (Exception ignored) {
            }

            if (method == null) {
                try {
                    method = cls.getMethod(methodName,
                            new Class[]{Object.class});
                } catch (Exception e) {
                }
            }

            if (method == null) {
                PrintDebugInfo("Not find method \"" + methodName + "\" implementation! please check if the  signature or namespace of the method is right ");
                return errorResponse();
            }

            if (Build.VERSION.SDK_INT >= 17) {
                JavascriptApi annotation = method.getAnnotation(JavascriptApi.class);
                if (annotation == null) {
                    PrintDebugInfo("Method " + methodName + " is not invoked, since  " +
                            "it is not declared with JavascriptInterface annotation! ");
                    return errorResponse();
                }
            }

            // Calls in the internal "_dsb" namespace skip the allow lists; any other method must
            // be allowed by BridgeRegistry or allowedMethods.
            if (!"_dsb".equals(nameStr[0]) && !BridgeRegistry.isApiAllowed(fullName)
                    && !isAllowedMethod(fullName)) {
                PrintDebugInfo("Method " + methodName + " is not invoked, since it is not allowed!");
                return errorResponse();
            }

            // Without this, reflection cannot invoke public methods declared on non-public
            // classes, such as the anonymous internal object.
            method.setAccessible(true);
            Object retData = null;
            try {
                // A sync call answers with code 1 and the return value. An async call falls
                // through to the final errorResponse once invoked, and its real result reaches the
                // page later through the CompletionHandler.
                if (!asyn) {
                    retData = method.invoke(jsb, arg);
                    return buildResponse(1, retData);
                } else {
                    final String cb = callbackId;
                    method.invoke(jsb, arg, new CompletionHandler() {

                        @Override
                        public void complete(Object retValue) {
                            complete(retValue, true);
                        }

                        @Override
                        public void complete() {
                            complete(null, true);
                        }

                        @Override
                        public void setProgressData(Object value) {
                            complete(value, false);
                        }

                        // Sends retValue to window[cb]. A String that is already a JSON object
                        // passes as is, any other String is quoted, and other values go through
                        // JSONUtils.toJson. Example: complete("ok", true) runs
                        // window["dscb1"]("ok");delete window["dscb1"], while progress updates
                        // keep the callback. With no callback id nothing is sent.
                        @Override
                        public void complete(Object retValue, boolean complete) {
                            try {
                                if (cb != null) {
                                    String ret;
                                    if (retValue instanceof String) {
                                        ret = retValue.toString();
                                        if (!isJson(ret)) {
                                            // escape as a JS string literal
                                            ret = JSONObject.quote(ret);
                                        }
                                    } else {
                                        ret = JSONUtils.toJson(retValue);
                                    }

                                    String cbName = JSONObject.quote(cb);
                                    String script = String.format("window[%s](%s);", cbName, ret);
                                    final String exScript = complete ? script
                                            + "delete window[" + cbName + "]"
                                            : script;
                                    executeScript(exScript);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            } catch (Exception e) {
                // Reflection failures, including exceptions thrown inside the target method, end
                // here as an error response.
                e.printStackTrace();

                error = String.format("Call failed：The parameter of \"%s\" in Java is invalid.", methodName);
                PrintDebugInfo(error);

                return errorResponse();
            }

            return errorResponse();
        }
    }

    /**
     * Runs inline when already on the main thread, keeping order with the caller; otherwise posts
     * to the main looper and returns at once.
     */
    private void runOnMainThread(Runnable r) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
