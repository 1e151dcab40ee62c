// Stand-in for the Kuaishou (kwad) ad SDK: init only (the app loads no kwad ads itself).
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {

    private static SdkConfig config;

    public static boolean init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        return true;
    }
}
