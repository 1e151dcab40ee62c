package com.norvarel.framework.web.bridge;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide JS API objects by name space (the @JavascriptNameSpace value, "" when unset).
 * Every web view's JS package looks here before its own objects.
 */
public class JsApiRegistry {
    private static final Map<String, List<Object>> APIS = new ConcurrentHashMap<>();

    /** The app's @JavascriptNameSpace classes, written from the sources (no annotation processor runs). */
    static {
        for (String name : new String[]{"BasicApi", "EventApi", "KingCardApi", "MediaApi", "SearchApi",
                "SecurityApi", "ShareApi", "TrackerApi", "UIApi", "UserApi"}) {
            try {
                register(Class.forName("com.norvarel.cydarex.web.api." + name));
            } catch (Exception | LinkageError e) {
                // not in this build
            }
        }
    }

    /** Registers one instance of an API class; a class registered before is skipped. */
    public static void register(Class<?> apiClass) {
        for (List<Object> list : APIS.values()) {
            for (Object o : list) {
                if (o.getClass() == apiClass) {
                    return;
                }
            }
        }
        try {
            register(apiClass.newInstance());
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create JS API " + apiClass.getName(), e);
        }
    }

    public static void register(Object api) {
        JavascriptNameSpace ns = api.getClass().getAnnotation(JavascriptNameSpace.class);
        String namespace = ns == null ? "" : ns.value();
        List<Object> list = APIS.get(namespace);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            APIS.put(namespace, list);
        }
        list.add(api);
    }

    /**
     * The registered object of the name space that has a @JavascriptApi method of that name.
     * The method may be given bare or as "namespace.method".
     */
    public static Object findApiObject(String namespace, String method) {
        List<Object> list = APIS.get(namespace == null ? "" : namespace);
        if (list == null || method == null) {
            return null;
        }
        String name = method.substring(method.lastIndexOf('.') + 1);
        for (Object api : list) {
            if (hasApiMethod(api.getClass(), name)) {
                return api;
            }
        }
        return null;
    }

    /** Whether "namespace.method" (or a bare method of the "" name space) is registered. */
    public static boolean isRegistered(String fullName) {
        if (fullName == null) {
            return false;
        }
        int pos = fullName.lastIndexOf('.');
        String namespace = pos == -1 ? "" : fullName.substring(0, pos);
        return findApiObject(namespace, fullName) != null;
    }

    static boolean hasApiMethod(Class<?> cls, String name) {
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getAnnotation(JavascriptApi.class) != null) {
                return true;
            }
        }
        return false;
    }
}
