package com.norvarel.framework.web.bridge.basic.jshandler;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.norvarel.bridge.base.JSApiResolver;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.model.BridgeRequestModel;
import com.norvarel.framework.web.bridge.model.ResponseItem;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Calls from pages to API classes registered by name space (registerApi), with bare method names
 * mapped to "namespace.method" (registerMethodNameMap), and to the APIs registered with
 * JSApiResolver, which answer asynchronously.
 */
public class ApiHandlerManager {
    private static final Map<String, Class<? extends BaseApiHandler>> APIS = new ConcurrentHashMap<>();
    private static final Map<String, String> NAME_MAP = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void registerApi(String namespace, Class<? extends BaseApiHandler> apiClass) {
        APIS.put(namespace, apiClass);
    }

    public static void registerMethodNameMap(String name, String fullName) {
        NAME_MAP.put(name, fullName);
    }

    private static String resolve(String methodName) {
        String mapped = NAME_MAP.get(methodName);
        return mapped != null ? mapped : methodName;
    }

    private static Method findMethod(String fullName) {
        int pos = fullName.lastIndexOf('.');
        if (pos <= 0) {
            return null;
        }
        Class<? extends BaseApiHandler> cls = APIS.get(fullName.substring(0, pos));
        if (cls == null) {
            return null;
        }
        String name = fullName.substring(pos + 1);
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length <= 1
                    && BaseApiHandler.class != m.getDeclaringClass() && Object.class != m.getDeclaringClass()) {
                return m;
            }
        }
        return null;
    }

    /**
     * @param type "syn", "asyn" or "all": name-space APIs answer synchronously, JSApiResolver APIs
     *             asynchronously
     */
    public boolean hasMethod(String methodName, String type) {
        if (methodName == null) {
            return false;
        }
        boolean all = "all".equals(type);
        if ((all || "syn".equals(type)) && findMethod(resolve(methodName)) != null) {
            return true;
        }
        return (all || "asyn".equals(type)) && JSApiResolver.hasApi(methodName);
    }

    /**
     * Runs the call; argStr is the page's JSON argument {"data": ..., "_dscbstub": callback name}.
     *
     * @return the answer of a synchronous API, an acknowledgement for an asynchronous one, or
     * null when nothing handles the name
     */
    public ResponseItem call(BridgeRequestModel context, String methodName, String argStr) {
        Object data = null;
        String callbackName = null;
        try {
            JSONObject json = new JSONObject(argStr == null ? "{}" : argStr);
            data = json.opt("data");
            callbackName = json.optString("_dscbstub", null);
        } catch (Exception e) {
            data = argStr;
        }
        String fullName = resolve(methodName);
        Method method = findMethod(fullName);
        if (method != null) {
            return invoke(context, APIS.get(fullName.substring(0, fullName.lastIndexOf('.'))), method, data);
        }
        if (JSApiResolver.hasApi(methodName)) {
            View webView = context == null ? null : context.webView;
            if (JSApiResolver.call(webView, methodName, data, callbackTo(webView, callbackName))) {
                return success(null);
            }
        }
        return null;
    }

    private ResponseItem invoke(BridgeRequestModel context, Class<? extends BaseApiHandler> apiClass,
                                Method method, Object data) {
        try {
            BaseApiHandler handler = apiClass.newInstance();
            handler.setContext(context);
            Object result;
            if (method.getParameterTypes().length == 0) {
                result = method.invoke(handler);
            } else {
                result = method.invoke(handler, convert(data, method.getParameterTypes()[0]));
            }
            return success(result);
        } catch (Exception e) {
            ResponseItem item = new ResponseItem();
            item.code = -1;
            item.msg = String.valueOf(e.getCause() != null ? e.getCause() : e);
            return item;
        }
    }

    private static Object convert(Object data, Class<?> type) {
        if (data == JSONObject.NULL) {
            data = null;
        }
        if (type == String.class) {
            return data == null ? null : data.toString();
        }
        if (type == boolean.class || type == Boolean.class) {
            return data instanceof Boolean ? data : "true".equals(String.valueOf(data)) || "1".equals(String.valueOf(data));
        }
        if (type == int.class || type == Integer.class) {
            return data instanceof Number ? ((Number) data).intValue() : Integer.parseInt(String.valueOf(data));
        }
        if (type == long.class || type == Long.class) {
            return data instanceof Number ? ((Number) data).longValue() : Long.parseLong(String.valueOf(data));
        }
        return data;
    }

    private static ResponseItem success(Object data) {
        ResponseItem item = new ResponseItem();
        item.code = AbstractApiHandler.CODE_SUCCESS;
        item.msg = "";
        item.data = data;
        return item;
    }

    /** Answers the page by calling window[callbackName](value) in its web view. */
    private static CompletionHandler callbackTo(final View webView, final String callbackName) {
        return new CompletionHandler() {
            @Override
            public void complete(Object result) {
                if (webView == null || callbackName == null) {
                    return;
                }
                String value;
                if (result instanceof String) {
                    value = isJsonObject((String) result) ? (String) result : JSONObject.quote((String) result);
                } else {
                    value = JSONUtils.toJSONString(result);
                }
                String ref = "window[" + JSONObject.quote(callbackName) + "]";
                final String js = ref + "(" + value + ");delete " + ref;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        evaluate(webView, js);
                    }
                });
            }
        };
    }

    static void evaluate(View webView, String js) {
        if (webView instanceof WebView) {
            ((WebView) webView).evaluateJavascript(js, null);
        } else if (webView instanceof com.tencent.smtt.sdk.WebView) {
            ((com.tencent.smtt.sdk.WebView) webView).evaluateJavascript(js, null);
        }
    }

    private static boolean isJsonObject(String s) {
        try {
            new JSONObject(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
