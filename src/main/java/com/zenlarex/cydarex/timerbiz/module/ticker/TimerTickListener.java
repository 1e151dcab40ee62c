/*
 * One tick callback; returning true stops the later listeners in a TimerTickChain.
 */
package com.zenlarex.cydarex.timerbiz.module.ticker;

import android.support.annotation.NonNull;

import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;

public interface TimerTickListener {
    boolean onTick(@NonNull QkTimerModule actionCoordinator, long progress);
}
