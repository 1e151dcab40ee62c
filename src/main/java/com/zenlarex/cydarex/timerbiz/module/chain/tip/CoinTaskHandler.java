/*
 * Copies the daily-max and coin-system flags from the report into TimerStateManager and the timer
 * view. At the daily max it shows the max-coin message under the new coin system, or the report's
 * banner under the old one. It also shows the end tip when no next task remains. Returning true in
 * either of those cases stops the chain before BannerRewardHandler, NativeTaskHandler and the
 * rest.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.tip;

import android.support.annotation.NonNull;

import com.norvarel.framework.core.common.App;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.model.local_.TimerReportResult;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerReportModel;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerTips;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.module.d.banner.TimerBannerController;
import com.zenlarex.cydarex.timerbiz.util.QkTimerPrefs;
import com.zenlarex.cydarex.timerbiz.widgets.QkTimerView;

public class CoinTaskHandler implements TipHandler {
    @Override
    public boolean handle(@NonNull QkTimerModule module, @NonNull TimerReportResult result) {
        boolean playAudio = false;
        if (result.reportModel != null && result.reportModel.data != null) {
            ReadTimerReportModel.ReportData data = result.reportModel.data;
            // The daily max is derived only from status matching STATUS_GLOBAL_MAX_COIN.
            boolean isDailyMaxReached = data.status == ReadTimerReportModel.STATUS_GLOBAL_MAX_COIN;
            // 根据日上限标识  结束模块
            if (isDailyMaxReached) {
                playAudio = true;
            }

            // These flags are written even when the view is not a QkTimerView, so
            // PassportReporter's daily-max check sees them either way.
            TimerStateManager.getInstance().setDailyMaxReached(isDailyMaxReached);
            TimerStateManager.getInstance().setNewCoinSystem(data.isNewCoinSystem());

            if (module.getTimerView() instanceof QkTimerView) {
                ((QkTimerView)module.getTimerView()).setMaxGoldVisible(isDailyMaxReached, data.isNewCoinSystem());

                if (isDailyMaxReached) {
                    if (data.isNewCoinSystem()) {
                        // The flag is set after showing and never cleared here, so the message
                        // appears only the first time the stored flag is false.
                        if (!QkTimerPrefs.getBoolean(App.get(), "key_coin_system_max_coin_tips")) {
                            //显示最大上限  只显示一次，在产生最大上限的时候
                            module.showMessage(ReadTimerTips.defaultGetMoreCoinsTips);
                            QkTimerPrefs.putBoolean(App.get(), "key_coin_system_max_coin_tips", true);

                        }
                    } else {
                        if (data.timerBanner != null) {
                            // The banner is stored in the state manager before it is shown.
                            TimerStateManager.getInstance().setBannerModel(data.timerBanner);
                            TimerBannerController bannerController = new TimerBannerController();
                            bannerController.show(module, data.timerBanner);
                        }

                    }
                }
            }

            // 是否还有下一个任务 无  结束链条
            if (data.nextTask == null || data.nextTask.id == 0) {
                module.showMessage(ReadTimerTips.defaultOtherTips);
                playAudio = true;
            }
        }

        return playAudio;
    }
}
