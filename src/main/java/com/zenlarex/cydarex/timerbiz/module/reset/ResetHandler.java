/*
 * One step applied to a reset result; returning true makes ResetChain skip the remaining handlers.
 */
package com.zenlarex.cydarex.timerbiz.module.reset;

import android.support.annotation.NonNull;

import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerResetModel;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;

public interface ResetHandler {
    boolean handle(@NonNull QkTimerModule timerModule, @NonNull ReadTimerResetModel.ResetData data);
}
