/*
 * Carries the inputs of one timer report. sendReport reads its fields and hands the same object
 * back inside TimerReportResult.
 */
package com.zenlarex.cydarex.timerbiz.model.local_;

import com.norvarel.cydarex.timerbiz.sdk.TimerType;

import java.util.HashMap;

/**
 * 计时状态上报参数
 */
public class TimerReportRequest {

    public String contentId;

    @TimerType.TimerTypeDef
    public int timerType;

    @TimerReportType.TimerReportTypeDef
    public int reportType;

    public HashMap<String, Object> params;

    public boolean enabled = true;
}
