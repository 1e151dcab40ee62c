/*
 * Handles a timer click by recording that the billing animation has ended, switching the main tab,
 * sending a timer_click event and hiding the finger hint on a QkTimerView. It always returns
 * false, so a chain runs past it.
 */
package com.zenlarex.cydarex.timerbiz.module.click;

import android.content.Context;
import android.support.annotation.NonNull;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.timercore.TimerController;
import com.norvarel.cydarex.timercore.widgets.BaseTimerView;
import com.zenlarex.open.common.report.EventTracker;
import com.zenlarex.cydarex.core.ActivityStack;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.widgets.QkTimerView;

public class BillingAnimClickHandler implements ClickHandler {
    @Override
    public boolean handle(@NonNull QkTimerModule timerModule) {
        Context ctx = App.get();
        // Without an application context, nothing is recorded or shown.
        if (ctx == null) {
            return false;
        }
        showBillingAnim(ctx, timerModule);
        return false;
    }
    private void showBillingAnim( final Context context,QkTimerModule timerModule) {
        // The flag is written before the module check, so it is stored even when timerModule is
        // null.
        PreferenceUtil.putValue(context, "timer_billing_anim_has_end", 1);
        if (timerModule != null) {
            // The tab switch, the event and hiding the hint all happen only when a module is
            // present.
            ActivityStack.getInstance().selectMainTab(1060001);
            EventTracker.builder().setEvent("timer_click").setAction("normal").send();

            TimerController timerController = timerModule.getTimer();
            if (timerController != null) {
                BaseTimerView baseTimerView = timerController.getTimerView();
                if (baseTimerView instanceof QkTimerView) {
                    ((QkTimerView) baseTimerView).setBillFingerVisible(false);
                }
            }
        }
    }
}
