// Stand-in for the Pangle (bykv openvk) ad SDK: init only (the app loads no Pangle ads itself).
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfSdk {

    private static TTVfConfig config;

    public static void init(Context context, TTVfConfig ttVfConfig) {
        config = ttVfConfig;
    }

    public static boolean isInitSuccess() {
        return config != null;
    }
}
