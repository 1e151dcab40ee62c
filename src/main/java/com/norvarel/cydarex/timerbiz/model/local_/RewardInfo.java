/*
 * Result of one timer reward attempt: success flag, message, the event parameters and the server
 * report.
 */
package com.norvarel.cydarex.timerbiz.model.local_;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerReportModel;

public class RewardInfo {
    public boolean success;
    public String message;
    @NonNull
    public TimerEventParams params;
    public ReadTimerReportModel reportModel;
}
