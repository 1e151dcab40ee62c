/*
 * Outcome of one report: on success reportModel is set, and on failure failed is true and message
 * holds the server text.
 */
package com.zenlarex.cydarex.timerbiz.model.local_;

import android.support.annotation.NonNull;

import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerReportModel;

/**
 * 计时状态上报结果
 */
public class TimerReportResult {

    @NonNull
    public TimerReportRequest request;

    public ReadTimerReportModel reportModel;

    public boolean failed;

    public String message;
}
