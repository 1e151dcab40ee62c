/*
 * Carries a CDN error through the report pipeline. reportError packs the fields into Intent extras
 * and hands the intent to ReportManager. fromIntent rebuilds the report from those same extra
 * keys. The instance then supplies its upload pairs via toNameValuePairs and gates sending via
 * isValid. The extra keys written and read must stay identical for the round trip to work.
 */
package com.zenlarex.cydarex.utils.report;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.zenlarex.cydarex.content.report.AdReportable;
import com.zenlarex.cydarex.content.report.manager.ReportManager;

import java.util.List;

public class CdnErrorReport implements AdReportable {
    private String url;
    private int errorCount;
    private int errorCode;
    private String description;
    private int cmd;

    public static void reportError(Context context, String url, int errCode, String errStr, int errorCount) {
        Intent intent = new Intent();
        // The report type and command are fixed constants; cmd must stay positive for isValid to
        // accept the rebuilt report.
        intent.putExtra("field_report_type", 19);
        intent.putExtra("extra_cmd", 9089);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_code", errCode);
        intent.putExtra("extra_desc", errStr);
        intent.putExtra("extra_error_count", errorCount);
        ReportManager.getInstance().report(intent);
    }

    /**
     * A null intent gives null; missing int extras default to 0 and missing strings to null.
     */
    public static CdnErrorReport fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        CdnErrorReport report = new CdnErrorReport();
        report.url = intent.getStringExtra("extra_url");
        report.errorCount = intent.getIntExtra("extra_error_count", 0);
        report.errorCode = intent.getIntExtra("extra_code", 0);
        report.description = intent.getStringExtra("extra_desc");
        report.cmd = intent.getIntExtra("extra_cmd", 0);
        return report;
    }

    /**
     * Private, so instances come only from fromIntent.
     */
    private CdnErrorReport() {

    }

    @Override
    public List<NameValueUtils.NameValuePair> toNameValuePairs(final String memberId) {
        NameValueUtils nameValueUtils = NameValueUtils.create()
                .append("cmd", cmd)
                .append("url", url)
                .append("error_code", errorCode)
                .append("description", description)
                .append("user_id", memberId);
        // The count pair is sent only when positive, so a missing extra, which reads as 0, omits
        // it.
        if (errorCount > 0) {
            nameValueUtils.append("cdn_e_count", errorCount);
        }
        return nameValueUtils.build();
    }

    @Override
    public boolean isValid() {
        // Both a non-empty url and a positive cmd are required; an intent lacking extra_cmd reads
        // cmd as 0 and is rejected.
        return !TextUtils.isEmpty(url) && cmd > 0;
    }
}
