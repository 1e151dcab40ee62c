/*
 * Runs the ActionHandler list that a subclass returns from getItems, in list order. It stops at
 * the first handler that returns true, so list position sets priority. A null list dispatches
 * nothing.
 */
package com.zenlarex.cydarex.timerbiz.module.action;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.module.d.banner.ItemProvider;

import java.util.List;

public abstract class TipsChain implements ItemProvider<ActionHandler> {
    public void dispatch(@NonNull QkTimerModule actionCoordinator, @NonNull TimerItem item) {
        List<ActionHandler> handlers = getItems();
        if (handlers == null) return;

        for (ActionHandler handler : handlers) {
            if (handler.handle(actionCoordinator, item)) return;
        }
    }
}
