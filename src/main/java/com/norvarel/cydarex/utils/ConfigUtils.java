package com.norvarel.cydarex.utils;

public class ConfigUtils {

    /** The detail page's config value; no config source is known, so the default 0. */
    public static int getConfigValue() {
        return 0;
    }
}
