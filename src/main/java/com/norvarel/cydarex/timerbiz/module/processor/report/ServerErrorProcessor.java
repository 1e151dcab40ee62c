/*
 * Ends the report chain with a message unless the result carries report data and success is false;
 * in that case later handlers run. The message is info.message, or the generic server-error tip
 * when info.message is empty.
 */
package com.norvarel.cydarex.timerbiz.module.processor.report;

import android.text.TextUtils;

import com.norvarel.cydarex.timerbiz.model.local_.RewardInfo;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerTips;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;

public class ServerErrorProcessor implements ReportHandler {

    @Override
    public boolean handle(TimerRepository repository, RewardInfo info) {
        boolean hasData = info.reportModel != null && info.reportModel.data != null;
        if (hasData && !info.success) return false;

        String tips = TextUtils.isEmpty(info.message) ? ReadTimerTips.READ_TIMER_SERVER_ERROR : info.message;
        repository.showMessage(tips);

        return true;
    }
}
