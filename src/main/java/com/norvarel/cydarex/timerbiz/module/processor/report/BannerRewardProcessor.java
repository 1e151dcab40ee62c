/*
 * Report handler that shows the report's timer banner through TimerBannerHelper when one is
 * present. It returns false on both paths, so later handlers always still run.
 */
package com.norvarel.cydarex.timerbiz.module.processor.report;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.model.local_.RewardInfo;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.module.processor.common.TimerBannerHelper;

public class BannerRewardProcessor implements ReportHandler {

    @Override
    public boolean handle(@NonNull TimerRepository repository, @NonNull RewardInfo info) {
        // A missing model, data or banner skips the display.
        if (info.reportModel == null || info.reportModel.data == null || info.reportModel.data.timerBanner == null) {
            return false;
        }

        // banner 显示逻辑
        TimerBannerHelper helper = new TimerBannerHelper();
        helper.show(repository, info.reportModel.data.timerBanner);
        return false;
    }
}
