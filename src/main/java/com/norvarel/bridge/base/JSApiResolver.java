package com.norvarel.bridge.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.apimodel.JavascriptApi;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide table of bridge APIs: each @JavascriptApi method of a registered handler class is
 * callable from any page in the app's web views under its method name.
 */
public class JSApiResolver {
    private static final Map<String, AbstractApiHandler> HANDLERS = new ConcurrentHashMap<>();
    private static final Map<String, Method> METHODS = new ConcurrentHashMap<>();

    public static void registerApiHandler(Class<? extends AbstractApiHandler> handlerClass) {
        AbstractApiHandler handler;
        try {
            handler = handlerClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + handlerClass.getName(), e);
        }
        for (Method m : handlerClass.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (m.getAnnotation(JavascriptApi.class) != null && types.length == 2
                    && types[0] == Object.class && types[1] == CompletionHandler.class) {
                METHODS.put(m.getName(), m);
                HANDLERS.put(m.getName(), handler);
            }
        }
    }

    public static boolean hasApi(String name) {
        return name != null && METHODS.containsKey(name);
    }

    /**
     * Calls the API for a page in webView; the handler answers through the given handler. A call
     * from the web view's own thread runs later on the main thread, as the screens it touches need.
     *
     * @return false when no such API is registered
     */
    public static boolean call(View webView, String name, Object args, CompletionHandler completion) {
        Method method = name == null ? null : METHODS.get(name);
        AbstractApiHandler handler = name == null ? null : HANDLERS.get(name);
        if (method == null || handler == null) {
            return false;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> call(webView, name, args, completion));
            return true;
        }
        try {
            synchronized (handler) {
                handler.setHybridContext(new HybridContext(webView));
                method.invoke(handler, args, completion);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
