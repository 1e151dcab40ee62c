/*
 * One link in the login chain; handle returns true to stop the handlers after it.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.report;

import android.support.annotation.NonNull;

import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;

/**
 * login handler
 */
public interface LoginHandler {
    boolean handle(@NonNull QkTimerModule module);
}
