/*
 * One link in the tip chain; it receives the module and the report result and returns true to stop
 * the handlers after it.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.tip;

import android.support.annotation.NonNull;

import com.zenlarex.cydarex.timerbiz.model.local_.TimerReportResult;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;

/**
 * 提示挂件  处理者
 */

public interface TipHandler {
    boolean handle(@NonNull QkTimerModule module, @NonNull TimerReportResult result);
}
