package com.norvarel.qu.open;

import android.content.Context;

import com.norvarel.bridge.base.JSApiResolver;

/**
 * Settings of the QApp web runtime: the app's H5 bridge, its app id, the user agent part and
 * switches read by the web views.
 */
public class QApp {
    private static volatile IH5LocaleBridge h5Bridge;
    private static volatile String appId;
    private static volatile String customUserAgent;
    private static volatile boolean newBridgeEnabled;
    private static volatile boolean bridgeTrackerEnabled;
    private static volatile Context appContext;

    public static void init(Context context, IH5LocaleBridge bridge, String id) {
        appContext = context == null ? null : context.getApplicationContext();
        h5Bridge = bridge;
        appId = id;
        if (bridge != null) {
            JSApiResolver.registerApiHandler(QAppBridgeApi.class);
        }
    }

    public static IH5LocaleBridge getH5Bridge() {
        return h5Bridge;
    }

    public static String getAppId() {
        return appId;
    }

    public static Context getContext() {
        return appContext;
    }

    public static void setEnableNewBridge(boolean enable) {
        newBridgeEnabled = enable;
    }

    public static boolean isNewBridgeEnabled() {
        return newBridgeEnabled;
    }

    public static void setCustomUserAgent(String userAgent) {
        customUserAgent = userAgent;
    }

    public static String getCustomUserAgent() {
        return customUserAgent;
    }

    public static void setEnableBridgeTracker(boolean enable) {
        bridgeTrackerEnabled = enable;
    }

    public static boolean isBridgeTrackerEnabled() {
        return bridgeTrackerEnabled;
    }

    /** Called by a cold-start task that no code runs; nothing reads the name. */
    public static void setPackageNameForInno(String packageName) {
    }

    /** Warms up the web engine so the first page opens faster. */
    public static void startPreload(Context context) {
        if (context == null) {
            return;
        }
        try {
            android.webkit.WebSettings.getDefaultUserAgent(context.getApplicationContext());
        } catch (Throwable ignored) {
            // no web engine here: pages start cold
        }
    }
}
