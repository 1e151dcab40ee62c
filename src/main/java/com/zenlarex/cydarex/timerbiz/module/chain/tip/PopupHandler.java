/*
 * Shows the report's timer banner through a new TimerBannerController whenever one is present, and
 * never stops the chain. When CoinTaskHandler shows the banner at the daily max it also returns
 * true, so this handler is not reached and the banner is not shown twice.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.tip;

import android.support.annotation.NonNull;

import com.zenlarex.cydarex.timerbiz.model.local_.TimerReportResult;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerBannerModel;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.module.d.banner.TimerBannerController;

/**
 * 降级挂件  处理者
 */

public class PopupHandler implements TipHandler {
    @Override
    public boolean handle(@NonNull QkTimerModule module, @NonNull TimerReportResult result) {
        boolean handled = false;
        if (result.reportModel != null && result.reportModel.data != null && result.reportModel.data.timerBanner != null) {
            ReadTimerBannerModel bannerModel = result.reportModel.data.timerBanner;
            TimerBannerController bannerController = new TimerBannerController();
            bannerController.show(module, bannerModel);
        }

        return handled;
    }
}
