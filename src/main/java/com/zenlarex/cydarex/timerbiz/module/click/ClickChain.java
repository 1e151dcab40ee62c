/*
 * Runs the click handlers from getItems in list order and stops at the first one that returns
 * true.
 */
package com.zenlarex.cydarex.timerbiz.module.click;

import android.support.annotation.NonNull;

import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.module.d.banner.ItemProvider;

import java.util.List;

public abstract class ClickChain implements ItemProvider<ClickHandler> {

    public void dispatch(@NonNull QkTimerModule timerController) {
        List<ClickHandler> handlers = getItems();
        // A null list makes dispatch do nothing, and an empty list runs no handler.
        if (handlers == null) {
            return;
        }
        for (ClickHandler clickHandler : handlers) {
            if (clickHandler.handle(timerController)) {//拦截
                break;
            }
        }
    }
}
