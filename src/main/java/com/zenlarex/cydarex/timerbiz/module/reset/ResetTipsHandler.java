/*
 * Acts on a reset for any timer type except 6, and only while anti-cheating is enabled; it always
 * returns false.
 */
package com.zenlarex.cydarex.timerbiz.module.reset;

import android.support.annotation.NonNull;

import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerResetModel;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerTips;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.util.FeatureSwitch;

public class ResetTipsHandler implements ResetHandler {

    @Override
    public boolean handle(@NonNull QkTimerModule timerModule, @NonNull ReadTimerResetModel.ResetData data) {
        if (timerModule.getTimerType() == 6) {
            return false;
        }
        if (FeatureSwitch.isAntiCheatingEnabled()) {
            // A stopped result shows the single-page max tip after 500 ms and stops the timer.
            if (data.isStopped()) {
                timerModule.showMessageDelayed(ReadTimerTips.defaultSinglePageMaxTips, 500);
                timerModule.stopTimer();
            }
            // Ignore-intercept mirrors isStopped on every reset, so a later reset that is not
            // stopped clears it.
            timerModule.setIgnoreIntercept(data.isStopped());
        }
        return false;
    }
}
