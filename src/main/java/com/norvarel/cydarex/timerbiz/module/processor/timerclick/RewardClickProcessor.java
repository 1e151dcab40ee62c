/*
 * Click step that acts only once the daily maximum is reached: under the new coin system it tracks
 * a jump event, otherwise it shows the stored banner. It returns true, ending the click chain,
 * only when one of those happened.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timerclick;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.module.processor.common.TimerBannerHelper;
import com.norvarel.cydarex.timerbiz.statis.StatisReporter;

/**
 * 是否点击自定义图标
 */
public class RewardClickProcessor implements TimerClickProcessor {

    @Override
    public boolean process(@NonNull TimerRepository repository) {
        if (TimerStateManager.getInstance().isReachedDailyMax()) {
            if (TimerStateManager.getInstance().isNewCoinSystem()) {
                // 触发金币系统跳转
                StatisReporter.trackJumpEvent(8024, 6001, "", "");
            } else if (TimerStateManager.getInstance().getBanner() != null) {
                new TimerBannerHelper().show(repository, TimerStateManager.getInstance().getBanner());
            } else {
                // With no banner to show the click counts as unhandled, so later processors get
                // their turn.
                return false;
            }
            return true;
        }
        return false;
    }
}
