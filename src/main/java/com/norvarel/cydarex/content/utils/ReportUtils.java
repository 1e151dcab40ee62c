/*
 * Sends one analytics event through ReportFacade under a fixed command code. The event carries the
 * time, member id and device code, plus the caller's description, path and enter code.
 */
package com.norvarel.cydarex.content.utils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.report.impl.ReportFacade;

import java.util.HashMap;

public class ReportUtils {

    public static void reportEvent(String desc, String callerPath, int enterCode) {
        // Any exception, including one from the user or device lookups, is swallowed. The caller
        // is never interrupted, and the event is simply dropped.
        try {
            int cmd = 16681052;
            HashMap<String, Object> data = new HashMap<>(3);
            data.put("time", System.currentTimeMillis());
            data.put("mid", UserManager.getInstance()
                    .getUserInfo(App.get())
                    .getMemberId());
            data.put("device_code", DeviceUtils.getDeviceCode(App.get()));
            data.put("desc", desc);
            data.put("callerPath", callerPath);
            data.put("enterCode", enterCode);
            data.put("cmd", cmd);
            ReportFacade
                    .getInstance()
                    .report(cmd, data);
        } catch (Exception ignored) {

        }
    }
}
