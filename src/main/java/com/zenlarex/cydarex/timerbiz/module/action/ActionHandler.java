/*
 * Declares one step run with a timer module and its item, which returns a boolean outcome to its
 * caller.
 */
package com.zenlarex.cydarex.timerbiz.module.action;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;

public interface ActionHandler {
    boolean handle(@NonNull QkTimerModule timerModule, @NonNull TimerItem timerItem);
}
