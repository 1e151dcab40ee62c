package com.norvarel.framework.core.common;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application instance and the debug flag for the whole process.
 */
public class App {

    public static boolean debug;

    private static Application application;

    public static void setApplicationContext(Context context) {
        if (context instanceof Application) {
            application = (Application) context;
        } else if (context != null && context.getApplicationContext() instanceof Application) {
            application = (Application) context.getApplicationContext();
        }
    }

    public static Application get() {
        return application;
    }

    public static void debug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
