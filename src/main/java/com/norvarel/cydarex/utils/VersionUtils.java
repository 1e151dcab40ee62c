package com.norvarel.cydarex.utils;

import com.norvarel.framework.core.utils.AppVersionUtils;

public class VersionUtils {

    public static int getVersionCode() {
        return AppVersionUtils.getVersionCode();
    }
}
