/*
 * Walks the tip handlers in getItems order, passing each the same module and report result, and
 * stops at the first one that returns true. A null list means nothing runs.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.tip;

import android.support.annotation.NonNull;

import com.zenlarex.cydarex.timerbiz.model.local_.TimerReportResult;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.module.d.banner.ItemProvider;

import java.util.List;

/**
 * 挂件链条
 *
 */

public abstract class TipChain implements ItemProvider<TipHandler> {
    public void dispatch(@NonNull QkTimerModule module, @NonNull TimerReportResult result) {
        List<TipHandler> list = getItems();
        if (list == null) return;

        for (TipHandler handler : list) {
            // True means the handler consumed the report, so later handlers are skipped.
            if (handler.handle(module, result)) {
                break;
            }
        }
    }
}
