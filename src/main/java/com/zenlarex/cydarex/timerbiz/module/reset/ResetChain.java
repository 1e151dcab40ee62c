/*
 * Passes a reset result to each handler from getItems in list order and stops at the first handler
 * that returns true.
 */
package com.zenlarex.cydarex.timerbiz.module.reset;

import android.support.annotation.NonNull;

import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerResetModel;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.module.d.banner.ItemProvider;

import java.util.List;

public abstract class ResetChain implements ItemProvider<ResetHandler> {

    public void dispatch(@NonNull QkTimerModule timerModule, @NonNull ReadTimerResetModel.ResetData resetData) {
        List<ResetHandler> handlers = getItems();
        // A null list skips dispatch entirely, and an empty one runs no handler.
        if (handlers == null) {
            return;
        }
        for (ResetHandler resetHandler : handlers) {
            if (resetHandler.handle(timerModule, resetData)) {//拦截
                break;
            }
        }
    }
}
