/*
 * Copies the host from the basic AppConfig into a static field when this class initializes.
 */
package com.norvarel.cydarex.app;

public class AppConfig {
    public static  String baseConfig = com.norvarel.cydarex.basic.AppConfig.getHost();
}
