package com.zenlarex.cydarex.content.app;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Static access to the process-wide content context (the AppContextWrapper of app.context).
 */
public class AppContextHolder {

    public static Context getContext() {
        return AppContextWrapper.getWrapper();
    }

    public static Context getInstance() {
        return AppContextWrapper.getWrapper();
    }

    public static class AppContextWrapper {

        public static ContextWrapper getWrapper() {
            return com.zenlarex.cydarex.content.app.context.AppContextWrapper.getWrapper();
        }
    }
}
