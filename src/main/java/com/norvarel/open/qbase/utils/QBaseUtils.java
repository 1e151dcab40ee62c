package com.norvarel.open.qbase.utils;

import com.iclicash.advlib.core.CpcConfig;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.AppVersionUtils;

/**
 * Shared values of the qbase layer.
 */
public class QBaseUtils {

    /** The qbase services (login, cold start) are part of this app. */
    public static boolean isEnabled() {
        return true;
    }

    /** Settings for the CPC ad library: the app's version name and dtu. */
    public static CpcConfig getCpcInitParam() {
        return new CpcConfig.Builder()
                .versionName(AppVersionUtils.getVersionName())
                .dtu(AppVersionUtils.getDtu(App.get()))
                .build();
    }
}
