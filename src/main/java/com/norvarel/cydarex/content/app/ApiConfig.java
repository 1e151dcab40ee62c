/*
 * Holds the content API hosts and paths, and picks the host once when the class loads.
 */
package com.norvarel.cydarex.content.app;

public class ApiConfig {
    public static boolean debugMode;
    public static String apiHost;
    public static String defaultApiHost;

    static {
        // Read at class load, so ContentEnv.debugEnabled must be set before ApiConfig is first
        // touched; later changes to the flag have no effect here.
        debugMode = ContentEnv.debugEnabled;
        apiHost = debugMode ? "https://pre-content.service.example" : "https://api.content.example";
        defaultApiHost = "https://api.content.example";
    }

    public static String appPath = "/app/re";
    /**
     * Built once from appPath at load time, so reassigning appPath afterwards does not change it.
     */
    public static final String adConfigUrl =  appPath + "/app/adConfig/v1/get";
}
