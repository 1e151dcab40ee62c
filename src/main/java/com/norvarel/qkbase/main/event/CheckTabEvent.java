/*
 * Immutable event carrying the newly selected tab and the previously selected one; the selected
 * content id is not stored but read from MainBottomBarService each time it is asked for, so it
 * reflects the bar's state at call time.
 */
package com.norvarel.qkbase.main.event;

import android.support.annotation.Keep;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.qkbase.bottombar.MainBottomBarService;

@Keep
public class CheckTabEvent {
    private int checkTab;
    private int lastCheckTab;

    public CheckTabEvent(int checkTab, int lastCheckTab) {
        this.checkTab = checkTab;
        this.lastCheckTab = lastCheckTab;
    }

    public int getLastCheckTab() {
        return lastCheckTab;
    }

    public int getCheckTab() {
        return checkTab;
    }

    public int getCheckTabCid() {
        return ServiceLocator.get(MainBottomBarService.class).getCurrentSelectedCid();
    }
}
