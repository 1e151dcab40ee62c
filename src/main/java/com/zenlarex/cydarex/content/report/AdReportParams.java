/*
 * An ad report payload read from an Intent's extras and turned into name-value pairs with cmd
 * 9003. fromIntent copies the report model, the action code and the optional creative fields, and
 * isValid gates use of the payload. toNameValuePairs builds the list, and it writes back into the
 * object as it goes: an empty source becomes "hz" on the shared model, and action 2 can become 6.
 * Later calls see those changes.
 */
package com.zenlarex.cydarex.content.report;

import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.ad.report.AdReportModel;

import java.util.List;

public class AdReportParams implements AdReportable {
    private AdReportModel reportModel;
    private int action;
    //上报广告图数据
    private String picUrl;
    private String brand;
    private String title;
    private String desc;


    /**
     * A null intent gives null. When the action extra is missing, the action defaults to 0, which
     * isValid rejects.
     */
    public static AdReportable fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        AdReportParams params = new AdReportParams();
        params.reportModel = intent.getParcelableExtra("extra_report_model");
        params.action = intent.getIntExtra("extra_action", 0);
        params.picUrl = intent.getStringExtra("field_ad_pic");
        params.brand = intent.getStringExtra("field_ad_brand");
        params.title = intent.getStringExtra("field_ad_title");
        params.desc = intent.getStringExtra("field_ad_desc");
        return params;
    }

    @Override
    public List<NameValueUtils.NameValuePair> toNameValuePairs(String userId) {
        // reportModel must be non-null here. isValid checks that, so callers should call it first.
        if (TextUtils.isEmpty(reportModel.source)) {
            reportModel.source = "hz";
        }
        NameValueUtils builder = NameValueUtils.init()
                .append("cid", reportModel.cid)
                .append("op", reportModel.op)
                .append("page", reportModel.page)
                .append("index", reportModel.index)
                .append("cmd", 9003)
                .append("slot_id", reportModel.slotId)
                .append("user_id", userId)
                .append("ad_type", reportModel.adType)
                .append("ad_source", reportModel.source);
        // An empty-content failure is reported as action 6, with failed_reason still attached. The
        // field itself changes, so a second call sends action 6 without a failed_reason.
        if (action == 2) {
            builder.append("failed_reason", reportModel.failedReason);
            //空广告处理
            if ("error content is empty".equals(reportModel.failedReason)) {
                action = 6;
            }
        }
        builder.append("action", action);
        // The creative fields go in as a group only when a picture url or a title is present.
        // Brand and desc may still be null at that point.
        if (!TextUtils.isEmpty(picUrl) || !TextUtils.isEmpty(title)) {
            builder.append("pic", picUrl)
                    .append("brand", brand)
                    .append("title", title)
                    .append("desc", desc);
        }
        List<NameValueUtils.NameValuePair> valuePairs = builder.build();
        // Only actions 3 and 5 are logged.
        if (action == 3 || action == 5) {
            Logger.verbose("ad report log:" + valuePairs.toString());
        }
        // Fail fast in debug builds when the ad type is missing
        if (TextUtils.isEmpty(reportModel.adType) && App.isDebug()) {
            // In debug builds the exception comes after the pairs are built. Release builds return
            // the pairs with an empty ad_type.
            throw new RuntimeException("ad type is null");
        }
        return valuePairs;
    }

    @Override
    public boolean isValid() {
        return action > 0 && reportModel != null && reportModel.position >= 0;
    }
}
