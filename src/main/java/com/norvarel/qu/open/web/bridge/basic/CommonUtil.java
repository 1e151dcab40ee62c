package com.norvarel.qu.open.web.bridge.basic;

import android.content.Context;

/**
 * Shared setup of the QApp web bridge.
 */
public class CommonUtil {
    private static volatile Context cpcContext;

    /** Enables the CPC ad library's own page API for the app's web views. */
    public static void registerCpcSelfApi(Context context) {
        if (context != null) {
            cpcContext = context.getApplicationContext();
        }
    }

    public static boolean isCpcSelfApiRegistered() {
        return cpcContext != null;
    }
}
