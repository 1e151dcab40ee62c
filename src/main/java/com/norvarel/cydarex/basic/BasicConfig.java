package com.norvarel.cydarex.basic;

/**
 * Base locations of the app. The callers build API URLs on getBaseDir.
 */
public class BasicConfig {

    /** The API base URL, the "_HOST" of AppConfig. */
    public static String getBaseDir() {
        return AppConfig.getHost();
    }
}
