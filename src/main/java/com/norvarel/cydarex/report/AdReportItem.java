/*
 * Carries one ad event read from Intent extras and turns it into the name/value list sent under
 * cmd 9003. fromIntent fills the fields, isValid gates the item, and toParams builds the list from
 * the AdReportModel plus the optional creative fields.
 */
package com.norvarel.cydarex.report;

import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.ad.report.AdReportModel;

import java.util.List;

public class AdReportItem implements ReportParamsSource {

    private AdReportModel adReportModel;
    private int action;
    private String picUrl;
    private String brand;
    private String title;
    private String desc;

    public static ReportParamsSource fromIntent(Intent intent) {
        if (intent==null) {
            return null;
        }
        AdReportItem item = new AdReportItem();
        // Missing extras leave nulls, and a missing action reads as 0, which isValid rejects.
        item.adReportModel = intent.getParcelableExtra("extra_report_model");
        item.action=intent.getIntExtra("extra_action",0);
        item.picUrl=intent.getStringExtra("field_ad_pic");
        item.brand = intent.getStringExtra("field_ad_brand");
        item.title=intent.getStringExtra("field_ad_title");
        item.desc=intent.getStringExtra("field_ad_desc");
        return item;
    }

    @Override
    public boolean isValid() {
        // toParams dereferences adReportModel without checking it, so callers should check
        // this first.
        return action > 0 && adReportModel != null && adReportModel.position >= 0;
    }

    @Override
    public List<NameValueUtils.NameValuePair> toParams(String deviceId) {
        // Writes the default straight into the model, so the change stays on the AdReportModel
        // object.
        if(TextUtils.isEmpty(adReportModel.source)){
            adReportModel.source="hz";
        }
        NameValueUtils nameValueUtils = NameValueUtils.init()
                .append("cid", adReportModel.cid)
                .append("op", adReportModel.op)
                .append("page", adReportModel.page)
                .append("index", adReportModel.index)
                .append("cmd", 9003)
                .append("slot_id", adReportModel.slotId)
                .append("user_id", deviceId)
                .append("ad_type", adReportModel.adType)
                .append("ad_source", adReportModel.source);

        // Action 2 carries its failure reason. When that reason is exactly "error content is
        // empty", the action is rewritten to 6 on this item, so a later toParams call sends 6
        // without failed_reason.
        if (action == 2) {
            nameValueUtils.append("failed_reason", adReportModel.failedReason);
            if ("error content is empty".equals(adReportModel.failedReason)) {
                action = 6;
            }
        }
        nameValueUtils.append("action", action);
        // The creative block goes in when either a picture URL or a title is present; brand and
        // desc go along even when empty.
        if (!TextUtils.isEmpty(picUrl) || !TextUtils.isEmpty(title)) {
            nameValueUtils.append("pic", picUrl)
                    .append("brand", brand)
                    .append("title", title)
                    .append("desc", desc);
        }
        List<NameValueUtils.NameValuePair> list = nameValueUtils.build();
        if (action == 3||action==5) {
            Logger.verbose("ad report log:" + list.toString());
        }
        // Checked after the list is built: a debug build throws on an empty ad type, and a release
        // build returns the list anyway.
        if (TextUtils.isEmpty(adReportModel.adType)) {
            if(App.isDebug()){
                throw new RuntimeException("ad type is null");
            }
        }
        return list;
    }
}
