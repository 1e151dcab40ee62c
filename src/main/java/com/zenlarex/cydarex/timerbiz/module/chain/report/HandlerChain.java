/*
 * Runs the login handlers in the order getItems returns them, passing each the same module and
 * stopping at the first handler that returns true.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.report;

import android.support.annotation.NonNull;

import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.module.d.banner.ItemProvider;

import java.util.List;

/**
 * login handler chain
 */
public abstract class HandlerChain implements ItemProvider<LoginHandler> {

    public void dispatch(@NonNull QkTimerModule module) {
        List<LoginHandler> list = getItems();
        // A null list from getItems is treated as an empty chain.
        if (list == null) return;

        for (LoginHandler handler : list) {
            // True means the handler consumed the event, so later handlers are skipped.
            if (handler.handle(module)) {
                break;
            }
        }
    }
}
