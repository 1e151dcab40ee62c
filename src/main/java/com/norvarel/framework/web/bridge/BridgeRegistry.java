package com.norvarel.framework.web.bridge;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the X5 and system bridges to the process-wide API registry (JsApiRegistry),
 * plus the list of live JS packages.
 */
public class BridgeRegistry {
    private static final List<WeakReference<Object>> HOSTS = new CopyOnWriteArrayList<>();

    /** Records a JS package that has attached its bridge. */
    public static void register(Object host) {
        if (host == null) {
            return;
        }
        Iterator<WeakReference<Object>> it = HOSTS.iterator();
        while (it.hasNext()) {
            WeakReference<Object> ref = it.next();
            Object o = ref.get();
            if (o == null) {
                HOSTS.remove(ref);
            } else if (o == host) {
                return;
            }
        }
        HOSTS.add(new WeakReference<>(host));
    }

    public static int liveHostCount() {
        int n = 0;
        for (WeakReference<Object> ref : HOSTS) {
            if (ref.get() != null) {
                n++;
            }
        }
        return n;
    }

    public static Object findHandler(String namespace, String method) {
        return JsApiRegistry.findApiObject(namespace, method);
    }

    public static boolean isApiAllowed(String fullName) {
        return JsApiRegistry.isRegistered(fullName);
    }
}
