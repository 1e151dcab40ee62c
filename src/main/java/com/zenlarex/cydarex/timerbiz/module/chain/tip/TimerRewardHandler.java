/*
 * When the anti-cheating switch is on and the report says stopped, shows the single-page limit tip
 * after one second, reports intercept 4, stops the timer and ends the chain. Reports with no data
 * and timers of type 6 are skipped.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.tip;

import android.support.annotation.NonNull;

import com.zenlarex.cydarex.timerbiz.model.local_.TimerReportResult;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerTips;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.util.FeatureSwitch;

/**
 * 计时任务处理
 * <p>
 *  限制单页面停留时间
 */

public class TimerRewardHandler implements TipHandler {
    @Override
    public boolean handle(@NonNull QkTimerModule module, @NonNull TimerReportResult result) {
        if (result.reportModel == null || result.reportModel.data == null) {
            return false;
        }

        if (module.getTimerType() == 6) {
            return false;
        }

        // 限制停留
        if (FeatureSwitch.isAntiCheatingEnabled()) {
            boolean couldFetch = result.reportModel.data.isStopped();
            if (couldFetch) {
                module.showMessageDelayed(ReadTimerTips.defaultSinglePageMaxTips, 1000L);
                module.reportIntercept(4);
                module.stopTimer();
            }
            // While the switch is on, every report rewrites this flag, so a later report that is
            // not stopped clears it.
            module.setIgnoreIntercept(couldFetch);

            return couldFetch;
        }

        return false;
    }
}
