package com.norvarel.qu.open.ipc;

import android.content.Context;

/**
 * Lets web pages (possibly in another process) ask the main process for values by module and
 * method name; the app supplies the answers in callMajor.
 */
public abstract class IPCBridge {
    protected static volatile IPCBridge sInstance;

    protected final Context context;

    protected IPCBridge(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static IPCBridge getInstance() {
        return sInstance;
    }

    /** Asks the app's bridge; "" when none is installed. */
    public static String call(String module, String method, String param) {
        IPCBridge bridge = sInstance;
        if (bridge == null) {
            return "";
        }
        String result = bridge.callMajor(module, method, param);
        return result == null ? "" : result;
    }

    protected abstract String callMajor(String module, String method, String param);
}
