package com.norvarel.open.qbase.qapp;

import com.norvarel.qu.open.ipc.IPCBridge;

/**
 * The signed-in user's values for QApp pages, asked from the main process through IPCBridge.
 */
public class UserInfoProvider {
    private static final String MODULE = "user";

    public static String getTk() {
        return IPCBridge.call(MODULE, "getTk", null);
    }

    public static String getTuid() {
        return IPCBridge.call(MODULE, "getTuid", null);
    }

    public static String getOaid() {
        return IPCBridge.call(MODULE, "getOaid", null);
    }

    public static String getToken() {
        return IPCBridge.call(MODULE, "getToken", null);
    }

    public static String getMemberId() {
        return IPCBridge.call(MODULE, "getMemberId", null);
    }

    public static String getMobile() {
        return IPCBridge.call(MODULE, "getMobile", null);
    }

    public static String getNickname() {
        return IPCBridge.call(MODULE, "getNickName", null);
    }
}
