/*
 * For item types 4 and 5, compares the item's position with a stored maximum and sets a limit flag
 * in TimerStateManager: flag B for type 4 and flag C for type 5. Other types are ignored, and the
 * method always returns false.
 */
package com.zenlarex.cydarex.timerbiz.module.action;

import android.support.annotation.NonNull;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;

public class RecommendCountHandler implements ActionHandler {

    @Override
    public boolean handle(@NonNull QkTimerModule timerController, @NonNull TimerItem timerItem) {
        if (timerItem.getType() != 4 &&
                timerItem.getType() != 5) {
            return false;
        }
        // The item position is used as the video count.
        int videoCount = timerItem.getPosition();
        if (timerItem.getType() == 4) {
            // The comparison is strict: with a stored max of 10, position 10 leaves the flag false
            // and position 11 sets it true.
            boolean isRecommendVideoLimitCount = videoCount > PreferenceUtil.getInt(App.get(), "key_recommend_video_max_count");
            TimerStateManager.getInstance().setTimerFlagB(isRecommendVideoLimitCount);
        } else {
            boolean isRecommendDetailLimitCount = videoCount > PreferenceUtil.getInt(App.get(), "key_recommend_detail_video_max_count");
            TimerStateManager.getInstance().setTimerFlagC(isRecommendDetailLimitCount);
        }
        return false;
    }
}
