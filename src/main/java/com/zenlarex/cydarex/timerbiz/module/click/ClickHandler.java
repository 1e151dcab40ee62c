/*
 * One click step; returning true stops ClickChain from running later handlers.
 */
package com.zenlarex.cydarex.timerbiz.module.click;

import android.support.annotation.NonNull;

import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;

public interface ClickHandler {
    boolean handle(@NonNull QkTimerModule timerModule);
}
