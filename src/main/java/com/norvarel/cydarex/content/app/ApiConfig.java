package com.norvarel.cydarex.content.app;

public class ApiConfig {
    public static boolean debugMode;
    public static String apiHost;
    public static String defaultApiHost;

    static {
        debugMode = ContentEnv.debugEnabled;
        apiHost = debugMode ? "http://pre-content.service.example" : "http://api.content.example";
        defaultApiHost = "http://api.content.example";
    }

    public static String appPath = "/app/re";
    public static final String adConfigUrl =  appPath + "/app/adConfig/v1/get";
}
