/*
 * Acts on a click only once the daily maximum is reached. Under the new coin system it routes to
 * the task center and reports the jump; otherwise it shows the cached banner if there is one. It
 * returns true when it acts, which ends the chain.
 */
package com.zenlarex.cydarex.timerbiz.module.click;

import android.support.annotation.NonNull;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.router.Router;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.module.d.banner.TimerBannerController;
import com.zenlarex.cydarex.timerbiz.statis.EventReporter;

public class TaskCenterClickHandler implements ClickHandler {
    @Override
    public boolean handle(@NonNull QkTimerModule timerModule) {
        if (TimerStateManager.getInstance().isDailyMaxReached()) {
            //new coin system
            if (TimerStateManager.getInstance().isNewCoinSystem()) {
                Router.build("qkan://app/taskcenter")
                        .go(App.get());
                EventReporter.trackJump(8024, 6001, "", "");
                return true;
            }

            // With no banner cached, the click falls through as false to later handlers.
            if (TimerStateManager.getInstance().getBannerModel() != null) {
                new TimerBannerController().show(timerModule, TimerStateManager.getInstance().getBannerModel());
                return true;
            }
        }
        return false;
    }
}
