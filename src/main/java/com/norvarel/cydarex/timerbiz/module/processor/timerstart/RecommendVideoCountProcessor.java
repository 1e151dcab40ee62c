/*
 * Start step for timer types 4 and 5 that compares the item's position with a stored maximum count
 * and writes the result to TimerStateManager: type 4 sets the enabled flag and type 5 the pending
 * flag. Other types are ignored, and it always returns false.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timerstart;

import android.support.annotation.NonNull;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;

/**
 * timer的type为 4 | 5时，记录position是否超过配置的最大数量
 */
public class RecommendVideoCountProcessor implements TimerStartProcessor {

    @Override
    public boolean process(@NonNull TimerRepository repository, @NonNull TimerItem config) {
        if (config.getType() == 4 || config.getType() == 5) {
            int position = config.getPosition();
            if (config.getType() == 4) {
                // The comparison is strict, so with a stored maximum of 10, position 10 gives
                // false and 11 gives true.
                TimerStateManager.getInstance().setEnabled(position > PreferenceUtil.getInt(App.get(), "key_recommend_video_max_count"));
            } else {
                TimerStateManager.getInstance().setPendingFlag(position > PreferenceUtil.getInt(App.get(), "key_recommend_detail_video_max_count"));
            }
        }
        return false;
    }
}
