/*
 * Produces a hashed identifier built once per process from time, randomness and device data, then
 * reused from a static field.
 */
package com.norvarel.cydarex.report;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.security.UrlHashUtil;
import com.norvarel.framework.core.utils.DeviceUtils;

import java.util.Random;

public class DeviceIdHelper {

    private static String cachedId;

    public static long seed;

    public static String getDeviceId(@NonNull Context context) {
        return computeDeviceId(context);
    }

    public static String computeDeviceId(@NonNull Context context) {
        // Computed on the first call only; the value lives in memory, so a new process derives a
        // new id.
        if (TextUtils.isEmpty(cachedId)) {
            Random random = new Random(System.currentTimeMillis());
            // Two readings of the current time, the public seed (0 unless set elsewhere), a random
            // long and the device data are concatenated before hashing, so the id cannot be
            // reproduced.
            String str = System.currentTimeMillis() + "" + seed + random.nextLong() + InnoMain.loadInfo(context)
                    + (context != null ? DeviceUtils.getDeviceCode(context) : "");
            cachedId = UrlHashUtil.hash(str);
        }
        return cachedId;
    }
}
