package com.zenlarex.cydarex.content.app.core;

import android.content.Context;

import com.zenlarex.cydarex.content.app.context.AppContextWrapper;

/**
 * The content module's application context.
 */
public class AppEnvironment {

    public static Context get() {
        return AppContextWrapper.getWrapper();
    }
}
