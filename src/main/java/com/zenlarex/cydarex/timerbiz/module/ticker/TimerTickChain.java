/*
 * Tick chain that passes each tick to the listeners from getItems, in order. It stops at the first
 * listener that returns true, and a null list is ignored.
 */
package com.zenlarex.cydarex.timerbiz.module.ticker;

import android.support.annotation.NonNull;

import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.module.d.banner.ItemProvider;

import java.util.List;

public abstract class TimerTickChain implements ItemProvider<TimerTickListener> {
    public void dispatchTick(@NonNull QkTimerModule actionCoordinator, long progress) {
        List<TimerTickListener> listeners = getItems();
        if (listeners == null) return;

        for (TimerTickListener listener : listeners) {
            if (listener.onTick(actionCoordinator, progress)) return;
        }
    }
}
