package com.norvarel.framework.util;

import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The single object a web view exposes to JavaScript as "_dsbridge". When enabled it takes the
 * web view's other JavaScript objects and forwards the bridge's call(method, args) to the one
 * that handles it (the DSBridge core registers itself as "_dsbridge_ori"). When disabled it takes
 * nothing, and the web view registers the objects itself.
 */
public class CallProxy {

    private static final String BRIDGE_CORE = "_dsbridge_ori";

    private final boolean enabled;
    private final Map<String, Object> targets = new LinkedHashMap<>();

    public CallProxy(boolean enabled) {
        this.enabled = enabled;
    }

    /** Takes the object when enabled; false tells the caller to register it itself. */
    public boolean addJavascriptInterface(Object object, String name) {
        if (!enabled || object == null || name == null) {
            return false;
        }
        synchronized (targets) {
            targets.put(name, object);
        }
        return true;
    }

    @JavascriptInterface
    public String call(String methodName, String argStr) {
        Object target;
        synchronized (targets) {
            target = targets.get(BRIDGE_CORE);
            if (target == null) {
                for (Object candidate : targets.values()) {
                    if (callMethod(candidate) != null) {
                        target = candidate;
                        break;
                    }
                }
            }
        }
        Method method = target == null ? null : callMethod(target);
        if (method == null) {
            return null;
        }
        try {
            Object result = method.invoke(target, methodName, argStr);
            return result == null ? null : result.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static Method callMethod(Object target) {
        try {
            Method method = target.getClass().getMethod("call", String.class, String.class);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
