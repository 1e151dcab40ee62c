/*
 * Turns an exception into a short text report (its class, message and at most its first five stack
 * frames) and queues it on the background executor as an UploadTask. When the scene names a
 * registered session, the upload carries that session's app version, SDK version, ssid and
 * localIp, plus a platform tag, as headers. The static lastError is the URL UploadTask posts to.
 */
package com.sylelix.yodasdk.network;

import android.text.TextUtils;

import com.sylelix.yodasdk.session.Session;
import com.sylelix.yodasdk.session.SessionRegistry;
import com.sylelix.yodasdk.utils.pool.ThreadPools;

import java.util.HashMap;
import java.util.Map;

public class ErrorReporter {

    static String lastError;

    public static void report(Exception t, String scene) {
        int index = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("Exception:").append(t.getClass()).append(",");
        sb.append("Message:").append(t.getMessage()).append(",");
        sb.append("Trace:");
        for (StackTraceElement element : t.getStackTrace()) {
            // Pre-increment stops the loop on the sixth frame, so frames one to five are kept,
            // each followed by a comma.
            if (++index > 5) {
                break;
            }
            sb.append(element.toString()).append(",");
        }

        String json = sb.toString();
        Map<String, String> hashMap = null;
        // An empty scene sends null headers; a scene without a session sends an empty map.
        if (!TextUtils.isEmpty(scene)) {
            try {
                hashMap = new HashMap<String, String>(16);
                Session session = SessionRegistry.getSession(scene);
                if (session != null) {
                    hashMap.put("X-AV", session.getInfo().appVersion);
                    hashMap.put("X-CV", session.getInfo().sdkVersion);
                    hashMap.put("X-Cid", session.getInfo().ssid);
                    hashMap.put("X-Scene", session.getInfo().localIp);
                    hashMap.put("X-Platform", "android");
                }
            } catch (Exception e) {
                // Any failure while gathering headers drops them all, so the report is still
                // queued, just without headers.
                hashMap = null;
            }
        }
        ThreadPools.backgroundExecutor.execute(new UploadTask(json, hashMap));
    }

}
