/*
 * First tip handler. On a failed report, or one with no model or no data, it shows the server
 * message or a default error tip and stops the chain, so later handlers never see missing data.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.tip;

import android.text.TextUtils;

import com.zenlarex.cydarex.timerbiz.model.local_.TimerReportResult;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerTips;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;

public class TextTipHandler implements TipHandler {

    @Override
    public boolean handle(QkTimerModule module, TimerReportResult result) {
        boolean handled = false;
        if (result.reportModel == null || result.reportModel.data == null || result.failed) {
            String text = result.message;
            // An empty message falls back to the default tip.
            if (TextUtils.isEmpty(text)) text = ReadTimerTips.defaultServerErrTips;
            module.showMessage(text);
            handled = true;
        }

        return handled;
    }
}
