/*
 * Carries a failed-URL report through an Intent. sendReport writes the fields as extras and hands
 * the Intent to ReportService. fromIntent reads the same keys back into an event, isValid decides
 * whether the event can be sent, and toParams turns it into name-value parameters with the user
 * id. The extra keys in sendReport and fromIntent must stay identical.
 */
package com.norvarel.cydarex.utils.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.cydarex.content.report.service.ReportService;
import com.norvarel.cydarex.report.ReportParamsSource;

import java.util.List;

/**
 * 埋点事件类
 */
public class ReportEvent implements ReportParamsSource {
    private String url; //上报的url
    private int errorCount; //累计次数
    private int code; //错误的code
    private String description; //描述
    private int cmd; //埋点的cmd

    /**
     * Private, so events are created only through fromIntent.
     */
    private ReportEvent() {

    }

    public static ReportEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        ReportEvent event = new ReportEvent();
        event.url = intent.getStringExtra("extra_url");
        // Missing int extras default to 0. An Intent without extra_cmd therefore yields cmd 0, and
        // isValid returns false.
        event.errorCount = intent.getIntExtra("extra_error_count", 0);
        event.code = intent.getIntExtra("extra_code", 0);
        event.description = intent.getStringExtra("extra_desc");
        event.cmd = intent.getIntExtra("extra_cmd", 0);
        return event;
    }

    @Override
    public List<NameValueUtils.NameValuePair> toParams(String userId) {
        NameValueUtils valueUtils = NameValueUtils.create()
                .append("cmd", cmd)
                .append("url", url)
                .append("error_code", code)
                .append("description", description)
                .append("user_id", userId);
        // The count is sent only when it is positive: 3 adds cdn_e_count=3, while 0 leaves the
        // parameter out.
        if (errorCount > 0) {
            valueUtils.append("cdn_e_count", errorCount);
        }

        return valueUtils.build();
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(url) && cmd > 0;
    }

    public static void sendReport(Context context, String urlFail, int errorCode, String errorMsg, int errorCount) {

        Intent intent = new Intent();
        intent.putExtra("field_report_type", 19);
        intent.putExtra("extra_cmd", 9089);
        intent.putExtra("extra_url", urlFail);
        intent.putExtra("extra_code", errorCode);
        intent.putExtra("extra_desc", errorMsg);
        intent.putExtra("extra_error_count", errorCount);
        ReportService.getInstance().handleIntent(intent);
    }
}
