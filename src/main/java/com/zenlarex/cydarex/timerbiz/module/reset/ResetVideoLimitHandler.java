/*
 * For timer type 6, compares the content's play count with a stored limit raised by the reset
 * step. It then sets flag D and either stops or pauses the timer, and it always returns false.
 */
package com.zenlarex.cydarex.timerbiz.module.reset;

import android.support.annotation.NonNull;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerResetModel;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;

public class ResetVideoLimitHandler implements ResetHandler {

    @Override
    public boolean handle(@NonNull QkTimerModule timerModule, @NonNull ReadTimerResetModel.ResetData data) {
        if (timerModule.getTimerType() != 6) {
            return false;
        }
        // Without content info, neither the flag nor the timer changes.
        if (data.contentInfo != null) {
            // The limit defaults to 1 and grows by currentStep - 1 for steps above 1. Example: a
            // stored 3 at step 4 gives 6, so a play count of 7 stops the timer and 6 pauses it.
            int videoCount = PreferenceUtil.getInt(App.get(), "key_new_small_video_limit", 1);
            int currentStep = data.getCurrentStep();
            if (currentStep > 1) {
                videoCount += currentStep - 1;
            }
            // A limit of 0 or below never stops the timer; it clears flag D and pauses.
            if (videoCount > 0 && data.contentInfo.playCount > videoCount) {
                TimerStateManager.getInstance().setTimerFlagD(true);
                timerModule.stopTimer();
            } else {
                TimerStateManager.getInstance().setTimerFlagD(false);
                timerModule.pauseTimer((TimerItem) null);
            }
        }
        return false;
    }
}
