package com.norvarel.cydarex.utils.http;

import android.content.Intent;

import com.norvarel.cydarex.report.ReportParamsSource;
import com.norvarel.framework.core.utils.NameValueUtils;

import java.util.List;

/**
 * The request-failure report (ReportEvent) that ReportService reads back from its intent.
 */
public class HttpReportData implements ReportParamsSource {

    private final ReportEvent event;

    private HttpReportData(ReportEvent event) {
        this.event = event;
    }

    public static HttpReportData fromIntent(Intent intent) {
        ReportEvent event = ReportEvent.fromIntent(intent);
        return event == null ? null : new HttpReportData(event);
    }

    @Override
    public boolean isValid() {
        return event.isValid();
    }

    @Override
    public List<NameValueUtils.NameValuePair> toParams(String userId) {
        return event.toParams(userId);
    }
}
