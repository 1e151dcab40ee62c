package com.norvarel.open.manager;

import android.content.Context;

import com.norvarel.open.utils.identifier.IdentifierCallback;

/**
 * Holds the device's advertising identifier (OAID). The identifier service is not part of this
 * build, so the OAID stays empty and callers are told it is unsupported.
 */
public class JFIdentifierManager {
    /** Error code: no identifier service on this device. */
    public static final long ERROR_NOT_SUPPORTED = 1008612L;

    private static final JFIdentifierManager INSTANCE = new JFIdentifierManager();
    private volatile String oaid = "";

    public static JFIdentifierManager getInstance() {
        return INSTANCE;
    }

    public void initIdentifier(Context context, IdentifierCallback callback) {
        if (callback == null) {
            return;
        }
        if (oaid.isEmpty()) {
            callback.onIdentifierError(ERROR_NOT_SUPPORTED);
        } else {
            callback.onIdentifierReady(oaid, "", "");
        }
    }

    public String getOaid() {
        return oaid;
    }
}
